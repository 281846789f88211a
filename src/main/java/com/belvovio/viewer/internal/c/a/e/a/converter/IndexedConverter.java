/*
 * During tile processing, reads each pixel as a two-byte little-endian index from the source
 * stream and stores it as one image element through the cursor.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

abstract class IndexedConverter extends TileConverter {

	protected IndexedConverter(PixelBitmap bitmap, LockRegion lock, RasterImage2 source) {
        super(bitmap, lock, source);
    }

    @Override
    protected TileIterator.PixelVisitor createWriter() {
        return new TileIterator.PixelVisitor() {
            @Override
            public void visit(ImageCursor cursor, ByteStream stream) {
                cursor.write(IndexedConverter.this.readIndex(stream));
            }
        };
    }

    @Override
    protected int readIndex(ByteStream stream) {
        // byte1 is the low byte, and both bytes are masked so sign extension cannot leak; for
        // example, 0x34 followed by 0xFF gives 0xFF34. This override also changes how
        // convertPixels reads each pixel.
        byte byte1 = stream.read();
        int byte2 = stream.read() & 0xFF;

        return byte2 << 8 | byte1 & 0xFF;
    }
}
