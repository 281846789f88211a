/*
 * Reads one int from the record body and, under record type 0x003a, hands it to the renderer as an
 * attribute when rendered. The value is kept between the read step and the render step, so
 * readBody must run first.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.io.IOException;

/**
 * The attribute record.
 */
public final class AttributeRecord extends Record {
    /**
     * Holds the int read by readBody; it stays 0 if the record is rendered before any read.
     */
    int value;

    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        this.value = BinaryUtils.readInt(recordBytes, offset);
    }

    @Override
    public int getRecordType() {
        return 0x003a;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setAttribute(this.value);
    }
}
