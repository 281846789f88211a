/*
 * Decodes 16-bit pixels, stored low byte first, into opaque ARGB ints, choosing at construction
 * between a 5-5-5 and a 5-6-5 layout according to the header's masks. decodePixels passes a copy
 * of the bounds to one of two private routines that differ only in their masks and scaling. Each
 * field is widened to the range 0 to 255 by multiplying it by 255 over the field's maximum and
 * rounding.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.types.TypeHelper;

public class Rgb16Decoder extends BitmapImage2 {
    /**
     * Set once by the constructor from hasRgb565Masks; true selects the 5-6-5 path.
     */
    private final boolean use565;

    public Rgb16Decoder(BmpHeader header, StreamContainer2 streamContainer, ImageLoadOptions options) {
        super(header, streamContainer, null, options);

        this.use565 = header.hasRgb565Masks();
    }

    //region Properties

    public boolean getUse565() {
        return use565;
    }

    //endregion

    //region Decoding

    @Override
    public void decodePixels(int argbData[], byte imageData[], Rectangle2 bounds, int scanlineSize) {
        if (!use565) {
            decodeRgb555(argbData, imageData, bounds.copy(), scanlineSize);
        } else {
            decodeRgb565(argbData, imageData, bounds.copy(), scanlineSize);
        }
    }

    private void decodeRgb555(int[] argbData, byte[] imageData, Rectangle2 bounds, int scanlineSize) {
        // Masks 0x7C00, 0x03E0 and 0x001F pick out three 5-bit fields, and bit 15 is ignored.
        int redBitMask = (int) ((1 << 5) - 1) << 10;
        int greenBitMask = (int) ((1 << 5) - 1) << 5;
        int blueBitMask = (int) ((1 << 5) - 1) << 0;

        double scaleFactor = 255.0 / ((1 << 5) - 1);

        int i = 0;
        int bmpWidth = bounds.getWidth();
        int bmpHeight = bounds.getHeight();
        for (int y = 0; y < bmpHeight; y++) {
            int index = y * scanlineSize;
            for (int x = 0; x < bmpWidth; x++) {
                // Low byte first: bytes 0x1F, 0x7C give 0x7C1F, so red 31 and blue 31 both scale
                // to 255 and green 0 stays 0.
                int color = (int) (imageData[index++] & 0xff) | (int) (imageData[index++] & 0xff) << 8;

                int red = MathUtils.roundToInt(((color & redBitMask) >> 10) * scaleFactor);
                int green = MathUtils.roundToInt(((color & greenBitMask) >> 5) * scaleFactor);
                int blue = MathUtils.roundToInt((color & blueBitMask) * scaleFactor);

                // 31 times 255 / 31 rounds to 255, so every field already lies between 0 and 255
                // before clamping.
                int argb = (0xff << 24)
                        | (TypeHelper.clampByte(red) << 16)
                        | (TypeHelper.clampByte(green) << 8)
                        | TypeHelper.clampByte(blue);

                argbData[i++] = argb;
            }
        }
    }

    private void decodeRgb565(int[] argbData, byte[] imageData, Rectangle2 bounds, int scanlineSize) {
        // Masks 0xF800, 0x07E0 and 0x001F; green has six bits, so it gets its own factor of 255 /
        // 63.
        int redBitMask = (int) ((1 << 5) - 1) << 11;
        int greenBitMask = (int) ((1 << 6) - 1) << 5;
        int blueBitMask = (int) ((1 << 5) - 1) << 0;

        double scaleFactor = 255.0 / ((1 << 5) - 1);
        double scaleFactor6 = 255.0 / ((1 << 6) - 1);

        int i = 0;
        int bmpWidth = bounds.getWidth();
        int bmpHeight = bounds.getHeight();
        for (int y = 0; y < bmpHeight; y++) {
            int index = y * scanlineSize;
            for (int x = 0; x < bmpWidth; x++) {
                int color = (int) (imageData[index++] & 0xff) | (int) (imageData[index++] & 0xff) << 8;

                int red = MathUtils.roundToInt(((color & redBitMask) >> 11) * scaleFactor);
                // Example: bytes 0xE0, 0x07 give 0x07E0, so green is 63 and scales to 255, while
                // red and blue are 0.
                int green = MathUtils.roundToInt(((color & greenBitMask) >> 5) * scaleFactor6);
                int blue = MathUtils.roundToInt((color & blueBitMask) * scaleFactor);

                int argb = (0xff << 24)
                        | (TypeHelper.clampByte(red) << 16)
                        | (TypeHelper.clampByte(green) << 8)
                        | TypeHelper.clampByte(blue);

                argbData[i++] = argb;
            }
        }
    }

    //endregion
}
