/*
 * Reads and writes a rectangle record as a rectangle followed by two points, with the same
 * serializers and order on both sides.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.RectRecord;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.media.imaging.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class RectRecordHandler extends RecordReaderBase
{    
    @Override
    public boolean readRecord(MetaRecord[] record, BinaryReader reader, ReadContext context)
    {
        // Built from the incoming record[0], the RectRecord then takes that array slot, which is
        // how the caller receives the result.
        RectRecord tmp = new RectRecord(record[0]);
        tmp.setRectangle(RectangleSerializer.readRectangle(reader));
        tmp.setPoint1(IntPointCodec.readPoint(reader));
        tmp.setPoint2(IntPointCodec.readPoint(reader));
        record[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(MetaRecord record, BinaryWriter writer, WriteContext context)
    {
        // The cast expects a RectRecord; writing rectangle, first point, then second point mirrors
        // readRecord, and the two must change together for records to round-trip.
        RectRecord tmp = TypeHelper.cast(record, RectRecord.class);
        RectangleSerializer.writeRectangle(writer, tmp.getRectangle());
        IntPointCodec.writePoint(writer, tmp.getPoint1());
        IntPointCodec.writePoint(writer, tmp.getPoint2());
    }
}
