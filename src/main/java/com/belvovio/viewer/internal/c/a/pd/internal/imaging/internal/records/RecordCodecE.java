/*
 * Reads and writes a record carrying a single 32-bit integer value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeE;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecE extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // Converts record[0] into a RecordTypeE holding the value just read and stores it back in
        // the same slot so the caller sees the typed record.
        RecordTypeE result = new RecordTypeE(record[0]);
        result.setValue(data.readInt32());

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // Exactly one integer is emitted, keeping the record the same length read expects.
        RecordTypeE data = TypeHelper.cast(ref, RecordTypeE.class);
        writer.writeInt32(data.getValue());
    }
}
