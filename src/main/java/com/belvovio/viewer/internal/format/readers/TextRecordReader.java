/*
 * Reads three ints into an RgbTriple: high comes straight from the stream, and mid and low come
 * through PrimitiveReader.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.RgbTriple;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class TextRecordReader
{

	public static RgbTriple readText(InputStreamReader2 bcr)
	{
		RgbTriple text = new RgbTriple();
		text.setHigh(bcr.readInt());
		text.setMid(PrimitiveReader.readInt(bcr));
		text.setLow(PrimitiveReader.readInt(bcr));
		return text;
	}

}
