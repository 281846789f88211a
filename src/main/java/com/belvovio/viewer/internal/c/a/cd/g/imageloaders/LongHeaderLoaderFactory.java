/*
 * Selects GifImageLoader for streams for which GifHeader.readHeader, called with its flag set to
 * true, returns a non-null header; getSize reports 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;

public class LongHeaderLoaderFactory implements CreatorProvider {
    @Override
    public long getSize() {
        return 4;
    }

    @Override
    public boolean canCreate(StreamContainer stream, ContextOptions options) {
        return GifHeader.readHeader(stream, true) != null;
    }

    @Override
    public Creator getCreator() {
        // A new loader is made on each call, so no loader instance is shared between loads.
        return new GifImageLoader();
    }
}
