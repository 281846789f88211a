/*
 * Parses a bracketed array from a LineReader into a PdfArray, handing each element to ObjectParser
 * until no object is found at the closing ']' byte, which it then steps past.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfArray;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObject;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public final class ArrayParser 
{
	/**
	 * Expects the offset on the '[' byte; an empty array such as "[]" yields zero items, and a
	 * missing ']' after the last element throws AiFormatException.
	 */
	public static PdfArray parseArray(LineReader stream, PdfCharTables charTables)
	{
		stream.setOffset(stream.getOffset() + 1); // Skip [

		EntryIterable<PdfObject> items = new EntryIterable<PdfObject>();
		while (true)
		{
			charTables.skipWhitespace(stream);

			if (stream.getOffset() == stream.getData().length - 1)
			{
				stream.readLine(); // Only one byte left: read the next line.
			}

			PdfObject item = ObjectParser.parseObject(stream, charTables);

			if (item == null)
			{
				// No further object, so the array end is expected
				if (!isArrayEnd(stream))
				{
					throw new AiFormatException("Unexpected end of array");
				}
				stream.moveNext(); // Move beyond ]
				break;
			}

			items.addItem(item);
		}

		return new PdfArray(items);
	}

	private static final byte ARRAY_END_BYTE = (byte)0x5D;
	/**
	 * True when the offset lies inside the data and the byte there is ']'.
	 */
	private static boolean isArrayEnd(LineReader stream)
	{
		return stream.getData().length >= stream.getOffset() + 1 &&
				stream.getData()[stream.getOffset()] == ARRAY_END_BYTE;
	}
}
