package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.StrideException;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterImage2;

/**
 * These are utilities that can be used by other Pixel Buffer Data Source
 * implementations.
 */
public final class PixelBufferUtils {
    /**
     * Rounds the row size in bytes up to the next multiple of 4. For example, width 5 at 3 bytes
     * per pixel is 15 bytes, so the stride is 16.
     */
    public static int computeStride(int width, int bytesPerPixel) {
        return 4 * ((width * bytesPerPixel + 3) / 4);
    }

    public static RasterImage2 createBitmap(PixelSource source, int width, int height) {
        return createBitmapWithPitch(source, width, height, ColorChannels.getDefault());
    }

    public static RasterImage2 createBitmapWithPitch(PixelSource source, int width, int height,
                                                     int pitch) {
        PixelLoader loader = new PixelLoader(source, pitch);
        return new RasterImage2(width, height, loader);
    }

    /**
     * Check if text can be parsed into integer
     *
     * @param text   Integer string representation
     * @param result Parsed integer value
     * @return Operation status
     */
    public static boolean tryParseInt(String text, int[] result) {
        // The result array needs at least one element. On any RuntimeException from parsing, it is
        // set to 0 and false is returned.
        try {
            result[0] = Int32Helper.parse(text);
            return true;
        } catch (RuntimeException exc) {
            result[0] = 0;
            return false;
        }
    }

    /**
     * Throws if the length is not a multiple of the stride
     *
     * @param length Length
     * @param stride Stride
     */
    static void checkStrideAlignment(int length, int stride) {
        // The length must be a whole number of rows. A zero stride throws ArithmeticException from
        // the modulo before this check is reached.
        if (length % stride != 0)
            throw new StrideException("Array length modulo to stride width must be 0");
    }

    private PixelBufferUtils() {
    }
}
