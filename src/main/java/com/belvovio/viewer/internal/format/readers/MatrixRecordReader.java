/*
 * Reads three ints in order, font size, line spacing, then tab stop, into a FontRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.FontRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class MatrixRecordReader
{

	public static FontRecord readMatrix(InputStreamReader2 bcr)
	{
		FontRecord matrix = new FontRecord();
		matrix.setFontSize(bcr.readInt());
		matrix.setLineSpacing(bcr.readInt());
		matrix.setTabStop(bcr.readInt());
		return matrix;
	}

}
