/*
 * Loads the admin UI bundle and a plugin bundle for Locale.GERMAN. Checks that each comes back as
 * its _de class and gives the same text as the root bundle.
 */
package com.mitevik.hub.adminui.res;

import static org.junit.Assert.assertEquals;

import com.mitevik.lui.hubplugin.it019.res.LUIHubPluginResources_de;
import java.util.Locale;
import java.util.ResourceBundle;
import org.junit.Test;

public class LocalizedResourcesTest {
    private static final String ADMIN = "com.mitevik.hub.adminui.res.HUBAdminUIResources";
    private static final String PLUGIN = "com.mitevik.lui.hubplugin.it019.res.LUIHubPluginResources";

    @Test
    public void germanClassesServeTheBaseTexts() {
        ResourceBundle admin = ResourceBundle.getBundle(ADMIN, Locale.GERMAN);
        // Comparing the exact class proves that the German class was picked, rather than the base
        // bundle being reached through fallback.
        assertEquals(HUBAdminUIResources_de.class, admin.getClass());
        assertEquals("de", admin.getLocale().getLanguage());
        assertEquals(ResourceBundle.getBundle(ADMIN, Locale.ROOT).getString("app.title"), admin.getString("app.title"));

        ResourceBundle plugin = ResourceBundle.getBundle(PLUGIN, Locale.GERMAN);
        assertEquals(LUIHubPluginResources_de.class, plugin.getClass());
        // The German plugin class must also resolve the dotted key "x.title" to the root bundle's
        // "app.title" text.
        assertEquals(ResourceBundle.getBundle(PLUGIN, Locale.ROOT).getString("app.title"), plugin.getString("x.title"));
    }
}
