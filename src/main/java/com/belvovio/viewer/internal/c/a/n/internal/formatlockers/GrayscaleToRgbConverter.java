package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;

/**
 * Pixel-by-pixel converter for grayscale pixels; conversion to RGB is not supported.
 */
public class GrayscaleToRgbConverter extends Int16Reader {

    /**
     * Creates a new instance.
     *
     * @param bitmap The locked bitmap to convert.
     * @param parameters The parameters to read from.
     * @param bitmapData The bitmap data.
     */
    public GrayscaleToRgbConverter(Bitmap2 bitmap, LockParameters parameters, BitmapData2 bitmapData) {
        super(bitmap, parameters, bitmapData);
    }

    @Override
    protected int convertPixel(int pixel) {
        // Every call throws, so any conversion routed through this class fails on its first pixel,
        // even though the constructor accepts its arguments.
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
