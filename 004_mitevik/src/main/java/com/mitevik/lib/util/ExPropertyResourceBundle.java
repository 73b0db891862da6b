package com.mitevik.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Resource bundle whose entries come from the properties file named after
 * the bundle's own class, on the classpath beside it (for example
 * LUIResources.properties for LUIResources). The file is loaded on first use,
 * so overrides of refresh() and a locale set in a subclass constructor are
 * in place. A key this bundle lacks is asked of the parent bundle.
 */
public class ExPropertyResourceBundle extends ResourceBundle {

	/**
	 * Thrown when a bundle's custom resources cannot be had.
	 */
	public static class MissingCustomResourcesException extends Exception {
	}

	protected Locale mLocale;
	protected Properties mLookup = new Properties();
	private boolean mLoaded;

	/**
	 * (Re)loads mLookup from the bundle's properties file; no such file
	 * leaves it empty.
	 */
	public void refresh() throws MissingCustomResourcesException {
		Properties lookup = new Properties();
		String name = getClass().getName();
		// The name is relative, so it is found in the subclass's package:
		// com.mitevik.lui.res.LUIResources reads LUIResources.properties there.
		InputStream in = getClass().getResourceAsStream(name.substring(name.lastIndexOf('.') + 1) + ".properties");
		if (in != null)
			try {
				lookup.load(in);
				in.close();
			}
			catch (IOException ex) {
				throw new MissingCustomResourcesException();
			}
		// Assigned only after a full load, so a failed read keeps the previous entries.
		mLookup = lookup;
	}

	/**
	 * A failed refresh leaves mLoaded false, so the next lookup tries again.
	 */
	private synchronized void load() {
		if (!mLoaded) {
			try {
				refresh();
			}
			catch (MissingCustomResourcesException ex) {
				throw new MissingResourceException("No resources for " + getClass().getName(), getClass().getName(), "");
			}
			mLoaded = true;
		}
	}

	public Object handleGetObject(String key) {
		load();
		// Null sends ResourceBundle on to the parent bundle.
		return mLookup.get(key);
	}

	public Enumeration<String> getKeys() {
		load();
		Set<String> keys = new HashSet<String>(mLookup.stringPropertyNames());
		if (parent != null)
			keys.addAll(Collections.list(parent.getKeys()));
		return Collections.enumeration(keys);
	}

	public Locale getLocale() {
		// A locale set by a subclass wins over the one getBundle assigned.
		return mLocale != null ? mLocale : super.getLocale();
	}
}
