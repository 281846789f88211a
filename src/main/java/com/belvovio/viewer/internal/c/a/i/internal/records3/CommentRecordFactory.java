/*
 * Reads and writes a comment record whose payload is a sequence of nested records. Reading copies
 * the incoming record into a CommentRecord, sets its size and flags, and parses nested records
 * with RecordReader up to that size. Writing passes the nested records to RecordWriter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.CommentRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emfplus.records.Element2;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordReader;
import com.belvovio.viewer.internal.shared.media.imaging.internal.emfplus.RecordWriter;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class CommentRecordFactory
{
    private CommentRecordFactory()
    {
    }

    public static boolean readCommentRecord(MetaRecord[] record, BinaryReader reader, int dataSize, int flags, ReadContext readContext)
    {
        CommentRecord tmpRecord = new CommentRecord(record[0]);
        tmpRecord.setDataSize(dataSize);
        tmpRecord.setFlags(flags);

        // A freshly built CommentRecord is expected to hold no nested records before they are set
        // below.
        Debug2.assertTrue(tmpRecord.getRecords() == null, "Emf+ comment record is not empty.");

        Element2[] records = new RecordReader(readContext, reader).readRecords(tmpRecord.getDataSize());
        // A null result becomes an empty array, so getRecords() is non-null after reading and the
        // length check below cannot fail.
        if (records == null)
        {
            records = new Element2[0];
        }
        tmpRecord.setRecords(records);

        record[0] = tmpRecord;
        // Returns false when no nested record was read, though record[0] has still been replaced.
        return tmpRecord.getRecords().length > 0;
    }

    public static void writeCommentRecord(MetaRecord record, BinaryWriter writer, WriteContext writeContext)
    {
        CommentRecord tmpRecord = TypeHelper.cast(record, CommentRecord.class);
        RecordWriter recordWriter = new RecordWriter(writer, writeContext);
        // Only the nested records are written here; this method writes neither the data size nor
        // the flags.
        recordWriter.writeRecords(tmpRecord.getRecords());
    }
}
