/*
 * Decodes five-channel CMYK-plus-alpha pixels whose bytes are deltas from the previous pixel in
 * the row, and converts each one to an ARGB int without a color profile. convertRow accumulates
 * the deltas and writes colors to an int[] target, while flushPixels accumulates them without
 * writing. onRowStart zeroes the five predictors, which carry the last decoded values between
 * calls within a row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class CmykaDeltaDecoder extends AbstractBitmapConverter {
    /**
     * Stride between pixels, computed as bitsPerSample / 8. Five channel bytes are read per pixel,
     * so a stride above 5 skips trailing bytes.
     */
    private final int bytesPerPixel;
    private byte predictorCyan;
    private byte predictorMagenta;
    private byte predictorYellow;
    private byte predictorBlack;
    private byte predictorAlpha;
    private MemoryStream2 colorProfile = null;

    public CmykaDeltaDecoder(MemoryStream2 colorProfile, int bitsPerSample, int width, int height, Rectangle2 absoluteCoordinates) {
        super(bitsPerSample, width, height, absoluteCoordinates.Clone());
        this.colorProfile = colorProfile;
        bytesPerPixel = (int) (bitsPerSample / 8);
    }

    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 buff, int offset, int offset2, int len) {
        int[] intValues = TypeHelper.cast(target, int[].class);
        int c = predictorCyan & 0xFF;
        int m = predictorMagenta & 0xFF;
        int y = predictorYellow & 0xFF;
        int k = predictorBlack & 0xFF;
        int a = predictorAlpha & 0xFF;
        // Any non-null profile makes convertRow throw, so only the profile-free path below decodes
        // in this method.
        if (this.colorProfile != null) {
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        } else {
            for (int i = 0; i < len; i++) {
                // The byte cast wraps each sum modulo 256, so 250 + 10 = 260 becomes 4.
                c = ((byte) (c + (buff.getByte(offset) & 0xFF))) & 0xFF;
                m = ((byte) (m + (buff.getByte(offset + 1) & 0xFF))) & 0xFF;
                y = ((byte) (y + (buff.getByte(offset + 2) & 0xFF))) & 0xFF;
                k = ((byte) (k + (buff.getByte(offset + 3) & 0xFF))) & 0xFF;
                a = ((byte) (a + (buff.getByte(offset + 4) & 0xFF))) & 0xFF;

                // Each RGB channel is (255 - ink) * (255 - k) / 255 with integer division: c = 0
                // and k = 0 give 255, and c = 128 and k = 0 give 127.
                int res = ((a << 24)
                        | (((255 - c) * (255 - k) / 255) << 16)
                        | (((255 - m) * (255 - k) / 255) << 8)
                        | ((255 - y) * (255 - k) / 255));
                intValues[index[0]++] = res;
                offset += bytesPerPixel;
            }

            // Storing the predictors lets the next call for the same row continue from the last
            // pixel.
            predictorCyan = (byte) c;
            predictorMagenta = (byte) m;
            predictorYellow = (byte) y;
            predictorBlack = (byte) k;
            predictorAlpha = (byte) a;
        }
    }

    @Override
    protected void onRowStart() {
        predictorCyan = predictorMagenta = predictorYellow = predictorBlack = predictorAlpha = 0;
    }

    @Override
    protected void flushPixels(ByteBuffer2 buff, int offset, int offset2, int len) {
        int c = predictorCyan & 0xFF;
        int m = predictorMagenta & 0xFF;
        int y = predictorYellow & 0xFF;
        int k = predictorBlack & 0xFF;
        int a = predictorAlpha & 0xFF;
        // Uses the same accumulation as convertRow, so the predictors stay in step for pixels that
        // produce no output.
        for (int i = 0; i < len; i++) {
            c = ((byte) (c + (buff.getByte(offset) & 0xFF))) & 0xFF;
            m = ((byte) (m + (buff.getByte(offset + 1) & 0xFF))) & 0xFF;
            y = ((byte) (y + (buff.getByte(offset + 2) & 0xFF))) & 0xFF;
            k = ((byte) (k + (buff.getByte(offset + 3) & 0xFF))) & 0xFF;
            a = ((byte) (a + (buff.getByte(offset + 4) & 0xFF))) & 0xFF;
            offset += bytesPerPixel;
        }
        predictorCyan = (byte) c;
        predictorMagenta = (byte) m;
        predictorYellow = (byte) y;
        predictorBlack = (byte) k;
        predictorAlpha = (byte) a;
    }
}
