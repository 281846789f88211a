/*
 * Reads an int layer followed by two floats, width then height, into a MeasureRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.MeasureRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class PenRecordReader
{

	public static MeasureRecord readPen(InputStreamReader2 bcr)
	{
		MeasureRecord pen = new MeasureRecord();
		pen.setLayer(bcr.readInt());
		pen.setWidth(bcr.readFloat());
		pen.setHeight(bcr.readFloat());
		return pen;
	}

}
