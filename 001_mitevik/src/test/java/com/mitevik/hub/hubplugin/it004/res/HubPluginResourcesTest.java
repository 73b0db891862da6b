/*
 * Checks that each of three plugin bundles answers a dotted key with an unknown prefix, "x.title",
 * with the same text as "app.title". It also checks that a key with no dot, or a dotted key for
 * which no text exists, is reported missing.
 */
package com.mitevik.hub.hubplugin.it004.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import org.junit.Test;

public class HubPluginResourcesTest {
    /**
     * Both tests run the same checks on each of these bundles, loading every one for Locale.ROOT
     * so that no language-specific class or file takes part.
     */
    private static final String[] BUNDLES = {
        "com.mitevik.hub.hubplugin.it004.res.HUBHubPluginResources",
        "com.mitevik.lui.hubplugin.it019.res.LUIHubPluginResources",
        "com.mitevik.trk.hubplugin.it010.res.TRKHubPluginResources"};

    @Test
    public void dottedKeyFallsBackToGenericAppKey() {
        for (String name : BUNDLES) {
            ResourceBundle bundle = ResourceBundle.getBundle(name, Locale.ROOT);
            assertEquals(bundle.getString("app.title"), bundle.getString("x.title"));
        }
    }

    @Test
    public void keyWithoutDotOrWithoutGenericTwinIsMissing() {
        for (String name : BUNDLES) {
            // Finding "title" would show that a key with no dot still resolves. Finding
            // "x.nothing" would show that a dotted key resolves although no text exists for it.
            for (String key : new String[] {"title", "x.nothing"}) {
                try {
                    ResourceBundle.getBundle(name, Locale.ROOT).getString(key);
                    // This line is reached only if getString returned instead of throwing. The
                    // message names the bundle and the key so that a failure shows which pair
                    // answered.
                    fail(name + " answered " + key);
                } catch (MissingResourceException expected) {
                }
            }
        }
    }
}
