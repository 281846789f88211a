/*
 * Decodes rows of horizontally delta-coded CMYK-plus-alpha bytes into packed ARGB ints. Each
 * pixel's five bytes are added modulo 256 to the running totals from the previous pixel. The five
 * totals live in fields, so a call picks up wherever the last convertRow or accumulateRow call
 * stopped. accumulateRow advances those totals without writing output, and resetState returns them
 * to zero. When a color profile is supplied, convertRow throws instead of converting.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.pixeldecoders;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class CmykaDecoder extends ScanlineConverterBase {
    private final int bytesPerPixel;
    /**
     * Running cyan, magenta, yellow, black and alpha totals, stored as bytes and widened with &
     * 255 before use; they persist between calls until resetState.
     */
    private byte lastCyan;
    private byte lastMagenta;
    private byte lastYellow;
    private byte lastBlack;
    private byte lastAlpha;
    /**
     * A non-null profile makes convertRow throw; accumulateRow never consults it.
     */
    private ByteStream colorProfile = null;

    public CmykaDecoder(ByteStream colorProfile, int samplesPerPixel, int bitsPerPixel, int bytesPerPixel, Rectangle2 scanlineArea) {
        super(samplesPerPixel, bitsPerPixel, bytesPerPixel, scanlineArea.copy());
        this.colorProfile = colorProfile;
        // The step between pixels is samplesPerPixel / 8 bytes, not the bytesPerPixel argument
        // given to the base class; each pixel reads five consecutive bytes from its start.
        this.bytesPerPixel = samplesPerPixel / 8;
    }

    @Override
    protected void convertRow(Object outputBuffer, int[] currentIndex, ByteBuffer2 buffer, int inputPos, int stride, int samplesPerPixel) {
        int[] output = TypeHelper.cast(outputBuffer, int[].class);
        // Start from the totals left by the previous call, read as unsigned values.
        int deltaPredictorC = this.lastCyan & 255;
        int deltaPredictorM = this.lastMagenta & 255;
        int deltaPredictorY = this.lastYellow & 255;
        int deltaPredictorK = this.lastBlack & 255;
        int deltaPredictorA = this.lastAlpha & 255;
        if (this.colorProfile != null) {
            throw new NotSupportedException2("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        } else {
            // The loop count is the samplesPerPixel argument, and each iteration writes one output
            // int.
            for (int n = 0; n < samplesPerPixel; ++n) {
                // The byte cast makes the delta signed, but masking with 255 afterwards gives the
                // same result as unsigned addition modulo 256: a total of 250 plus byte 0x0A gives
                // 260 & 255 = 4.
                deltaPredictorC = (byte) (buffer.get(inputPos) & 255) + deltaPredictorC;
                deltaPredictorC &= 255;
                deltaPredictorM = (byte) (buffer.get(inputPos + 1) & 255) + deltaPredictorM;
                deltaPredictorM &= 255;
                deltaPredictorY = (byte) (buffer.get(inputPos + 2) & 255) + deltaPredictorY;
                deltaPredictorY &= 255;
                deltaPredictorK = (byte) (buffer.get(inputPos + 3) & 255) + deltaPredictorK;
                deltaPredictorK &= 255;
                deltaPredictorA = (byte) (buffer.get(inputPos + 4) & 255) + deltaPredictorA;
                deltaPredictorA &= 255;
                // Each color is scaled down by its own ink and by black: C = 100 and K = 50 give
                // red = 155 * 205 / 255 = 124, while C = K = 0 gives 255.
                int red = (255 - deltaPredictorC) * (255 - deltaPredictorK) / 255;
                int green = (255 - deltaPredictorM) * (255 - deltaPredictorK) / 255;
                int blue = (255 - deltaPredictorY) * (255 - deltaPredictorK) / 255;
                int alpha = deltaPredictorA;
                // Packed as ARGB with alpha in the top byte; every component is already in 0..255,
                // so the shifted fields cannot overlap.
                final int[] convertedPixel = new int[]{(alpha << 24) | (red << 16) | (green << 8) | (blue)};
                output[currentIndex[0]++] = convertedPixel[0];
                inputPos += this.bytesPerPixel;
            }

            // Store the final totals so the next call continues the prediction from this row's
            // last pixel.
            this.lastCyan = (byte) deltaPredictorC;
            this.lastMagenta = (byte) deltaPredictorM;
            this.lastYellow = (byte) deltaPredictorY;
            this.lastBlack = (byte) deltaPredictorK;
            this.lastAlpha = (byte) deltaPredictorA;
        }
    }

    @Override
    protected void resetState() {
        // With the predictors at zero, the next pixel's bytes are taken as absolute values.
        this.lastCyan = 0;
        this.lastMagenta = 0;
        this.lastYellow = 0;
        this.lastBlack = 0;
        this.lastAlpha = 0;
    }

    @Override
    protected void accumulateRow(ByteBuffer2 buffer, int inputPos, int stride, int samplesPerPixel) {
        // Runs the same prediction as convertRow over the same bytes without producing pixels, so
        // the stored totals end up exactly as convertRow would leave them.
        int deltaPredictorC = this.lastCyan & 255;
        int deltaPredictorM = this.lastMagenta & 255;
        int deltaPredictorY = this.lastYellow & 255;
        int deltaPredictorK = this.lastBlack & 255;
        int deltaPredictorA = this.lastAlpha & 255;

        for (int i = 0; i < samplesPerPixel; ++i) {
            deltaPredictorC = (byte) (buffer.get(inputPos) & 255) + deltaPredictorC;
            deltaPredictorC &= 255;
            deltaPredictorM = (byte) (buffer.get(inputPos + 1) & 255) + deltaPredictorM;
            deltaPredictorM &= 255;
            deltaPredictorY = (byte) (buffer.get(inputPos + 2) & 255) + deltaPredictorY;
            deltaPredictorY &= 255;
            deltaPredictorK = (byte) (buffer.get(inputPos + 3) & 255) + deltaPredictorK;
            deltaPredictorK &= 255;
            deltaPredictorA = (byte) (buffer.get(inputPos + 4) & 255) + deltaPredictorA;
            deltaPredictorA &= 255;
            inputPos += this.bytesPerPixel;
        }

        this.lastCyan = (byte) deltaPredictorC;
        this.lastMagenta = (byte) deltaPredictorM;
        this.lastYellow = (byte) deltaPredictorY;
        this.lastBlack = (byte) deltaPredictorK;
        this.lastAlpha = (byte) deltaPredictorA;
    }
}
