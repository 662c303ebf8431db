/*
 * Runs a business lookup for a spoken or typed phrase and shows the best match on screen, falling
 * back to a generic web search when no match can be shown. onCreate reads the phrase and starts an
 * asynchronous Google Play services connection; onConnected or onConnectionFailed then builds a
 * JSON payload with or without the last known coordinates and passes it to search, which POSTs it
 * with Volley and fills the static result fields from the reply. The same class is also a router
 * executor: handleAction opens a fresh instance through show() for SEARCH_BUSINESS, and for
 * SEARCH_BUSINESS_SPEECH_RESPONSE it reads those static fields to call, navigate or search
 * further. registerLogic must supply the router before handleAction runs, because every branch
 * replies through it.
 */
package com.obvotix.maic.executor;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.SearchBusinessAction;
import com.obvotix.maic.actions.SearchBusinessSpeechResponseAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.net.NetworkRequestExecutor;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBusinessActivityExecutor extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		MaicRouter.MaicActionHandler, IExecutor {
	/* Executor Tools */
	private MaicRouter mMaicRouter;

	/**
	 * Intent extra key shared by show(), which writes the query, and onCreate, which reads it
	 * back.
	 */
	private static final String SEARCH_TERM_EXTRA = "com.obvotix.maic.googlesearch.SEARCH_TERM_EXTRA";
	private static final String SERVER_URL = "http://business-search.example/sites/intcards/index.php";
	/**
	 * The query and the result fields below are static, so values written by the instance that ran
	 * the search are visible to whichever instance handles a later speech response.
	 */
	private static String mSearchString;
	private static String mAddress;
	/**
	 * Name, address, phone, map URL, coordinates and type are set only by a reply whose status is
	 * "OK"; until then they keep null or the previous search's values.
	 */
	private static String mName;
	private static String mPhone;
	private static String mMap;
	private static String mLatitude;
	private static String mLongitude;
	private static String mType;
	/**
	 * Kept so that onDestroy can cancel a request that is still in flight.
	 */
	private StringRequest mSearchReq;
	/**
	 * Creation time in milliseconds, compared in onStop to decide whether to disconnect the
	 * location client.
	 */
	private long mOnCreateTimeStamp = 0;
	private WebView mWebView;
	private Handler mHandler;

	private GoogleApiClient mGoogleApiClient;
	protected Location mLastLocation; // Here we have the latest location

	/* View Objects */
	private LinearLayout mLocationFoundArea;
	private LinearLayout mSearchingArea;
	private LinearLayout mActionButtonsArea;
	private LinearLayout mCallButtonArea, mNavigateButtonArea, mMoreButtonArea;

	@Override
	public boolean canHandleAction(IMaicAction action) {
		// Accepts exactly three action types, compared case-insensitively; any other type returns
		// false.
		if (action.getType().equalsIgnoreCase("NEW_TASK"))
			return true;

		//checks if the action is a business search
		if (action.getType()
				.equalsIgnoreCase("SEARCH_BUSINESS")) {
			return true;
		}

		//checks if the action comes as a speech response to a previous business search query
		if (action.getType().equalsIgnoreCase(
				"SEARCH_BUSINESS_SPEECH_RESPONSE")) {
			return true;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business_search);
 
		// Lets the result screen appear over the lock screen, wake the display and keep it on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mSearchString = getIntent().getStringExtra(SEARCH_TERM_EXTRA);

		mWebView = (WebView)findViewById(R.id.location_webview);
		// MyWebViewClient makes links clicked in the map page load inside this WebView.
		mWebView.setWebViewClient(new MyWebViewClient());

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		mLocationFoundArea = (LinearLayout) findViewById(R.id.location_found_area);
		// The result area stays hidden until a successful response fills it; the progress area is
		// shown meanwhile.
		mLocationFoundArea.setVisibility(View.INVISIBLE);

		mSearchingArea = (LinearLayout) findViewById(R.id.searching_progress_area);

		mCallButtonArea = (LinearLayout) findViewById(R.id.call_button_area);
		mNavigateButtonArea = (LinearLayout) findViewById(R.id.navigate_button_area);
		mMoreButtonArea = (LinearLayout) findViewById(R.id.more_button);
		mActionButtonsArea = (LinearLayout) findViewById(R.id.action_buttons_area);

		// if we are running on a TV we must disable any key or shift clicks
		// because
		// we do not have navigation
		if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
			// Hide activity buttons because they cannot be clicked on a TV
			// without key navigation
			mActionButtonsArea.setVisibility(View.GONE);
		} else if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.WIFI_ONLY){
			mCallButtonArea.setEnabled(false);
		}
		// Main-thread handler used by the button callbacks to restore their background colour
		// after a delay.
		mHandler = new Handler();
		buildGoogleApiClient();
		// The connection is asynchronous; the search starts only from onConnected or
		// onConnectionFailed, so nothing is fetched if neither callback arrives.
		mGoogleApiClient.connect();
		mOnCreateTimeStamp = System.currentTimeMillis();
	}

	/**
	 * Static entry point used by handleAction; NEW_TASK is required because it is called with the
	 * application context, and CLEAR_TASK replaces any task already holding this screen.
	 */
	public static void show(String searchString, Context context) {
		Intent intent = new Intent(context,SearchBusinessActivityExecutor.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(SEARCH_TERM_EXTRA, searchString);
		context.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		// Example: stopped 120 ms after creation gives 120, which is neither above 300 nor below
		// 0, so the client stays connected; stopped after 5000 ms it disconnects.
		long millisec = System.currentTimeMillis();
		//Disconnect unless we are stopped within 300 ms of creation; also disconnect if the
		//present time is before the creation of this Activity (clock error)
		if((millisec - mOnCreateTimeStamp)>300 || (millisec - mOnCreateTimeStamp)<0){
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancelling means Volley will not deliver the response, so its listeners never touch this
		// destroyed activity's views.
		if (mSearchReq != null)
			mSearchReq.cancel();
		super.onDestroy();
	}

	/**
	 * Registers this activity for both connection callbacks and for the location API; it must run
	 * before connect() in onCreate.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// With neither fine nor coarse location permission, the search still runs, through the
		// same no-coordinates path as a failed connection.
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			onConnectionFailed(null);
			return;
		}
		// May be null when no location is cached; the payload then carries empty coordinate
		// strings instead.
		mLastLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);
		// Example payload:
		// {"query":"pharmacy","user_lat":"37.98","user_lng":"23.72","user_lang":"el"}; the
		// language is always "el", whatever the device locale.
		JSONObject data = new JSONObject();
		try {
			data.put("query", mSearchString);
			if (mLastLocation != null) {
				data.put("user_lat", Double.toString(mLastLocation.getLatitude()));
				data.put("user_lng", Double.toString(mLastLocation.getLongitude()));
			} else {
				data.put("user_lat", "");
				data.put("user_lng", "");
			}
			data.put("user_lang", "el");
		} catch (JSONException e) {
			// A JSON error is only logged; search still runs with whatever fields were already
			// put.
			e.printStackTrace();
		}
		search(SERVER_URL, data);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnecting makes onConnected fire again, which sends another search request.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Builds the same payload as onConnected but always with empty coordinates, so a lookup
		// still happens without location.
		JSONObject data = new JSONObject();
		try {
			data.put("query", mSearchString);
			data.put("user_lat", "");
			data.put("user_lng", "");
			data.put("user_lang", "el");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		search(SERVER_URL, data);
	}

	/**
	 * Sends the JSON as a single form field named "data" (see getParams); Volley calls both
	 * listeners on the main thread, so they can update views directly.
	 */
	private void search(String url, final JSONObject data) {
		mSearchReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The progress area is hidden on every response, successful or not.
						mSearchingArea.setVisibility(View.INVISIBLE);
						JSONObject result = null;
						try {
							result = new JSONObject(response);
							// Any status other than "OK", or any missing key (getString throws
							// JSONException), ends in the web search fallback.
							if(result.getString("status").equals("OK")){
								mName = result.getString("name");
								mAddress = result.getString("address");
								mPhone = result.getString("phone");
								mMap = result.getString("map");
								mLatitude = result.getString("lat");
								mLongitude = result.getString("lng");
								mType = result.getString("types");

								// The server's "map" value is loaded as a URL and the result area
								// becomes visible.
								mWebView.loadUrl(mMap);
								mLocationFoundArea.setVisibility(View.VISIBLE);

								AudioManager am =
										(AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);

								// The voice follow-up is offered only while a wired headset is
								// connected; otherwise the user relies on the on-screen buttons.
								if (am.isWiredHeadsetOn() ) {

									// get the current online ASR speech language
									String language = LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage());

									// A null language means no online recognition language is
									// available, so no prompt is spoken and no listening is
									// requested.
									if (language != null) {
										// The list is built in the order new task, spoken prompt,
										// recognition request and handed to the router as one
										// batch.
										ArrayList<IMaicAction> actionList = new ArrayList<>();
										actionList.add(new NewTaskAction("BasicGrammarEntriesProvider.AdvancedGoogleSearchTalkMode"));

										// The spoken prompt is the "found" text, then the result
										// type, then the talk prompt.
										String as_message =
												App.getContext().getResources().getString(R.string.search_business_executor_found) + mType + " . " +
														App.getContext().getResources().getString(R.string.location_found_talk_prompt);

										Log.i("tester", "as_message : " + as_message);
										// create the speech request with the prompt
										IMaicAction speechRequestAction = new TTSRequestAction(as_message, true);
										actionList.add(speechRequestAction);
										// we finally get here what the user responded
										IMaicAction asrSpeechRequestAction =
												new AsrSpeechRequestAction(language,
														App.getContext().getResources().getString(R.string.location_found_talk_write__prompt), false, null);
										actionList.add(asrSpeechRequestAction);
										// we send the messages to the framework through the router
										MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
										// If the router is not available yet, the voice follow-up
										// is silently dropped.
										if (router != null)
											router.receiveHandlerArraylistRequest(actionList, null);
									}
								}

							} else{
								// Fallback: hand the original query to any installed web search
								// app; resolveActivity avoids starting an intent nobody handles, a
								// toast is shown instead, and this screen closes either way.
								Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
								intent.putExtra(SearchManager.QUERY, mSearchString);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
									App.getContext().startActivity(intent);
								else {
									Toast.makeText(App.getContext(),
											App.getContext().getResources().getString(R.string.search_business_executor_no_search_app), Toast.LENGTH_LONG).show();
								}
								finish();
							}
						} catch (JSONException e) {
							// Malformed or incomplete JSON takes the same web search fallback and
							// closes the screen.
							Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
							intent.putExtra(SearchManager.QUERY, mSearchString);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
								App.getContext().startActivity(intent);
							else {
								Toast.makeText(App.getContext(),
										App.getContext().getResources().getString(R.string.search_business_executor_no_search_app), Toast.LENGTH_LONG).show();
							}
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP errors also hide the progress area and take the web
						// search fallback.
						mSearchingArea.setVisibility(View.INVISIBLE);
						Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
						intent.putExtra(SearchManager.QUERY, mSearchString);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
							App.getContext().startActivity(intent);
						else {
							Toast.makeText(App.getContext(),
									App.getContext().getResources().getString(R.string.search_business_executor_no_search_app), Toast.LENGTH_LONG).show();
						}
						finish();
					}

				}) {
			@Override
			protected Map<String,String> getParams(){
				Map<String,String> params = new HashMap<String, String>();
				params.put("data", data.toString());

				return params;
			}
		};
		// Queued on the shared request queue; the call returns at once and the result arrives
		// through the listeners above.
		NetworkRequestExecutor.getInstance(SearchBusinessActivityExecutor.this).addToRequestQueue(mSearchReq);
	}

	//Executor Methods
	@Override
	public void handleAction(IMaicAction action) {
		//Here we do process the actions which are processed by the Executor
		String type = action.getType();
		//if the action was a search query
		if (type.equalsIgnoreCase("SEARCH_BUSINESS")) {
			//we get the query from the action
			SearchBusinessAction gs = (SearchBusinessAction) action;
			// Opens a new instance to run the search and reports success to the router at once,
			// before any result has arrived.
			String search_query = gs.getSearchText();
			show(search_query, App.getContext());
			// we notify the router that we handled the request
			ExecutorResponseAction response = new ExecutorResponseAction(true);
			mMaicRouter.receiveHandlerRequest(response, this);
		}
		//if the action was a search query response
		else if (type.equalsIgnoreCase("SEARCH_BUSINESS_SPEECH_RESPONSE")) {
			// The recognised text is normalised, then matched against localised keywords; since
			// normalizeGreek upper-cases the input, the keyword resources match only in upper
			// case.
			String response = ((SearchBusinessSpeechResponseAction) action)
					.getRecognitionResult();
			response = normalizeGreek(response);
			// Each keyword must start at a word boundary, and the checks run in order call,
			// navigate, more, so the first match wins; example: "PLEASE CALL" matches a call
			// keyword "CALL". Keyword strings are inserted into the pattern unescaped.
			if (response.matches(".*\\b(" + App.getContext().getString(R.string.search_business_executor_call_1) + "|" +
					App.getContext().getString(R.string.search_business_executor_call_2) + ").*"))
				makeCall(mPhone, App.getContext());
			else if(response.matches(".*\\b(" + App.getContext().getString(R.string.search_business_executor_nav) + ").*"))
				navigateTo(mName, Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
			else if(response.matches(".*\\b(" + App.getContext().getString(R.string.search_business_executor_more) + ").*")) {
				// Same web search as the fallback, but this instance is not finished.
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				intent.putExtra(SearchManager.QUERY, mSearchString);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
					App.getContext().startActivity(intent);
				else {
					Toast.makeText(App.getContext(),
							App.getContext().getResources().getString(R.string.search_business_executor_no_search_app), Toast.LENGTH_LONG).show();
				}
			}
			Log.i("MaicRouter", "Executor received NEW_TASK command");
			// we notify the router that we handled the request
			ExecutorResponseAction responseAction = new ExecutorResponseAction(
					true);
			// The router is told the action was handled even when no keyword matched and nothing
			// was done.
			mMaicRouter.receiveHandlerRequest(responseAction, this);
		} else if (type.equalsIgnoreCase("NEW_TASK")) {
			Log.i("MaicRouter", "Executor received NEW_TASK command");
			// we do not do anything for NEW_TASK action on this Executor, thus
			// we only send a NEW_TASK response back to router
			NewTaskResponseAction responseAction = new NewTaskResponseAction();
			// NEW_TASK needs no work here; only the matching response type is sent back.
			mMaicRouter.receiveHandlerRequest(responseAction, this);
		}
	}

	@Override
	public void cancelAction() {
		// there is no further cancel procedure for this Executor
	}

	@Override
	public void registerLogic(MaicRouter mMaicRouter) {
		// Stored for every reply in handleAction; must be set before the first action arrives.
		this.mMaicRouter = mMaicRouter;
	}

	private String normalizeGreek(String in) {
		// Upper-cases the input, then maps characters one for one through the two fixed
		// nine-character tables passed to regex_translate.
		String textin = in.toUpperCase();
		textin = regex_translate(textin, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

		return textin;
	}

	// replaces every character of sourcedigits found in the input with the character at the same position in destdigits
	private static String regex_translate(String in, String sourcedigits, String destdigits) {
		// Mismatched table lengths return the input unchanged. Example: tables "AB" and "XY" turn
		// "CAB" into "CXY"; each replacement keeps the length, so the index loop stays aligned.
		if(sourcedigits.length()!=destdigits.length()) return in;
		StringBuilder inBuilder = new StringBuilder(in);
		for(int i=0; i<inBuilder.length();i++)
		{
			int indexOf=sourcedigits.indexOf(inBuilder.charAt(i));
			if(indexOf!=-1) inBuilder.replace(i, i+1, destdigits.substring(indexOf,indexOf+1));
		}
		return inBuilder.toString();
	}
	
	private void makeCall(String phoneNumber, Context ctx) {
		// ACTION_CALL places the call directly; without CALL_PHONE permission the method returns
		// without any call or message.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		if (ActivityCompat.checkSelfPermission(ctx,
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }			
		ctx.startActivity(callIntent);
	}
	
	private void navigateTo(String name, double latitude, double longtitute) {
		// Returns null when that package is not installed, which leads to the toast branch.
		Intent navigationApp = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.sparrowgui");
		if (navigationApp!=null) {
			navigationApp.addCategory(Intent.CATEGORY_LAUNCHER);
			navigationApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			navigationApp.setAction("com.obvotix.sparrowgui.navitatetocoordinates");
			// Coordinates are sent as strings; Locale.US keeps a dot decimal separator, and %f
			// gives six decimals, so 37.5 becomes "37.500000".
			navigationApp.putExtra("Longtitute", String.format(Locale.US, "%f", longtitute));
			navigationApp.putExtra("Latitude", String.format(Locale.US, "%f", latitude));
			App.getContext().startActivity(navigationApp);
		}
		else {
			//user probably doesn't have the navigation application
			Toast.makeText(App.getContext(),
					R.string.error_destinator_is_not_present, Toast.LENGTH_SHORT).show();
		}	
	}
	
	public void onCall(View v) {
    	// Each button highlights its area, performs its action, then restores the background after
    	// 500 ms through mHandler.
    	mCallButtonArea.setBackgroundColor(0xffff7f00);
		makeCall(mPhone, App.getContext());
    	mHandler.postDelayed(new Runnable() {
    		public void run() {
    	    	mCallButtonArea.setBackgroundColor(0xff222222);
    		}
    	}, 500);    	
    }
	
	public void onDrive(View v) {
    	mNavigateButtonArea.setBackgroundColor(0xffff7f00);
		// Uses the coordinates stored by the last successful response, parsed from their string
		// form.
		navigateTo(mName, Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
    	mHandler.postDelayed(new Runnable() {
    		public void run() {
    	    	mNavigateButtonArea.setBackgroundColor(0xff222222);
    		}
    	}, 500);    	
    }
	
	public void onMoreResults(View v) {
    	mMoreButtonArea.setBackgroundColor(0xffff7f00);

		// Same web search intent as the fallback, but the screen stays open so the user can come
		// back to the result.
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, mSearchString);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
			App.getContext().startActivity(intent);
		else
		{
			Toast.makeText(App.getContext(),
					App.getContext().getResources().getString(R.string.search_business_executor_no_search_app), Toast.LENGTH_LONG).show();
		}
		
    	mHandler.postDelayed(new Runnable() {
    		public void run() {
    	    	mMoreButtonArea.setBackgroundColor(0xff222222);
    		}
    	}, 500);    	
    }

	/**
	 * Keeps navigation inside the embedded map view instead of handing links to an external
	 * browser.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView this client has handled the URL itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    // apply the language specified from the user/operator in the config file
	    super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage()));
	}

}
