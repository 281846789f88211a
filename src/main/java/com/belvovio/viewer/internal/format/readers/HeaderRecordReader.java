/*
 * Reads an int count, then that many floats, then that many ints. The one count sizes both arrays,
 * so a count of 3 consumes 3 floats and 3 ints.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.IntArrayElement;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class HeaderRecordReader
{

	public static IntArrayElement readIntArrayElement(InputStreamReader2 bcr)
	{
		IntArrayElement mask = new IntArrayElement();
		mask.setCount(bcr.readInt());
		mask.setValues(ArrayReader.readFloats(mask.getCount(), bcr));
		mask.setIndices(PrimitiveReader.readIntArray(mask.getCount(), bcr));
		return mask;
	}

}
