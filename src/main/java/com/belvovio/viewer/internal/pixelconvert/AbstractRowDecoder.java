package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;

/**
 * Base class for RasterImage decoders.
 */
public abstract class AbstractRowDecoder extends RasterImageBase {

    /**
     * Initializes a new instance of the {@link AbstractRowDecoder} class.
     *
     * @param image The {@link RasterImage2}.
     * @param lock  The {@link BitmapLock}.
     */
    protected AbstractRowDecoder(RasterImage2 image, BitmapLock lock) {
        // Subclasses either supply a per-pixel visitor through createWriter or override fillBytes
        // for a bulk copy; the bulk-copy subclasses make createWriter throw.
        super(image, lock);
    }

    /**
     * Fills bytes.
     *
     * @param buffer The buffer.
     */
    @Override
    protected void fillBytes(byte[] buffer) {
        // Cursor over the image region
        RasterCursor rasterCursor = new RasterCursor(left, top, width, height, getImage());
        // Writing into byte buffer
        ByteCursor byteCursor = createRawBuffer(buffer);

        // Walk the region and hand every pixel to the writer
        RegionIterator iterator = new RegionIterator(left, top, width, height, rasterCursor, byteCursor);
        // A fresh visitor is created for every fill, so a visitor may keep per-fill state without
        // leaking it into the next call.
        iterator.iterate(createWriter());
    }

    /**
     * Creates a pixel visitor for the provided image layout.
     *
     * @return Returns a new {@link RegionIterator.CursorVisitor}.
     */
    protected abstract RegionIterator.CursorVisitor createWriter();
}
