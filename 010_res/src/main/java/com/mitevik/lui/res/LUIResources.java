/*
 * Extends a property resource bundle by overriding its value post-processing hook, which replaces
 * the application name, version and version-with-build placeholder tokens with fixed literal text.
 */
package com.mitevik.lui.res;

import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class LUIResources extends ExtendablePropertyResourceBundle
{
    private static final String APPLICATION_NAME_PLACEHOLDER = "%APP_NAME%";
    private static final String APPLICATION_VERSION_PLACEHOLDER = "%APP_VERSION%";
    private static final String APPLICATION_VERSION_AND_BUILD_PLACEHOLDER = "%APP_VERSION_AND_BUILD%";

    /**
     * String.replace matches each token literally, not as a regular expression, and swaps every
     * occurrence, so text without tokens passes through unchanged.
     */
    @Override
    protected String postProcessValue(String value) {
        // Order for non-intersecting placeholders is not significant
        return value
                .replace(APPLICATION_NAME_PLACEHOLDER, "LISTSERV Maestro")
                .replace(APPLICATION_VERSION_PLACEHOLDER, "10.1")
                .replace(APPLICATION_VERSION_AND_BUILD_PLACEHOLDER, "10.1-7");
    }

}
