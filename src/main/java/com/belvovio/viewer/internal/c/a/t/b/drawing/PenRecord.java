/*
 * Parses a record body with an object id followed by a color table, whose reader returns the
 * number of bytes it used. This class reports type code 49 and defines no render step of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.drawing11.ColorTable;

import java.io.IOException;

public final class PenRecord extends Record {
    int id;
    ColorTable pen;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.id = BinaryUtils.readInt(buf, i);
        int i2 = i + 4;
        // The color table begins right after the four-byte id.
        this.pen = new ColorTable();
        int i3 = i2 + this.pen.readColors(buf, i2);
    }

    @Override
    public int getTypeCode() {
        return 49;
    }
}
