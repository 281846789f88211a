/*
 * Reads no payload: the header is wrapped in a FlagRecord and handed back through array[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class TagHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        array[0] = new com.belvovio.viewer.internal.core.common.engine.format.records.FlagRecord(array[0]);
        return true;
    }
}
