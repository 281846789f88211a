/*
 * Contract that builds a RasterImage2 from a DataStream under the given ContextOptions.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.embedded.engine.drawing.DataStream;

public interface Creator {
    RasterImage2 create(DataStream stream, ContextOptions options);
}
