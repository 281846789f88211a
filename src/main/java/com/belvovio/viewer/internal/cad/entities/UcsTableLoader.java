/*
 * UCS handler variant that skips one bit where the flag is read and writes a false bit in its
 * place when applying defaults, which keeps both directions the same length.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class UcsTableLoader extends CadUcsTableDefaultHandler {
    public UcsTableLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    protected void readFlag() {
        readBit();
    }

    @Override
    protected void applyDefaults() {
        builder.writeBit(false);
    }
}
