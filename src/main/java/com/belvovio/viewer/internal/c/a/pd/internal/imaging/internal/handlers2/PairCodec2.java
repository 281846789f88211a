/*
 * Serializes a MatrixPairObject as a version int32, a length int32 and two rectangles. The first
 * rectangle, stored as matrixB, is always in plain form. The second, matrixA, uses the fixed-point
 * form when isFlag14 is set, and encode mirrors this so the two directions stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedRectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.pd.internal.objects.MatrixPairObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PairCodec2 extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext rcontext) {
        MatrixPairObject record = new MatrixPairObject(records[0]);
        record.setVersion(reader.readInt32());
        // The length is stored as read and does not limit how many bytes this decode consumes.
        record.setLength(reader.readInt32());
        // Order matters: matrixB is read before matrixA, matching the write order in encode.
        record.setMatrixB(RectangleCodec.readRectangle(reader));
        if (record.isFlag14()) {
            record.setMatrixA(FixedRectangleCodec.readFixedRectangle(reader));
        } else {
            record.setMatrixA(RectangleCodec.readRectangle(reader));
        }

        records[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        MatrixPairObject cast = TypeHelper.cast(record, MatrixPairObject.class);
        writer.writeInt32(cast.getVersion());
        writer.writeInt32(cast.getLength());
        RectangleCodec.writeRectangle(cast.getMatrixB(), writer);
        // The flag is read from the object being written, so it must match the form the data
        // should take.
        if (cast.isFlag14()) {
            FixedRectangleCodec.writeFixedRectangle(cast.getMatrixA(), writer);
        } else {
            RectangleCodec.writeRectangle(cast.getMatrixA(), writer);
        }
    }
}
