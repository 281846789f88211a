/*
 * Reads two ints, start then end, into a RangeRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.RangeRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class PairRecordReader
{

	public static RangeRecord readRect(InputStreamReader2 bcr)
	{
		RangeRecord coords = new RangeRecord();
		coords.setStartPos(bcr.readInt());
		coords.setEndPos(bcr.readInt());
		return coords;
	}

}
