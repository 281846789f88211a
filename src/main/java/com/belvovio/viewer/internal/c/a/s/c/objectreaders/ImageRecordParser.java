/*
 * Reads a linear gradient brush: flags, wrap mode, a rectangle, start and end colors, two reserved
 * ints, then optional data whose parts depend on the flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.BlendPatternData;
import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.LinearGradientBrush2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ImageRecordParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        LinearGradientBrush2 data = new LinearGradientBrush2();
        data.setBrushDataFlags(0xffffffffL & reader.readUInt32());
        data.setWrapMode(0xffffffffL & reader.readUInt32());
        data.setRectF((FloatRectangle) new ObjectTypeThirteenReader().parse(reader));
        // RectangleParser reads a four-byte BGRA color here; the start color comes before the end
        // color.
        data.setStartColor((ArgbColor) new RectangleParser().parse(reader));
        data.setEndColor((ArgbColor) new RectangleParser().parse(reader));
        data.setReserved1(reader.readInt32());
        data.setReserved2(reader.readInt32());
        // The flags read at the top go to ShapeFlagsParser, which decides what the tail holds.
        data.setOptionalData((BlendPatternData) new ShapeFlagsParser(data.getBrushDataFlags()).parse(reader));
        return data;
    }
}
