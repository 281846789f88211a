/*
 * Wraps the wipeout variables body in object begin and end markers and writes text raw. It opens
 * the handle section just before the inherited write emits its queued references, since that write
 * ends by calling beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;

public class WipeoutVariablesFullWriter extends WipeoutVariablesWriter {

    public WipeoutVariablesFullWriter(BitBuffer bitBuffer, CadWipeoutVariables wipeoutVariables, DrawingHeader header) {
        super(bitBuffer, wipeoutVariables, header);
    }

    @Override
    public void write() {
        beginObject();
        super.write();
        endObject();
    }

    @Override
    public void writeText(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        beginHandles();
        super.beforeWrite();
    }
}
