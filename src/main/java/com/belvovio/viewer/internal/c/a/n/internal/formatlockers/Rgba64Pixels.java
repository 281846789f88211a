/*
 * Decodes eight-byte pixels holding red, green, blue and alpha as 16-bit little-endian samples
 * into a packed int, without any unpremultiplying.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;

public class Rgba64Pixels extends QuadReader {

    public Rgba64Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 lockedBitmap) {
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
        // Colour channels are reduced to eight bits by SampleScaler.scaleDown, while alpha goes
        // through the inherited scale.
        int r = SampleScaler.scaleDown(r1 << 8 | r0) & 0xFF;
        int g = SampleScaler.scaleDown(g1 << 8 | g0) & 0xFF;
        int b = SampleScaler.scaleDown(b1 << 8 | b0) & 0xFF;
        int a = scale(a0, a1);
        // Alpha sits on top, blue in bits 16 to 23 and red in the low byte.
        return a << 24 | b << 16 | g << 8 | r;
    }
}
