/*
 * Reads one int from the record body into value and reports type code 48; it defines no render
 * step here.
 */
package com.belvovio.viewer.internal.c.a.t.b.viewport;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.io.IOException;

public final class ResetRecord extends Record {
    int value;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.value = BinaryUtils.readInt(buf, i);
    }

    @Override
    public int getTypeCode() {
        return 48;
    }
}
