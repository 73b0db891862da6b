/*
 * Records one embedded binary or probed link with its size (-1 on failure), a STATE_ code and a
 * use count starting at 1. equals compares filenames only, so Vector contains and indexOf find an
 * earlier entry for the same name.
 */
package com.mitevik.lui.model;

public class ZHTMLBinaryReference {
    public static final int STATE_VALID = 0;
    public static final int STATE_GENERAL_ERROR = 1;
    public static final int STATE_INVALID_HTML = 2;
    public static final int STATE_ACCESS_DENIED = 3;
    public static final int STATE_ACCESS_DENIED_AFTER_REDIRECT = 4;
    
    public String mFilename;
    public int mSize;
    public int mCount;
    public int mState;
    
    public ZHTMLBinaryReference(String filename, int size, int state) {
        mFilename = filename;
        mSize = size;
        mCount = 1;
        mState = state;
    }
    
    public boolean equals(Object o) {
        return ((o instanceof ZHTMLBinaryReference) 
                && (this.mFilename.equals(((ZHTMLBinaryReference)o).mFilename)));
    }
}
