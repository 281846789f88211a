/*
 * Reads one 32-bit float as the factor of a ScaleRecord built from the header. The record replaces
 * the header in array[0], and four bytes are consumed.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class OffsetHandler2 extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.ScaleRecord emfPlusSetClipRects = new com.belvovio.viewer.internal.core.common.engine.format.records.ScaleRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        emfPlusSetClipRects.setFactor(binaryReader.readSingle());
        array[0] = emfPlusSetClipRects;
        return true;
    }
}
