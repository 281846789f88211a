/*
 * Named UCS loader that reads one more bit at the trailing flag position and discards it.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class UcsTableDefaultLoader extends UcsTableNamedLoader {
    public UcsTableDefaultLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    protected void readTrailingFlag() {
        readBit();
    }
}
