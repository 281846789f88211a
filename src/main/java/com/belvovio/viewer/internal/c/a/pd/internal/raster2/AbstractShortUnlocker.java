/*
 * Copies single-value pixels from the image into a buffer as 16-bit little-endian samples. The row
 * action reads one value per pixel from the accessor, narrows it to a short and hands it to
 * writeSample. mapSample stays abstract for subclasses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

public abstract class AbstractShortUnlocker extends AbstractScanUnlocker {
    @Override
    protected abstract int mapSample(int i);

    protected AbstractShortUnlocker(BitmapImage2 bitmap, BitmapLayout layout) {
        super(bitmap, layout);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor src, ByteStream dst) {
                // The cast keeps the low 16 bits. Example: 0x12345 becomes 0x2345, and a value
                // such as 0xFFFF becomes -1, whose low two bytes are still written as 0xFF, 0xFF.
                short value = (short) src.read();
                AbstractShortUnlocker.this.writeSample(value, dst);
            }
        };
    }

    @Override
    protected void writeSample(int value, ByteStream stream) {
        // Low byte first: 0x1234 is written as 0x34 then 0x12.
        stream.writeByte((byte) ((value >> 0) & 255));
        stream.writeByte((byte) ((value >> 8) & 255));
    }
}
