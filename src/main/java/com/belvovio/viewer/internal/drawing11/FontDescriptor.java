/*
 * Describes a logical font: a height, two further dimensions, a weight, the italic, underline and
 * strike-out flags, a charset and rendering bytes, and a face name. The face name is held either
 * as a decoded string or as raw bytes. The descriptor is filled from a Java Font, from a fixed
 * 92-byte record with a UTF-16 name, or from a packed record with a one-byte-per-character name.
 * Each reader returns the bytes it consumed so the caller can advance its offset. equals and
 * hashCode cover every field, including the contents of the raw name.
 */
package com.belvovio.viewer.internal.drawing11;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.Font;

public class FontDescriptor
{
	int size;
	int x, y, width;
	int weight;
	byte italic, underline, strikeOut;
	byte charset, outPrecision, clipPrecision, quality, pitchFamily;
	byte[] rawName;
	String familyName;

	public FontDescriptor()
	{
	}

	/**
	 * Size is stored negated, so a 12-point font gives -12, and TextFont reads that back as 12
	 * points. Bold maps to weight 700 and every other style maps to 0.
	 */
	public FontDescriptor(Font font)
	{
		size = -font.getSize();
		x = 0;
		y = 0;
		width = 0;
		weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
		italic =
			(byte) ((font.getStyle() & Font.ITALIC) != 0 ? 1 : 0);
		underline = 0;
		strikeOut = 0;
		charset = 0;
		outPrecision = 0;
		clipPrecision = 0;

		quality = 0;
		pitchFamily = 0;
		familyName = font.getFamily();
		rawName = null;
	}

	/**
	 * Reads five 4-byte integers, eight single bytes and a 32-character UTF-16 name, which always
	 * totals 92 bytes. FontRecord calls this method to read its header.
	 */
	int readFixed(byte[] data, int offset)
	{
		int start = offset;

		size = BinaryUtils.readInt(data, offset);
		offset += 4;

		x = BinaryUtils.readInt(data, offset);
		offset += 4;

		y = BinaryUtils.readInt(data, offset);
		offset += 4;

		width = BinaryUtils.readInt(data, offset);
		offset += 4;

		weight = BinaryUtils.readInt(data, offset);
		offset += 4;

		italic = data[offset++];
		underline = data[offset++];
		strikeOut = data[offset++];

		charset = data[offset++];

		outPrecision = data[offset++];
		clipPrecision = data[offset++];
		quality = data[offset++];

		pitchFamily = data[offset++];

		char[] chars = new char[32];

		for (int i = 0; i < 32; i++, offset += 2)
			chars[i] = BinaryUtils.readChar(data, offset);
		// The name is cut at the first zero character. If all 32 characters are non-zero, the full
		// array is kept.
		int j = 0;
		while ((j < 32) && chars[j] != 0)
			j++;
		if (j < 32)
		{
			char[] chars_ = new char[j];
			for (int i = 0; i < j; i++)
				chars_[i] = chars[i];
			chars = chars_;
		}
		familyName = new String(chars);

		return offset - start;
	}

