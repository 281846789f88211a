/*
 * Line-type loader whose header is a single int. readHeader reads it with readInt and discards it,
 * and writeHeader passes 0L to writer.f in the same slot, so read and write line up.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.s;

public class LineTypeSegmentLoader extends LineTypeEntryLoader {
    public LineTypeSegmentLoader(CadLineTypeTableObject lineTypeObject, int handler, s header) {
        super(lineTypeObject, handler, header);
    }

    @Override
    protected void readHeader() {
        readInt();
    }

    @Override
    protected void writeHeader() {
        writer.f(0L);
    }
}
