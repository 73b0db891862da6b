/*
 * Adds nothing to HUBHubPluginResources; its constructor only runs the parent constructor.
 */
package com.mitevik.hub.hubplugin.it004.res;

public class HUBHubPluginResources_fr
    extends HUBHubPluginResources
{
    public HUBHubPluginResources_fr()
    {
        super();
    }
}
