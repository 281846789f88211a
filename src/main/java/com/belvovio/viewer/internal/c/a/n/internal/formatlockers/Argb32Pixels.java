/*
 * Turns pixels stored as four bytes in blue, green, red, alpha order into packed 0xAARRGGBB ints.
 * The copy path inherited from GenericPixelsBase feeds each pixel through the converter returned
 * by createWriter, while readIndex packs the same four bytes for a single pixel.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;

public class Argb32Pixels extends GenericPixelsBase {

    public Argb32Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);
    }

    @Override
    protected PixelCopier.Converter createWriter() {
        // Each call consumes exactly four bytes and writes one packed int, so the reader stays
        // aligned on pixel boundaries.
        return new PixelCopier.Converter() {
            @Override
            public void convert(PixelWriter wb, SampleReader rb) {
                int b = rb.readByte() & 0xFF;
                int g = rb.readByte() & 0xFF;
                int r = rb.readByte() & 0xFF;
                int a = rb.readByte() & 0xFF;
                wb.write((a << 24) | (r << 16) | (g << 8) | b);
            }
        };
    }

    @Override
    protected int readIndex(SampleReader buffer) {
        // Red and Blue bytes will be swapped
        int b = buffer.readByte() & 0xFF;
        int g = buffer.readByte() & 0xFF;
        int r = buffer.readByte() & 0xFF;
        int a = buffer.readByte() & 0xFF;
        if (getTargetFormat() == 139273) {
            // This target format carries no alpha
            a = 255;
        }
        // For bytes 0x10, 0x20, 0x30, 0x40 this returns 0x40302010, or 0xFF302010 when
        // getTargetFormat() returns 139273.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
