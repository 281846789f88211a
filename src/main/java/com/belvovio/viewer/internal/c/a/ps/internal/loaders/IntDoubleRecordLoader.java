/*
 * Decodes a tagged measure record into a MeasureRecord. After the key come a 4-byte big-endian
 * unit code and an 8-byte big-endian double, read in that order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.StructureRecord;

public class IntDoubleRecordLoader extends RecordLoader {

    @Override
    public boolean canLoad(StreamContainer2 stream) {
        return matchesType(stream, 0x556E7446);
    }

    @Override
    public StructureRecord load(StreamContainer2 stream) {
        ClassIdentifier key = readKeyedHandle(stream, TypeHelper.typeOf(MeasureRecord.class), 0x556E7446);

        MeasureRecord record = new MeasureRecord(key);
        // Each read takes its own fixed-size chunk from the stream, so this unit read must come
        // before the value read to keep the offsets right.
        record.setUnitType(Integer.valueOf(BigEndianBytes.readIntBigEndian(PsdStreamHelper.readBytes(stream, 4), 0)));
        record.setValue(BigEndianBytes.readDoubleBigEndian(PsdStreamHelper.readBytes(stream, 8), 0));

        return record;
    }

}
