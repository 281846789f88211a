/*
 * Reads and writes a StrokeStyle: an int32 data flags word; base cap, base inset, start and end
 * caps, stroke join, miter limit and width scale; the fill and line hot spots; then optional
 * trailing parts chosen by the flags. The flags come first because FlaggedFieldsCodec uses them to
 * decide which trailing parts follow. The writer passes the same stored flags, so the output
 * matches what the reader expects.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.FlaggedFields;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.StrokeStyle;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class StrokeStyleCodec
{
    public static StrokeStyle readStrokeStyle(BinaryReader r)
    {
        StrokeStyle strokeStyle = new StrokeStyle();
        strokeStyle.setDataFlags(r.readInt32());
        strokeStyle.setBaseCap(r.readInt32());
        strokeStyle.setBaseInset(r.readSingle());
        strokeStyle.setStartCap(r.readInt32());
        strokeStyle.setEndCap(r.readInt32());
        strokeStyle.setStrokeJoin(r.readInt32());
        strokeStyle.setMiterLimit(r.readSingle());
        strokeStyle.setWidthScale(r.readSingle());
        strokeStyle.setFillHotSpot(PointFCodec.readPointF(r));
        strokeStyle.setLineHotSpot(PointFCodec.readPointF(r));

        // Only bits 1 and 2 of the flags affect what is read here; e.g. flags 2 read a region and
        // no compressed object.
        final FlaggedFields fields = FlaggedFieldsCodec.readFlaggedFields(strokeStyle.getDataFlags(), r);
        strokeStyle.setOptionalData(fields);
        return strokeStyle;
    }

    public static void writeStrokeStyle(StrokeStyle strokeStyle, BinaryWriter w)
    {
        w.writeInt32(strokeStyle.getDataFlags());
        w.writeInt32(strokeStyle.getBaseCap());
        w.writeSingle(strokeStyle.getBaseInset());
        w.writeInt32(strokeStyle.getStartCap());
        w.writeInt32(strokeStyle.getEndCap());
        w.writeInt32(strokeStyle.getStrokeJoin());
        w.writeSingle(strokeStyle.getMiterLimit());
        w.writeSingle(strokeStyle.getWidthScale());
        PointFCodec.writePointF(strokeStyle.getFillHotSpot(), w);
        PointFCodec.writePointF(strokeStyle.getLineHotSpot(), w);
        // The optional data must hold a part for each flag bit that is set, since the flags alone
        // decide what is written.
        FlaggedFieldsCodec.writeFlaggedFields(strokeStyle.getOptionalData(), strokeStyle.getDataFlags(), w);
    }

    private StrokeStyleCodec()
    {
    }
}
