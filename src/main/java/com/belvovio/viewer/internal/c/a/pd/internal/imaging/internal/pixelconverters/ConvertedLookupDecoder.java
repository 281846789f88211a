/*
 * Turns YCbCr samples into opaque packed ARGB integers, taking each pixel's Y, Cb and Cr bytes
 * from a pluggable ChannelConverter instead of reading the buffer directly. The converter decides
 * how many source bytes each pixel uses. It is reset whenever onRowStart runs, and flushPixels
 * asks it to skip pixels without producing output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.converters.ChannelConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImageInfo;

/**
 * Converts YCbCr pixels using a channel converter and color lookup table.
 */
public class ConvertedLookupDecoder extends AbstractYCbCrConverter {

    /**
     * Supplies the three YCbCr bytes per pixel and holds whatever per-row state the decoding
     * needs; one instance serves every call on this decoder.
     */
    private final ChannelConverter converter;

    public ConvertedLookupDecoder(int bpc, int width, int height, Rectangle2 bounds, TiffImageInfo info, ChannelConverter converter) {
        super(bpc, width, height, bounds.Clone(), info);
        this.converter = converter;
    }

    @Override
    protected void convertRow(Object dst, int[] dstIndex, ByteBuffer2 src, int bytePosition, int y, int pixelCount) {
        int[] pixels = TypeHelper.cast(dst, int[].class);
        int[] lookup = lookupTable;

        for (int i = 0; i < pixelCount; i++) {
            // the converter advances the position through the array
            int[] position = {bytePosition};
            byte[] ycbcr = converter.convert(src, position);
            // Copying the advanced position back makes the next pixel start where the converter
            // stopped, so the stride per pixel comes from the converter, not from bpc.
            bytePosition = position[0];
            byte y0 = ycbcr[0];
            byte cb = ycbcr[1];
            byte cr = ycbcr[2];
            // Each channel adds entries from 256-entry segments of lookupTable (Y in segments 0 to
            // 2, Cr in 3 and 5, Cb in 4 and 6) and drops the low 16 bits; the shift keeps the
            // sign, so results below 0 or above 255 are clamped next.
            int r = ((lookup[(y0 & 0xFF) + 0] + lookup[(cr & 0xFF) + 3 * 256]) >> 16);
            int g = ((lookup[(y0 & 0xFF) + 256] + lookup[(cb & 0xFF) + 256 * 4] + lookup[(cr & 0xFF) + 256 * 5]) >> 16);
            int b = ((lookup[(y0 & 0xFF) + 2 * 256] + lookup[(cb & 0xFF) + 256 * 6]) >> 16);
            if (r < 0) r = 0; else if (r > 255) r = 255;
            if (g < 0) g = 0; else if (g > 255) g = 255;
            if (b < 0) b = 0; else if (b > 255) b = 255;
            // Alpha is forced to 0xFF, and dstIndex[0] is bumped once per pixel so the caller's
            // output cursor moves past everything written.
            pixels[dstIndex[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    @Override
    protected void onRowStart() {
        converter.reset();
    }

    @Override
    protected void flushPixels(ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        converter.skipPixels(src, bytePosition, y, pixelsCount);
    }
}
