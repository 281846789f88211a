/*
 * Decodes rows in which each pixel's bytes at offsets 0 to 4 are differences from the previous
 * pixel, rebuilding every channel as a running sum modulo 256 before converting it. onRowStart
 * zeroes the sums, convertRow adds deltas and emits pixels, and flushPixels adds deltas without
 * emitting anything. Because the sums carry across calls, the calls for one row must come after
 * onRowStart and in source order. With a color profile the first four sums are packed as they are;
 * without one, the fifth sum acts as alpha and the color is unmultiplied by it and clamped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class CumulativeAlphaRowDecoder extends AlphaUnmultiplyRowConverter {
    /**
     * Running sums per channel, stored as bytes and read back masked with 0xFF; they persist
     * between convertRow and flushPixels calls until onRowStart clears them.
     */
    private byte channel1Sum;
    private byte channel2Sum;
    private byte channel3Sum;
    private byte channel4Sum;
    private byte channel5Sum;
    /**
     * Kept here because the parent's profile field is private and cannot be read from this class;
     * only its null check is used.
     */
    private MemoryStream2 colorProfile6 = null;

    public CumulativeAlphaRowDecoder(MemoryStream2 colorProfile, int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2) {
        super(colorProfile, bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
        colorProfile6 = colorProfile;
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int[] colors = TypeHelper.castTo(processedRow, int[].class);
        // Loads the sums as 0-255 ints so the additions below are unsigned.
        int channelLocal1 = channel1Sum & 0xFF;
        int channelLocal2 = channel2Sum & 0xFF;
        int channelLocal3 = channel3Sum & 0xFF;
        int channelLocal4 = channel4Sum & 0xFF;

        if (colorProfile6 != null) {
            for (int index = 0; index < firstMeaningfulPixel; index++) {
                // The byte cast wraps the sum modulo 256 and the mask makes it unsigned again; for
                // example, a delta of 200 on a sum of 100 gives 300, stored as 44.
                channelLocal1 = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channelLocal1) & 0xFF;
                channelLocal2 = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channelLocal2) & 0xFF;
                channelLocal3 = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channelLocal3) & 0xFF;
                channelLocal4 = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channelLocal4) & 0xFF;
                // Packs the reconstructed bytes with the first channel in the top byte, with no
                // special case for zero alpha.
                colors[position[0]++] = channelLocal1 << 24 | channelLocal2 << 16 | channelLocal3 << 8 | channelLocal4;
                sourcePosition += pixelStride;
            }
        } else {
            // The alpha sum is read only in this branch and is saved back at its end.
            int channelLocal5 = channel5Sum & 0xFF;
            for (int index = 0; index < firstMeaningfulPixel; index++) {
                channelLocal1 = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channelLocal1) & 0xFF;
                channelLocal2 = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channelLocal2) & 0xFF;
                channelLocal3 = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channelLocal3) & 0xFF;
                channelLocal4 = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channelLocal4) & 0xFF;
                channelLocal5 = (byte) ((row.getByte(sourcePosition + 4) & 0xFF) + channelLocal5) & 0xFF;
                // A zero accumulated alpha yields a fully transparent 0 and keeps the division
                // below from running.
                if (channelLocal5 == 0) {
                    colors[position[0]++] = channelLocal5 << 24;
                } else {
                    // Same unmultiply formula as the parent, applied to the accumulated values;
                    // sums 0, 0, 0, 0 with alpha 255 give 255*255/255 = 255 per channel.
                    int r_ = (0xFF - channelLocal1) * (0xFF - channelLocal4) / channelLocal5;
                    int g_ = (0xFF - channelLocal2) * (0xFF - channelLocal4) / channelLocal5;
                    int b_ = (0xFF - channelLocal3) * (0xFF - channelLocal4) / channelLocal5;

                    // A small alpha can push the quotient past one byte, for example 255*255/1 =
                    // 65025, so each channel is clamped to 255 before packing.
                    if (r_ > 0xFF)
                        r_ = 0xFF;
                    if (g_ > 0xFF)
                        g_ = 0xFF;
                    if (b_ > 0xFF)
                        b_ = 0xFF;

                    colors[position[0]++] = channelLocal5 << 24 | r_ << 16 | g_ << 8 | b_;
                }
                sourcePosition += pixelStride;
            }

            channel5Sum = (byte) channelLocal5;
        }

        // Saving the sums lets a later convertRow or flushPixels call for the same row continue
        // from the last pixel processed.
        channel1Sum = (byte) channelLocal1;
        channel2Sum = (byte) channelLocal2;
        channel3Sum = (byte) channelLocal3;
        channel4Sum = (byte) channelLocal4;
    }

    /**
     * Advances the running sums over pixels that are not written to the output, so the pixels
     * after them still decode from the right base. All five sums are updated whatever the profile
     * setting.
     */
    @Override
    protected void flushPixels(ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int channelLocal1 = channel1Sum & 0xFF;
        int channelLocal2 = channel2Sum & 0xFF;
        int channelLocal3 = channel3Sum & 0xFF;
        int channelLocal4 = channel4Sum & 0xFF;
        int channelLocal5 = channel5Sum & 0xFF;
        for (int index = 0; index < firstMeaningfulPixel; index++) {
            channelLocal1 = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channelLocal1) & 0xFF;
            channelLocal2 = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channelLocal2) & 0xFF;
            channelLocal3 = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channelLocal3) & 0xFF;
            channelLocal4 = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channelLocal4) & 0xFF;
            channelLocal5 = (byte) ((row.getByte(sourcePosition + 4) & 0xFF) + channelLocal5) & 0xFF;
            sourcePosition += pixelStride;
        }

        channel1Sum = (byte) channelLocal1;
        channel2Sum = (byte) channelLocal2;
        channel3Sum = (byte) channelLocal3;
        channel4Sum = (byte) channelLocal4;
        channel5Sum = (byte) channelLocal5;
    }

    /**
     * Zeroing the sums at the start of a row makes the first pixel's bytes count as absolute
     * values.
     */
    @Override
    protected void onRowStart() {
        channel4Sum = 0;
        channel1Sum = 0;
        channel2Sum = 0;
        channel3Sum = 0;
        channel5Sum = 0;
    }
}
