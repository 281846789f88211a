/*
 * Pairs a raster image with its LayerIdMap; both references are set once in the constructor and
 * never reassigned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;

public final class LayerBundle
{
    private final RasterImage2 table;
    private final LayerIdMap index;

    public LayerBundle(RasterImage2 record, LayerIdMap map) {
        table = record;
        index = map;
    }
}
