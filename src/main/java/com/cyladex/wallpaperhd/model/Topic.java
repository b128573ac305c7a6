/*
 * A value object for a set of wallpapers, built from JSON or restored from a Parcel. Banners carry
 * an image url; for other topics it may be null.
 */
package com.cyladex.wallpaperhd.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of wallpapers (a category, a banner or the daily set): its id, title and, for banners, an image url.
 */
public class Topic implements Parcelable {
	private int id;
	private String title;
	private String url;

	public Topic(int id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public Topic(JSONObject obj) throws JSONException {
		// The title is read from the "name" key, and a missing "url" gives null rather than an
		// empty string.
		this(obj.getInt("id"), obj.getString("name"), obj.optString("url", null));
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The write order id, title, url must match createFromParcel; a null url is written and
		// read back as null.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
		public Topic createFromParcel(Parcel in) {
			return new Topic(in.readInt(), in.readString(), in.readString());
		}

		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};
}
