/*
 * Produces a one-bit-per-pixel locked buffer. When the column offset in width is a multiple of 8,
 * fillBuffer copies packed bits straight from the source byte array. Otherwise it walks each pixel
 * of a frame and writes the raster's first band sample into a BitStream built from bitDepth and
 * stride. On the fillFromRaster path, mapColor turns each packed RGB color into 1 or 0 by
 * brightness, and a set of dark-leaning mixes is forced to 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.BitStream;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BilevelRasterLocker extends PackedRasterLocker {
    private final double RED_WEIGHT = 0.212655;
    private final double GREEN_WEIGHT = 0.715158;
    private final double BLUE_WEIGHT = 0.072187;

    public BilevelRasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {

        // When the column offset this.width is a multiple of 8, each source row of the region
        // starts on a byte boundary, so whole bytes can be copied; otherwise pixels are read one
        // at a time.
        if (width % 8 == 0) {
            copySubImage(buffer, width, height, bitDepth, colorType);
        } else {
            final WritableRaster raster = getRaster();
            PixelBlock block = createFrame(buffer);
            block.forEachPixel(new PixelBlock.PixelVisitor() {
                @Override
                public void visit(int xBlock, int yBlock, int xImage, int yImage, SampleStream stream) {
                    int rgb = raster.getSample(xImage, yImage, 0);
                    writePixel(rgb, stream);
                }
            });
        }
    }

    /**
     * Here x and y act as the column and row offset, width as pixels per row and height as the row
     * count; the caller fills these slots with width, height, bitDepth and colorType.
     */
    private void copySubImage(byte[] buffer, int x, int y, int width, int height) {
        byte[] srcBuffer = ((DataBufferByte) getDataBuffer()).getData();

        // Source rows hold one bit per pixel, rounded up to whole bytes: a 13-pixel-wide bitmap
        // gives a span of 2 bytes.
        int srcSpan = (int) Math.ceil(getBitmap().getWidth() / 8f);
        int copyWidth = (int) Math.ceil(width / 8f);
        int frac = width % 8;

        // Start byte of the region: x 16, y 3 and a span of 2 give 16/8 + 3*2 = 8.
        int srcIndex = x / 8 + y * srcSpan;
        int dstIndex = 0;

        for (int i = 0; i < height; i++) {
            if (frac == 0) {
                System.arraycopy(srcBuffer, srcIndex, buffer, dstIndex, copyWidth);
            } else {
                System.arraycopy(srcBuffer, srcIndex, buffer, dstIndex, copyWidth - 1);
                // For a last byte only partly inside the region, the mask keeps its top frac bits:
                // frac 3 gives 0xE0, which clears the bits of pixels past the right edge.
                buffer[dstIndex + copyWidth - 1] = (byte) (srcBuffer[srcIndex + copyWidth - 1] & (0xFF << (8 - frac)) & 0xFF);
            }

            srcIndex += srcSpan;
            // Each destination row is copyWidth bytes followed by this.stride extra bytes.
            dstIndex += this.stride + copyWidth;
        }
    }

    @Override
    protected SampleStream createPixelBuffer(byte[] buffer) {
        return new BitStream(this.bitDepth, this.stride, buffer);
    }

    @Override
    protected void writePixel(int rgb, SampleStream stream) {
        // Only the low 8 bits of the value reach the stream: mapColor's 0 or 1 on the
        // fillFromRaster path, or the raw band sample on the unaligned fillBuffer path.
        stream.writeByte((byte) rgb);
    }

    /**
     * True when one channel is below 176 and the other two are below 128 and 96, in either order;
     * such colors map to 0 even when their average is above 127, since (175+127+95)/3 is about
     * 132.3.
     */
    private boolean isPassthrough(int r, int g, int b) {
        return (r < 176 && g < 128 && b < 96) || (r < 176 && g < 96 && b < 128) || (b < 176 && g < 128 && r < 96) || (b < 176 && g < 96 && r < 128) || (g < 176 && r < 128 && b < 96) || (g < 176 && r < 96 && b < 128);
    }

    private float average(int r, int g, int b) {
        return (r + g + b) / 3.0f;
    }

    @Override
    protected int mapColor(int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;

        // Example: (200,200,200) averages 200 and is not passthrough, giving 1; (170,120,90)
        // averages about 126.7, giving 0; (175,127,95) averages about 132.3 but is passthrough,
        // giving 0.
        return average(r, g, b) > 127 && !isPassthrough(r, g, b) ? 1 : 0;
    }
}
