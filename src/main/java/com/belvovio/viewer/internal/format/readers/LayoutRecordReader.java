/*
 * Reads three ints in fixed order, columns, rows, then depth, into a DimensionRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.DimensionRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class LayoutRecordReader
{

	public static DimensionRecord readLayout(InputStreamReader2 bcr)
	{
		DimensionRecord layout = new DimensionRecord();
		layout.setCols(bcr.readInt());
		layout.setRows(bcr.readInt());
		layout.setDepth(bcr.readInt());
		return layout;
	}

}
