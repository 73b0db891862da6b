/*
 * Sets inherited mLocale to Swedish, with no country, after the parent constructor runs.
 */
package com.mitevik.hub.adminui.res;

import java.util.Locale;

public class HUBAdminUIResources_sv
    extends HUBAdminUIResources
{
    public HUBAdminUIResources_sv()
    {
        super();
        mLocale = new Locale("sv", "");
    }
}
