/*
 * Reads a custom line cap as a fixed sequence: data flags, base cap, base inset, stroke caps and
 * join, miter limit, width scale and two hot-spot points. Optional data chosen by the data flags
 * comes last.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CustomLineCap;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TwoPartData;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class GradientParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        CustomLineCap data = new CustomLineCap();
        // The flags are read first because DataFlagsReader needs them at the end to decide which
        // optional parts follow.
        data.setDataFlags(0xffffffffL & reader.readUInt32());
        data.setBaseCap(0xffffffffL & reader.readUInt32());
        data.setBaseInset(reader.readFloat());
        data.setStrokeStartCap(reader.readUInt32());
        data.setStrokeEndCap(reader.readUInt32());
        data.setStrokeJoin((int) reader.readUInt32());
        data.setStrokeMiterLimit(reader.readFloat());
        data.setWidthScale(reader.readFloat());
        // The fill hot spot comes before the stroke hot spot; each is two floats from PointParser.
        data.setFillHotSpot(
                (PointFData) new PointParser().parse(reader));
        data.setStrokeHotSpot(
                (PointFData) new PointParser().parse(reader));
        data.setOptionalData((TwoPartData) new DataFlagsReader(data.getDataFlags()).parse(reader));
        return data;
    }
}
