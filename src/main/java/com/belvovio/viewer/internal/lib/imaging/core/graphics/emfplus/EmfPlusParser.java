/*
 * Turns the payload of a comment record into parsed EMF+ records, or returns null when the payload
 * does not start with the EMF+ signature.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.imaging.core.metafiles.support.comment.CommentRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordStreamReader;
import com.belvovio.viewer.internal.core.shared.graphics.vector.storage.ResourceStore;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

import java.util.List;

public class EmfPlusParser {
    public static List<RecordBase> parseRecords(CommentRecord comment) {
        ByteStream buffer = new ByteStream(comment.getData());
        // 0x2B464D45: the "EMF+" signature
        if (new InputStreamReader2(buffer).readInt32() == 726027589) {
            // The reader works on the same buffer whose first four bytes were just read and is
            // given the comment's length. Each record it decodes goes into this store, whose
            // collected elements are returned.
            ResourceStore builder = new ResourceStore();
            new RecordStreamReader(builder, buffer).readRecords(comment.getLength());
            return builder.getElements();
        }
        return null;
    }
}
