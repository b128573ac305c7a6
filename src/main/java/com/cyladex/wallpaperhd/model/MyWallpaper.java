/*
 * A value object for one server wallpaper, built from a JSON entry, from a collection row or from
 * a Parcel. Two wallpapers are equal when their full-image urls match, whatever their ids. equals
 * and hashCode read url directly, so url must be non-null.
 */
package com.cyladex.wallpaperhd.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wallpaper of the server: its name, image url, thumbnail url and download count.
 */
public class MyWallpaper implements Parcelable {
	private int id;
	private String name;
	private String url;
	private String smallUrl;
	private int count;

	public MyWallpaper(int id, String name, String url, String smallUrl, int count) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.smallUrl = smallUrl;
		this.count = count;
	}

	public MyWallpaper(JSONObject obj) throws JSONException {
		// id and count become 0 when absent, a missing "small" falls back to the full url, and a
		// missing name or url throws JSONException.
		this(obj.optInt("id"), obj.getString("name"), obj.getString("url"),
				obj.optString("small", obj.getString("url")), obj.optInt("count"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public int getCount() {
		return count;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MyWallpaper && url.equals(((MyWallpaper) o).url);
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The write order id, name, url, smallUrl, count must match what createFromParcel reads.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(smallUrl);
		dest.writeInt(count);
	}

	public static final Parcelable.Creator<MyWallpaper> CREATOR = new Parcelable.Creator<MyWallpaper>() {
		public MyWallpaper createFromParcel(Parcel in) {
			// Reads in the write order, so the five-argument constructor gets each value in its
			// slot.
			return new MyWallpaper(in.readInt(), in.readString(), in.readString(),
					in.readString(), in.readInt());
		}

		public MyWallpaper[] newArray(int size) {
			return new MyWallpaper[size];
		}
	};
}
