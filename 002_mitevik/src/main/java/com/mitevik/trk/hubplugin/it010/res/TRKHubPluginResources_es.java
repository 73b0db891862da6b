/*
 * Adds nothing to TRKHubPluginResources; its constructor only runs the parent constructor.
 */
package com.mitevik.trk.hubplugin.it010.res;

public class TRKHubPluginResources_es
    extends TRKHubPluginResources
{
    public TRKHubPluginResources_es()
    {
        super();
    }
}
