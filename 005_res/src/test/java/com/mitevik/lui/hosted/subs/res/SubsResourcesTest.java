/*
 * Checks that the SubsResources bundle, loaded for the root locale, gives "Subscriber area" as its
 * title.
 */
package com.mitevik.lui.hosted.subs.res;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.ResourceBundle;
import org.junit.Test;

public class SubsResourcesTest {
    @Test
    public void servesItsText() {
        assertEquals("Subscriber area",
                ResourceBundle.getBundle("com.mitevik.lui.hosted.subs.res.SubsResources", Locale.ROOT).getString("app.title"));
    }
}
