/*
 * Adds beginRecord and alignStream around the dictionary-variable layout, whose true extra flag
 * bit comes from FlaggedDictionaryVariableWriter, and writes the value string raw.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;

public class ChartTypes extends FlaggedDictionaryVariableWriter {

    public ChartTypes(BitBuffer stream, CadDictionaryVar dictionaryVar, DrawingHeader header) {
        super(stream, dictionaryVar, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String str) {
        // This replaces writeTextEntry, so getValue is written raw in
        // DictionaryVariableWriter.write.
        writeTextRaw(str);
    }

    @Override
    protected void beforeWrite() {
        // The record is finished before the soft-owner handle entries are written.
        finishRecord();
        super.beforeWrite();
    }
}
