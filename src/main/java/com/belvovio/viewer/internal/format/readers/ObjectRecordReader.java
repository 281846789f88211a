/*
 * Reads a style header and an int kind, then a body: kind 0 reads a cell layout and kind 1 reads
 * shape properties.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.BaseNode;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.LinkTarget;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ObjectRecordReader
{

	public static LinkTarget readObject(InputStreamReader2 bcr)
	{
		LinkTarget obj = new LinkTarget();
		obj.setHeader(StyleRecordReader.readStyle(bcr));
		obj.setKind(bcr.readInt());
		BaseNode data = null;
		// Any other kind reads nothing more and leaves the owner null, so callers must handle a
		// null body.
		switch (obj.getKind())
		{
			case 0: // glyph
				data = GlyphRecordReader.readGlyph(bcr);
				break;
			case 1: // path
				data = PathRecordReader.readPath(bcr);
				break;
		}
		obj.setOwner(data);
		return obj;
	}

}
