/*
 * A resource bundle that rejects a reload that leaves no entries, and replaces placeholder tokens
 * in values with fixed application name and version strings.
 */
package com.mitevik.lui.res;

import com.mitevik.lib.util.ExPropertyResourceBundle;
import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class LUIResources extends ExtendablePropertyResourceBundle {

    public LUIResources() throws ExPropertyResourceBundle.MissingCustomResourcesException {
        // Do nothing.
    }

    @Override
    public void refresh() throws ExPropertyResourceBundle.MissingCustomResourcesException {
        super.refresh();
        // An empty lookup after the base reload means no custom resources were found, so refresh
        // throws.
        if (mLookup.isEmpty()) {
            throw new ExPropertyResourceBundle.MissingCustomResourcesException();
        }
    }

    private static final String APPLICATION_NAME_PLACEHOLDER = "%APP_NAME%";
    private static final String APPLICATION_VERSION_PLACEHOLDER = "%APP_VERSION%";
    private static final String APPLICATION_VERSION_AND_BUILD_PLACEHOLDER = "%APP_VERSION_AND_BUILD%";

    /**
     * Every occurrence of each token is replaced. The version token cannot match inside the
     * version-and-build token, since their characters after VERSION differ.
     */
    protected String postProcessValue(String value) {
        return value
                .replace(APPLICATION_NAME_PLACEHOLDER, "LISTSERV Maestro")
                .replace(APPLICATION_VERSION_PLACEHOLDER, "9.0")
                .replace(APPLICATION_VERSION_AND_BUILD_PLACEHOLDER, "9.0-10");
    }
}
