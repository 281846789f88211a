/*
 * Reads a record that holds a nested list of records: a 32-bit count, then nested records read by
 * a RecordReader over the same stream, which is given that count. Unlike the static readers in
 * this package it is an instance, because the nested reader needs the page resources it was built
 * with.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.reading.RecordReader;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.RecordListComment;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources;

public class ReadContextRecord {
    private final PageResources context;

    public ReadContextRecord(PageResources context) {
        this.context = context;
    }

    public final boolean read(CommentBase[] target, AsyncStream stream) {
        BinaryReader binaryReader = new BinaryReader(stream);
        RecordListComment comment = new RecordListComment(target[0]);
        // The count must be stored before the nested read, since readRecords takes it from the
        // comment object.
        comment.setDataSize(binaryReader.readUInt32() & 0xffffffffL);
        RecordReader recordReader = new RecordReader(this.context, stream);
        comment.setRecords(recordReader.readRecords(comment.getDataSize()));
        target[0] = comment;
        return true;
    }
}
