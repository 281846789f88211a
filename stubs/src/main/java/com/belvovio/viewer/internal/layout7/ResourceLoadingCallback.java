// Stand-in for an absent interface of the bundled engine: loads external resources (images, style sheets) a document refers to.
package com.belvovio.viewer.internal.layout7;

/**
 * Loads resources a document refers to.
 */
public interface ResourceLoadingCallback
{
    /**
     * Loads the resource. Returns 0 to let the loader read it itself, 1 to skip it, 2 when the data
     * was supplied (or the resource is to be left out).
     */
    int resourceLoading(ResourceLoadingArgs resource);
}
