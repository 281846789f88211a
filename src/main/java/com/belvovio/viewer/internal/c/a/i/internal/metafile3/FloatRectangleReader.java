/*
 * Reads rectangles stored as four signed 16-bit values each, either singly or as a counted array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class FloatRectangleReader
{
	/**
	 * Builds the array through Array2 and copies each freshly read rectangle into the element at
	 * its index; three rectangles consume 24 bytes.
	 */
	public static Rectangle2[] readFloatRectangles(int rectreCount, BinaryReader reader)
	{
		Rectangle2[] rectangles = (Rectangle2[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.fromClass(Rectangle2.class), rectreCount));
		for (int i = 0; i < rectangles.length; i++)
		{
			new Rectangle2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16()).copyTo(rectangles[i]);
		}

		return rectangles;
	}

	public static Rectangle2 readFloatRectangle(BinaryReader reader)
	{
		return new Rectangle2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
	}

	/**
	 * Returns a RectangleF2 built from the same four 16-bit values.
	 */
	public static RectangleF2 readIntRectangle(BinaryReader reader)
	{
		return new RectangleF2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
	}
}
