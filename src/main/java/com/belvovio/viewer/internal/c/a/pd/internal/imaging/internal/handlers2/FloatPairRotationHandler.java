/*
 * Reads and writes a PropertyRecordH body: a 32-bit id, a rotation angle, an extra float, then one
 * rectangle in fixed or plain form as chosen by isFlag15. decode normalizes the angle before
 * storing it, so records read here hold angles in 0 up to 360. encode writes the stored angle
 * unchanged. The field order must match between decode and encode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedRectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.PropertyRecordH;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class FloatPairRotationHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final PropertyRecordH value = new PropertyRecordH(recordArray[0]);
        value.setId(source.readInt32());
        // Both floats are read before the angle is adjusted, so the stream position is past them
        // regardless of how the angle is normalized.
        final float rawAngle = source.readFloat();
        final float extra = source.readFloat();

        // normalize the angle into [0, 360)
        float angle = rawAngle % 360.0f;
        // Java float remainder keeps the sign of the dividend. For example, -90 % 360 gives -90,
        // which becomes 270 here, while 450 % 360 gives 90 and is left alone. A raw value of -360
        // gives -0.0, which is not less than 0, so it is kept as is.
        if (angle < 0) {
            angle = 360f + angle;
        }

        value.setAngle(angle);
        value.setExtra(extra);

        // The rectangle follows the two floats in the stream, and isFlag15 on the new record picks
        // its codec.
        if (value.isFlag15()) {
            value.setRectangle(FixedRectangleCodec.readFixedRectangle(source));
        } else {
            value.setRectangle(RectangleCodec.readRectangle(source));
        }
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final PropertyRecordH value = TypeHelper.cast(record, PropertyRecordH.class);
        writer.writeInt32(value.getId());
        // The normalized angle is written, so a raw input of -90 is written back as 270.
        writer.writeSingle(value.getAngle());
        writer.writeSingle(value.getExtra());
        if (value.isFlag15()) {
            FixedRectangleCodec.writeFixedRectangle(value.getRectangle(), writer);
        } else {
            RectangleCodec.writeRectangle(value.getRectangle(), writer);
        }
    }
}
