package com.mitevik.trk.hubplugin.it010.res;

import com.mitevik.lib.util.ExPropertyResourceBundle;

public class TRKHubPluginResources extends ExPropertyResourceBundle{

	private static final String GENERIC_KEY_PREFIX = "app";
	
    @Override
    public Object handleGetObject(String key) {
        Object ret = super.handleGetObject(key);
        if (ret == null) {
            // fall back to the generic key with the same suffix after the first dot
            int dotPos = key.indexOf('.');
            if (dotPos > -1) {
                // Keeps the dot, so "x.title" becomes "app.title" and "a.b.c" becomes "app.b.c". A
                // key without a dot, or a missing fallback, returns null.
                ret = super.handleGetObject(GENERIC_KEY_PREFIX + key.substring(dotPos));
            }
        }
        
        return ret;
    }

}
