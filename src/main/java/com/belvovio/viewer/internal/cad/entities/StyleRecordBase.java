/*
 * Style record base whose flag field is a single bit: reading consumes and discards it, and
 * writing always emits a false bit, so no flag value passes from input to output.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class StyleRecordBase extends SymbolTableEntryReader {
    public StyleRecordBase(CadStyleTableObject cadObject, int entityType, DrawingHeader drawingHeader) {
        super(cadObject, entityType, drawingHeader);
    }

    @Override
    protected void readFlag() {
        readBit();
    }

    @Override
    protected void writeFlag() {
        streamHelper.writeBit(false);
    }
}
