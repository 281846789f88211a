/*
 * Reads three ints as the left, top and right margins; no bottom margin is read.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.MarginRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class RectRecordReader
{

	public static MarginRecord readSize(InputStreamReader2 bcr)
	{
		MarginRecord size = new MarginRecord();
		size.setMarginLeft(bcr.readInt());
		size.setMarginTop(bcr.readInt());
		size.setMarginRight(bcr.readInt());
		return size;
	}

}
