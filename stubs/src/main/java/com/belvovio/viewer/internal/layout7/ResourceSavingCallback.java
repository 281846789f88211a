// Stand-in for an absent interface of the bundled engine: decides where a resource of a saved page goes.
package com.belvovio.viewer.internal.layout7;

/**
 * Decides where resources of a saved page go.
 */
public interface ResourceSavingCallback
{
    /**
     * Called for each resource before it is written.
     */
    void resourceSaving(ResourceSavingArgs args);
}
