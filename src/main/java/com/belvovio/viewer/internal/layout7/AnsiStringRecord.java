/*
 * Writes one record to a BinaryOutput: an optional ANSI text with its length count, fixed header
 * words, 20 zero bytes, then the encoded value with two length fields. writeTo reads the value
 * stored by setValue, and getGuid returns the inherited oleStorageId.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class AnsiStringRecord extends OleObjectBase
{
	private String ansiText;
	private String value;

	@Override
	final void writeTo(BinaryOutput output) throws Exception
	{
		output.writeUInt16((short) 0);

		if (StringUtils.hasText(ansiText))
		{
			// The count is the text length plus one; null or empty text writes a count of 0 and no
			// text bytes.
			output.writeInt32(ansiText.length() + 1);
			NodeHelper.writeAnsiString(output, ansiText, 1251, false);
		}
		else
		{
			output.writeInt32(0);
		}

		output.writeInt16((short) -1);
		output.writeInt16((short) -8531);
		output.writeBytes(new byte[16]);
		output.writeBytes(new byte[4]);
		byte[] buffer = CharsetInfo.instance().encode(value);
		// The outer length covers the 4-byte inner length, the 2-byte marker and the bytes: a
		// 10-byte buffer writes 16, then 10, then 3, then the 10 bytes.
		output.writeInt32(buffer.length + 6);
		output.writeInt32(buffer.length);
		output.writeInt16((short) 3);
		output.writeBytes(buffer);
	}

	@Override
	final ArchiveOptions2 getGuid()
	{
		return oleStorageId;
	}

	final void setValue(String value)
	{
		this.value = value;
	}
}
