/*
 * Adds nothing to HUBHubPluginResources; its constructor only runs the parent constructor.
 */
package com.mitevik.hub.hubplugin.it004.res;

public class HUBHubPluginResources_de
    extends HUBHubPluginResources
{
    public HUBHubPluginResources_de()
    {
        super();
    }
}
