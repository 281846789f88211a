/*
 * Copies four-channel pixels from the image into a buffer as 16-bit little-endian samples,
 * reordering the channels on the way. Each pixel's four accessor values are written in a fixed
 * order. mapSample stays the identity inherited from AbstractCodedUnlocker.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

public abstract class ReorderUnlocker extends AbstractCodedUnlocker {
    protected ReorderUnlocker(BitmapImage2 bitmap, BitmapLayout layout) {
        super(bitmap, layout);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor src, ByteStream dst) {
                // Reads consume channels in accessor order, so each call reads exactly four values
                // per pixel before any bytes are written.
                int pix0 = src.read();
                int pix1 = src.read();
                int pix2 = src.read();
                int pix3 = src.read();
                // 16-bit samples written little-endian in order 2, 1, 0, 3
                dst.writeByte((byte) (pix2 & 255));
                // Only the low 16 bits of each value reach the buffer. Example: pix2 = 0x1234
                // writes 0x34 then 0x12.
                dst.writeByte((byte) ((pix2 >> 8) & 255));
                dst.writeByte((byte) (pix1 & 255));
                dst.writeByte((byte) ((pix1 >> 8) & 255));
                dst.writeByte((byte) (pix0 & 255));
                dst.writeByte((byte) ((pix0 >> 8) & 255));
                dst.writeByte((byte) (pix3 & 255));
                dst.writeByte((byte) ((pix3 >> 8) & 255));
            }
        };
    }
}
