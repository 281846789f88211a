/*
 * Reads and writes a record that contains a nested list of records. readComment wraps the incoming
 * record as an ItemListRecord, has a RecordArrayReader parse nested records from its payload, and
 * stores the result in items[0]. writeComment passes the item list to a RecordArrayWriter. Both
 * methods use the shared read or write context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recordlists.RecordArrayReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recordlists.RecordArrayWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ItemListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

/**
 * Comment record handler
 */
public final class CommentRecordHandler {

    public static boolean readComment(MetafileRecordBase[] items, BinaryReader reader, int kind, int recordSize, ReadContext context) {
        ItemListRecord result = new ItemListRecord(items[0]);
        result.setKind(kind);
        result.setRecordSize(recordSize);

        // Checks that the new record starts with no items before they are filled below.
        Logger2.check(result.getItems() == null, "Emf+ comment record is not empty.");

        RecordArrayReader commentReader = new RecordArrayReader(context, reader);

        RecordHeader[] commentBlocks = commentReader.readRecords(result.getPayload());

        // A null result is replaced by an empty array, so getItems is never null when its length
        // is tested below.
        if (commentBlocks != null) {
            result.setItems(commentBlocks);
        } else {
            result.setItems(new RecordHeader[0]);
        }

        items[0] = result;

        // Returns false when no nested records were found, which happens when readRecords returns
        // null or an empty array.
        return result.getItems().length > 0;
    }

    public static void writeComment(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        ItemListRecord result = TypeHelper.cast(block, ItemListRecord.class);

        RecordArrayWriter recordWriter = new RecordArrayWriter(writer, context);
        recordWriter.writeRecords(result.getItems());
    }

    private CommentRecordHandler() {
        //static members
    }
}
