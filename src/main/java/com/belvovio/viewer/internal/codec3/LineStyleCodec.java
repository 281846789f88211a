/*
 * Reads and writes a LineStyle as a fixed sequence: width, height and middle inset as singles; a
 * fill-state int32; start cap, end cap and line join as int32s; miter limit and width scale as
 * singles; then the fill and line hot spots through PointFCodec. Read and write must keep this
 * order field for field.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.LineStyle;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class LineStyleCodec
{
    public static LineStyle readLineStyle(BinaryReader r)
    {
        final LineStyle lineStyle = new LineStyle();
        lineStyle.setWidth(r.readSingle());
        lineStyle.setHeight(r.readSingle());
        lineStyle.setMiddleInset(r.readSingle());
        // Any positive value reads as true, and zero or a negative value reads as false.
        lineStyle.setFillState(r.readInt32() > 0);
        lineStyle.setStartCap(r.readInt32());
        lineStyle.setEndCap(r.readInt32());
        lineStyle.setLineJoin(r.readInt32());
        lineStyle.setMiterLimit(r.readSingle());
        lineStyle.setWidthScale(r.readSingle());
        lineStyle.setFillHotSpot(PointFCodec.readPointF(r));
        lineStyle.setLineHotSpot(PointFCodec.readPointF(r));
        return lineStyle;
    }

    public static void writeLineStyle(LineStyle lineStyle, BinaryWriter w)
    {
        w.writeSingle(lineStyle.getWidth());
        w.writeSingle(lineStyle.getHeight());
        w.writeSingle(lineStyle.getMiddleInset());
        // The flag is written back as 1 or 0, so a stored 7 reads as true and is rewritten as 1.
        w.writeInt32(lineStyle.getFillState() ? 1 : 0);
        w.writeInt32(lineStyle.getStartCap());
        w.writeInt32(lineStyle.getEndCap());
        w.writeInt32(lineStyle.getLineJoin());
        w.writeSingle(lineStyle.getMiterLimit());
        w.writeSingle(lineStyle.getWidthScale());
        PointFCodec.writePointF(lineStyle.getFillHotSpot(), w);
        PointFCodec.writePointF(lineStyle.getLineHotSpot(), w);
    }

    private LineStyleCodec()
    {
    }
}
