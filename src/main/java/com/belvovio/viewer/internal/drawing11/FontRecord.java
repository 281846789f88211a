/*
 * Reads an extended font record. The record starts with a FontDescriptor header, followed by
 * UTF-16 face and style names. After the names come either numeric attributes with a 10-byte
 * classification block or a third, alternate name, depending on how many bytes remain.
 */
package com.belvovio.viewer.internal.drawing11;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

public final class FontRecord
{
	FontDescriptor header;
	byte[] panose;
	String faceName;
	String styleName;
	String altName;
	int weight;
	int italic;
	int charset;
	int pitch;
	int flags;

	/**
	 * Reads exactly length UTF-16 characters (2 × length bytes) and trims the result at the first
	 * zero. Callers advance their offset by the full field width themselves.
	 */
	private String readString(byte[] data, int offset, int length)
	{
		char[] chars = new char[length];

		for (int i = 0; i < length; i++, offset += 2)
			chars[i] = BinaryUtils.readChar(data, offset);

		// find the zero terminator
		int j = 0;
		while ((j < length) && chars[j] != 0)
			j++;
		if (j < length)
		{
			char[] chars_ = new char[j];
			for (int i = 0; i < j; i++)
				chars_[i] = chars[i];
			chars = chars_;
		}
		return new String(chars);
	}

	public int read(byte[] data, int offset)
	{
		int start = offset;

		header = new FontDescriptor();
		int ofs = header.readFixed(data, offset);
		offset += ofs;

		panose = new byte[10];

		// The shorter layout is chosen when at most 0x140 (320) bytes remain from the record
		// start. It spans exactly that many bytes: 92 for the header, 128 for the face name, 64
		// for the style name, 24 for the integers and skipped bytes, 10 for panose and 2 for
		// padding.
		if (data.length - start <= 0x140)
		{
			faceName = readString(data, offset, 64);
			offset += 0x80;
			styleName = readString(data, offset, 32);
			offset += 0x40;
			weight = BinaryUtils.readInt(data, offset);
			offset += 4;

			italic = BinaryUtils.readInt(data, offset);
			offset += 4;

			charset = BinaryUtils.readInt(data, offset);
			// Four extra bytes after the charset are skipped.
			offset += 8;

			pitch = BinaryUtils.readInt(data, offset);
			offset += 4;

			flags = BinaryUtils.readInt(data, offset);
			offset += 4;

			for (int i = 0; i < 10; i++)
				panose[i] = data[offset++];
			offset += 2;
		}
		else
		{
			// The longer layout reads three names, totalling 92 + 128 + 64 + 64 = 348 bytes. It
			// leaves panose all zero and the numeric fields unset.
			faceName = readString(data, offset, 64);
			offset += 0x80;
			styleName = readString(data, offset, 32);
			offset += 0x40;
			altName = readString(data, offset, 32);
			offset += 0x40;
		}

		return offset - start;
	}
}
