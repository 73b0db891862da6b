package com.mitevik.lui.model.it016;

import java.io.Serializable;

/**
 * Description:
 * A binary (File, Image) found in the HTML code, as the model's previous
 * version held it.
 *
 * @see com.mitevik.lui.model.it019.HTMLBinary
 */
public class HTMLBinary implements Serializable {

	private String mFilename;
	private String mContentType;
	private byte[] mData;

	/**
	 * The array is kept, not copied, and getmData returns that same array, so changes by either
	 * side show through.
	 */
	public HTMLBinary(String filename, String contentType, byte[] data) {
		mFilename = filename;
		mContentType = contentType;
		mData = data;
	}

	public String getmFilename() {
		return mFilename;
	}

	public String getmContentType() {
		return mContentType;
	}

	public byte[] getmData() {
		return mData;
	}
}
