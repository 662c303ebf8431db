package com.alex.utilties.downloader;

public final class R {
	private R() {

	}

}
