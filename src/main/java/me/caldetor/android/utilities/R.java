package me.caldetor.android.utilities;

public final class R {
    private R() {}

    public static final class attr {
        public static final int buttonSize = 2130903106;
        public static final int circleCrop = 2130903114;
        public static final int colorScheme = 2130903129;
        public static final int imageAspectRatio = 2130903183;
        public static final int imageAspectRatioAdjust = 2130903184;
        public static final int scopeUris = 2130903288;
        private attr() {}
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034152;
        public static final int common_google_signin_btn_text_dark_default = 2131034153;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034154;
        public static final int common_google_signin_btn_text_dark_focused = 2131034155;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034156;
        public static final int common_google_signin_btn_text_light = 2131034157;
        public static final int common_google_signin_btn_text_light_default = 2131034158;
        public static final int common_google_signin_btn_text_light_disabled = 2131034159;
        public static final int common_google_signin_btn_text_light_focused = 2131034160;
        public static final int common_google_signin_btn_text_light_pressed = 2131034161;
        public static final int common_google_signin_btn_tint = 2131034162;
        private color() {}
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165403;
        public static final int common_google_signin_btn_icon_dark = 2131165404;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165405;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165406;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165407;
        public static final int common_google_signin_btn_icon_disabled = 2131165408;
        public static final int common_google_signin_btn_icon_light = 2131165409;
        public static final int common_google_signin_btn_icon_light_focused = 2131165410;
        public static final int common_google_signin_btn_icon_light_normal = 2131165411;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165412;
        public static final int common_google_signin_btn_text_dark = 2131165413;
        public static final int common_google_signin_btn_text_dark_focused = 2131165414;
        public static final int common_google_signin_btn_text_dark_normal = 2131165415;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165416;
        public static final int common_google_signin_btn_text_disabled = 2131165417;
        public static final int common_google_signin_btn_text_light = 2131165418;
        public static final int common_google_signin_btn_text_light_focused = 2131165419;
        public static final int common_google_signin_btn_text_light_normal = 2131165420;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165421;
        public static final int googleg_disabled_color_18 = 2131165440;
        public static final int googleg_standard_color_18 = 2131165441;
        public static final int ic_notifications_2g = 2131165453;
        public static final int ic_notifications_4g = 2131165454;
        public static final int in_notifications_3g = 2131165455;
        public static final int in_notifications_5g = 2131165456;
        private drawable() {}
    }

    public static final class id {
        public static final int adjust_height = 2131230759;
        public static final int adjust_width = 2131230760;
        public static final int auto = 2131230769;
        public static final int crash_reporting_present = 2131230845;
        public static final int dark = 2131230848;
        public static final int icon_only = 2131230880;
        public static final int light = 2131230888;
        public static final int none = 2131230925;
        public static final int standard = 2131230988;
        public static final int wide = 2131231033;
        private id() {}
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296260;
        private integer() {}
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131558465;
        public static final int common_google_play_services_enable_text = 2131558466;
        public static final int common_google_play_services_enable_title = 2131558467;
        public static final int common_google_play_services_install_button = 2131558468;
        public static final int common_google_play_services_install_text = 2131558469;
        public static final int common_google_play_services_install_title = 2131558470;
        public static final int common_google_play_services_notification_ticker = 2131558472;
        public static final int common_google_play_services_unknown_issue = 2131558473;
        public static final int common_google_play_services_unsupported_text = 2131558474;
        public static final int common_google_play_services_update_button = 2131558475;
        public static final int common_google_play_services_update_text = 2131558476;
        public static final int common_google_play_services_update_title = 2131558477;
        public static final int common_google_play_services_updating_text = 2131558478;
        public static final int common_google_play_services_wear_update_text = 2131558479;
        public static final int common_open_on_phone = 2131558480;
        public static final int common_signin_button_text = 2131558481;
        public static final int common_signin_button_text_long = 2131558482;
        private string() {}
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130903114, 2130903183, 2130903184};
        public static final int[] SignInButton = {2130903106, 2130903129, 2130903288};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        private styleable() {}
    }
}
