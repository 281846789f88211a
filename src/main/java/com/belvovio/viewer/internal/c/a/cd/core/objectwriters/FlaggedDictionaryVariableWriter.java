/*
 * Dictionary-variable writer that fills the extra-flag hook with a single true bit.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;

public class FlaggedDictionaryVariableWriter extends DictionaryVariableWriter {

    public FlaggedDictionaryVariableWriter(BitBuffer stream, CadDictionaryVar dictionaryVar, DrawingHeader header) {
        super(stream, dictionaryVar, header);
    }

    @Override
    protected void writeExtraFlag() {
        // The bit is always true, whatever the variable holds. It is written after the reactor
        // count.
        writeBitBoolean(true);
    }
}
