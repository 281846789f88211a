/*
 * Reads a size-prefixed object record and leaves the stream exactly at the end of the declared
 * size.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.LinkRecord;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ShapeRecordReader
{

	public static LinkRecord readShape(InputStreamReader2 bcr)
	{
		LinkRecord obj = new LinkRecord();
		obj.setIndex(bcr.readInt());
		long offset = bcr.getBaseStream().getPosition();
		obj.setLink(ObjectRecordReader.readObject(bcr));
		int readed = (int) (bcr.getBaseStream().getPosition() - offset);
		// With a declared 40, consuming 28 bytes skips the last 12, while consuming 44 throws.
		if (readed > obj.getIndex())
		{
			throw new ShapeException("Readed more bytes than the object size.");
		}
		// Bytes of the declared size that the object data left unread are skipped.
		bcr.getBaseStream().seek(obj.getIndex() - readed, 1);
		return obj;
	}

}
