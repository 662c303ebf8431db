/*
 * Backs a six-button widget in which each button fires a package-restricted broadcast that returns
 * to this provider and is forwarded to one WidgetUtilities method. onUpdate calls
 * setOnClickIntents for every widget id, which rebuilds the shared static RemoteViews and binds
 * the six click broadcasts. onUpdate then pushes that view to AppWidgetManager. onReceive logs
 * each arriving action through the Flog from MaicFactory before matching it, and ends by handing
 * the broadcast to the base class for lifecycle dispatch.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.utilities.Flog;

public class LiveServicesNoMaicWidgetProvider extends AppWidgetProvider {

	public static String ACTION_WIDGET_WEATHER = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_WEATHER_LiveServicesNoMaicWidgetProvider";
	public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHOTO_LiveServicesNoMaicWidgetProvider";
	public static String ACTION_WIDGET_PEDIA = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PEDIA_LiveServicesNoMaicWidgetProvider";
	public static String ACTION_WIDGET_TRANSLATE = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TRANSLATE_LiveServicesNoMaicWidgetProvider";
	public static String ACTION_WIDGET_GAS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_GAS_LiveServicesNoMaicWidgetProvider";
	public static String ACTION_WIDGET_DRUG = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHARMACY_LiveServicesNoMaicWidgetProvider";
	public static String ACTION_WIDGET_SELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SELECTED_LiveServicesNoMaicWidgetProvider";
	public static String ACTION_WIDGET_UNSELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_UNSELECTED_LiveServicesNoMaicWidgetProvider";

	/**
	 * Shared by every instance and replaced inside setOnClickIntents, so onUpdate must call that
	 * method before reading the field.
	 */
	private static RemoteViews remoteViews = new RemoteViews(BuildConfig.APPLICATION_ID, R.layout.live_services_no_maic_widget_layout);

	@Override
	public void onEnabled(Context context) {
        super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Here the rebuild of remoteViews happens inside setOnClickIntents, so that call has to
		// come before updateAppWidget in each pass; an empty id array rebuilds and sends nothing.
		for (int appWidgetId : appWidgetIds) {
			setOnClickIntents(context);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	private void setOnClickIntents(Context context) {
		// A fresh RemoteViews on each call keeps click actions recorded in earlier updates from
		// piling up on the host.
		remoteViews = new RemoteViews(BuildConfig.APPLICATION_ID, R.layout.live_services_no_maic_widget_layout);
		Intent pedia_intent = new Intent();
		pedia_intent.addFlags(0);
		pedia_intent.setPackage(BuildConfig.APPLICATION_ID);
		pedia_intent.setAction(ACTION_WIDGET_PEDIA);
		Intent weather_intent = new Intent();
		weather_intent.addFlags(0);
		weather_intent.setPackage(BuildConfig.APPLICATION_ID);
		weather_intent.setAction(ACTION_WIDGET_WEATHER);
		Intent translate_intent = new Intent();
		translate_intent.addFlags(0);
		translate_intent.setPackage(BuildConfig.APPLICATION_ID);
		translate_intent.setAction(ACTION_WIDGET_TRANSLATE);
		Intent gas_intent = new Intent();
		gas_intent.addFlags(0);
		gas_intent.setPackage(BuildConfig.APPLICATION_ID);
		gas_intent.setAction(ACTION_WIDGET_GAS);
		Intent drug_intent = new Intent();
		drug_intent.addFlags(0);
		drug_intent.setPackage(BuildConfig.APPLICATION_ID);
		drug_intent.setAction(ACTION_WIDGET_DRUG);
		Intent photo_ntent = new Intent();
		photo_ntent.addFlags(0);
		photo_ntent.setPackage(BuildConfig.APPLICATION_ID);
		photo_ntent.setAction(ACTION_WIDGET_PHOTO);


		// All six share the request code FLAG_ACTIVITY_NEW_TASK used as a plain int, so they
		// remain separate PendingIntents only because their actions differ. With flags 0, an
		// existing match is returned unchanged.
		PendingIntent pendingIntentPedia = PendingIntent.getBroadcast(context, Intent.FLAG_ACTIVITY_NEW_TASK, pedia_intent, 0);
		PendingIntent pendingIntentWeather = PendingIntent.getBroadcast(context, Intent.FLAG_ACTIVITY_NEW_TASK, weather_intent, 0);
		PendingIntent pendingIntentTranslate = PendingIntent.getBroadcast(context, Intent.FLAG_ACTIVITY_NEW_TASK, translate_intent, 0);
		PendingIntent pendingIntentGas = PendingIntent.getBroadcast(context, Intent.FLAG_ACTIVITY_NEW_TASK, gas_intent, 0);
		PendingIntent pendingIntentDrug = PendingIntent.getBroadcast(context, Intent.FLAG_ACTIVITY_NEW_TASK, drug_intent, 0);
		PendingIntent pendingIntentPhoto = PendingIntent.getBroadcast(context, Intent.FLAG_ACTIVITY_NEW_TASK, photo_ntent, 0);

		// Each button id in live_services_no_maic_widget_layout gets the broadcast whose action
		// onReceive maps to the matching WidgetUtilities call; the order of these bindings has no
		// effect.
		remoteViews.setOnClickPendingIntent(R.id.button_pedia,pendingIntentPedia);
		remoteViews.setOnClickPendingIntent(R.id.button_weather,pendingIntentWeather);
		remoteViews.setOnClickPendingIntent(R.id.button_translate,pendingIntentTranslate);
		remoteViews.setOnClickPendingIntent(R.id.button_gas,pendingIntentGas);
		remoteViews.setOnClickPendingIntent(R.id.button_photo,pendingIntentPhoto);
		remoteViews.setOnClickPendingIntent(R.id.button_drug, pendingIntentDrug);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both log lines use DEBUG priority under the maicStart tag; the second includes the
		// action, so each click can be traced before dispatch.
		MaicFactory.instance().getFlog().log(Flog.Classification.START,"maicStart", "VoiceCenterWidgetProvider onReceive() entered", Flog.Priority.DEBUG);

		final String action = intent.getAction();
		MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL,"maicStart", "VoiceCenterWidgetProvider onReceive() entered with action = "+action, Flog.Priority.DEBUG);

		// Each button action calls exactly one WidgetUtilities method. The photo action goes to
		// the same talk-and-photo flow that the other two providers use.
		if (ACTION_WIDGET_WEATHER.equals(action)) {
			WidgetUtilities.executeWeather();
		} else if (ACTION_WIDGET_PHOTO.equals(action)) {
			WidgetUtilities.executeTalkAndPhoto();
		} else if (ACTION_WIDGET_PEDIA.equals(action)) {
			WidgetUtilities.executePedia();
		} else if (ACTION_WIDGET_TRANSLATE.equals(action)) {
			WidgetUtilities.executeTranslate();
		} else if (ACTION_WIDGET_GAS.equals(action)) {
			WidgetUtilities.executeGas();
		} else if (ACTION_WIDGET_DRUG.equals(action)) {
				WidgetUtilities.executeDrug();
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// Defaults to INVALID_APPWIDGET_ID when the extra is absent; only a valid id is
			// forwarded to onDeleted.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {

		} else if (ACTION_WIDGET_SELECTED.equals(action)) {

		} else if (ACTION_WIDGET_UNSELECTED.equals(action)) {


		}
		// Runs after the custom branches for every action, so standard widget broadcasts still
		// reach onUpdate and the other lifecycle hooks.
		super.onReceive(context, intent);
	}


}
