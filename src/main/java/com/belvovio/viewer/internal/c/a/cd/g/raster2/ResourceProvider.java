/*
 * Source that hands out a FontRegistry through one getter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;

public interface ResourceProvider {
    FontRegistry getResource();
}
