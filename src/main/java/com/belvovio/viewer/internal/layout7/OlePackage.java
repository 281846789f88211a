/*
 * Parses package data from a reader. The leading value must be 2. Then come ANSI zero-terminated
 * display and file names, a skipped short, and a type id: 3 reads an icon path and length-prefixed
 * content bytes, 1 reads only an icon path. Optional Unicode strings may then override the names.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.io.ByteArrayOutputStream;

public class OlePackage
{
	private String fileName;
	private String displayName;
	private OleEmbeddedObject source;
	String iconPath;
	byte[] contentBytes;

	public String getFileName()
	{
		return fileName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	OlePackage()
	{
	}

	OlePackage(OleEmbeddedObject storage)
	{
		this.source = storage;
	}

	final void read(BinaryReader reader) throws Exception
	{
		// Any leading value other than 2 returns with every field left null; the mask keeps the
		// short unsigned.
		int size = reader.readUShort() & 0xFFFF;
		if (size != 2)
			return;

		displayName = readAnsiString(reader);
		fileName = readAnsiString(reader);
		reader.readUShort();

		int typeId = reader.readUShort() & 0xFFFF;
		switch (typeId)
		{
			case 0x03:
			{
				reader.readInt();
				iconPath = readAnsiString(reader);
				// A negative length prefix makes readBlock throw IllegalStateException.
				contentBytes = readBlock(reader, reader.readInt());
				break;
			}

			case 0x01:
			{
				reader.readUShort();
				iconPath = readAnsiString(reader);
				contentBytes = null;
				break;
			}

			default:
			{
				// An unknown type id stops before readFields, leaving contentBytes null, so
				// isLinkedContent reports true.
				return;
			}
		}

		readFields(reader);
	}

	private void readFields(BinaryReader reader) throws Exception
	{
		String tempIconPath = readString(reader);
		// An empty or absent Unicode value keeps the ANSI value read earlier.
		iconPath = StringUtils.isNullOrEmpty(tempIconPath) ? iconPath : tempIconPath;

		String tempDisplayName = readString(reader);
		displayName = StringUtils.isNullOrEmpty(tempDisplayName) ? displayName : tempDisplayName;

		String tempFileName = readString(reader);
		fileName = StringUtils.isNullOrEmpty(tempFileName) ? fileName : tempFileName;
	}

	private static String readString(BinaryReader reader) throws Exception
	{
		String result = "";
		// A Unicode string is read only when the 0x04 flag check passes and the count is positive;
		// otherwise the result is an empty string.
		if (ArchiveUtil.hasFlag(reader, 0x04))
		{
			int count = reader.readInt();
			if (count > 0)
				return readUnicodeString(reader, count);
		}

		return result;
	}

	final boolean isLinkedContent()
	{
		return contentBytes == null;
	}

	// Reads single-byte characters in code page 1251 until a terminating zero character.
	private static String readAnsiString(BinaryReader input) throws Exception
	{
		StringBuilder result = new StringBuilder();

		byte[] buffer = new byte[1];
		while (true)
		{
			input.read(buffer, 0, 1);
			// Each byte is decoded on its own, so only single-byte characters can be formed.
			char[] chars = CharsetInfo.forCodePage(1251).decodeChars(buffer);
			if (chars[0] == '\0')
				break;

			result.append(chars[0]);
		}

		return result.toString();
	}

	// Reads count two-byte characters.
	private static String readUnicodeString(BinaryReader input, int count) throws Exception
	{
		// The count is in characters, so 5 characters read 10 bytes.
		byte[] data = readBlock(input, count << 1);
		String result = CharsetInfo.getDefault().decode(data);
		return result;
	}

	// Reads up to length bytes in chunks, stopping early at the end of the data.
	private static byte[] readBlock(BinaryReader input, int length) throws Exception
	{
		if (length < 0)
			throw new IllegalStateException("Invalid package data length.");

		final int chunkSize = 8192;
		// Initial capacity is capped at one chunk, so a large declared length does not
		// preallocate; for example, 20000 bytes are read as 8192, 8192 and 3616.
		ByteArrayOutputStream result = new ByteArrayOutputStream(Math.min(length, chunkSize));
		int remaining = length;
		while (remaining > 0)
		{
			int requested = Math.min(remaining, chunkSize);
			byte[] chunk = input.readBytes(requested);
			if (chunk == null || chunk.length == 0)
				break;

			result.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
			// A short chunk means the data ended, and the result is then shorter than the
			// requested length.
			if (chunk.length < requested)
				break;
		}

		return result.toByteArray();
	}
}
