/*
 * Reads and writes a record whose only field is a 32-bit integer value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecD extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // The typed record built here takes the place of the generic one in record[0], which is
        // how the caller receives it; the result is always true.
        RecordTypeD result = new RecordTypeD(record[0]);
        result.setValue(data.readInt32());

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // The value is written as four bytes, the same width read consumes.
        RecordTypeD data = TypeHelper.cast(ref, RecordTypeD.class);
        writer.writeInt32(data.getValue());
    }
}
