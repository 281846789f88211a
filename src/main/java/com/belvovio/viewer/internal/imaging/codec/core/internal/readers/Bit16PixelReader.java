/*
 * Reads 16-bit pixel data into opaque ARGB pixels, using the 5-6-5 or 5-5-5 channel layout chosen
 * from the header at construction. Each value is two little-endian bytes. Input rows start stride
 * bytes apart, and pixels are written in order from index zero. Each channel is scaled to 0 to
 * 255, rounded half to even and clamped to a byte.
 */
package com.belvovio.viewer.internal.imaging.codec.core.internal.readers;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class Bit16PixelReader extends BitmapImage2 {
    /**
     * Set once from the header in the constructor and never changed, so every readPixels call on
     * this reader decodes the same layout.
     */
    private final boolean rgb565;

    public boolean isRgb565() {
        return this.rgb565;
    }

    public Bit16PixelReader(BitmapHeader header, OffsetStream stream, LoadOptions2 loadOptions) {
        super(header, stream, null, loadOptions);
        this.rgb565 = header.isRgb565();
    }

    @Override
    public void readPixels(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        if (!this.rgb565) {
            decodeRgb555(pixels, data, area, stride);
        } else {
            decodeRgb565(pixels, data, area, stride);
        }

    }

    private static void decodeRgb555(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        int pixelIndex = 0;
        int width = area.getWidth();
        int height = area.getHeight();

        for(int row = 0; row < height; ++row) {
            int offset = stride * row;

            for(int column = 0; column < width; ++column) {
                int low = data[offset++] & 255;
                int high = data[offset++] & 255;
                int value = high << 8 | low;
                // Scales 5-bit channels up to 8 bits.
                double red = (double)((value & 31744) >> 10) * 8.225806451612904D;
                double green = (double)((value & 992) >> 5) * 8.225806451612904D;
                double blue = (double)(value & 31) * 8.225806451612904D;
                // -16777216 is 0xFF000000, so every decoded pixel is opaque.
                int color = -16777216 | TypeHelper.clampToByte(MathHelper.RoundToEven(red)) << 16 | TypeHelper.clampToByte(MathHelper.RoundToEven(green)) << 8 | TypeHelper.clampToByte(MathHelper.RoundToEven(blue));
                pixels[pixelIndex++] = color;
            }
        }

    }

    private static void decodeRgb565(int[] pixels, byte[] data, Rectangle2 area, int stride) {
        int pixelIndex = 0;
        int width = area.getWidth();
        int height = area.getHeight();

        for(int row = 0; row < height; ++row) {
            int offset = stride * row;

            for(int column = 0; column < width; ++column) {
                int low = data[offset++] & 255;
                int high = data[offset++] & 255;
                int value = high << 8 | low;
                // Scales the 5-bit red/blue and 6-bit green channels up to 8 bits.
                double red = (double)((value & '\uf800') >> 11) * 8.225806451612904D;
                // Green has six bits, so its factor is 255/63. The value 0xF800 gives red 31,
                // green 0 and blue 0, which produces 0xFFFF0000.
                double green = (double)((value & 2016) >> 5) * 4.0476190476190474D;
                double blue = (double)(value & 31) * 8.225806451612904D;
                int color = -16777216 | TypeHelper.clampToByte(MathHelper.RoundToEven(red)) << 16 | TypeHelper.clampToByte(MathHelper.RoundToEven(green)) << 8 | TypeHelper.clampToByte(MathHelper.RoundToEven(blue));
                pixels[pixelIndex++] = color;
            }
        }

    }
}
