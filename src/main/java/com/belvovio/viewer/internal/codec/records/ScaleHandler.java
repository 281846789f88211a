/*
 * Reads two consecutive 32-bit integers, eight bytes in all, as the first and second values of a
 * PairRecord that wraps the header. The record goes back through array[0], and the order of the
 * two reads decides which field gets which value.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class ScaleHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.PairRecord emfPlusResetWorldTransform = new com.belvovio.viewer.internal.core.common.engine.format.records.PairRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        emfPlusResetWorldTransform.setFirst(binaryReader.readInt32());
        emfPlusResetWorldTransform.setSecond(binaryReader.readInt32());
        array[0] = emfPlusResetWorldTransform;
        return true;
    }
}
