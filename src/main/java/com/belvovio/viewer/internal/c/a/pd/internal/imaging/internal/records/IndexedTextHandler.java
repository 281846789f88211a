/*
 * Reads and writes a record whose only field is a 32-bit index. read wraps the caller's record in
 * an IndexedText, sets the index, puts the new record into the caller's slot and returns true;
 * write casts with TypeHelper and emits the index alone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedText;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class IndexedTextHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        IndexedText record = new IndexedText(parentRecord[0]);
        // Exactly four bytes are consumed here, and write emits exactly four, so the body size is
        // the same both ways.
        record.setIndex(reader.readInt32());
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        IndexedText indexedText = TypeHelper.cast(record, IndexedText.class);
        writer.writeInt32(indexedText.getIndex());
    }
}
