/*
 * Adapts the UCS table writer so shorts go out as raw shorts and booleans are not written at all,
 * which drops every boolean field the base writer emits through writeBoolean.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;

public class UcsTableWriter extends UcsTableWriter2 {

    /**
     * @param stream  The stream
     */
    public UcsTableWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadUcsTableObject ucs, DrawingHeader header) {
        super(stream, ucs, header);
    }


    @Override
    protected void writeShort(short value) {
        writeRawShort(value);
    }


    @Override
    protected void writeBoolean(boolean value) {
        /* Empty */
    }
}
