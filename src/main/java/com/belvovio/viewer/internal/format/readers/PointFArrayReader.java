/*
 * Fills an array of capacity points, each built from two ints read back to back and copied into
 * the existing element at its index; capacity 0 reads nothing.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class PointFArrayReader {
	public static Point2[] readPointFArray(int capacity, InputStreamReader2 stream)
	{
        Point2[] result = (Point2[])ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(Point2.class), capacity));

		for (int i = 0; i < result.length; i++)
		{
			Point2 item = new Point2(stream.readInt(), stream.readInt());
			item.copyTo(result[i]);
		}

		return result;
	}
}
