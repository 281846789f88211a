/*
 * Adds one header field to the dictionary-variable layout.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;

public class BufferWriter extends DictionaryVariableWriter {

    public BufferWriter(BitBuffer stream, CadDictionaryVar dictionaryVar, DrawingHeader header) {
        super(stream, dictionaryVar, header);
    }

    @Override
    protected void writeHeaderFields() {
        // One bit-long-long zero, placed after the XData and before the reactor count by the order
        // in DictionaryVariableWriter.write.
        writeBitLongLong(0L);
    }
}
