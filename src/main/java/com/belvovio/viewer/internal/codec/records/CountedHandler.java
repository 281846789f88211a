/*
 * Wraps the header in a FloatScaleRecord and reads one 32-bit float as its scale, but only when
 * the header reports a positive offset. Otherwise no bytes are read.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class CountedHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.FloatScaleRecord emfPlusMultiplyWorldTransform = new com.belvovio.viewer.internal.core.common.engine.format.records.FloatScaleRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        // With an offset of 0 or less, the stream is not read here, so the bytes after the header
        // are left in place.
        if (emfPlusMultiplyWorldTransform.getOffset() > 0) {
            emfPlusMultiplyWorldTransform.setScale(binaryReader.readSingle());
        }
        array[0] = emfPlusMultiplyWorldTransform;
        return true;
    }
}
