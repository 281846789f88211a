/*
 * Reads a value through QuadArrayReader.readQuad and passes its color to copyTabColor on a
 * TabRecord that wraps the header. The record goes back through array[0]. How many bytes are
 * consumed depends on readQuad.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class ValueHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.TabRecord emfPlusSetBackground = new com.belvovio.viewer.internal.core.common.engine.format.records.TabRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        emfPlusSetBackground.copyTabColor(QuadArrayReader.readQuad(binaryReader).getColor());
        array[0] = emfPlusSetBackground;
        return true;
    }
}
