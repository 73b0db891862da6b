/*
 * Resource bundle whose values are rewritten by swapping fixed percent-delimited placeholder
 * tokens for literal name, version and build strings.
 */
package com.mitevik.lui.res;

import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class LUIResources extends ExtendablePropertyResourceBundle {
	
	//======= Placeholders =======

	private static final String APPLICATION_NAME_PLACEHOLDER =
		"%APP_NAME%";
	private static final String APPLICATION_SHORT_NAME_PLACEHOLDER =
		"%APP_SHORT_NAME%";
	private static final String HLL_NAME_PLACEHOLDER = 
		"%HLL_NAME%";
	private static final String APPLICATION_VERSION_PLACEHOLDER =
		"%APP_VERSION%";
	/**
	 * The plain version token ends in a percent sign, so it never matches inside this longer
	 * token.
	 */
	private static final String APPLICATION_VERSION_AND_BUILD_PLACEHOLDER =
		"%APP_VERSION_AND_BUILD%";
	
	/**
	 * Replaces every occurrence of each token; a null value throws NullPointerException.
	 */
	protected String postProcessValue(final String value) {
		// The replacement texts contain no percent signs, so no step creates a new token and the
		// order of replacements does not change the result.
		return value
			.replace(APPLICATION_NAME_PLACEHOLDER, "LISTSERV Maestro")
			.replace(APPLICATION_SHORT_NAME_PLACEHOLDER, "Maestro")
			.replace(APPLICATION_VERSION_PLACEHOLDER, "11.0")
			.replace(APPLICATION_VERSION_AND_BUILD_PLACEHOLDER, "11.0-13")
			.replace(HLL_NAME_PLACEHOLDER, "Hybrid Subscriber List" );	
	}
}
