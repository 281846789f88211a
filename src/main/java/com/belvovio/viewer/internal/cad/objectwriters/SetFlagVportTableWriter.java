/*
 * Vport table writer whose only change is writing true for the first flag bit;
 * VportTableWriter.write emits that bit right after the zero modular int and before the second
 * flag.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SetFlagVportTableWriter extends DefaultVportTableWriter {
    public SetFlagVportTableWriter(BitBuffer buffer, CadVportTableObject obj, DrawingHeader header) {
        super(buffer, obj, header);
    }

    @Override
    protected void writeFirstFlag() {
        this.writeBitBoolean(true);
    }
}
