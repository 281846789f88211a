/*
 * Unpacks tile data: each visit reads eight bytes as four little-endian 16-bit words and stores
 * them to the cursor with the first and third swapped. That is the same swap QuadWordConverter
 * makes when writing, so one undoes the other. A quantize helper folds two channel values into one
 * byte.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.imaging.core.drawing.image.conversion.ImageConverter;

public abstract class PackedConverter extends TileConverter {
    protected PackedConverter(PixelBitmap bitmap, LockRegion lock, RasterImage2 source) {
        super(bitmap, lock, source);
    }

    @Override
    protected TileIterator.PixelVisitor createWriter() {
        return new TileIterator.PixelVisitor() {
            @Override
            public void visit(ImageCursor cursor, ByteStream stream) {

                int byte1 = stream.read() & 0xFF;
                int byte2 = stream.read() & 0xFF;

                int byte3 = stream.read() & 0xFF;
                int byte4 = stream.read() & 0xFF;

                int byte5 = stream.read() & 0xFF;
                int byte6 = stream.read() & 0xFF;

                int byte7 = stream.read() & 0xFF;
                int byte8 = stream.read() & 0xFF;

                int value1 = byte2 << 8 | byte1;
                int value2 = byte4 << 8 | byte3;
                int value3 = byte6 << 8 | byte5;
                int value4 = byte8 << 8 | byte7;

                // Words are stored third, second, first, fourth, and every visit consumes eight
                // stream bytes and four cursor elements.
                cursor.write(value3);
                cursor.write(value2);
                cursor.write(value1);
                cursor.write(value4);
            }
        };
    }

    /**
     * Computes g*255 + r and returns it shifted right by five when that fits a byte; for example,
     * r=10, g=2 gives 520 >> 5 = 16. Larger results, such as g=40 (318), go through
     * ImageConverter.convert instead, and only its low byte is kept.
     */
    protected int quantize(int r, int g) {
        int value =  g * 255 + r;

        if (value >> 5 > 255)
            return ImageConverter.convert(value) & 0xFF;
        else
            return value >> 5 & 0xFF;
    }
}
