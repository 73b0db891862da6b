package com.mitevik.lui.model.it019;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Description:
 * A instance of this class represents a binary (File, Image) found in the HTML code.
 *
 * @see HTMLPage
 */

public class HTMLBinary implements Serializable {
	static final long serialVersionUID = 4187387418648083637L;

	private String mFilename;
	private String mContentType;
	private byte[] mData;

	/**
	 * Constructor for all attributes
	 *
	 * @param filename    value for mFilename attribute
	 * @param contentType value for mContentType attribute
	 * @param data        value for mData attribute
	 */
	public HTMLBinary(String filename, String contentType, byte[] data) {
		super();
		mFilename = filename;
		mContentType = contentType;
		mData = data;
	}

	public static HTMLBinary createFromOld(com.mitevik.lui.model.it016.HTMLBinary oldBinary){
		// Copies the three fields from the it016 binary; the byte array is shared, not duplicated.
		return new HTMLBinary(oldBinary.getmFilename(), oldBinary.getmContentType(), oldBinary.getmData());
	}

	/**
	 * Getter for attribute mFilename
	 *
	 * @return value of the attribute
	 */
	public String getmFilename() {
		return mFilename;
	}

	/**
	 * Getter for attribute mContentType
	 *
	 * @return value of the attribute
	 */
	public String getmContentType() {
		return mContentType;
	}

	/**
	 * Getter for attribute mData
	 * This method returns a new ByteArrayInputStream with mData as initial buffer content.
	 *
	 * @return new ByteArrayInputStream
	 */
	public InputStream getInputStream() {
		// Each call wraps the same mData array without copying it, so every stream reads the live
		// bytes from position 0.
		return new ByteArrayInputStream(mData);
	}

	/**
	 * Getter for attribute mData
	 * This method returns the mData array itself.
	 *
	 * @return mData
	 */
	public byte[] getmData() {
		return mData;
	}

	/**
	 * Getter for the size (Bytes) of the binary
	 *
	 * @return size of the attribute mData
	 */
	public int getSize() {
		return mData.length;
	}

	public boolean equals(Object o) {
		if (!(o instanceof HTMLBinary)) return false;
		HTMLBinary another = (HTMLBinary) o;
		// Binaries are equal when their bytes match; filename and content type are not compared,
		// and no hashCode is defined alongside this equals.
		if (mData.length != another.mData.length) return false;
		for (int i = 0; i < mData.length; i++)
			if (mData[i] != another.mData[i]) return false;
		return true;
	}

}
