/*
 * Extends the byte writer so bit flags are encoded as bit booleans while writeBoolean writes
 * nothing. The writers derived from it inherit both choices.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class FlagWriter extends ByteWriter {

    public FlagWriter(CadDataWriter streamWriter) {
        super(streamWriter);
    }

    @Override
    public void writeBitFlag(boolean value) {
        this.getWriter().writeBitBoolean(value);
    }

    @Override
    public void writeBoolean(boolean value) {
    }
}
