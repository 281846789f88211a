/*
 * Selects PaletteImageLoader for any stream BitmapFile.isBitmap accepts; getSize reports 2, and
 * each getCreator call returns a new loader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;

public class ShortHeaderLoaderFactory implements CreatorProvider {
    @Override
    public long getSize() {
        return 2;
    }

    @Override
    public boolean canCreate(StreamContainer stream, ContextOptions options) {
        // The options argument plays no part in the decision.
        return BitmapFile.isBitmap(stream);
    }

    @Override
    public Creator getCreator() {
        return new PaletteImageLoader();
    }
}
