/*
 * Declares a subclass of ExtendablePropertyResourceBundle that adds no members of its own.
 */
package com.mitevik.lui.hosted.subs.res;

import com.mitevik.lib.util.ExtendablePropertyResourceBundle;

public class SubsResources extends ExtendablePropertyResourceBundle{

	/**
	 * The public no-argument constructor only runs the parent's no-argument constructor.
	 */
	public SubsResources() {
	}
}
