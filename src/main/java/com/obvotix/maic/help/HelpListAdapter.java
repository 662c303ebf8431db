/*
 * Binds a list of MaicOperation entries to rows of the help list. getView fills each row with the
 * entry's name, description, alternatives and the icon of its package, and enlarges the text on TV
 * devices. It shows the video area only when the entry has a video URL. It stores the entry as the
 * row's tag so click handlers can read it back.
 */
package com.obvotix.maic.help;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class HelpListAdapter extends BaseAdapter {
	private final ArrayList<MaicOperation> mData;
	private final Context mContext;

	private boolean isTV = false;

	public HelpListAdapter(ArrayList<MaicOperation> data, Context context) {
		mData = data;
		mContext = context;

		// The device type is read once, so all rows of this adapter use the same text sizes.
		isTV = MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MaicOperation getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old contents, so every field below is set on each call, not
		// only after inflation.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}

		MaicOperation maicOperation = getItem(position);

		TextView wordLineView = (TextView) convertView.findViewById(R.id.wordLine);
		TextView descriptionLineView = (TextView) convertView.findViewById(R.id.descriptionLine);
		TextView alternativesLineView = (TextView) convertView.findViewById(R.id.alternativesLine);

		wordLineView.setText(maicOperation.getmName());
		descriptionLineView.setText(maicOperation.getmDescription());
		alternativesLineView.setText(maicOperation.getmAlternatives());
		// An installed package yields its app icon; an unknown one yields null, and the launcher
		// icon is used instead.
		Drawable appIcon = getIconForPackageName(maicOperation.getmPackageName());

		if(isTV){
			wordLineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			descriptionLineView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			alternativesLineView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		}

		ImageView appIconImageView = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

		if (appIcon != null) {
			appIconImageView.setImageDrawable(appIcon);
		} else {
			appIconImageView.setImageResource(R.drawable.ic_launcher);
		}

		// Visibility is set in both branches so a recycled row never keeps the video area of an
		// earlier entry.
		if(maicOperation.getmVideoUrl() != null) {
			((LinearLayout) convertView.findViewById(R.id.video_area)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) convertView.findViewById(R.id.video_area)).setVisibility(View.GONE);
		}

		convertView.setTag(maicOperation);
		return convertView;
	}

	/**
	 * Asks PackageManager for the installed app's icon; NameNotFoundException is caught and null
	 * is returned.
	 */
	private Drawable getIconForPackageName(String packageName) {
		PackageManager manager = mContext.getPackageManager();
		Drawable icon = null;
		try {

			icon = manager.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return icon;
	}
}
