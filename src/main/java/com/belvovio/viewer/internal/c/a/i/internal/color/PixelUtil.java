/*
 * Reads, writes and hashes bitmap pixels addressed by one row-major index; getPixel and setPixel
 * split the index into column and row, and hashPixels hashes each pixel through getPixel and
 * hashColor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Color2;

public final class PixelUtil {
    public static Color2 getPixel(Bitmap2 bitmap, long index) {
        // Column is index % width and row is index / width, so width 10 and index 23 give (3, 2);
        // a width of 0 makes the long division throw ArithmeticException.
        int x = Convert2.toInt32(Long.valueOf(index % bitmap.getWidth22()));
        int y = Convert2.toInt32(Long.valueOf(index / bitmap.getWidth22()));
        // A row past the bottom yields Color2.getEmpty() instead of a read.
        return x < bitmap.getWidth22() && y < bitmap.getHeight20() ? bitmap.getPixel(x, y) : Color2.getEmpty();
    }

    public static void setPixel(Bitmap2 bitmap, long index, Color2 color) {
        int x = Convert2.toInt32(Long.valueOf(index % bitmap.getWidth22()));
        int y = Convert2.toInt32(Long.valueOf(index / bitmap.getWidth22()));
        // Writes past the bottom row are dropped without error.
        if (x < bitmap.getWidth22() && y < bitmap.getHeight20()) {
            bitmap.setPixel(x, y, color);
        }

    }

    public static int hashColor(Color2 color) {
        // Each channel is formatted with the {0:x} pattern, and the three strings are joined and
        // then parsed by IntFormatter.parse.
        String[] parts = new String[]{StringHelper.format("{0:x}", new Object[]{color.getRed()}), StringHelper.format("{0:x}", new Object[]{color.getGreen()}), StringHelper.format("{0:x}", new Object[]{color.getBlue()})};
        return IntFormatter.parse(StringHelper.join(parts), 515);
    }

    public static int[] hashPixels(Bitmap2 bitmap) {
        int[] hashes = new int[bitmap.getWidth22() * bitmap.getHeight20()];

        for(int row = 0; row < bitmap.getHeight20(); ++row) {
            for(int column = 0; column < bitmap.getWidth22(); ++column) {
                // hashes is filled in the same row-major order that getPixel decodes.
                long index = (long)row * (long)bitmap.getWidth22() + (long)column;
                hashes[(int)index] = hashColor(getPixel(bitmap, index));
            }
        }

        return hashes;
    }

    private PixelUtil() {
    }
}
