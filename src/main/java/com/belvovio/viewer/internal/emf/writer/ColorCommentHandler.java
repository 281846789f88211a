/*
 * Casts a comment record to a bits record and writes its body. Unlike the RecordCodec writers, it
 * takes a CommentRecord2 and writes no common header fields first.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ClipBounds;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.QuadWordWriter;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.DibBitsRecord;

/**
 * Writes a bits record: bounds, entry count, the entries and the raw bits.
 */
public class ColorCommentHandler {
    public final boolean write(CommentRecord2 record, RecordWriter writer) {
        DibBitsRecord dibBitsRecord = (DibBitsRecord) record;
        new QuadWriter().write(writer, dibBitsRecord.getBounds());

        // The count comes from getCount, not from the number of entries in the list written next.
        writer.writeUInt32(dibBitsRecord.getCount() & 0xFFFFFFFFL);

        for (ClipBounds entry : dibBitsRecord.getEntries()) {
            new QuadWordWriter().write(writer, entry);
        }

        // The raw bits go out last, after all the entries.
        writer.writeBytes(dibBitsRecord.getBits());
        return true;
    }
}
