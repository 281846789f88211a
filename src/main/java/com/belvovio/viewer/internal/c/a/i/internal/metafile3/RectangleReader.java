/*
 * Reads rectangles stored as four 32-bit floats each, either singly or as a counted array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.bytes.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class RectangleReader
{
	/**
	 * Each element receives a copy of a freshly read rectangle; two rectangles consume 32 bytes.
	 */
	public static RectangleF2[] readRectangles(int rectreCount, BinaryReader reader)
	{
		RectangleF2[] rectangles = (RectangleF2[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.fromClass(RectangleF2.class), rectreCount));
		for (int i = 0; i < rectangles.length; i++)
		{
			new RectangleF2(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle()).copyTo(rectangles[i]);
		}

		return rectangles;
	}

	/**
	 * Fields are read as x, y, width, height, so the third and fourth values are sizes, not a far
	 * corner.
	 */
	public static RectangleF2 readRectangle(BinaryReader reader)
	{
		RectangleF2 visual = new RectangleF2();
		visual.setX(reader.readSingle());
		visual.setY(reader.readSingle());
		visual.setWidth(reader.readSingle());
		visual.setHeight(reader.readSingle());
		return visual;
	}
}
