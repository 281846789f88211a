/*
 * Reads and writes a record whose body is one color, delegating the byte layout to ColorCodec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecF extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // The typed record wraps the generic one and replaces it in record[0], the array slot the
        // caller reads the result from; read always returns true.
        RecordTypeF result = new RecordTypeF(record[0]);
        result.setColor(ColorCodec.readColor(data));

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // The same codec is used as in read, so both sides agree on how many bytes the color
        // takes.
        RecordTypeF data = TypeHelper.cast(ref, RecordTypeF.class);
        ColorCodec.writeColor(writer, data.getColor());
    }
}
