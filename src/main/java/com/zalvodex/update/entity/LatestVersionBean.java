/*
 * Holds a version record of five strings and can travel in an Intent or Bundle as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back by position. CREATOR is the static field Android looks up to
 * rebuild instances.
 */
package com.zalvodex.update.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A version of the app: the installed one, or the latest the server offers. upgrade is N (none),
 * S (optional) or M (mandatory).
 */
public class LatestVersionBean implements Parcelable {

	private String version;
	private String versionname;
	private String upgrade;
	private String url;
	private String introduction;

	/**
	 * A no-argument constructor, which CommonUtil.getAppVersion uses before setting the version
	 * fields.
	 */
	public LatestVersionBean() {
	}

	private LatestVersionBean(Parcel in) {
		// Reads in exactly the order writeToParcel writes, so a new field has to go at the same
		// position in both methods.
		version = in.readString();
		versionname = in.readString();
		upgrade = in.readString();
		url = in.readString();
		introduction = in.readString();
	}

	public static final Parcelable.Creator<LatestVersionBean> CREATOR = new Parcelable.Creator<LatestVersionBean>() {
		@Override
		public LatestVersionBean createFromParcel(Parcel in) {
			return new LatestVersionBean(in);
		}

		@Override
		public LatestVersionBean[] newArray(int size) {
			// Returns an array of the requested size with every slot null, for the framework to
			// fill.
			return new LatestVersionBean[size];
		}
	};

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(version);
		dest.writeString(versionname);
		dest.writeString(upgrade);
		dest.writeString(url);
		dest.writeString(introduction);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
