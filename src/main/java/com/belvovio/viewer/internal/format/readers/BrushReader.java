/*
 * Decodes a brush record: a style header, then an int type code, then a body whose reader is
 * picked by that code, from 0 to 4. The instance carries the enclosing record size, which only the
 * table-block body uses.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ParametrizedElement;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus.BrushType2;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class BrushReader
{

	/**
	 * Byte size of the whole brush record, including the header and type ints.
	 */
	private final int size;

	public BrushReader(int size)
	{
		this.size = size;
	}

	public final BodyRecord readBrush(InputStreamReader2 bcr)
	{
		BodyRecord brush = new BodyRecord();
		brush.setHeader(StyleRecordReader.readStyle(bcr));
		brush.setLength(bcr.readInt());
		// The header and type ints are already consumed, so 8 comes off the size: a size of 108
		// leaves 100 for the table block.
		int size = this.size - 8;

		ParametrizedElement data;
		switch (brush.getLength())
		{
			case 0:
				data = FlagReader.readFlag(bcr);
				break;
			case 1:
				data = TextRecordReader.readText(bcr);
				break;
			case 2:
				data = new TableBlockReader(size).readTableBlock(bcr);
				break;
			case 3:
				data = DrawPathReader.readDrawPath(bcr);
				break;
			case 4:
				data = ObjectHeaderReader.readObjectHeader(bcr);
				break;
			// Any code outside 0 to 4, such as 7 or -1, fails here, and the message carries the
			// name EnumBase gives for that code.
			default:
				throw new ShapeException(Strings.concat(new String[]{"Unknown brush type: ",
						EnumBase.getName(BrushType2.class, brush.getLength())}));
		}
		brush.setBody(data);
		return brush;
	}

}
