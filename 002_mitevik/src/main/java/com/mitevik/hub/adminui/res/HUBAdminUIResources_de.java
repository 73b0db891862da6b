/*
 * Sets inherited mLocale to German, with no country, after the parent constructor runs.
 */
package com.mitevik.hub.adminui.res;

import java.util.Locale;

public class HUBAdminUIResources_de
    extends HUBAdminUIResources
{
    public HUBAdminUIResources_de()
    {
        super();
        mLocale = new Locale("de", "");
    }
}
