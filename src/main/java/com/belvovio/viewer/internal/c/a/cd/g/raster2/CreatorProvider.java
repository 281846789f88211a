/*
 * Pairs canCreate, which tests a DataStream with given options, with getCreator, which returns the
 * Creator for such streams.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.embedded.engine.drawing.DataStream;

public interface CreatorProvider extends SizeProvider {
    boolean canCreate(DataStream stream, ContextOptions options);

    Creator getCreator();
}
