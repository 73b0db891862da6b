package com.mitevik.lui.model.it016;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Description:
 * A HTML page (including all its binaries), as the model's previous version
 * held it.
 *
 * @see com.mitevik.lui.model.it019.HTMLPage
 */
public class HTMLPage implements Serializable {

	private String mHTMLCode;
	private Hashtable mBinaries;

	public HTMLPage(String htmlCode, Hashtable binaries) {
		mHTMLCode = htmlCode;
		mBinaries = binaries;
	}

	public String getmHTMLCode() {
		return mHTMLCode;
	}

	/**
	 * mBinaries must not be null; getBinary gives null for a key not in the table.
	 */
	public Enumeration getBinaryKeys() {
		return mBinaries.keys();
	}

	public HTMLBinary getBinary(String key) {
		return (HTMLBinary) mBinaries.get(key);
	}
}
