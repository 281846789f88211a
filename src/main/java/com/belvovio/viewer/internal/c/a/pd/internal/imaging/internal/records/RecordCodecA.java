/*
 * Reads and writes a record made of a point followed by a color, using the PointIo and ColorCodec
 * helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeA;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecA extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // Builds the typed record from the generic one, and the result goes back into record[0],
        // the slot the caller reads it from; read always reports success.
        RecordTypeA result = new RecordTypeA(record[0]);
        result.setPoint(PointIo.readPoint(data));
        result.setColor(ColorCodec.readColor(data));

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        RecordTypeA data = TypeHelper.cast(ref, RecordTypeA.class);
        // The point goes before the color, the order read consumes them in, or the fields would
        // shift on read-back.
        PointIo.writePoint(writer, data.getPoint());
        ColorCodec.writeColor(writer, data.getColor());
    }
}
