/*
 * Holds one language pack entry: its country and language codes, file name, title, image and
 * download URLs, expected byte size, and a download id and status that stay changeable after
 * construction.
 */
package com.obvotix.maic.downloadmanager;

import android.util.Log;

public class PackageInfo
{
	private long id;
	private String countryCode;
	private String languageCode;
	private String name;
	private String title;
	private String image;
	private String url;
	/**
	 * Compared with on-disk file lengths in LanguageFilesManager; the value 1 marks a pack treated
	 * as installed.
	 */
	private long size;
	private int status;

	public PackageInfo(){
		
	}
	
	public void setId(long downloadId) {
		this.id = downloadId;
	}
	
	public long getId() {
		return this.id;
	}
	
	public void setStatus(int status) {
		// Each status change is logged with the pack name before it is stored.
		Log.e("xxx", this.name + " status set to " + status);
		this.status = status;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
	
	public long getSize() {
		return size;
	}
	
	public PackageInfo(long id, String countryCode, String languageCode,  String name, String title, String image, String url, long size, int status){
		this.id = id;
		this.countryCode = countryCode;
		this.languageCode = languageCode;
		this.name = name;
		this.title = title;
		this.image = image;
		this.url = url;
		this.size = size;
		this.status = status;
	}
}
