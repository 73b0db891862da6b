/*
 * Resource bundle whose values are post-processed by replacing three placeholder tokens with fixed
 * application name, version-and-build and list-name text.
 */
package com.mitevik.hub.adminui.res;

import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class HUBAdminUIResources extends ExtendablePropertyResourceBundle {
    private static final String APPLICATION_NAME_PLACEHOLDER = "%APP_NAME%";
    private static final String APPLICATION_VERSION_AND_BUILD_PLACEHOLDER = "%APP_VERSION_AND_BUILD%";
    private static final String HLL_NAME_PLACEHOLDER = "%HLL_NAME%";

    @Override
    protected String postProcessValue(String v){
        // Every occurrence of each token is replaced, in this order; a value without tokens comes
        // back unchanged, and a null value would throw.
        return v.replace(APPLICATION_NAME_PLACEHOLDER, "LISTSERV Maestro")
                .replace(APPLICATION_VERSION_AND_BUILD_PLACEHOLDER, "11.1-3")
                .replace(HLL_NAME_PLACEHOLDER, "Hybrid Subscriber List");
    }
}
