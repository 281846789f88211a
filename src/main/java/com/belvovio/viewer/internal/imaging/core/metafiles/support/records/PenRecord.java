/*
 * Holds an int value and an optional RectangleRegion payload, reads and writes them, and passes
 * both to the context's setPen when rendered, with a null payload when the record has no bytes
 * after the value.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.RectangleRegion;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.io.IOException;

public final class PenRecord extends Record {
    
    // variables
    int value;
    RectangleRegion payload = null;

    public PenRecord() {
    }

    @Override
    public void readData(byte[] data, int start, int size) throws GraphicsException, IOException {
        // Skips the first int, which writeTo fills with the payload size; whether a payload exists
        // is decided only from the record size.
        int pos = start + 4;

        value = ByteUtils.readInt(data, pos);
        pos += 4;

        if (pos < start + size) {
            payload = new RectangleRegion();
            pos += payload.read(data, pos);
        } else {
            payload = null;
        }
    }

    @Override
    public int getType() {
        return 0x4b;
    }

    @Override
    public int getDataSize() {
        // 4 bytes for the payload size plus 4 for value, matching what writeTo emits before the
        // payload.
        int size = 8;
        if (payload != null) {
            size += payload.getDataSize();
        }
        return size;
    }

    @Override
    public int writeTo(byte[] data, int start) {
        int pos = start;

        // Zero when there is no payload, which readData detects from the record size rather than
        // from this field.
        ByteUtils.writeInt(data, pos, payload != null ? payload.getDataSize() : 0);
        pos += 4;
        ByteUtils.writeInt(data, pos, value);
        pos += 4;

        if (payload != null) {
            pos = payload.write(data, pos);
        }

        return pos;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int startRecordIndex) throws GraphicsException {
        context.setPen(payload, value);

    }
}
