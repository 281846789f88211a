/*
 * Reads one int and stores it as the header's magic value.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.VersionedHeader;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class StyleRecordReader
{

	public static VersionedHeader readStyle(InputStreamReader2 bcr)
	{
		VersionedHeader style = new VersionedHeader();
		style.setMagic(bcr.readInt());
		return style;
	}

}
