/*
 * Opens a WebView at the URL passed in the url extra and uses the title extra as the window title;
 * either extra may be absent and is then skipped. Built-in zoom controls are enabled. The context
 * is wrapped in the language from LanguageManager so resources use that locale.
 */
package com.obvotix.maic.talkandmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

public class WebViewActivity extends Activity {

	public static final String INITIAL_URL = "url";
	public static final String FORM_TITLE = "title";

	private WebView m_webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);      
		
		String url;
		String title;
		Intent intent = getIntent();
		title = intent.getStringExtra(FORM_TITLE);
		url = intent.getStringExtra(INITIAL_URL);
		if (title != null) {
			this.setTitle(title);
		}
		m_webView = (WebView)findViewById(R.id.webView1);
		if (url != null) {
			m_webView.loadUrl(url);
		}
		m_webView.getSettings().setBuiltInZoomControls(true);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage()));
	}
}
