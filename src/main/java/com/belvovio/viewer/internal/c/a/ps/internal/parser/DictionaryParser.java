/*
 * Parses a dictionary from a LineReader into a PdfDictionary by reading alternating key and value
 * objects through ObjectParser until no object is found at the closing ">>". Keys must be PdfName
 * objects and are stored by their name string, with each value at the same index in a parallel
 * list, so both lists always grow together. Stepping past the two closing bytes leaves the offset
 * just after the dictionary.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfName;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObject;
import com.belvovio.viewer.internal.c.a.ps.internal.system.StringExtensions;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public final class DictionaryParser 
{
	public static PdfDictionary parseDictionary(LineReader stream, PdfCharTables charTables)
	{
		stream.setOffset(stream.getOffset() + 1); // Skip one byte of <<

		EntryIterable<String> keys = new EntryIterable<String>();
		EntryIterable<PdfObject> values = new EntryIterable<PdfObject>();
		while (true)
		{
			PdfName key = null;

			charTables.skipWhitespace( stream);

			if (stream.getOffset() == stream.getData().length - 1) stream.readLine();

			// A null result means no object starts here, which is only accepted when the two
			// closing bytes follow.
			PdfObject keyObj = ObjectParser.parseObject( stream, charTables);
			if (keyObj == null)
			{
				if (!isDictionaryEnd(stream))
				{
					throw new AiFormatException("Unexpected end of dictionary");
				}

				stream.moveNext(); // Move beyond >>
				stream.moveNext();
				break;
			}

			// A key of any other type, such as a number, fails the cast and throws.
			key = TypeHelper.tryCast( keyObj, PdfName.class);

			if (key == null)
			{
				throw new AiFormatException(StringExtensions.concat(new String[]{"Dictionary key should have a name object instead of. Name is null"}));
			}

			// The value is parsed right after its key; a missing value throws with the key's name
			// in the message.
			PdfObject value = ObjectParser.parseObject( stream, charTables);
			if (value == null)
			{
				throw new AiFormatException(StringExtensions.concat(new String[]{"Dictionary key ", key.getName(), " should have a value object."}));
			}

			keys.addItem(key.getName());
			values.addItem(value);
		}

		return new PdfDictionary(keys, values);
	}

	private static final byte DICT_END_BYTE = (byte)0x3E;
	private static boolean isDictionaryEnd(LineReader stream)
	{
		return stream.getData().length >= stream.getOffset() + 1 && stream.getData()[stream.getOffset()] == DICT_END_BYTE && stream.getData()[stream.getOffset() + 1] == DICT_END_BYTE;
	}
}
