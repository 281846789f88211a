/*
 * UCS handler variant that reads a long value where a count is expected and discards it, then
 * writes zero in that slot, so the read and write layouts stay aligned.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class UcsTableSimpleLoader extends CadUcsTableHandler {
    public UcsTableSimpleLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    protected void readCount() {
        readLongValue();
    }

    @Override
    protected void applyZeroOffset() {
        builder.writeLongValue(0L);
    }
}
