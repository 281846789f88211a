/*
 * Contract exposing Rectangle2 bounds and an integer minimum and maximum.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public interface Range {
    Rectangle2 getBounds();

    int getMin();

    int getMax();
}
