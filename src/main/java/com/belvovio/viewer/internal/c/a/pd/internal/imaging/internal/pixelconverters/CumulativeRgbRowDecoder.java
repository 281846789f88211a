/*
 * Decodes rows whose pixels start with three per-channel difference bytes and converts each
 * reconstructed pixel to a packed int through the parent's labToRgb. The first channel is summed
 * modulo 256 and rescaled to 0-100 before conversion. The second and third channels are summed as
 * signed bytes and passed on unscaled. The sums are kept in fields so convertRow and flushPixels
 * calls for the same row chain together after onRowStart clears them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class CumulativeRgbRowDecoder extends CieLabRawConverter {
    /**
     * Running sums; the first is read back as unsigned, the other two keep their signed byte value
     * in convertRow.
     */
    private byte channel1Sum;
    private byte channel2Sum;
    private byte channel3Sum;

    /**
     * Constructor.
     *
     * @param bitsPerPixel Amount of bits per single pixel.
     * @param pixelsWidth  Image pixels width.
     * @param pixelsHeight Image pixels height.
     */
    public CumulativeRgbRowDecoder(int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2) {
        super(bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int[] colors = TypeHelper.castTo(processedRow, int[].class);
        int channelLocal1 = this.channel1Sum & 0xFF;
        // Kept as bytes rather than masked ints so the wrapped value stays signed when passed to
        // labToRgb.
        byte channelLocalA = this.channel2Sum;
        byte channelLocalB = this.channel3Sum;

        for (int index = 0; index < firstMeaningfulPixel; index++) {
            // Wraps modulo 256 through the byte cast, then masks back to 0-255 before scaling.
            channelLocal1 = (byte) ((row.getByte(sourcePosition) & 0xFF) + channelLocal1) & 0xFF;
            // scale the accumulated lightness from [0, 255] to [0, 100]
            byte channelLocalL = TypeHelper.toByte( (100.0 * channelLocal1 / 255) + 0.5);
            // The byte cast wraps the sum into -128..127; a sum of 120 plus a delta of 20 gives
            // 140, stored as -116.
            channelLocalA = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + (channelLocalA & 0xFF));
            channelLocalB = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + (channelLocalB & 0xFF));
            // Receives the scaled lightness and the two signed sums; the returned int is stored as
            // the output pixel.
            int rgb = labToRgb(channelLocalL, channelLocalA, channelLocalB);
            colors[position[0]++] = rgb;
            sourcePosition += this.BytesPerPixel;
        }

        // Saves the sums so a following call in the same row continues from here.
        this.channel1Sum = (byte) channelLocal1;
        this.channel2Sum = channelLocalA;
        this.channel3Sum = channelLocalB;
    }

    /**
     * Zeroing at the start of a row makes each row's first pixel absolute.
     */
    @Override
    protected void onRowStart() {
        channel1Sum = 0;
        channel2Sum = 0;
        channel3Sum = 0;
    }

    /**
     * Advances all three sums over pixels that are not emitted. It wraps the same way convertRow
     * does, so the stored bytes match whichever path ran.
     */
    @Override
    protected void flushPixels(ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int channelLocal1 = channel1Sum & 0xFF;
        int channelLocal2 = channel2Sum & 0xFF;
        int channelLocal3 = channel3Sum & 0xFF;
        for (int index = 0; index < firstMeaningfulPixel; index++) {
            channelLocal1 = (byte) ((row.getByte(sourcePosition + 0) & 0xFF) + channelLocal1) & 0xFF;
            channelLocal2 = (byte) ((row.getByte(sourcePosition + 1) & 0xFF) + channelLocal2) & 0xFF;
            channelLocal3 = (byte) ((row.getByte(sourcePosition + 2) & 0xFF) + channelLocal3) & 0xFF;
            sourcePosition += this.BytesPerPixel;
        }

        channel1Sum = (byte) channelLocal1;
        channel2Sum = (byte) channelLocal2;
        channel3Sum = (byte) channelLocal3;
    }
}
