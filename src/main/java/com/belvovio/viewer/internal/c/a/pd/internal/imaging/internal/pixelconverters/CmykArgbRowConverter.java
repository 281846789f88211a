/*
 * Converts one row of source pixels, each with four bytes at offsets 0 to 3, into packed int
 * values in the caller's int array. With a color profile the four bytes are packed as they are,
 * the first byte highest. Without one, they are treated as cyan, magenta, yellow and black and
 * turned into opaque RGB by (255 - ink) * (255 - black) / 255 per channel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * CMYK to ARGB converter.
 */
public class CmykArgbRowConverter extends AbstractBitmapConverter {
    // number of bytes in pixel
    protected final int pixelStride;
    /**
     * Only its null check matters here: a non-null value selects the pass-through branch.
     */
    private MemoryStream2 colorProfile = null;

    public CmykArgbRowConverter(MemoryStream2 colorProfile, int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2) {
        super(bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
        // Integer division means 32 bits per pixel gives a stride of 4, and any bytes past offset
        // 3 within a pixel are stepped over unread.
        pixelStride = bitsPerPixel / 8;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int[] colors = TypeHelper.castTo(processedRow, int[].class);


        if (this.colorProfile != null) {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                // Each byte is masked with 0xFF before shifting, so a negative signed byte does
                // not sign-extend into the higher bits.
                int r = (row.getByte(sourcePosition)& 0xFF) << 24;
                int g = (row.getByte(sourcePosition + 1)& 0xFF) << 16;
                int b = (row.getByte(sourcePosition + 2)& 0xFF) << 8;
                int luch = row.getByte(sourcePosition + 3)& 0xFF ;

                int val = r | g | b | luch;
                colors[position[0]++] = val;
                sourcePosition += this.pixelStride;
            }
        } else {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                int cyan = row.getByte(sourcePosition)& 0xFF;
                int magenta = row.getByte(sourcePosition + 1)& 0xFF;
                int yellow = row.getByte(sourcePosition + 2)& 0xFF;
                int luch = row.getByte(sourcePosition + 3)& 0xFF;

                int alpha = 0xFF;
                // Example: cyan=0 and black=51 give 255*204/255 = 204 for red, and full black
                // (255) forces every channel to 0. The result never exceeds 255, so no clamp is
                // needed.
                int r_delta = (0xFF - cyan) * (0xFF - luch) / 0xFF;
                int g_delta = (0xFF - magenta) * (0xFF - luch) / 0xFF;
                int b_delta = (0xFF - yellow) * (0xFF - luch) / 0xFF;

                // Alpha is fixed at 0xFF, so every pixel from this branch is opaque.
                int vl = alpha << 24 | r_delta << 16 | g_delta << 8 | b_delta;
                colors[position[0]++] = vl;
                sourcePosition += this.pixelStride;
            }
        }
    }
}
