/*
 * Reads a style header followed by five ints: stride, offset, length, padding and reserved. Length
 * is read through PrimitiveReader, and the others are read directly from the stream.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.PropertyRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ParagraphRecordReader
{

	public static PropertyRecord readParagraph(InputStreamReader2 bcr)
	{
		PropertyRecord para = new PropertyRecord();
		para.setHeader(StyleRecordReader.readStyle(bcr));
		para.setStride(bcr.readInt());
		para.setOffset(bcr.readInt());
		para.setLength(PrimitiveReader.readInt(bcr));
		para.setPadding(bcr.readInt());
		para.setReserved(bcr.readInt());
		return para;
	}

}
