/*
 * Writes a view table record the way the compact variant does, but puts the zero short back as a
 * bit short. It drops the soft-owner boolean, so the view data follows the named-entry bit and
 * that short directly.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;

public class ViewTableBareWriter extends ViewTableCompactWriter {
    public ViewTableBareWriter(BitBuffer bitBuffer, CadViewTableObject viewTable, DrawingHeader header) {
        super(bitBuffer, viewTable, header);
    }

    @Override
    protected void writeShort(short value) {
        writeBitShort(value);
    }

    @Override
    protected void writeBoolean(boolean value) {
        // nothing
    }
}
