/*
 * Writes 4-bit-per-pixel source data, two pixels per byte, into a bitmap region. With an even left
 * edge, whole source bytes are copied row by row into the bitmap's byte buffer, and only the last
 * byte is merged when the region ends mid-byte inside the image. With an odd left edge the nibbles
 * do not line up with destination bytes. In that case each value is read from a NibbleStream and
 * set on the raster one pixel at a time. When the formats differ, remapSample maps each value
 * through the 16-entry palette.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.NibbleStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RegionWalker;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Converts 4 bits per pixel data into the image
 */
public class Nibble4Converter extends AbstractRasterConverter {
    public Nibble4Converter(Bitmap2 bitmap, PixelFormat2 pixelFormat, RasterData source) {
        super(bitmap, pixelFormat, source);
    }

    @Override
    protected void convert() {
        byte[] source = readBuffer();
        // An even left edge starts on a byte boundary, so whole bytes can be copied
        if (left % 2 == 0) {
            writeNibbles(source);
        } else {
            final WritableRaster raster = getRaster();
            PixelStream pixelData = createRasterData(source);
            RegionWalker walker = new RegionWalker(left, top, width, height, pixelData);
            RegionWalker.RegionVisitor visitor = new RegionWalker.RegionVisitor() {
                @Override
                public void visit(int offsetX, int offsetY, int x, int y, PixelStream arg) {
                    // setSample writes the value into band 0 at the absolute x, y, and the raster
                    // places it within its packed byte.
                    byte pixel = arg.readByte();
                    raster.setSample(x, y, 0, pixel);
                }
            };
            walker.walk(visitor);
        }
    }

    private void writeNibbles(byte[] source) {
        byte[] buffer = ((DataBufferByte) getDataBuffer()).getData();
        // Both strides round half the pixel count up. For example, a 7-pixel-wide image has 4-byte
        // rows, and the last byte holds one pixel in its high nibble.
        int destinationStride = (int) Math.ceil(getBitmap().getWidth() / 2f);
        int sourceStride = (int) Math.ceil(width / 2f);
        // True only when the region has an odd width and stops before the image's right edge. Then
        // the last source byte carries a pixel only in its high nibble, and the low nibble of that
        // destination byte belongs to a neighbouring pixel that must be kept. For example, left 2,
        // width 3 and image width 8 give a source stride of 2: one byte is copied, and the second
        // keeps the destination's pixel 5.
        boolean preserveLowNibble = width % 2 != 0 && left + width < getBitmap().getWidth();
        // left is even on this path, so left / 2 is exact.
        int destinationPosition = left / 2 + top * destinationStride;
        int sourcePosition = 0;
        for (int i = 0; i < height; i++) {
            if (preserveLowNibble) {
                int lastColumnIndex = sourceStride - 1;
                System.arraycopy(source, sourcePosition, buffer, destinationPosition, lastColumnIndex);
                int lastDestinationIndex = destinationPosition + lastColumnIndex;
                int lastSourceIndex = sourcePosition + lastColumnIndex;
                buffer[lastDestinationIndex] = (byte) ((buffer[lastDestinationIndex] & 0x0f)
                        | (source[lastSourceIndex] & 0xf0));
            } else {
                System.arraycopy(source, sourcePosition, buffer, destinationPosition, sourceStride);
            }
            destinationPosition += destinationStride;
            // Source rows follow one another with only the padding bytes between them.
            sourcePosition += sourceStride + padding;
        }
    }

    @Override
    protected PixelStream createRasterData(byte[] buffer) {
        // Used only by the odd-left path, with width and padding passed to the stream.
        return new NibbleStream(width, padding, buffer);
    }

    @Override
    protected int remapSample(int value) {
        // The value is used as the index directly, with no mask.
        return ColorPalette2.PALETTE_16[value];
    }
}
