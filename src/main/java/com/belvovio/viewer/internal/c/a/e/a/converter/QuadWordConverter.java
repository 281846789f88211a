/*
 * Packs tile data: each visit reads four image elements from the cursor and writes each to the
 * stream as a little-endian 16-bit word, which is eight bytes per visit.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;

public abstract class QuadWordConverter extends ByteConverter2 {

    protected QuadWordConverter(PixelBitmap bitmap, LockRegion lock) {
        super(bitmap, lock);
    }

    @Override
    protected TileIterator.PixelVisitor createWriter() {
        return new TileIterator.PixelVisitor() {
            @Override
            public void visit(ImageCursor cursor, ByteStream stream) {
                int value1 = cursor.read();
                int value2 = cursor.read();
                int value3 = cursor.read();
                int value4 = cursor.read();

                // The order third, second, first, fourth swaps the first and third words, matching
                // PackedConverter's read order. Only the low 16 bits of each element are kept.
                stream.write((byte)(value3 & 0xFF));
                stream.write((byte)(value3 >> 8 & 0xFF));

                stream.write((byte)(value2 & 0xFF));
                stream.write((byte)(value2 >> 8 & 0xFF));

                stream.write((byte)(value1 & 0xFF));
                stream.write((byte)(value1 >> 8 & 0xFF));

                stream.write((byte)(value4 & 0xFF));
                stream.write((byte)(value4 >> 8 & 0xFF));
            }
        };
    }
}
