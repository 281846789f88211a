/*
 * Parses a TIFF header and its first image file directory from a BinaryReader, taking the reader's
 * position at construction as the base for every stored offset so a TIFF embedded in another
 * stream, such as a JPEG Exif segment, can be read in place. The constructor records that base and
 * then parses at once, filling fields that keep their defaults when a tag is absent or the header
 * is invalid. Width, height and resolution are exposed; the other tag values are only stored.
 * hasTiffHeader is a separate quick check of the byte-order mark alone.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.core.framework.runtime.internal.io.StreamReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.EndianConverter;

public class TiffInfo
{
	public TiffInfo(byte[] data)
	{
		this(new BinaryReader(new MemoryStream2(data)));
	}

	public TiffInfo(BinaryReader reader)
	{
		// Must be set before parseTags, which seeks to streamOffset plus each stored offset.
		this.streamOffset = reader.getReader().position();
		parseTags(reader);
	}

	private final long streamOffset;
	private long imageWidth;
	private long imageHeight;
	private double xResolution;
	private double yResolution;
	private int photometric = 32767;
	private int resolutionUnit = 2;
	private int compression = 1;
	private int planarConfig = 1;
	private int inkSet = 1;
	private int samplesPerPixel = 1;
	private int dotRange = 4;
	private int[] bitsPerSample = new int[] { 0 };

	private void parseTags(BinaryReader reader)
	{
		// The big-endian byte-order mark selects big-endian reads; any other value is read as
		// little-endian.
		boolean bigEndian = reader.readShort() == (short)0x4D4D;
		// The word after the byte-order mark must be the TIFF magic number; otherwise parsing
		// stops and the getters return 100 by 100 with zero resolution.
		if ((readInt(reader, bigEndian) & 0xFFFF) != 0x002A)
		{
			return; // invalid
		}
		long ifdOffset = readLong(reader, bigEndian);
		reader.getReader().seek(streamOffset + (ifdOffset & 0xFFFFFFFFL));
		int count = readInt(reader, bigEndian);
		long ifdStart = reader.getReader().position();
		// Each directory entry is 12 bytes; the reader is repositioned to every entry's start
		// because a value read may have followed an offset elsewhere.
		for (int i = 0; i < (count & 0xFFFF); i++)
		{
			reader.getReader().seek(ifdStart);
			ifdStart += 12;
			int tag = readInt(reader, bigEndian);
			int type = readInt(reader, bigEndian);
			long cnt = readLong(reader, bigEndian);
			// values that do not fit into the entry are stored at an offset
			if (((type & 0xFFFF) == 1
				|| (type & 0xFFFF) == 2) && (cnt & 0xFFFFFFFFL) > 4L ||
				(type & 0xFFFF) == 3 && (cnt & 0xFFFFFFFFL) > 2L ||
				(type & 0xFFFF) == 4 && (cnt & 0xFFFFFFFFL) > 1L ||
				(type & 0xFFFF) == 5)
			{
				long offset = readLong(reader, bigEndian);
				reader.getReader().seek(streamOffset + (offset & 0xFFFFFFFFL));
			}

			switch (tag)
			{
				case 256:
					// SHORT values are read as 16 bits, anything else as 32.
					imageWidth = ((type & 0xFFFF) == 3) ? readInt(reader, bigEndian) : readLong(reader, bigEndian);
					break;
				case 257:
					imageHeight = ((type & 0xFFFF) == 3) ? readInt(reader, bigEndian) : readLong(reader, bigEndian);
					break;
				case 282:
					xResolution = readRational(reader, bigEndian);
					break;
				case 283:
					yResolution = readRational(reader, bigEndian);
					break;
				case 296:
					resolutionUnit = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 262:
					photometric = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 259:
					compression = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 284:
					planarConfig = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 332:
					inkSet = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 277:
					samplesPerPixel = readInt(reader, bigEndian);
					break;
				case 334:
					dotRange = readInt(reader, bigEndian);
					break;
				case 258:
					bitsPerSample = readIntArray(reader, bigEndian, cnt);
					break;
				default:
				{
				}
				break;
			}
		}
	}

	public static boolean hasTiffHeader(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			short byteOrder = reader.readInt16();
			return byteOrder == (short)0x4949 || byteOrder == (short)0x4D4D;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	private static int readInt(BinaryReader reader, boolean bigEndian)
	{
		// The reader yields big-endian 16-bit values, so little-endian data is swapped here;
		// readLong does the same for 32 bits.
		int value = reader.readUnsignedInt();
		if (!bigEndian)
		{
			value = EndianConverter.swapInt16(value);
		}
		return value;
	}

	private static long readLong(BinaryReader reader, boolean bigEndian)
	{
		long value = reader.readLong();
		if (!bigEndian)
		{
			value = EndianConverter.swapLong(value);
		}
		return value;
	}

	private static int[] readIntArray(BinaryReader reader, boolean bigEndian, long size)
	{
		long count = size & 0xFFFFFFFFL;
		// The count is capped at what the remaining bytes can hold, two per value; a count of 3
		// with 4 bytes left yields 2 values.
		long available = (reader.getReader().length() - reader.getReader().position()) / 2;
		if (count > available)
		{
			count = Math.max(0L, available);
		}
		int[] values = new int[(int)count];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = readInt(reader, bigEndian);
		}
		return values;
	}

	private static double readRational(BinaryReader reader, boolean bigEndian)
	{
		long l = readLong(reader, bigEndian);
		long h = readLong(reader, bigEndian);
		// Both operands are long, so the quotient is truncated before becoming a double: 7200/100
		// gives 72.0 and 1/3 gives 0.0; a zero denominator yields 0.0.
		return (h & 0xFFFFFFFFL) != 0L ? (l & 0xFFFFFFFFL) / (h & 0xFFFFFFFFL) : 0.0; // avoids division by zero
	}

	public int getImageWidth()
	{
		// A missing or zero width reports 100; getImageHeight does the same.
		return (imageWidth & 0xFFFFFFFFL) != 0 ? (int)(imageWidth & 0xFFFFFFFFL) : 100;
	}

	public int getImageHeight()
	{
		return (imageHeight & 0xFFFFFFFFL) != 0 ? (int)(imageHeight & 0xFFFFFFFFL) : 100;
	}

	public double getXResolution()
	{
		return xResolution;
	}

	public double getYResolution()
	{
		return yResolution;
	}
}
