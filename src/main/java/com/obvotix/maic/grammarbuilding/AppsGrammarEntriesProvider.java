package com.obvotix.maic.grammarbuilding;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obvotix.maic.core.App;
import com.obvotix.maic.xmlfiles.AppsXMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * One "BasicGrammarEntriesProvider.LaunchApp@<package>" entry for each app the launcher shows,
 * called by its label and by the translations that the downloaded apps file holds for it.
 */
public class AppsGrammarEntriesProvider implements IGrammarEntriesProvider {
	/** The apps file that DownloadXmlService keeps up to date. */
	private static final String APPS_XML_FILENAME = "callables_ell.xml";

	@Override
	public ArrayList<GrammarEntry> getGrammarEntries() {
		Context context = App.getContext();
		PackageManager pm = context.getPackageManager();
		File appsXml = new File(context.getFilesDir(), APPS_XML_FILENAME);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

		ArrayList<GrammarEntry> grammarEntries = new ArrayList<GrammarEntry>();
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			String packageName = info.activityInfo.packageName;
			if (packageName.equals(context.getPackageName())) {
				continue;
			}
			LinkedHashSet<String> calls = new LinkedHashSet<String>();
			CharSequence label = info.loadLabel(pm);
			if (label != null) {
				calls.add(label.toString());
			}
			if (appsXml.exists()) {
				ArrayList<String> translations = AppsXMLParser.findAppInXML(appsXml, packageName);
				if (translations != null) {
					calls.addAll(translations);
				}
			}
			ArrayList<String> cleanCalls = new ArrayList<String>();
			for (String call : calls) {
				// A quote would end the grammar string early.
				String clean = call.replace("\"", "").trim().toLowerCase();
				if (!clean.isEmpty()) {
					cleanCalls.add(clean);
				}
			}
			if (!cleanCalls.isEmpty()) {
				grammarEntries.add(new GrammarEntry(cleanCalls.toArray(new String[0]),
						"BasicGrammarEntriesProvider.LaunchApp", packageName));
			}
		}
		return grammarEntries;
	}
}
