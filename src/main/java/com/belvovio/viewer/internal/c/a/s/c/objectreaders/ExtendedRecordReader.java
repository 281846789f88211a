/*
 * Reads a path-gradient brush record. It reads the flags, wrap mode, center color, center point
 * and a counted array of surrounding colors. The boundary is then read with one of two parsers
 * chosen by flag bit 1. Last, the same flags go to ItemFlagsReader, which reads the optional
 * transform, blend and focus-scale parts in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.ArrayBase;
import com.belvovio.viewer.internal.brush.BoundaryPathBrush;
import com.belvovio.viewer.internal.brush.BrushData2;
import com.belvovio.viewer.internal.brush.CompoundBrush;
import com.belvovio.viewer.internal.brush.PointArray;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.platform.shapes3.core.parsing.RecordDataReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ExtendedRecordReader extends RecordReader {

	public SizedRecord parse(BinaryReader reader) {
		BrushData2 obj = new BrushData2();
        obj.setBrushFlags(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setWrapMode(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setCenterColor((ArgbColor)(new RectangleParser()).parse(reader));
        obj.setCenterPoint((PointFData)(new PointParser()).parse(reader));
        obj.setSurroundingColorCount(reader.readUInt32());
        // The count read on the line before sizes this array, so the two reads must stay adjacent
        // and in this order.
        obj.setSurroundingColors(RecordDataReader.readArgbColorArray(obj.getSurroundingColorCount(), reader));
        ArrayBase tempComp2;
        // For example, flags 0x43 take the GlyphParser branch here, and ItemFlagsReader then reads
        // a matrix (bit 2) and focus scales (bit 64).
        if ((obj.getBrushFlags() & 1L) == 1L) {
            tempComp2 = (BoundaryPathBrush)(new GlyphParser()).parse(reader);
        } else {
            tempComp2 = (PointArray)(new ClipRegionParser()).parse(reader);
        }
        obj.setBoundaryData(tempComp2);

        obj.setOptionalData((CompoundBrush)(new ItemFlagsReader(obj.getBrushFlags())).parse(reader));
        return obj;
    }

}
