/*
 * Reads a float scale and an int flag. The flag means visible only when it is positive, so 0 and
 * negative values both read as hidden.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ScaledFlag;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class FlagRecordReader
{

	public static ScaledFlag readFlag(InputStreamReader2 bcr)
	{
		ScaledFlag size = new ScaledFlag();
		size.setScale(bcr.readFloat());
		size.setVisible(bcr.readInt() > 0);
		return size;
	}

}
