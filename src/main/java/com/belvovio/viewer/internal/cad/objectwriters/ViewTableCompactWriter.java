/*
 * Writes a view table record exactly as the full variant does, except that the zero short after
 * the named-entry bit is left out of the stream.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;

public class ViewTableCompactWriter extends ViewTableFullWriter {
    public ViewTableCompactWriter(BitBuffer bitBuffer, CadViewTableObject viewTable, DrawingHeader header) {
        super(bitBuffer, viewTable, header);
    }

    @Override
    protected void writeShort(short value) {
        // nothing
    }
}
