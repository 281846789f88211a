package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.imaging.core.pixels.internal.colors.ColorMath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;

/**
 * Pixel-by-pixel converter delegating each pixel to {@link ColorMath}.
 */
public class Argb64Converter extends Int16Reader{

    /**
     * Creates a new instance.
     *
     * @param bitmap The locked bitmap to convert.
     * @param parameters The parameters to read from.
     * @param bitmapData The bitmap data.
     */
    public Argb64Converter(Bitmap2 bitmap, LockParameters parameters, BitmapData2 bitmapData) {
        super(bitmap, parameters, bitmapData);
    }

    @Override
    protected int convertPixel(int pixel) {
        // The whole per-pixel conversion is left to ColorMath.convertArgb64. Its result is
        // returned unchanged, so the output format follows that method.
        return ColorMath.convertArgb64(pixel);
    }
}
