/*
 * Lists every help entry from the app's help builder. When a tapped row has a video URL, it opens
 * that URL with whatever app handles ACTION_VIEW.
 */
package com.obvotix.maic.help;

import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.obvotix.maic.core.App;

public class HelpListListFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		HelpListAdapter adapter = new HelpListAdapter(App.getInstance().getMaicFactory().getHelpBuilder().getAllHelpEntries(), getActivity());
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		super.onListItemClick(listView, v, position, id);
		Log.i("", "");
		// The operation comes from the tag that HelpListAdapter sets on each row, not from the
		// position.
		MaicOperation operation = (MaicOperation)v.getTag();
		String url = operation.getmVideoUrl();

		if(url != null) {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			// resolveActivity returns null when no app can open the URL, and startActivity would
			// then throw ActivityNotFoundException, so a fixed toast is shown instead.
			if (browserIntent.resolveActivity(App.getContext().getPackageManager()) != null) {
				startActivity(browserIntent);
			} else {
				Toast.makeText(App.getContext(), "Δεν βρέθηκε εφαρμογή για αναπαραγωγή", Toast.LENGTH_LONG).show();
			}
		}

		Log.i("", "");
	}
}
