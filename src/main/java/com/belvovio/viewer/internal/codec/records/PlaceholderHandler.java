/*
 * Wraps the header in a MaskedShortRecord and returns it through array[0] without calling any read
 * method, so no payload bytes are parsed here.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;

public class PlaceholderHandler extends RecordParser {
    @Override
    public boolean execute(com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader[] array, com.belvovio.viewer.internal.codec.imaging.metafiles.system.io.SeekableStream stream) {
        final com.belvovio.viewer.internal.core.common.engine.format.records.MaskedShortRecord emfPlusComment = new com.belvovio.viewer.internal.core.common.engine.format.records.MaskedShortRecord(array[0]);
        new com.belvovio.viewer.internal.fileio.BinaryReader(stream);
        array[0] = emfPlusComment;
        return true;
    }
}
