/*
 * Reads a length-prefixed object and checks that its content stayed within the declared length,
 * measuring the stream position before and after the content is read.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.BoundedObjectRecord;

class BoundedObjectReader {

    public static BoundedObjectRecord read(StreamReader2 reader) {
        final BoundedObjectRecord result = new BoundedObjectRecord();
        result.setLength(reader.readInt());
        long position = reader.getBaseStream().getPosition();
        result.setContent(PathReader2.readPath(reader));
        // Only an overrun throws: with a length of 16, consuming 20 bytes fails, while consuming
        // 12 passes and leaves the stream where the content ended.
        if ((int) (reader.getBaseStream().getPosition() - position) > result.getLength())
            throw new ProcessingException("Stream position is out of object bounds.");
        return result;
    }
}
