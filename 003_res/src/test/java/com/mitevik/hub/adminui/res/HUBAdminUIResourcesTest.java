/*
 * Checks that the root admin UI title ends with this build's version text and that no "%" is left
 * in it, so no placeholder survived loading.
 */
package com.mitevik.hub.adminui.res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.ResourceBundle;
import org.junit.Test;

public class HUBAdminUIResourcesTest {
    @Test
    public void placeholdersAreReplacedWithThisVersion() {
        String title = ResourceBundle.getBundle("com.mitevik.hub.adminui.res.HUBAdminUIResources", Locale.ROOT).getString("app.title");
        assertTrue(title, title.endsWith(" 11.1-3 administration, Hybrid Subscriber List"));
        assertFalse(title, title.contains("%"));
    }
}
