/*
 * Checks that the root LUIResources title ends with this build's version text and keeps no "%". It
 * also checks that refreshing a subclass with no properties file of its own throws
 * MissingCustomResourcesException.
 */
package com.mitevik.lui.res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitevik.lib.util.ExPropertyResourceBundle.MissingCustomResourcesException;
import java.util.Locale;
import java.util.ResourceBundle;
import org.junit.Test;

public class LUIResourcesTest {
    @Test
    public void placeholdersAreReplacedWithThisVersion() {
        String title = ResourceBundle.getBundle("com.mitevik.lui.res.LUIResources", Locale.ROOT).getString("app.title");
        assertTrue(title, title.endsWith(" 9.0 (build 9.0-8)"));
        assertFalse(title, title.contains("%"));
    }

    /** Has no properties file of its own, so it loads no entries. */
    public static class Empty extends LUIResources {
        public Empty() throws MissingCustomResourcesException {
        }
    }

    @Test(expected = MissingCustomResourcesException.class)
    public void bundleWithNoEntriesFailsRefresh() throws Exception {
        // No properties file carries Empty's class name. The test expects refresh to throw in that
        // case instead of leaving the lookup empty.
        new Empty().refresh();
    }
}
