/*
 * Reads no payload: the header is wrapped in a LevelRecord, which replaces it in array[0] for the
 * caller.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class ExtentHandler2 extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        array[0] = new com.belvovio.viewer.internal.core.common.engine.format.records.LevelRecord(array[0]);
        return true;
    }
}
