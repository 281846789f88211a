/*
 * Produces a 1-bit-per-pixel region from an image. Regions that start on a byte boundary are
 * copied straight from the packed bit data, and other regions are walked pixel by pixel through a
 * bit cursor. mapColor decides 0 or 1 for an RGB color from its channel mean and a threshold test
 * on the three channels.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster.BitCursor;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class ThresholdBilevelConverter extends RasterImageBase {
    private final double redWeight = 0.212655;
    private final double greenWeight = 0.715158;
    private final double blueWeight = 0.072187;

    public ThresholdBilevelConverter(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }


    @Override
    protected void fillBytes(byte[] buffer) {
        // A region starting on a multiple of 8 begins on a byte boundary in the packed source, so
        // whole bytes can be copied. Otherwise each pixel's band-0 sample is written through the
        // cursor from newBitWriter.
        if (originX % 8 == 0) {
            copyPackedRows(buffer, originX, originY, regionWidth, regionHeight);
        } else {
            final WritableRaster raster = getRaster();
            createWalker(buffer).walk(new RegionWalker.PixelVisitor() {
                public void visit(int bufferX, int bufferY, int rasterX, int rasterY, ByteCursor cursor) {
                    int pixel = ((Raster) raster).getSample(rasterX, rasterY, 0);
                    writeValue(pixel, cursor);
                }
            });
        }
    }

    private void copyPackedRows(byte[] buffer, int offsetX, int offsetY, int width, int height) {
        final byte[] data = ((DataBufferByte) getBuffer()).getData();

        // These are the bytes per packed source row and per region row, rounded up. shift is the
        // number of region bits used in the last byte, and it is 0 when the width fills that byte
        // exactly.
        final int imageRowWidth = (int) Math.ceil(getImage().getWidth() / 8.0F);
        final int segmentWidth = (int) Math.ceil(width / 8.0F);
        final int shift = width % 8;

        int bufferIndex = offsetX / 8 + offsetY * imageRowWidth;
        int writeIndex = 0;
        for (int row = 0; row < height; row++) {
            if (shift == 0) {
                System.arraycopy(data, bufferIndex, buffer, writeIndex, segmentWidth);
            } else {
                System.arraycopy(data, bufferIndex, buffer, writeIndex, segmentWidth - 1);
                // Keep only the bits of the last byte that lie inside the region.
                int lastByte = data[bufferIndex + segmentWidth - 1];
                // For width 13, shift is 5 and the mask is 0xF8, the top five bits, so the bits
                // past the region's right edge come out as zero.
                int mask = (0xFF << (8 - shift)) & 0xFF;
                buffer[writeIndex + segmentWidth - 1] = (byte) (lastByte & mask);
            }
            bufferIndex += imageRowWidth;
            // Each output row takes segmentWidth bytes plus rowSkip padding bytes.
            writeIndex += segmentWidth + rowSkip;
        }
    }

    @Override
    protected ByteCursor newBitWriter(byte[] buffer) {
        return new BitCursor(regionWidth, rowSkip, buffer);
    }

    @Override
    protected void writeValue(int pixel, ByteCursor bitWriter) {
        bitWriter.write((byte) pixel);
    }

    private boolean isRawCompatible(int red, int green, int blue) {
        int lowThreshold = 176;
        int midThreshold = 128;
        int highThreshold = 96;

        // True when the three channels can be matched, in some order, against the limits 176, 128
        // and 96, one channel to each limit.
        return (red < lowThreshold && green < midThreshold && blue < highThreshold)
                || (red < lowThreshold && green < highThreshold && blue < midThreshold)
                || (blue < lowThreshold && green < midThreshold && red < highThreshold)
                || (blue < lowThreshold && green < highThreshold && red < midThreshold)
                || (green < lowThreshold && red < midThreshold && blue < highThreshold)
                || (green < lowThreshold && red < highThreshold && blue < midThreshold);
    }

    private float average(int red, int green, int blue) {
        return (red + green + blue) / 3.0F;
    }

    @Override
    protected int mapColor(int rawColor) {
        int red = (rawColor >> 16) & 0xFF;
        int green = (rawColor >> 8) & 0xFF;
        int blue = rawColor & 0xFF;

        boolean isAboveHalf = average(red, green, blue) > 127.0F;
        // A pixel is 1 only when its mean is above 127 and the threshold test fails. For example,
        // (200, 200, 200) gives 1, while (175, 127, 95) has a mean of 132.3 but passes the test,
        // so it gives 0.
        return isAboveHalf && !isRawCompatible(red, green, blue) ? 1 : 0;
    }
}
