/*
 * Reads no payload: the header is wrapped in a TagRecord and handed back through array[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class GroupHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        array[0] = new com.belvovio.viewer.internal.core.common.engine.format.records.TagRecord(array[0]);
        return true;
    }
}
