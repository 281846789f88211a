/*
 * Reads float pairs: a single one as a new PointF2, or capacity of them, each copied into the
 * element already held at its index in the created array.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class SizeArrayReader {
	public static PointF2 readSize(InputStreamReader2 stream)
	{
		return new PointF2(stream.readFloat(), stream.readFloat());
	}

	public static PointF2[] readSizeArray(int capacity, InputStreamReader2 stream)
	{
        PointF2[] result = (PointF2[])ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(PointF2.class), capacity));

		for (int i = 0; i < result.length; i++)
		{
			// Arguments run left to right, so the first float of each pair becomes the
			// constructor's first value.
			PointF2 item = new PointF2(stream.readFloat(), stream.readFloat());
			item.copyTo(result[i]);
		}

		return result;
	}
}
