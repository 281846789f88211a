/*
 * Decodes eight-byte pixels holding red, green, blue and alpha as 16-bit little-endian samples,
 * and returns them unpremultiplied as a packed int. Alpha sits on top, blue in bits 16 to 23 and
 * red in the low byte. Each colour channel first goes through SampleScaler.unpremultiply; if that
 * throws IllegalStateException, the channel is scaled to eight bits and divided by alpha here
 * instead.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;

public class PremultipliedRgba64Pixels extends QuadReader {

    public PremultipliedRgba64Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 lockedBitmap) {
        super(image, lockParameters, lockedBitmap);
    }

    @Override
    protected int readIndex(SampleReader buffer) {
        int r0 = buffer.readByte() & 0xFF;
        int r1 = buffer.readByte() & 0xFF;
        int g0 = buffer.readByte() & 0xFF;
        int g1 = buffer.readByte() & 0xFF;
        int b0 = buffer.readByte() & 0xFF;
        int b1 = buffer.readByte() & 0xFF;
        int a0 = buffer.readByte() & 0xFF;
        int a1 = buffer.readByte() & 0xFF;
        int a = scale(a0, a1);
        // Use the premultiplied lookup where it succeeds, otherwise divide the scaled sample by alpha
        int alpha;
        int r, g, b;

        try {
            // Alpha's two bytes fill the top half and the channel's two bytes the bottom half. The
            // result carries alpha in bits 8 to 15 and blue in the low byte.
            int int32 = a1 << 24 | a0 << 16 | b1 << 8 | b0;
            int rgb16 = SampleScaler.unpremultiply(int32);
            alpha = (rgb16 >> 8) & 0xFF;
            b = rgb16 & 0xFF;
        } catch (IllegalStateException e) {
            alpha = a;
            b = SampleScaler.scaleDown(b1 << 8 | b0) & 0xFF;
            // Zero alpha skips the division; otherwise a scaled value of 64 with alpha 128 becomes
            // 64 * 255 / 128 = 127.
            if (a != 0) {
                b = b * 255 / a;
            }
        }

        try {
            int int32 = a1 << 24 | a0 << 16 | g1 << 8 | g0;
            g = SampleScaler.unpremultiply(int32) & 0xFF;
        } catch (IllegalStateException e) {
            // Any fallback resets alpha to the scaled value, even when the blue lookup had already
            // set it.
            alpha = a;
            g = SampleScaler.scaleDown(g1 << 8 | g0) & 0xFF;
            if (a != 0) {
                g = g * 255 / a;
            }
        }

        try {
            int int32 = a1 << 24 | a0 << 16 | r1 << 8 | r0;
            r = SampleScaler.unpremultiply(int32) & 0xFF;
        } catch (IllegalStateException e) {
            alpha = a;
            r = SampleScaler.scaleDown(r1 << 8 | r0) & 0xFF;
            if (a != 0) {
                r = r * 255 / a;
            }
        }
        return alpha << 24 | b << 16 | g << 8 | r;
    }
}
