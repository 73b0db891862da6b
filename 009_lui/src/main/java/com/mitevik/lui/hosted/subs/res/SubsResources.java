/*
 * Resource bundle for the subs package that adds no keys or behaviour beyond its extendable
 * property bundle base.
 */
package com.mitevik.lui.hosted.subs.res;

import com.mitevik.lib.util.ExPropertyResourceBundle;
import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class SubsResources extends ExtendablePropertyResourceBundle {

	public SubsResources() throws ExPropertyResourceBundle.MissingCustomResourcesException{
		super();
	}
}
