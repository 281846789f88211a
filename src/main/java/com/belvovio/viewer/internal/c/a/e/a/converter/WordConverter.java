/*
 * Writes each image element to the stream as a little-endian 16-bit word and requires subclasses
 * to define mapColor.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;

public abstract class WordConverter extends BaseConverter {

    protected WordConverter(PixelBitmap bitmap, LockRegion lock) {
        super(bitmap, lock);
    }

    @Override
    protected TileIterator.PixelVisitor createWriter() {
        return new TileIterator.PixelVisitor() {
            @Override
            public void visit(ImageCursor cursor, ByteStream stream) {
                // The short cast keeps the low 16 bits, and sign extension does no harm because
                // writeWord masks each byte; for example, 0xABCD is written as 0xCD, then 0xAB.
                short word = (short)cursor.read();
                WordConverter.this.writeWord(word, stream);
            }
        };
    }

    @Override
    protected void writeWord(int value, ByteStream stream) {

        byte byte1 = (byte) (value >> 0 & 0xFF);
        byte byte2 = (byte) (value >> 8 & 0xFF);

        stream.write(byte1);
        stream.write(byte2);
    }

    @Override
    protected abstract int mapColor(int color);
}
