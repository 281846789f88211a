/*
 * Reads and writes a record of two 32-bit integers, stored as first and second.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeG;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecG extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // The decoded record is returned through record[0] rather than a return value; the boolean
        // result is always true.
        RecordTypeG result = new RecordTypeG(record[0]);
        result.setFirst(data.readInt32());
        result.setSecond(data.readInt32());

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        RecordTypeG data = TypeHelper.cast(ref, RecordTypeG.class);
        // First is written before second, the order read assigns them in; swapping these lines
        // would exchange the two values on read-back.
        writer.writeInt32(data.getFirst());
        writer.writeInt32(data.getSecond());
    }
}
