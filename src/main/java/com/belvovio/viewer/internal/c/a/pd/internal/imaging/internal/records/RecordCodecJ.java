/*
 * Reads and writes a record whose only field is a size, with SizeSerializer handling its bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeJ;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.SizeSerializer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecJ extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // Wraps record[0] in a RecordTypeJ carrying the size just read and stores it back in that
        // slot for the caller; the result is always true.
        RecordTypeJ result = new RecordTypeJ(record[0]);
        result.setSize(SizeSerializer.readSize(data));

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // The size goes out through the same serializer that read uses, so the record round-trips
        // byte for byte.
        RecordTypeJ data = TypeHelper.cast(ref, RecordTypeJ.class);
        SizeSerializer.writeSize(writer, data.getSize());
    }
}
