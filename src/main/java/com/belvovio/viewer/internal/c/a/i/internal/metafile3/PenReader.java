/*
 * Reads a pen transform in stream order: offsets, angle, visibility, three indexes, style, width
 * and miter limit, then start and end sizes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.c.a.i.internal.records10.Transform3;
import com.belvovio.viewer.internal.io5.BinaryReader;

class PenReader
{
	public static Transform3 readPen(BinaryReader reader)
	{
		Transform3 pen = new Transform3();
		pen.setOffsetX(reader.readSingle());
		pen.setOffsetY(reader.readSingle());
		pen.setAngle(reader.readSingle());
		// Any positive value means visible; zero and negatives mean hidden.
		pen.setVisible(reader.readInt32() > 0);
		pen.setColorIndex(reader.readInt32());
		pen.setPenIndex(reader.readInt32());
		pen.setStyle(reader.readInt32());
		pen.setStrokeWidth(reader.readSingle());
		pen.setMiterLimit(reader.readSingle());
		pen.copyStartTo(SizeFReader.read(reader).copy());
		pen.copyEndTo(SizeFReader.read(reader).copy());

		return pen;
	}
}
