/*
 * Reads an int count, then two float arrays of that same length one after the other, so a count of
 * 4 consumes 8 floats.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.FloatArrayHolder;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class SizedRecordReader
{

	public static FloatArrayHolder readPair(InputStreamReader2 bcr)
	{
		FloatArrayHolder pair = new FloatArrayHolder();
		pair.setCount(bcr.readInt());
		pair.setValues(ArrayReader.readFloats(pair.getCount(), bcr));
		pair.setValues2(ArrayReader.readFloats(pair.getCount(), bcr));
		return pair;
	}

}
