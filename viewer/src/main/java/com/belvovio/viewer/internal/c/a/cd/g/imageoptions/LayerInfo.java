/*
 * Holds a layer count that nothing here assigns, so it reads 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

public class LayerInfo {
    private int layerCount;

    public final int getLayerCount() {
        return layerCount;
    }
}
