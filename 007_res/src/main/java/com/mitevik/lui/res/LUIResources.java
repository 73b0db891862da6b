/*
 * Resource bundle that rewrites each loaded value, swapping fixed placeholder tokens for the
 * application's full name, short name, list-type name and version text.
 */
package com.mitevik.lui.res;

import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class LUIResources
extends ExtendablePropertyResourceBundle
{

	private static final String APPLICATION_NAME_PLACEHOLDER = "%APP_NAME%";
	private static final String APPLICATION_SHORT_NAME_PLACEHOLDER = "%APP_SHORT_NAME%";
	private static final String HLL_NAME_PLACEHOLDER = "%HLL_NAME%";
	private static final String APPLICATION_VERSION_PLACEHOLDER = "%APP_VERSION%";
	/**
	 * Order of replacement is harmless here: the closing percent sign keeps "%APP_VERSION%" from
	 * matching inside "%APP_VERSION_AND_BUILD%".
	 */
	private static final String APPLICATION_VERSION_AND_BUILD_PLACEHOLDER = "%APP_VERSION_AND_BUILD%";



	public LUIResources(
		)
	{
	}

	/**
	 * Chains literal, non-regex replacements over every occurrence; a value without tokens comes
	 * back unchanged.
	 */
	protected String postProcessValue(
		String value
		)
	{
		return value
		.replace(
			APPLICATION_NAME_PLACEHOLDER
			, "LISTSERV Maestro"
			)
		.replace(
			APPLICATION_SHORT_NAME_PLACEHOLDER
			, "Maestro"
			)
		.replace(
			APPLICATION_VERSION_PLACEHOLDER
			, "11.1"
			)
		.replace(
			APPLICATION_VERSION_AND_BUILD_PLACEHOLDER
			, "11.1-3"
			)
		.replace(
			HLL_NAME_PLACEHOLDER
			, "Hybrid Subscriber List"
			)
		;
	}
 }
