package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

/**
 * Reads no payload: the header is wrapped in a SecondaryFlagReader and handed back through
 * array[0].
 */
public class LinkHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        array[0] = new com.belvovio.viewer.internal.core.common.engine.format.records.SecondaryFlagReader(array[0]);
        return true;
    }
}
