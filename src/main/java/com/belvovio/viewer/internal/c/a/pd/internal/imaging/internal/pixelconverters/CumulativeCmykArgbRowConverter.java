/*
 * Decodes rows of CMYK pixels whose first four bytes are per-channel differences, rebuilding cyan,
 * magenta, yellow and black as running sums modulo 256 before converting each pixel as the parent
 * does. With a color profile the sums are packed unchanged, the first channel highest. Without one
 * they become opaque RGB via (255 - ink) * (255 - black) / 255. The sums live in fields so
 * convertRow and flushPixels calls for one row continue from each other, and onRowStart must clear
 * them before each row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class CumulativeCmykArgbRowConverter extends CmykArgbRowConverter {
    /**
     * Running channel sums held as bytes; masking with 0xFF on load treats them as 0-255.
     */
    private byte channel1Sum;
    private byte channel2Sum;
    private byte channel3Sum;
    private byte channel4Sum;
    /**
     * Holds the profile reference here because the parent's field is private; only its null check
     * is used.
     */
    private MemoryStream2 colorProfile7;

    public CumulativeCmykArgbRowConverter(MemoryStream2 colorProfile, int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2) {
        super(colorProfile, bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
        colorProfile7 = colorProfile;
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int[] colors = TypeHelper.castTo(processedRow, int[].class);
        int channel1_local = channel1Sum & 0xFF;
        int channel2_local = channel2Sum & 0xFF;
        int channel3_local = channel3Sum & 0xFF;
        int channel4_local = channel4Sum & 0xFF;

        if (colorProfile7 != null) {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                // The byte cast followed by the mask wraps each sum modulo 256; a sum of 250 plus
                // a delta of 10 gives 4.
                channel1_local = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channel1_local) & 0xFF;
                channel2_local = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channel2_local) & 0xFF;
                channel3_local = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channel3_local) & 0xFF;
                channel4_local = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channel4_local) & 0xFF;
                // Pass-through packing of the reconstructed bytes, with the first channel in the
                // top eight bits.
                colors[position[0]++] = channel1_local << 24 | channel2_local << 16 | channel3_local << 8 | channel4_local;
                sourcePosition += this.pixelStride;
            }
        } else {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                channel1_local = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channel1_local) & 0xFF;
                channel2_local = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channel2_local) & 0xFF;
                channel3_local = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channel3_local) & 0xFF;
                channel4_local = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channel4_local) & 0xFF;

                int alpha = 0xFF;
                // Applied to the reconstructed values, not the raw deltas; sums of cyan=0 and
                // black=128 give 255*127/255 = 127 for red.
                int r_delta = (0xFF - channel1_local) * (0xFF - channel4_local) / 0xFF;
                int g_delta = (0xFF - channel2_local) * (0xFF - channel4_local) / 0xFF;
                int b_delta = (0xFF - channel3_local) * (0xFF - channel4_local) / 0xFF;

                int vl = alpha << 24 | r_delta << 16 | g_delta << 8 | b_delta;
                colors[position[0]++] = vl;
                sourcePosition += this.pixelStride;
            }
        }

        // Saved so the next convertRow or flushPixels call in this row starts from the last
        // pixel's values.
        channel1Sum = (byte) channel1_local;
        channel2Sum = (byte) channel2_local;
        channel3Sum = (byte) channel3_local;
        channel4Sum = (byte) channel4_local;
    }

    /**
     * Must run before each row so the first pixel's bytes are read as absolute values.
     */
    @Override
    protected void onRowStart() {
        channel1Sum = 0;
        channel2Sum = 0;
        channel3Sum = 0;
        channel4Sum = 0;
    }

    /**
     * Runs the same accumulation as convertRow without writing pixels, so skipped pixels still
     * count toward the sums of later ones.
     */
    @Override
    protected void flushPixels(ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int channel1_local = channel1Sum & 0xFF;
        int channel2_local = channel2Sum & 0xFF;
        int channel3_local = channel3Sum & 0xFF;
        int channel4_local = channel4Sum & 0xFF;

        for (int i = 0; i < firstMeaningfulPixel; i++) {
            channel1_local = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channel1_local) & 0xFF;
            channel2_local = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channel2_local) & 0xFF;
            channel3_local = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channel3_local) & 0xFF;
            channel4_local = (byte) ((row.getByte(sourcePosition + 3) & 0xFF) + channel4_local) & 0xFF;
            sourcePosition += this.pixelStride;
        }

        channel1Sum = (byte) channel1_local;
        channel2Sum = (byte) channel2_local;
        channel3Sum = (byte) channel3_local;
        channel4Sum = (byte) channel4_local;
    }
}
