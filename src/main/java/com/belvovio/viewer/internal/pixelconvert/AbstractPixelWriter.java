/*
 * Base for converters that copy a buffered region into the image. copyPixels wraps the image in a
 * RasterCursor at left and top, spanning pixelFormat by depth, and wraps the source bytes through
 * createRawBuffer. A RegionIterator then calls the subclass visitor from createWriter with both
 * cursors for each pixel. lookupIndex returns values unchanged.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator.CursorVisitor;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

public abstract class AbstractPixelWriter extends PixelConverter {
    protected AbstractPixelWriter(RasterImage2 image, BitmapLock locker, PixelBuffer format) {
        super(image, locker, format);
    }

    @Override
    protected void copyPixels() {
        RasterCursor raster = new RasterCursor(left, top, pixelFormat, depth, getImage());
        ByteCursor target = createRawBuffer(getSourceBytes());
        RegionIterator regionIterator = new RegionIterator(left, top, pixelFormat, depth, raster, target);

        regionIterator.iterate(createWriter());
    }

    protected abstract CursorVisitor createWriter();

    @Override
    protected int lookupIndex(int index) {
        return index;
    }
}
