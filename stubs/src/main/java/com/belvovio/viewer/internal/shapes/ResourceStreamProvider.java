// Stand-in for an absent interface of the bundled engine: gives the streams resources of saved HTML are written to.
package com.belvovio.viewer.internal.shapes;

/**
 * Gives streams for resources.
 */
public interface ResourceStreamProvider
{
    /**
     * Called before a resource is written.
     */
    void beforeWrite(HtmlResource options);

    /**
     * Called after a resource is written.
     */
    void afterWrite(HtmlResource options);
}
