/*
 * Reads one 32-bit integer as the count of a WeightRecord built from the header. The record goes
 * back to the caller through array[0], and four bytes are consumed.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class SizeHandler2 extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.WeightRecord emfPlusSetClipPath = new com.belvovio.viewer.internal.core.common.engine.format.records.WeightRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        emfPlusSetClipPath.setCount(binaryReader.readInt32());
        array[0] = emfPlusSetClipPath;
        return true;
    }
}
