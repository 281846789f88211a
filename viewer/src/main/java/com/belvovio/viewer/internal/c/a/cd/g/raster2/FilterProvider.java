/*
 * Creates an array of ByteHolder filters from any number of arguments.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.data.ByteHolder;

public interface FilterProvider {
    ByteHolder[] createFilters(Object... args);
}
