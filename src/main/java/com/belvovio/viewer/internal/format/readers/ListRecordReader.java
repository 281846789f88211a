/*
 * Reads an int count and, only when it is positive, that many sizes. A zero or negative count
 * leaves the matrices unset.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.MatrixArrayRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ListRecordReader
{

	public static MatrixArrayRecord readList(InputStreamReader2 bcr)
	{
		MatrixArrayRecord list = new MatrixArrayRecord();
		list.setCount(bcr.readInt());
		if (list.getCount() > 0)
		{
			list.setMatrices(SizeArrayReader.readSizeArray(list.getCount(), bcr));
		}
		return list;
	}

}
