package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.BitmapData2;
import com.belvovio.viewer.internal.brush.BitmapObjectData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.gdiplus.enums2.GdiPlusFlags;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BitmapObjectDataWriter extends NodeWriter {


    private final BitmapData2 parent;

    public BitmapObjectDataWriter(BitmapData2 bmtmp) {
        parent = bmtmp;
    }

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        BitmapObjectData bmpdt = (BitmapObjectData) obj;

        // Bit 16 of the pixel format adds a brush record before the pixel rows.
        if (GdiPlusFlags.hasBit16Set(parent.getPixelFormat())) {
            final BrushWriter bw = new BrushWriter();
            bw.write(bmpdt.getBitmap(), writer);
        }
        // Example: a second byte of 24 and width 10 give 30 bytes per row, so stride 32 leaves 2
        // padding bytes. A partial byte counts as a whole byte.
        int bytesinrow = (GdiPlusFlags.extractSecondByte(parent.getPixelFormat()) * parent.getWidth() + 7) / 8;
        final int padding = parent.getStride() - bytesinrow;
        final byte[][] pixeldata = bmpdt.getPixelRows();
        for (int i = 0; i < pixeldata.length; i++) {
            writer.writeBytes(pixeldata[i]);
            // skip the row padding
            writer.getStream().seek(padding, 1);
        }
    }
}
