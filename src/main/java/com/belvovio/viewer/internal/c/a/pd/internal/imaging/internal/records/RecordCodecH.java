/*
 * Reads and writes a record whose body is one size value, serialized by SizeSerializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeH;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.SizeSerializer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecH extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // Builds a RecordTypeH from the generic record and places it in record[0], the slot the
        // caller uses as output; the method always succeeds.
        RecordTypeH result = new RecordTypeH(record[0]);
        result.setSize(SizeSerializer.readSize(data));

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // The same serializer is used as in read, so the size occupies the same bytes in both
        // directions.
        RecordTypeH data = TypeHelper.cast(ref, RecordTypeH.class);
        SizeSerializer.writeSize(writer, data.getSize());
    }
}
