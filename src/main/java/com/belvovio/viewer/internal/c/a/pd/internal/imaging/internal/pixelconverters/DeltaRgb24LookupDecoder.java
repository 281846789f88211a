/*
 * Decodes horizontally delta-coded YCbCr rows into opaque packed ARGB integers: each stored byte
 * is a difference added, modulo 256, to the previous pixel's channel value. Three running channel
 * bytes carry the sums from one convertRow or flushPixels call to the next, so pixels passed to
 * flushPixels still feed the totals that later pixels build on. onRowStart clears the sums to
 * zero, which makes the next pixel's bytes absolute values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImageInfo;

/**
 * Converts delta-encoded 24-bit YCbCr pixels using a lookup table.
 */
public class DeltaRgb24LookupDecoder extends AbstractYCbCrConverter {

    /**
     * Source stride in bytes, bpc / 8; each pixel reads only three bytes, so a bpc of 24 makes
     * pixels contiguous.
     */
    private final int bytesPerPixel;
    /**
     * Running channel totals kept as bytes between calls; they are read back with & 0xFF so they
     * act as 0 to 255 values.
     */
    private byte runningValue0;
    private byte runningValue1;
    private byte runningValue2;

    public DeltaRgb24LookupDecoder(int bpc, int width, int height, Rectangle2 bounds, TiffImageInfo info) {
        super(bpc, width, height, bounds.Clone(), info);
        bytesPerPixel = bpc / 8;
    }

    @Override
    protected void convertRow(Object dst, int[] dstIndex, ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        int[] pixels = TypeHelper.cast(dst, int[].class);
        int channel0 = runningValue0 & 0xFF;
        int channel1 = runningValue1 & 0xFF;
        int channel2 = runningValue2 & 0xFF;
        int[] lookup = lookupTable;

        for (int i = 0; i < pixelsCount; i++) {
            // Adding and casting to byte wraps the sum modulo 256, and & 0xFF makes it 0 to 255
            // again; for example a running 250 plus a delta of 10 gives 260, which wraps to 4.
            channel0 = (byte) (channel0 + (src.get(bytePosition) & 0xFF)) & 0xFF;
            channel1 = (byte) (channel1 + (src.get(bytePosition + 1) & 0xFF)) & 0xFF;
            channel2 = (byte) (channel2 + (src.get(bytePosition + 2) & 0xFF)) & 0xFF;
            byte y0 = (byte) channel0;
            byte cb = (byte) channel1;
            byte cr = (byte) channel2;
            // The red, green and blue sums come from 256-entry segments of the lookup table keyed
            // by Y, Cb or Cr, with 16 low bits shifted out; out-of-range results are clamped to 0
            // to 255 below.
            int r = ((lookup[(y0 & 0xFF) + 0] + lookup[(cr & 0xFF) + 3 * 256]) >> 16);
            int g = ((lookup[(y0 & 0xFF) + 256] + lookup[(cb & 0xFF) + 256 * 4] + lookup[(cr & 0xFF) + 256 * 5]) >> 16);
            int b = ((lookup[(y0 & 0xFF) + 2 * 256] + lookup[(cb & 0xFF) + 256 * 6]) >> 16);
            if (r < 0) r = 0; else if (r > 255) r = 255;
            if (g < 0) g = 0; else if (g > 255) g = 255;
            if (b < 0) b = 0; else if (b > 255) b = 255;
            pixels[dstIndex[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
            bytePosition += bytesPerPixel;
        }

        // Saving the totals lets the next call on the same row continue the delta chain.
        runningValue0 = (byte) channel0;
        runningValue1 = (byte) channel1;
        runningValue2 = (byte) channel2;
    }

    @Override
    protected void flushPixels(ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        int channel0 = runningValue0 & 0xFF;
        int channel1 = runningValue1 & 0xFF;
        int channel2 = runningValue2 & 0xFF;

        // Accumulates the deltas exactly as convertRow does but writes no pixels, keeping the
        // running totals right for the pixels that follow.
        for (int i = 0; i < pixelsCount; i++) {
            channel0 = (byte) (channel0 + (src.get(bytePosition) & 0xFF)) & 0xFF;
            channel1 = (byte) (channel1 + (src.get(bytePosition + 1) & 0xFF)) & 0xFF;
            channel2 = (byte) (channel2 + (src.get(bytePosition + 2) & 0xFF)) & 0xFF;
            bytePosition += bytesPerPixel;
        }

        runningValue0 = (byte) channel0;
        runningValue1 = (byte) channel1;
        runningValue2 = (byte) channel2;
    }

    @Override
    protected void onRowStart() {
        runningValue0 = 0;
        runningValue1 = 0;
        runningValue2 = 0;
    }
}
