/*
 * Decodes one tagged record holding a unit code and a list of big-endian doubles into a
 * DoubleArrayRecord. canLoad tests the tag, and load reads the key with that same tag, then an
 * 8-byte header, then count items.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleArrayRecord;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.StructureRecord;

public class DoubleArrayRecordLoader extends RecordLoader {

    @Override
    public boolean canLoad(StreamContainer2 stream) {
        return matchesType(stream, 1433290348);
    }

    @Override
    public StructureRecord load(StreamContainer2 stream) {
        // The key is read first, so the stream sits at the 8-byte header (unit code, then count)
        // when the next read starts.
        ClassIdentifier key = readKeyedHandle(stream, TypeHelper.typeOf(DoubleArrayRecord.class), 1433290348);

        byte[] data = PsdStreamHelper.readBytes(stream, 8);
        int unitType = Integer.valueOf(BigEndianBytes.readIntBigEndian(data, 0));
        int count = BigEndianBytes.readIntBigEndian(data, 4);
        int itemSize = TypeHelper.sizeOf(14);
        // Rejects a negative count and any count whose byte length count * itemSize would overflow
        // int, so the read size below cannot wrap.
        if (count < 0 || count > Integer.MAX_VALUE / itemSize) {
            throw new CrossPaintContext("Invalid double array length");
        }

        byte[] valuesData = PsdStreamHelper.readBytes(stream, count * itemSize);
        // A missing or short buffer means the stream ended early; without this check the loop
        // would index past the buffer.
        if (valuesData == null || valuesData.length < count * itemSize) {
            throw new CrossPaintContext("Invalid double array length");
        }
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            values[i] = BigEndianBytes.readDoubleBigEndian(valuesData, i * TypeHelper.sizeOf(14));
        }

        return new DoubleArrayRecord(key, unitType, values);
    }

}
