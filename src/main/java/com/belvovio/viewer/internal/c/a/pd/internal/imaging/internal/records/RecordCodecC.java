/*
 * Reads and writes a record holding one 32-bit integer value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeC;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecC extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // Wraps the incoming record in a RecordTypeC and hands it back through record[0]; the
        // reader advances by exactly four bytes.
        RecordTypeC result = new RecordTypeC(record[0]);
        result.setValue(data.readInt32());

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // Write mirrors read, so the round trip keeps the stream aligned for the records that
        // follow.
        RecordTypeC data = TypeHelper.cast(ref, RecordTypeC.class);
        writer.writeInt32(data.getValue());
    }
}
