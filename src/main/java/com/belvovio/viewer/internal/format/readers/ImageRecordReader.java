/*
 * Reads an int index and then a full object record from ObjectRecordReader into a LinkIndexRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.LinkIndexRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ImageRecordReader
{

	public static LinkIndexRecord readImage(InputStreamReader2 bcr)
	{
		LinkIndexRecord ir = new LinkIndexRecord();
		ir.setIndex(bcr.readInt());
		ir.setLink(ObjectRecordReader.readObject(bcr));
		return ir;
	}

}
