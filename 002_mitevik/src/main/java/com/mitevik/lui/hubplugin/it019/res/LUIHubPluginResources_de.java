/*
 * Adds nothing to LUIHubPluginResources; its constructor only runs the parent constructor.
 */
package com.mitevik.lui.hubplugin.it019.res;

public class LUIHubPluginResources_de
    extends LUIHubPluginResources
{
    public LUIHubPluginResources_de()
    {
        super();
    }
}
