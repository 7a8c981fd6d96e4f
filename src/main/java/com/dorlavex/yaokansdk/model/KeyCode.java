/*
 * Holds one key's codes: a name kn, an order number, a source code and a short code, plus a
 * learnCode. It moves between Android components as a Parcelable. writeToParcel writes four
 * fields, and the private Parcel constructor reads them back in the same order.
 */
package com.dorlavex.yaokansdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyCode implements Parcelable {
	@Expose
	private String kn;
	@Expose
	private int order;
	/**
	 * The JSON key "src" maps to srcCode, and "short" maps to shortCode.
	 */
	@Expose
	@SerializedName("src")
	private String srcCode;
	@Expose
	@SerializedName("short")
	private String shortCode;

	private String learnCode;

	public KeyCode() {
		super();
	}

	public String getLearnCode() {
		return learnCode;
	}

	public void setLearnCode(String learnCode) {
		this.learnCode = learnCode;
	}

	public String getKn() {
		return kn;
	}

	public void setKn(String kn) {
		this.kn = kn;
	}

	public String getSrcCode() {
		return srcCode;
	}

	public void setSrcCode(String srcCode) {
		this.srcCode = srcCode;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return "KeyCode [kn=" + kn + ", srcCode=" + srcCode + ", shortCode=" + shortCode + ", order=" + order + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order kn, srcCode, shortCode, order must match the Parcel constructor exactly.
	 * Reordering either side would put values into the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(kn);
		dest.writeString(srcCode);
		dest.writeString(shortCode);
		dest.writeInt(order);
	}

	public static final Parcelable.Creator<KeyCode> CREATOR = new Parcelable.Creator<KeyCode>() {
		@Override
		public KeyCode createFromParcel(Parcel source) {
			return new KeyCode(source);
		}

		@Override
		public KeyCode[] newArray(int size) {
			return new KeyCode[size];
		}
	};

	private KeyCode(Parcel source) {
		kn = source.readString();
		srcCode = source.readString();
		shortCode = source.readString();
		order = source.readInt();
	}
}
