/*
 * Style table reader whose header is one integer that is read and discarded; on write a zero is
 * emitted in its place, so the header value is not carried from read to write.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class NumericStyleRecord extends StyleTableObjectReader {
    public NumericStyleRecord(CadStyleTableObject cadObject, int entityType, DrawingHeader drawingHeader) {
        super(cadObject, entityType, drawingHeader);
    }

    @Override
    protected void readHeader() {
        readInt();
    }

    @Override
    protected void writeHeader() {
        streamHelper.writeLong(0L);
    }
}
