/*
 * Reads two consecutive ints, x then y, from the record body and reports type code 51; no render
 * step is defined here.
 */
package com.belvovio.viewer.internal.c.a.t.b.viewport;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.io.IOException;

public final class WindowExtRecord extends Record {
    int x;
    int y;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.x = BinaryUtils.readInt(buf, i);
        int i2 = i + 4;
        this.y = BinaryUtils.readInt(buf, i2);
    }

    @Override
    public int getTypeCode() {
        return 51;
    }
}
