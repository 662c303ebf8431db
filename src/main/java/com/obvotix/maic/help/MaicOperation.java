/*
 * Holds one help entry: a spoken command name, its description, alternative phrasings, an optional
 * package name, a priority flag that sorts hints into the priority or normal list, and an optional
 * video link. Alternatives always pass through setmAlternatives, even from the constructor.
 */
package com.obvotix.maic.help;

public class MaicOperation {
	private String mName;
	private String mDescription;
	private String mAlternatives;
	private String mPackageName;
	private boolean mPriority;
	private String mVideoUrl;

	public MaicOperation(String name, String description, String alternatives, String packageName, boolean priority, String videoUrl) {
		super();
		this.mName = name;
		this.mDescription = description;
		this.setmAlternatives(alternatives);
		this.mPackageName = packageName;
		this.mPriority = priority;
		this.mVideoUrl = videoUrl;
	}

	public boolean ismPriority() {
		return mPriority;
	}

	public void setmPriority(boolean mPriority) {
		this.mPriority = mPriority;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmAlternatives() {
		return mAlternatives;
	}

	public void setmAlternatives(String alternative) {
		// A non-empty value gets a label prefix and an empty one is stored as is; a null value
		// fails here, so callers must pass a string.
		if (!alternative.equals(""))
			this.mAlternatives = "Εναλλακτικά : " + alternative;
		else
			this.mAlternatives = alternative;
	}

	public String getmVideoUrl() {
		return mVideoUrl;
	}

	public void setmVideoUrl(String mVideoUrl) {
		this.mVideoUrl = mVideoUrl;
	}

}
