/*
 * Sets inherited mLocale to Spanish, with no country, after the parent constructor runs.
 */
package com.mitevik.hub.adminui.res;

import java.util.Locale;

public class HUBAdminUIResources_es
    extends HUBAdminUIResources
{
    public HUBAdminUIResources_es()
    {
        super();
        mLocale = new Locale("es", "");
    }
}
