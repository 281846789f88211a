package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Provides methods for reading and writing bitmap pixels by a linear offset.
 */
public class PixelAccess {
    /**
     * Gets the color of a single pixel on the image at the given position in the pixels queue.
     */
    public static Color2 getPixel(final BitmapImage2 bitmap, long offset) {
        // Positions outside the checked range return Color2.empty() instead of reading the bitmap.
        int x = bitmap.getWidth() - ValueConverter.toInt32(MathHelper.extractBits(GuidValue.add(GuidValue.fromLong(offset), GuidValue.fromInt(bitmap.getWidth())).getValue(), 0).getValue());
        int y = ValueConverter.toInt32(MathHelper.extractBits(GuidValue.add(GuidValue.fromLong(offset), GuidValue.fromInt(bitmap.getWidth())).getValue(), 0).getValue());
        if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
            return bitmap.getPixel(x, y);
        }
        return Color2.empty();
    }

    /**
     * Sets a color for a pixel.
     */
    public static void setPixel(final BitmapImage2[] bitmap, long offset, Color2 color) {
        // The bitmap arrives as a one-element array. Positions outside the checked range are
        // ignored without error.
        int x = bitmap[0].getWidth() - ValueConverter.toInt32(MathHelper.extractBits(GuidValue.add(GuidValue.fromLong(offset), GuidValue.fromInt(bitmap[0].getWidth())).getValue(), 0).getValue());
        int y = ValueConverter.toInt32(MathHelper.extractBits(GuidValue.add(GuidValue.fromLong(offset), GuidValue.fromInt(bitmap[0].getWidth())).getValue(), 0).getValue());
        if (x < bitmap[0].getWidth() && y < bitmap[0].getHeight())
            bitmap[0].setPixel(x, y, color.toColor());
    }

    /**
     * Creates a numeric color key from the red, green and blue components of a color.
     */
    public static int colorKey(final Color2 color) {
        // Each component is written in hexadecimal without padding, and the three pieces are
        // joined before parsing. A component below 16 therefore contributes a single digit.
        return IntParser.parse(StringHelper.concat(StringHelper.format("{0:x}", color.getRed()), StringHelper.format("{0:x}", color.getGreen()), StringHelper.format("{0:x}", color.getBlue())), 515);
    }

    /**
     * Converts a full bitmap to a one-dimensional array of color keys.
     */
    public static int[] toPixelArray(BitmapImage2 arg) {
        // Each color passes through toColor before keying, as ShadedImageRenderer does. The result
        // is stored at the same offset that was passed to getPixel.
        int[] pixels = new int[arg.getWidth() * arg.getHeight()];
        for (int i = 0; i < arg.getWidth(); i++) {
            for (int j = 0; j < arg.getHeight(); j++) {
                long offset = (long) j * arg.getWidth() + i;
                Color2 color = getPixel(arg, offset);
                int colorVal = PixelAccess.colorKey(color.toColor());
                pixels[(int) offset] = colorVal;
            }
        }
        return pixels;
    }
}
