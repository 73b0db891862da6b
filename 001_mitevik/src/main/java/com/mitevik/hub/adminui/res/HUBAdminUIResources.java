/*
 * Declares an empty subclass, so all lookup behaviour is inherited unchanged.
 */
package com.mitevik.hub.adminui.res;

import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class HUBAdminUIResources extends ExtendablePropertyResourceBundle{
}