	/**
	 * The packed layout is a 2-byte size, a 2-byte x, a 2-byte value stored into both y and width
	 * followed by 2 skipped bytes, a 2-byte weight, eight single bytes, and then a name of up to
	 * 32 one-byte characters.
	 */
	public int readPacked(byte[] data, int offset)
	{
		int start = offset;

		size = BinaryUtils.readShort(data, offset);
		offset += 2;

		x = BinaryUtils.readShort(data, offset);
		offset += 2;

		y = width = BinaryUtils.readShort(data, offset);
		offset += 4;

		weight = BinaryUtils.readShort(data, offset);
		offset += 2;

		italic = data[offset++];
		underline = data[offset++];
		strikeOut = data[offset++];

		charset = data[offset++];
		outPrecision = data[offset++];

		clipPrecision = data[offset++];
		quality = data[offset++];
		pitchFamily = data[offset++];

		char[] chars = new char[32];
		int nameOffset = offset;
		// Each name byte is copied as a char until a zero byte is reached, which is consumed, or
		// until 32 bytes have been read. A byte with the high bit set (negative in Java) stops the
		// loop without being consumed and switches to the raw-name path.
		for (int i = 0; i < 32; i++)
		{
			if (data[offset] < 0)
			{
				chars = null;
				break;
			}

			if ((chars[i] =
				(char) (data[offset++])) == 0)
				break;
		}

		if (chars != null)
		{
			int j = 0;
			while ((j < 32) && chars[j] != 0)
				j++;
			if (j < 32)
			{
				char[] chars_ = new char[j];
				for (int i = 0; i < j; i++)
					chars_[i] = chars[i];
				chars = chars_;
			}
			familyName = new String(chars);
		}
		else
		{
			// non-ASCII name: keep the raw bytes
			int j = 0;
			// The raw copy rescans from the start of the name up to the first zero byte or 32
			// bytes, so it can include bytes beyond where the loop stopped. familyName is left
			// untouched on this path, and TextFont decodes rawName when familyName is null.
			while ((j < 32) && data[nameOffset + j] != 0)
				j++;
			rawName = new byte[j];
			for (int i = 0; i < rawName.length; i++)
				rawName[i] = data[nameOffset + i];
		}

		// The count includes only the name bytes the loop stepped over, so the result depends on
		// the name length. For example, a name of "Arial" plus its zero byte gives 18 + 6 = 24.
		return offset - start;
	}

	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof FontDescriptor))
			return false;
		FontDescriptor rhs = (FontDescriptor) obj;
		if (this.size != rhs.size)
			return false;
		if (this.x != rhs.x)
			return false;
		if (this.y != rhs.y)
			return false;
		if (this.width != rhs.width)
			return false;
		if (this.weight != rhs.weight)
			return false;
		if (this.italic != rhs.italic)
			return false;
		if (this.underline != rhs.underline)
			return false;
		if (this.strikeOut != rhs.strikeOut)
			return false;
		if (this.charset != rhs.charset)
			return false;
		if (this.outPrecision != rhs.outPrecision)
			return false;
		if (this.clipPrecision != rhs.clipPrecision)
			return false;
		if (this.quality != rhs.quality)
			return false;
		if (this.pitchFamily != rhs.pitchFamily)
			return false;
		// Names compare by value, and two null names count as equal through the reference check.
		if (this.familyName != rhs.familyName)
		{
			if (this.familyName == null
				|| rhs.familyName == null
				|| !this.familyName.equals(rhs.familyName))
				return false;
		}
		// Raw names compare element by element, and two null raw names also count as equal.
		if (this.rawName != rhs.rawName)
		{
			if (this.rawName == null
				|| rhs.rawName == null
				|| this.rawName.length != rhs.rawName.length)
				return false;
			for (int i = 0; i < this.rawName.length; i++)
				if (this.rawName[i] != rhs.rawName[i])
					return false;
		}
		return true;
	}

	/**
	 * Uses the same fields as equals and folds in the raw name bytes one by one, so descriptors
	 * that are equal by content produce the same hash.
	 */
	public int hashCode()
	{
		int result = this.size;
		result = result * 11 + this.x;
		result = result * 13 + this.y;
		result = result * 17 + this.width;
		result = result * 19 + this.weight;
		result = result * 23 + this.italic;
		result = result * 29 + this.underline;
		result = result * 31 + this.strikeOut;
		result = result * 39 + this.charset;
		result = result * 41 + this.outPrecision;
		result = result * 43 + this.clipPrecision;
		result = result * 53 + this.quality;
		result = result * 11 + this.pitchFamily;
		if (this.familyName != null)
			result = result * 11 + this.familyName.hashCode();
		if (this.rawName != null)
		{
			for (int i = 0; i < this.rawName.length; i++)
				result = result * 31 + this.rawName[i];
		}
		return result;
	}
}
