/*
 * Reads a size-prefixed object and leaves the stream exactly at the end of the declared size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records10.PathData;
import com.belvovio.viewer.internal.io5.BinaryReader;

class PathDataReader2
{
	public static PathData readPathData(BinaryReader reader)
	{
		PathData data = new PathData();
		data.setSize(reader.readInt32());

		// The position before the content is kept to measure how many bytes the content used.
		long bytePositionAbsolute = reader.getBaseStream().getPosition();
		data.setContent(StreamObjectReader.read(reader));
		int actualReadLength =	(int) (reader.getBaseStream().getPosition() - bytePositionAbsolute);

		int headerSize = data.getSize();
		// Content longer than declared throws; with size 40 and 32 bytes consumed, the remaining 8
		// are skipped below.
		if (actualReadLength > headerSize)
		{
			throw new PdfParseException("Readed more bytes than the object size.");
		}
		// Bytes of the declared size that the object data left unread are skipped.
		reader.getBaseStream().seek(headerSize - actualReadLength, 1);

		return data;
	}
}
