package com.mitevik.lib.util;

import java.util.Map;

/**
 * Property resource bundle whose subclasses may rework every value it loads
 * by overriding postProcessValue.
 */
public class ExtendablePropertyResourceBundle extends ExPropertyResourceBundle {

	public void refresh() throws MissingCustomResourcesException {
		super.refresh();
		// Properties.load yields only strings, so the cast holds; each value is reworked once per
		// refresh.
		for (Map.Entry<Object, Object> entry : mLookup.entrySet())
			entry.setValue(postProcessValue((String) entry.getValue()));
	}

	/**
	 * Returns the value as it should be served; here unchanged.
	 */
	protected String postProcessValue(String value) {
		return value;
	}
}
