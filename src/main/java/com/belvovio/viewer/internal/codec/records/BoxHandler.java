/*
 * Parses a record whose payload is a single 32-bit integer. The header is wrapped in an
 * OrderRecord, the integer becomes its position, and the record goes back through the first array
 * slot after four bytes are consumed.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class BoxHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.OrderRecord emfPlusSetRenderingOrigin = new com.belvovio.viewer.internal.core.common.engine.format.records.OrderRecord(array[0]);
        final com.belvovio.viewer.internal.fileio.BinaryReader binaryReader = new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        emfPlusSetRenderingOrigin.setPosition(binaryReader.readInt32());
        array[0] = emfPlusSetRenderingOrigin;
        return true;
    }
}
