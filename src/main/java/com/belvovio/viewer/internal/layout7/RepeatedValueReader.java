/*
 * Decodes a value followed by one repeat byte and appends the value that many times, so later
 * lookups map positions to values by index. Writing is not supported.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.render.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

import java.util.ArrayList;

final class RepeatedValueReader extends SequenceCodec
{
	private ArrayList<String> values = new ArrayList<String>();

	@Override
	protected final void readValue(String value, BinaryReader reader) throws Exception
	{
		// Masking with 255 reads the byte as unsigned, 0 to 255. A count of 0 adds nothing.
		int repeatedLength = reader.readByte() & 255;

		for (int count = 0; count < repeatedLength; count++)
		{
			ListUtil.add(this.values, value);
		}
	}

	@Override
	protected final int getCountValue()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	protected final int getLengthValue()
	{
		return 1;
	}


	@Override
	protected final void writeBody(BinaryOutput output)
	{
		throw new UnsupportedOperationException();
	}

	final String getStringAt(int index)
	{
		// Indexes past the end give an empty string instead of throwing.
		String result = index < values.size() ? values.get(index) : "";
		return result;
	}
}
