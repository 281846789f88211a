/*
 * Reads four fixed 256-byte blocks in order into slots A to D, 1024 bytes in all, with no length
 * prefix.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ByteBlockRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ColorRecordReader
{

	public static ByteBlockRecord readColor(InputStreamReader2 bcr)
	{
		ByteBlockRecord color = new ByteBlockRecord();
		color.setDataA(bcr.readBytes(256));
		color.setDataB(bcr.readBytes(256));
		color.setDataC(bcr.readBytes(256));
		color.setDataD(bcr.readBytes(256));
		return color;
	}

}
