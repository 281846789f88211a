/*
 * Reads and writes a record holding a single point, serialized through PointIo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RecordTypeI;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RecordCodecI extends BlockHandler {
    @Override
	public boolean read(MetaRecord[] record, BinaryReader data, ReadContext context) {
        // The typed record replaces the generic one in record[0], which the caller reads
        // afterwards; true is returned for every input.
        RecordTypeI result = new RecordTypeI(record[0]);
        result.setPoint(PointIo.readPoint(data));

        record[0] = result;
        return true;
    }

    @Override
	public void write(MetaRecord ref, BinaryWriter writer, WriteContext context) {
        // The cast expects a RecordTypeI, and writing via PointIo keeps the layout symmetric with
        // read.
        RecordTypeI data = TypeHelper.cast(ref, RecordTypeI.class);
        PointIo.writePoint(writer, data.getPoint());
    }
}
