/*
 * Reads a brush record: a shared header via BlendSpec, a type code, then type-specific data from
 * one of five readers chosen by that code. The record's size is only needed for type 2, whose
 * PathReader gets the size minus 8.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.types.BrushType;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records10.BrushData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.sync.EnumBase;

public class  BrushReader
{
	private final int size;

	public BrushReader(int size)
	{
		this.size = size;
	}

	public final BrushRecordRef readBrush(BinaryReader reader)
	{
		BrushRecordRef brush = new BrushRecordRef();
		brush.setHeader(BlendSpec.read(reader));
		brush.setType(reader.readInt32());

		// Passed only to PathReader; the other readers take no length.
		int extensionSize = this.size - 8;
		BrushData data;
		switch (brush.getType())
		{
			case 0:
				data = BarcodeSymbology.read(reader);
				break;

			case 1:
				data = PathOperation.read(reader);
				break;

			case 2:
				data = new PathReader(extensionSize).readPath(reader);
				break;

			case 3:
				data = ImageObjectReader.read(reader);
				break;

			case 4:
				data = AbstractTextWalker.read(reader);
				break;

			default:
				// Any type outside 0 to 4 throws, with the name BrushType gives for the code.
				throw new PdfParseException(StringHelper.concat(new String[]{"Unknown brush type: ", EnumBase.getName(BrushType.class, brush.getType())}));
		}

		brush.setData(data);

		return brush;
	}
}
