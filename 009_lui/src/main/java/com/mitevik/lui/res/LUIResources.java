/*
 * Resource bundle that fails its refresh when no entries were loaded, and rewrites values by
 * putting fixed application name and version text in place of placeholders.
 */
package com.mitevik.lui.res;

import com.mitevik.lib.util.ExPropertyResourceBundle;
import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class LUIResources
        extends ExtendablePropertyResourceBundle {

    private static final String APPLICATION_NAME_PLACEHOLDER = "%APP_NAME%";
    private static final String APPLICATION_VERSION_PLACEHOLDER = "%APP_VERSION%";
    private static final String APPLICATION_VERSION_AND_BUILD_PLACEHOLDER = "%APP_VERSION_AND_BUILD%";

    public LUIResources() throws ExPropertyResourceBundle.MissingCustomResourcesException {
        
    }

    @Override
    public void refresh()
            throws ExPropertyResourceBundle.MissingCustomResourcesException {
        super.refresh();
        // An empty lookup after the inherited reload means nothing was loaded, so refresh throws
        // instead of leaving an empty bundle.
        if (mLookup.isEmpty()) {
            throw new ExPropertyResourceBundle.MissingCustomResourcesException();
        }
    }

    protected String postProcessValue(final String v) {
        // Each replace swaps every occurrence of its placeholder, so a value without placeholders
        // comes back unchanged.
        return v.replace(APPLICATION_NAME_PLACEHOLDER, "LISTSERV Maestro")
                .replace(APPLICATION_VERSION_PLACEHOLDER, "9.0")
                .replace(APPLICATION_VERSION_AND_BUILD_PLACEHOLDER, "9.0-8");
    }
}
