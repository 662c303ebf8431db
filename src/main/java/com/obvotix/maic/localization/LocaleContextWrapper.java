/*
 * Gives a Context whose resources use a given language, for code that wraps a base context. wrap
 * reads the current system locale. When language is non-empty, and on easy devices only if it
 * differs from the system language, it sets the JVM default, writes the locale into the
 * configuration, and then either creates a configuration context (API 17+) or updates the
 * resources in place. The static getters and setters hide the API 24 split and are also used by
 * LanguageManager.
 */
package com.obvotix.maic.localization;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import com.obvotix.maic.core.MaicFactory;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * language is a bare code such as "el"; only the language is set, with no country or script.
     */
    public static ContextWrapper wrap(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getSystemLocaleNew(config)
                : getSystemLocaleLegacy(config);

        if ((language != null) && (!language.equals(""))) {
            if (!MaicFactory.isDeviceEasy() || !sysLocale.getLanguage().equals(language)) { //on easy devices skip when the system language already matches
                Locale locale = new Locale(language);
                Locale.setDefault(locale);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setSystemLocale(config, locale);
                } else {
                    setSystemLocaleLegacy(config, locale);
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // This yields a new context; the base context passed in is left as it was.
                    context = context.createConfigurationContext(config);
                } else {
                    context.getResources().updateConfiguration(config,
                            context.getResources().getDisplayMetrics());
                }
            }

        }
        // Always wrapped, even when the locale was left unchanged.
        ContextWrapper wrapper = new LocaleContextWrapper(context);
        return wrapper;
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocaleNew(Configuration config) {
        // The first entry of the locale list is the primary locale.
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }
}
