/*
 * Reads and writes a DescriptorRecord whose whole payload is a single point, using PointIo in both
 * directions. read wraps records[0] in the typed record, fills in the point and stores the result
 * back in the same slot. write casts the record and emits only that point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.DescriptorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class DescriptorBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        DescriptorRecord record = new DescriptorRecord(records[0]);
        // The point is the only field read, so the record consumes exactly PointIo's encoding of
        // one point.
        record.setPoint(PointIo.readPoint(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        PointIo.writePoint(writer, TypeHelper.cast(recordBase, DescriptorRecord.class).getPoint());
    }
}
