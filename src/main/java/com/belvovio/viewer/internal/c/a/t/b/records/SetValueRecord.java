/*
 * Reads one int from the body and, under record type 0x0022, passes it to the renderer's setValue.
 * The value field links the two steps, so readBody must run before renderRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.io.IOException;

/**
 * The set value record.
 */
public final class SetValueRecord extends Record {
    /**
     * Zero until readBody sets it.
     */
    int value;

    /**
     * Only the int at offset is read; dataSize plays no part.
     */
    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        this.value = BinaryUtils.readInt(recordBytes, offset);
    }

    @Override
    public int getRecordType() {
        return 0x0022;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setValue(this.value);
    }
}
