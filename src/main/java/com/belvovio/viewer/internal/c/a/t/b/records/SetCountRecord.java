/*
 * Reads one int from the body and, under record type 0x0039, gives it to the renderer as a count.
 * Parsing and rendering share only the value field, so reading must come before rendering.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.io.IOException;

/**
 * The set count record.
 */
public final class SetCountRecord extends Record {
    /**
     * Zero until readBody sets it.
     */
    int value;

    /**
     * Reads only the first int at offset; dataSize plays no part.
     */
    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        this.value = BinaryUtils.readInt(recordBytes, offset);
    }

    @Override
    public int getRecordType() {
        return 0x0039;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setCount(this.value);
    }
}
