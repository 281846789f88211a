/*
 * Reads a style header, a float size and four ints, then a string whose length is the last of
 * those ints.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TextRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class GradientRecordReader
{

	public static TextRecord readGradient(InputStreamReader2 bcr)
	{
		TextRecord grad = new TextRecord();
		grad.setHeader(StyleRecordReader.readStyle(bcr));
		grad.setSize(bcr.readFloat());
		grad.setAlignment(bcr.readInt());
		grad.setSpacing(bcr.readInt());
		grad.setIndent(bcr.readInt());
		grad.setColor(bcr.readInt());
		// The value stored as color is the length passed to readString, so it must be read before
		// the label.
		grad.setLabel(ArrayReader.readString(grad.getColor(), bcr));
		return grad;
	}
}
