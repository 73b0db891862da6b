package com.mitevik.lui.model.it019;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Description:
 * A instance of this class represents a HTML page (including all it's binaries).
 *
 * @see HTMLBinary
 */

public class HTMLPage implements Serializable, HTMLBinaryProvider {
	static final long serialVersionUID = 8813965684139574404L;

	private String mHTMLCode;
	private Hashtable mBinaries;

	/**
	 * Constructor for creating an empty HTMLPage
	 * Creates empty HTML String and empty binaries Hashtable
	 */
	public HTMLPage() {
		super();
		setmHTMLCode("");
		mBinaries = new Hashtable();
	}

	/**
	 * Copy Constructor
	 *
	 * @param another Instance to copy
	 */
	public HTMLPage(HTMLPage another) {
		super();
		mHTMLCode = another.getmHTMLCode();

		// Copy all HTMLBinary objects
		mBinaries = new Hashtable();
		Enumeration enumeration = another.getBinaryKeys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			// Copies entries only; each HTMLBinary object is shared with the source page.
			mBinaries.put(key, another.getBinary(key));
		}
	}

	/**
	 * Constructor for all attributes
	 *
	 * @param htmlCode value for mHTMLCode attribute
	 * @param binaries value for mBinaries attribute
	 */
	public HTMLPage(String htmlCode, Hashtable binaries) {
		super();
		if (binaries == null) throw new IllegalArgumentException("binaries must not be null");

		// The caller's Hashtable is kept as it is, so later changes by the caller show up in this
		// page.
		mBinaries = binaries;
		setmHTMLCode(htmlCode);
	}

	public static Object createFromOld(com.mitevik.lui.model.it016.HTMLPage oldPage) {
		HTMLPage newPage = new HTMLPage();
		// Converted pages drop their charset meta tag without recoding the text.
		newPage.mHTMLCode = removeCharsetMetaTag(oldPage.getmHTMLCode());
		Enumeration enumeration = oldPage.getBinaryKeys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			newPage.mBinaries.put(key, HTMLBinary.createFromOld(oldPage.getBinary(key)));
		}
		return newPage;
	}

	public boolean equals(Object o) {
		// Binary maps are compared using HTMLBinary.equals, which looks at the bytes only.
		return o instanceof HTMLPage && mHTMLCode.equals(((HTMLPage) o).mHTMLCode) && mBinaries.equals(((HTMLPage) o).mBinaries);
	}

	/**
	 * Getter for the number of binaries
	 *
	 * @return number of mBinaries
	 */
	public synchronized int getBinaryCount() {
		return mBinaries.size();
	}

	/**
	 * Getter for the List of Keys of the HTMLBinaries
	 *
	 * @return keys of mBinaries
	 * @see HTMLBinaryProvider
	 */
	public synchronized Enumeration getBinaryKeys() {
		return mBinaries.keys();
	}

	/**
	 * Getter for one of the binaries (HTMLBinary object)
	 *
	 * @param key Key of the binary
	 * @return an object containing the HTML binary data such as content type
	 */
	public synchronized HTMLBinary getBinary(String key) {
		return (HTMLBinary) mBinaries.get(key);
	}

	/**
	 * Getter for the HTML Code
	 *
	 * @return HTML Code as String
	 */
	public synchronized String getmHTMLCode() {
		return mHTMLCode;
	}

	/**
	 * Setter for the mHTMLCode attribute
	 *
	 * @param mHTMLCode new value for attribute
	 */
	public synchronized void setmHTMLCode(String mHTMLCode) {
		this.mHTMLCode = mHTMLCode;
	}

	/**
	 * removes all HTMLBinaries that are not (or no longer) referenced in mHTMLCode.
	 * This method filters the key list of mBinaries and removes all keys that are not found in mHTMLCode (as "cid:<key>").
	 * Attention: This may remove less than expected because of the weak ("cid:<key>") query.
	 */
	public synchronized void removeUnnecessaryBinaries() {
		Enumeration enumeration = mBinaries.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			// A plain substring test, so the key "img1" is kept whenever "cid:img10" appears.
			// Removing during keys() enumeration is valid for Hashtable enumerations.
			if (mHTMLCode.indexOf("cid:" + key) == -1) mBinaries.remove(key); // just a query of "cid:<key>"
		}
	}

	/**
	 * This static methods does convert a HTML code with charset encoding to another.
	 * A 'fromCharset' encoded \c htmlCode redirected on 'toCharset' encoded HTML code.
	 *
	 * @param htmlCode    \c htmlCode.
	 * @param fromCharset From charset. Code must be 'fromCharset' conform.
	 * @return 'toCharset' conform HTML code.
	 */
	public static String adjustHTMLCodeAccordingToCharset(String htmlCode, String fromCharset) {
		// Do "<meta http-equiv="Content-Type" content="text/html; charset=WINDOWS-1252">" exist ?
		// If yes - do recode to 'charset' (do substring);
		String html = htmlCode.toLowerCase();
		int posMetaStart = -1;
		// Scans every "<meta" in the lower-cased copy; positions match the original because
		// toLowerCase keeps the length for ordinary HTML text.
		while ((posMetaStart = html.indexOf("<meta", posMetaStart + 1)) > -1) {
			int posMetaStop = html.indexOf('>', posMetaStart);
			if (posMetaStop > -1) {
				// Test if "charset=" existing:
				int posCharsetStart = html.indexOf("charset=", posMetaStart);
				// "charset=" counts only if it lies inside this tag, before its '>'; a match in a
				// later tag is ignored.
				if (posCharsetStart > posMetaStart && posCharsetStart < posMetaStop) {
					// The charset value must end with a double quote inside the tag, as in
					// charset=WINDOWS-1252">. An unquoted value or a single-quoted one is skipped.
					int posCharsetStop = html.indexOf('\"', posCharsetStart);
					if (posCharsetStop > posCharsetStart && posCharsetStop < posMetaStop) {
						// Do abtain 'toCharset'
						String toCharset = htmlCode.substring(posCharsetStart + 8, posCharsetStop);
						// Do 'fromCharset' -> 'toCharset' recode.
						// Get bytes from 'fromCharset' encoded HTML code into byte array
						byte[] htmlBytes;
						try {
							htmlBytes = htmlCode.getBytes(fromCharset);
						} catch (UnsupportedEncodingException e1) {
							// Exeception
							return htmlCode;
						}

						// On an unknown target charset the original text is returned unchanged,
						// with the meta tag kept.
						try {
							htmlCode = new String(htmlBytes, toCharset);
						} catch (Exception e) {
							// Exeception
							return htmlCode;
						}
						// Remove META element
						return removeCharsetMetaTag(htmlCode);
					}
				}
			}
		}
		return htmlCode;
	}


	/**
	 * This static methods does remove charset meta tad in HTML Code.
	 *
	 * @param htmlCode \c htmlCode code
	 * @return \c htmlCode code without charset meta tag
	 */
	public static String removeCharsetMetaTag(String htmlCode) {
		String html = htmlCode.toLowerCase();
		int posMetaStart = -1;
		while ((posMetaStart = html.indexOf("<meta", posMetaStart + 1)) > -1) {
			int posMetaStop = html.indexOf('>', posMetaStart);
			if (posMetaStop > -1) {
				// Test if "charset=" existing:
				int posCharsetStart = html.indexOf("charset=", posMetaStart);
				if (posCharsetStart > posMetaStart && posCharsetStart < posMetaStop) {
					// Cuts from "<meta" through its '>'. Only the first charset tag is removed and
					// the loop stops, because the lower-cased copy no longer lines up with
					// htmlCode.
					htmlCode = htmlCode.substring(0, posMetaStart) + htmlCode.substring(posMetaStop + 1);
					break;
				}
			}
		}
		return htmlCode;
	}
}
