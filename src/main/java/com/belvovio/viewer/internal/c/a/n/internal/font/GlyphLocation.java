package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryWriter;

/**
 * A table record of 4-char tag, checksum, offset and length, read and written in that order.
 */
public class GlyphLocation
{
	public String tag;
	public int checksum;
	public int offset;
	public int length;

	public GlyphLocation(BinaryReader reader)
	{
		tag = StringUtils.fromChars(reader.readChars(4));
		checksum = reader.readInt();
		offset = reader.readInt();
		length = reader.readInt();
	}

	public void writeTo(BinaryWriter writer)
	{
		// The tag must be exactly 4 characters below 256 for the written record to be 16 bytes.
		for (int i = 0; i < tag.length(); i++)
		{
			writer.writeByte((byte) tag.charAt(i));
		}

		writer.writeInt(checksum);
		writer.writeInt(offset);
		writer.writeInt(length);
	}

	/**
	 * Computes checksum of the specified array.
	 *
	 * @param bytes  The byte array to calculate checksum for.
	 * @param offset The start position within the byte array.
	 * @param count  The number of bytes to use for checksum calculation.
	 * @return The calculated checksum.
	 */
	public static int computeChecksum(byte[] bytes, int offset, int count)
	{
		int sum = 0;

		int j = offset;
		int end = count / 4;

		for (int i = 0; i < end; i++)
		{
			int b0 = ((int) bytes[j++] & 0xFF) << 24;
			int b1 = ((int) bytes[j++] & 0xFF) << 16;
			int b2 = ((int) bytes[j++] & 0xFF) << 8;
			int b3 = ((int) bytes[j++] & 0xFF) << 0;
			sum += b0 | b1 | b2 | b3;
		}

		// at most three trailing bytes remain; the lowest byte is zero padding
		int b0 = j < offset + count ? ((int) bytes[j++] & 0xFF) << 24 : 0;
		int b1 = j < offset + count ? ((int) bytes[j++] & 0xFF) << 16 : 0;
		int b2 = j < offset + count ? ((int) bytes[j++] & 0xFF) << 8 : 0;
		sum += b0 | b1 | b2;

		return sum;
	}
}
