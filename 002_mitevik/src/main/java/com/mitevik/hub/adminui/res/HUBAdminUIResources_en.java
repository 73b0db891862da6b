/*
 * Sets inherited mLocale to English, with no country, after the parent constructor runs.
 */
package com.mitevik.hub.adminui.res;

import java.util.Locale;

public class HUBAdminUIResources_en
    extends HUBAdminUIResources
{
    public HUBAdminUIResources_en()
    {
        super();
        mLocale = new Locale("en", "");
    }
}
