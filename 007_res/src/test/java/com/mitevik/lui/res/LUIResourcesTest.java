/*
 * Checks that the root LUIResources title ends with this build's version and list text, and that
 * no "%" placeholder remains.
 */
package com.mitevik.lui.res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.ResourceBundle;
import org.junit.Test;

public class LUIResourcesTest {
    @Test
    public void placeholdersAreReplacedWithThisVersion() {
        String title = ResourceBundle.getBundle("com.mitevik.lui.res.LUIResources", Locale.ROOT).getString("app.title");
        assertTrue(title, title.endsWith(" 11.1 (build 11.1-3), Hybrid Subscriber List"));
        assertFalse(title, title.contains("%"));
    }
}
