/*
 * Converts one row of CMYK-plus-alpha pixels into packed ARGB ints. Bytes 0 to 3 are cyan,
 * magenta, yellow and black, byte 4 is kept unchanged as alpha, and RGB is computed without
 * dividing by alpha. A non-null color profile makes each call to convertRow throw
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class CmykaArgbRowConverter extends AbstractBitmapConverter {
    /**
     * Bytes per source pixel, from bitsPerPixel / 8; 40 bits gives 5.
     */
    private final int pixelStride;
    private MemoryStream2 colorProfile = null;

    public CmykaArgbRowConverter(MemoryStream2 colorProfile, int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2) {
        super(bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
        this.pixelStride = bitsPerPixel / 8;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int[] colors = TypeHelper.castTo(processedRow, int[].class);
        if (colorProfile != null) {
            // Thrown before any pixel is written or position[0] is advanced.
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        } else {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                int cyan = row.getByte(sourcePosition)& 0xFF;
                int magenta = row.getByte(sourcePosition + 1)& 0xFF;
                int yellow = row.getByte(sourcePosition + 2)& 0xFF;
                int luch = row.getByte(sourcePosition + 3)& 0xFF ;
                // Alpha is shifted into the top byte here, so it is combined by OR below without
                // further shifting.
                int alpha = (row.getByte(sourcePosition + 4)& 0xFF)<< 24;

                // Division binds tighter than the shift, so the channel value is computed first
                // and then shifted; cyan=0 and black=0 give 255 << 16 = 0x00FF0000.
                int r_delta = (0xFF - cyan) * (0xFF - luch)/0xFF << 16;
                int g_delta = (0xFF - magenta) * (0xFF - luch)/0xFF << 8;
                int b_delta = (0xFF - yellow) * (0xFF - luch)/0xFF;

                // Alpha is taken as stored and is not used to rescale the color, unlike
                // AlphaUnmultiplyRowConverter.
                int vl = alpha | r_delta | g_delta | b_delta;

                colors[position[0]++] = vl;
                sourcePosition += this.pixelStride;
            }
        }
    }
}
