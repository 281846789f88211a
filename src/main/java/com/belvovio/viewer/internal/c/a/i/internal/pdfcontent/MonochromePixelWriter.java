/*
 * Packs ARGB pixel rows into a one-bit-per-pixel DeviceGray stream, setting a bit for each dark
 * pixel. Along the way it records whether any pixel was less than fully opaque. The color model is
 * fixed, so setColorModel ignores its argument and the component count is one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.AlphaAware;
import com.belvovio.viewer.internal.c.a.i.internal.util.BitWriter;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class MonochromePixelWriter extends NodeWriter implements AlphaAware {

    /**
     * A pixel is black when R+G+B is below 500. For example, (200, 200, 99) sums to 499 and sets
     * its bit, while (200, 200, 100) sums to 500 and does not.
     */
    private static final int BLACK_THRESHOLD = 500;
    private static final boolean ALLOW_GRAY = false;
    private boolean hasAlpha;

    public MonochromePixelWriter(Stream2 target) {
        super(target);
    }

    @Override
    public ColorSpace2 getColorModel() {
        return ColorSpace2.getDeviceGray();
    }

    @Override
    protected final void setColorModel(ColorSpace2 colorSpace) {
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public final boolean hasAlphaChannel() {
        return hasAlpha;
    }

    @Override
    public void writePixels(int[] pixels, IntRect pixelsRegion) {
        // Rows are padded to whole bytes, so a width of 10 gives 1 + 1 = 2 bytes per row.
        int byteWidth = (pixelsRegion.getWidth() / 8) + ((pixelsRegion.getWidth() % 8) > 0 ? 1 : 0);
        byte[] buf = new byte[byteWidth * pixelsRegion.getHeight()];

        BitWriter writer = new BitWriter(buf);
        for (int y = 0; y < pixelsRegion.getHeight(); ++y) {
            // Seeking to each row's byte offset starts every row on a byte boundary, leaving the
            // previous row's padding bits zero.
            writer.seek(y * byteWidth);
            writeRow(pixels, y, pixelsRegion.getWidth(), writer);
        }
        writer.flush();

        stream.write(buf, 0, buf.length);
    }

    // One bit per pixel: dark pixels (low summed RGB) set the bit.
    private void writeRow(int[] pixels, int y, int width, BitWriter writer) {
        // pixels is read as tightly packed rows, each width ints long, so row y starts at index y
        // * width.
        int start = y * width;
        int end = start + width;
        for (int x = start; x < end; ++x) {
            int pixel = pixels[x];

            // The byte cast followed by & 255 gives the channel's unsigned value from 0 to 255.
            int a = (byte) (pixel >> 24) & 255;

            if (a < 255) {
                // hasAlpha only ever turns on, so it covers every pixel this instance has written.
                hasAlpha = true;
            }

            int r = (byte) (pixel >> 16) & 255;
            int g = (byte) (pixel >> 8) & 255;
            int b = (byte) pixel & 255;

            int sum = r + g + b;
            boolean black = sum < BLACK_THRESHOLD;

            if (black) {
                writer.setCurrentBit();
            }

            writer.advance();
        }
    }
}
