/*
 * Represents a tree node that points into a shared byte buffer by a start and end index and holds
 * child nodes. Its read methods decode the bytes in that range as UTF-8 text, then convert the
 * text to an int, Base64 bytes or a DateTime. Each conversion has its own fallback for empty or
 * unparsable text.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.common.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.text.Encoding;

class Node2 {
	private final ItemList<Node2> children = new ItemList<Node2>();
	private String value;
	/**
	 * start is inclusive and end is exclusive; readText copies end - start bytes, so start 4 and
	 * end 9 read five bytes.
	 */
	public int start = 0;
	public int end = 0;

	
	public final String getValue()
    {
        return value;
    }
	
	public final ItemList<Node2> getChildren()
	{
		return this.children;
	}
	
	// decodes the UTF-8 bytes between start and end
	public final String readText(byte[] data)
	{
		// If end is less than start, the array size is negative and Java throws
		// NegativeArraySizeException.
		byte[] buffer = new byte[this.end - this.start];
		ArrayCopy.copy(SystemArray.wrap(data), this.start, SystemArray.wrap(buffer), 0, buffer.length);
		
		return Encoding.getUtf8Encoding().getString(buffer);
	}
	
	public final int readInt(byte[] data)
	{
		String value = readText(data);
		int[] parsed = {0};
		// Text that Int32.tryParse rejects yields 0, the same result as a parsed zero.
		int result = Int32.tryParse(value, parsed) ? parsed[0] : 0;
		return result;
	}
	
	public final byte[] readBytes(byte[] data)
	{
		String value = readText(data);
		// Null or empty text yields null rather than an empty array.
		byte[] result = null;
		if (!StringHelper.isNullOrEmpty(value))
		{
			result = TypeConverter.decodeBase64(value);
		}
		return result;
	}
			
	public final DateTime readParsed(byte[] data)
	{
		String value = readText(data);
		if (StringHelper.isNullOrEmpty(value))
			return DateTime.EMPTY;
		
		DateTime result;

		// Parses with the invariant format info, so the result does not depend on the current
		// locale, and then normalizes it.
		result = DateTime.parseExact(value, new String[] {}, DateTimeFormatInfo.getInvariantInfo(), 0).normalize();

		return result;		
	}
	
	@Override
	public String toString()
	{
		// Returns value, not the decoded text of the byte range.
		return getValue();
	}
	
	private static final ChoiceMap FIELD_TABLE = new ChoiceMap(
			XorStrings.decode(new byte[] {})
			, XorStrings.decode(new byte[] {})
		    , "1"
		    , "0"
		    , XorStrings.decode(new byte[] {})
		    , XorStrings.decode(new byte[] {})
			);
}
