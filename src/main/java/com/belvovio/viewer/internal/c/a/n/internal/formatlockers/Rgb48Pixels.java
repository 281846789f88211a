/*
 * Handles six-byte pixels holding red, green and blue as 16-bit little-endian samples. The
 * converter used by the inherited copy path writes the three full 16-bit values per pixel, blue
 * first. readIndex instead scales each sample to eight bits and packs an opaque int.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;

public class Rgb48Pixels extends GenericPixelsBase {
    public Rgb48Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);
    }

    @Override
    protected PixelCopier.Converter createWriter() {
        return new PixelCopier.Converter() {
            @Override
            public void convert(PixelWriter wb, SampleReader rb) {
                int r0 = rb.readByte() & 0xFF;
                int r1 = rb.readByte() & 0xFF;
                int g0 = rb.readByte() & 0xFF;
                int g1 = rb.readByte() & 0xFF;
                int b0 = rb.readByte() & 0xFF;
                int b1 = rb.readByte() & 0xFF;
                // The second byte of each pair is the high byte, so r0 0x34 and r1 0x12 give
                // 0x1234.
                int r = r1 << 8 | r0;
                int g = g1 << 8 | g0;
                int b = b1 << 8 | b0;
                // The writer gets three separate 16-bit samples per pixel rather than one packed
                // int.
                wb.write(b);
                wb.write(g);
                wb.write(r);
            }
        };
    }

    @Override
    protected int readIndex(SampleReader buffer) {
        int r0 = buffer.readByte() & 0xFF;
        int r1 = buffer.readByte() & 0xFF;
        int g0 = buffer.readByte() & 0xFF;
        int g1 = buffer.readByte() & 0xFF;
        int b0 = buffer.readByte() & 0xFF;
        int b1 = buffer.readByte() & 0xFF;
        int r = SampleScaler.scaleDown(r1 << 8 | r0) & 255;
        int g = SampleScaler.scaleDown(g1 << 8 | g0) & 255;
        int b = SampleScaler.scaleDown(b1 << 8 | b0) & 255;
        // Blue goes to bits 16 to 23 and red to the low byte, with alpha fixed at 255.
        return 255 << 24 | b << 16 | g << 8 | r;
    }
}
