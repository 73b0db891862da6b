/*
 * Sets inherited mLocale to French, with no country, after the parent constructor runs.
 */
package com.mitevik.hub.adminui.res;

import java.util.Locale;

public class HUBAdminUIResources_fr
    extends HUBAdminUIResources
{
    public HUBAdminUIResources_fr()
    {
        super();
        mLocale = new Locale("fr", "");
    }
}
