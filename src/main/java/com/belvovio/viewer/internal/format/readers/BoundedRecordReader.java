/*
 * Reads a size-prefixed path record. The leading int is kept as the record's byte limit, and the
 * path that follows may not use more bytes than that limit.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.TargetRecord;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class BoundedRecordReader
{

	public static TargetRecord readBounded(InputStreamReader2 bcr)
	{
		TargetRecord bounds = new TargetRecord();
		bounds.setIndex(bcr.readInt());
		// The position is taken after the size int, so only path bytes are counted. For example,
		// with a declared 16, a path using 20 bytes throws, while one using 12 is returned and
		// leaves the stream right after the path.
		long offset = bcr.getBaseStream().getPosition();
		bounds.setTarget(PathReader.readPath(bcr));
		int readed = (int) (bcr.getBaseStream().getPosition() - offset);
		if (readed > bounds.getIndex())
		{
			throw new ShapeException("Stream position is out of object bounds.");
		}
		return bounds;
	}

}
