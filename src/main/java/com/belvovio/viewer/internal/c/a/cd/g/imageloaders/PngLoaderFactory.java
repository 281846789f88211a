/*
 * Selects JpegLoader2 for a stream that JpegLoader2.isJpeg accepts and in which
 * JpegLoader2.containsEoi finds an end marker. The second check runs only when the first passes,
 * and getSize reports 8.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;

public class PngLoaderFactory implements CreatorProvider {
    @Override
    public long getSize() {
        return 8;
    }

    @Override
    public boolean canCreate(StreamContainer stream, ContextOptions options) {
        return JpegLoader2.isJpeg(stream) && JpegLoader2.containsEoi(stream);
    }

    @Override
    public Creator getCreator() {
        return new JpegLoader2();
    }
}
