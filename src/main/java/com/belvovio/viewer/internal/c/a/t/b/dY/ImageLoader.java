/*
 * Loads a raster image from a stream starting at a byte offset, or at zero in the two-argument
 * form, and afterwards releases the synchronised stream underneath through ResourceReleaser.
 */
package com.belvovio.viewer.internal.c.a.t.b.dY;

import com.belvovio.viewer.internal.c.a.t.b.H.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2;

public class ImageLoader {

    public static RasterImage2 load(Stream2 stream, LoadOptions2 loadOptions) {
        return load(stream, 0L, loadOptions);
    }

    public static RasterImage2 load(Stream2 stream, long offset, LoadOptions2 loadOptions) {
        OffsetStream offSetStream = new OffsetStream(stream, offset, false);

        RasterImage2 ret;
        try {
            ret = RasterImage2.loadFromContext(offSetStream, loadOptions);
        } finally {
            // Release runs in finally, so it happens whether loading succeeds or throws.
            ResourceReleaser.release(offSetStream);
        }

        return ret;
    }

}
