/*
 * Reads and writes a record whose body is a single color handled by ColorIo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeL;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.ColorIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecL extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // The new RecordTypeL replaces the generic record in record[0], the slot the caller reads
        // the result from, and the method always returns true.
        RecordTypeL result = new RecordTypeL(record[0]);
        result.setColor(ColorIo.read(data));

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // Read fills the record through setColor, while write takes getColorValue and passes it to
        // ColorIo.write.
        RecordTypeL data = TypeHelper.cast(ref, RecordTypeL.class);
        ColorIo.write(writer, data.getColorValue());
    }
}
