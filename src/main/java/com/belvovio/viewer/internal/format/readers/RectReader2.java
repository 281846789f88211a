/*
 * Reads float rectangles in x, y, width, height order, either a single one through setters or
 * capacity of them through the four-float constructor.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class RectReader2 {
	public static Cursor readRect(InputStreamReader2 stream)
	{
		Cursor result = new Cursor();
		result.setX(stream.readFloat());
		result.setY(stream.readFloat());
		result.setWidth(stream.readFloat());
		result.setHeight(stream.readFloat());
		return result;
	}

	public static Cursor[] readRectArray(int capacity, InputStreamReader2 stream)
	{
        Cursor[] result = (Cursor[])ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(Cursor.class), capacity));

		for (int i = 0; i < result.length; i++)
		{
            Cursor item = new Cursor(stream.readFloat(), stream.readFloat(), stream.readFloat(), stream.readFloat());
			// Unlike the other array readers here, each new rectangle is stored directly,
			// replacing whatever createInstance put in the slot.
			result[i] = item;
		}

		return result;
	}
}
