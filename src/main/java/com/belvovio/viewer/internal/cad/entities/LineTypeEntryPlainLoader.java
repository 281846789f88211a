/*
 * Line-type loader whose data section is a single bit. readData reads it and discards it, and
 * writeData passes false to writer.jz in the same slot, so read and write stay in step.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.s;

public class LineTypeEntryPlainLoader extends LineTypeEntryBase {
    public LineTypeEntryPlainLoader(CadLineTypeTableObject lineTypeObject, int handler, s header) {
        super(lineTypeObject, handler, header);
    }

    @Override
    protected void readData() {
        readBit();
    }

    @Override
    protected void writeData() {
        writer.jz(false);
    }
}
