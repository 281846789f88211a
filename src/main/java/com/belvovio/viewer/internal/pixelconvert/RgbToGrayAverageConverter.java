package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PaletteTable;

/**
 * RGB32 -> Gray 256 colors converter using RGB average.
 */
public class RgbToGrayAverageConverter extends MappedPixelWriter {

    /**
     * Initializes a new instance of the {@link RgbToGrayAverageConverter} class.
     *
     * @param image The {@link RasterImage2}.
     * @param lock  The {@link BitmapLock}.
     */
    public RgbToGrayAverageConverter(RasterImage2 image, BitmapLock lock) {
        super(image, lock);
    }

    /**
     * Maps the color index.
     *
     * @param argb The ARGB value.
     * @return Returns the mapped color.
     */
    @Override
    protected int mapColor(int argb) {
        // Using RGB average as index directly.
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // The average of three 0..255 values stays within 0..255, so the palette index is in
        // range; for example, 10, 20, 31 gives 20.33, which rounds to 20. Alpha is ignored.
        int index = Math.round((r + g + b) / 3.0f);
        return PaletteTable.palette256[index];
    }
}
