/*
 * Builds a record of type 0x0085 holding a string: a one-byte length, a one-byte encoding flag,
 * then the characters. Characters take one byte each when all fit in 7-bit ASCII, and two bytes
 * otherwise. writeTo emits the type, length, charCount, flags and data in that order.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord9 extends DataRecord2
{
	private int charCount;
	private short flags;

	/// <summary>
	/// Initializes record fields.
	/// </summary>
	StringRecord9(short compressed, String test) throws Exception
	{
		setTypeFromInt(0x0085);

		charCount = 0;
		flags = compressed;

		byte[] buf = Encoding2.forUnicode().encode4(test);
		boolean unicode = false;
		// the text needs two bytes per character if any character is outside 7-bit ASCII
		for (int i = 0; i < buf.length; i++)
		{
			// The loop treats even bytes as the character value and odd bytes as the high part, so
			// an even byte above 0x7F or any non-zero odd byte forces two-byte storage.
			if ((i % 2) == 0)
			{
				if ((int)(buf[i] & 0xFF) > 0x7F)
				{
					unicode = true;
					break;
				}
			}
			else
			{
				if (buf[i] != 0)
				{
					unicode = true;
					break;
				}
			}
		}
		if (unicode)
		{
			data = new byte[2 * test.length() + 2];
			// The cast keeps only the low eight bits, so a 300-character string stores 44.
			data[0] = (byte)test.length();
			data[1] = 0x1;
			System.arraycopy(buf, 0, data, 2, buf.length);
			// The declared length counts 6 bytes beyond data; for "é" it is 2 · 1 + 6 + 2 = 10.
			setDataLength((short)(2 * test.length() + 6 + 2));
		}
		else
		{
			data = new byte[test.length() + 2];
			data[0] = (byte)test.length();
			byte[] ascii = new byte[test.length()];
			data[1] = 0x0;
			for (int i = 0; i < ascii.length; i++)
			{
				// Only the even bytes are kept, since the check above found every odd byte to be
				// zero.
				ascii[i] = buf[i * 2];
			}
			System.arraycopy(ascii, 0, data, 2, ascii.length);
			setDataLength((short)(test.length() + 6 + 2));
		}
	}

	/// <summary>
	/// Writes the record data.
	/// </summary>
	/// <param name="writer">Writer stream.</param>
	@Override
	void writeTo(RecordWriter13 writer) throws Exception
	{
		writer.write(getType5());
		writer.write(getDataLength());
		writer.write(charCount);
		writer.write(flags);
		writer.write(data);
	}
}
