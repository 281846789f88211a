/*
 * Reads the TIFF header and first image file directory from a byte array or a positioned reader.
 * It keeps size, sample layout, photometric, compression, resolution and ink fields, then judges
 * through isSupported whether they fall into one of five accepted image classes. Offsets are taken
 * relative to where the reader stood at construction, so a TIFF embedded in a larger stream parses
 * in place. Tags not found keep their initial values, and parsing stops early when the version is
 * not 42.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BitUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class TiffImageInfo
{
	/** Tag 256: ImageWidth. */
	private long width;
	/** Tag 257: ImageLength. */
	private long height;
	/** Tag 258: BitsPerSample. */
	private int[] bitsPerSample;
	/** Tag 262: PhotometricInterpretation. */
	private int photometric = 32767; // Unspecified
	/** Tag 259: Compression. */
	private int compression = 1; // None
	/** Tag 296: ResolutionUnit. */
	private int resolutionUnit = 2; // Inch
	private double xResolution;
	private double yResolution;
	/** UInt16 */
	private int planarConfig = 1; // ChunkyFormat
	/** UInt16 */
	private int inkSet = 1; // CMYK
	/** Int32 */
	private int samplesPerPixel = 1;
	/** Int32 */
	private int numberOfInks = 4;

	private static final int defaultCount = 1;
	private static final int defaultDepth = 4;

	/**
	 * Every IFD and value offset read from the file is added to this position.
	 */
	private final long startOffset;

	public TiffImageInfo(byte[] tiffStream)
	{
		this(new BinaryReader(new MemoryStream2(tiffStream)));
	}

	public TiffImageInfo(BinaryReader sr)
	{
		// A single zero default means an image without tag 258 reads as 0 bits, which isBilevel
		// accepts.
		this.bitsPerSample = new int[] {0}; // UInt16

		this.startOffset = sr.getBaseStream().getPosition();
		parseIfd(sr);
	}

	public static boolean isTiff(byte[] stream)
	{
		// Check for the TIFF byte-order signature ("II" or "MM").
		MemoryStream2 ms = new MemoryStream2(stream);
		try
		{
			short byteOrder = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader(ms).readInt16();
			// Both signatures read the same in either byte order, so the reader's own endianness
			// does not matter here.
			return ((byteOrder == 0x4949) || (byteOrder == 0x4D4D));
		}
		finally
		{
			if (ms != null)
			{
				ms.dispose();
			}
		}
	}

	private static int readInt(BinaryReader sr, boolean isBigEndian)
	{
		// The value from readUInt is byte-swapped as 16 bits for little-endian files and used as
		// is for big-endian ones; callers mask it to 16 bits.
		int val = sr.readUInt();
		if (!isBigEndian)
		{
			val = BitUtils.swapUInt16(val);
		}
		return val;
	}

	private static long readUInt(BinaryReader sr, boolean isBigEndian)
	{
		long val = sr.readLong();
		if (!isBigEndian)
		{
			val = BitUtils.swapBytesLong(val);
		}
		return val;
	}

	private static int[] readIntArray(BinaryReader sr, boolean isBigEndian, long count)
	{
		long available = sr.getBaseStream().getLength() - sr.getBaseStream().getPosition();
		// The count is taken as unsigned and capped at the bytes left, so a corrupt count such as
		// 0xFFFFFFFF with 10 bytes left allocates 10 elements.
		int[] val = new int[(int) Math.min(count & 0xFFFFFFFFL, Math.max(available, 0L))];
		for (int i = 0; i < val.length; i++)
		{
			val[i] = readInt(sr, isBigEndian);
		}
		return val;
	}

	private static double readRational(BinaryReader sr, boolean isBigEndian)
	{
		long r1 = readUInt(sr, isBigEndian);
		long r2 = readUInt(sr, isBigEndian);
		// Both parts are read as unsigned 32-bit values and divided as integers, so 300/1 gives
		// 300.0 and 7/2 gives 3.0; a zero denominator gives 0.
		return (((r2 & 4294967295L) != 0) ? ((((r1 & 4294967295L) / (r2 & 4294967295L))) & 4294967295L) : 0) & 4294967295L;
	}

	private void parseIfd(BinaryReader sr)
	{
		// 0 - 1 : byte order
		int byteOrder = sr.readShort();
		// 0x4D4D and 0x4949 are unchanged by byte swapping, so the raw short identifies the order
		// directly; any other value is treated as little-endian.
		boolean isBigEndian = (byteOrder == 0x4D4D);
		// 2 - 3 : TIFF version (always 42)
		int version = (int) readInt(sr, isBigEndian) & 0xFFFF;
		if (version != 42)
		{
			return;
		}
		// 4 - 7 : Pointer to IFD (Image File Directory)
		long ifdPtr = readUInt(sr, isBigEndian);
		// Jump to the location of the first IFD (we only handle the first one)
		sr.getBaseStream().setPosition(this.startOffset + (long) (ifdPtr & 0xFFFFFFFFL));
		int entryCount = readInt(sr, isBigEndian);
		// This is the start of the first 12-byte entry; tracking it separately lets each iteration
		// seek back after value reading has moved the stream.
		long nextDirectoryOffset = sr.getBaseStream().getPosition();
		for (int i = 0; i < ((int) entryCount & 0xFFFF); i++)
		{
			sr.getBaseStream().setPosition(nextDirectoryOffset);
			nextDirectoryOffset += 12;

			// Read tag properties.
			int tag = readInt(sr, isBigEndian);
			int dt = readInt(sr, isBigEndian);
			// TIFF types 1 and 2 take one byte per value, 3 takes two, 4 takes four and 5 takes
			// eight. Values over 4 bytes in total live at the offset held in the value field, and
			// the stream moves there; smaller values are read in place.
			long ln = readUInt(sr, isBigEndian);

			// Check if the value fits into Value field,
			// otherwise use it as the offset pointer for reading.
			if ((((dt & 0xFFFF) == 1) || ((dt & 0xFFFF) == 2)) && ((ln & 4294967295L) > 4))
			{
				long value = readUInt(sr, isBigEndian);
				sr.getBaseStream().setPosition(this.startOffset + (long) (value & 0xFFFFFFFFL));
			} else if (((dt & 0xFFFF) == 3) && ((ln & 4294967295L) > 2))
			{
				long value = readUInt(sr, isBigEndian);
				sr.getBaseStream().setPosition(this.startOffset + (long) (value & 0xFFFFFFFFL));
			} else if (((dt & 0xFFFF) == 4) && ((ln & 4294967295L) > 1))
			{
				long value = readUInt(sr, isBigEndian);
				sr.getBaseStream().setPosition(this.startOffset + (long) (value & 0xFFFFFFFFL));
			} else if ((dt & 0xFFFF) == 5)
			{
				// RATIONAL values are always offset-referenced
				long value = readUInt(sr, isBigEndian);
				sr.getBaseStream().setPosition(this.startOffset + (long) (value & 0xFFFFFFFFL));
			}

			// Tags not listed are skipped, since the next iteration seeks to the following entry
			// anyway.
			switch (tag)
			{
				case 256:
					if ((dt & 0xFFFF) == 3)
					{
						this.width = (readInt(sr, isBigEndian) & 0xFFFF);
					} else
					{
						this.width = readUInt(sr, isBigEndian);
					}
					break;
				case 257:
					if ((dt & 0xFFFF) == 3)
					{
						this.height = (readInt(sr, isBigEndian) & 0xFFFF);
					} else
					{
						this.height = readUInt(sr, isBigEndian);
					}
					break;
				case 258: // BitsPerSample
					// ln is the entry's count, so three 8-bit samples yield {8, 8, 8}.
					this.bitsPerSample = readIntArray(sr, isBigEndian, ln);
					break;
				case 262:
					this.photometric = (readInt(sr, isBigEndian) & 0xFFFF);
					break;
				case 259:
					this.compression = (readInt(sr, isBigEndian) & 0xFFFF);
					break;
				case 296:
					this.resolutionUnit = (readInt(sr, isBigEndian) & 0xFFFF);
					break;
				case 282:
					this.xResolution = readRational(sr, isBigEndian);
					break;
				case 283:
					this.yResolution = readRational(sr, isBigEndian);
					break;
				case 284:
					this.planarConfig = (readInt(sr, isBigEndian) & 0xFFFF);
					break;
				case 332: // 01 4C
					this.inkSet = (readInt(sr, isBigEndian) & 0xFFFF);
					break;
				case 277: // 01 15
					this.samplesPerPixel = readInt(sr, isBigEndian);
					break;
				case 334: // 01 4E - number of inks
					this.numberOfInks = readInt(sr, isBigEndian);
					break;
			}
		}
	}

	public int getWidth()
	{
		if ((this.width & 4294967295L) != 0)
		{
			return (int) this.width;
		}
		return 100;
	}

	public int getHeight()
	{
		if ((this.height & 4294967295L) != 0)
		{
			return (int) this.height;
		}
		return 100;
	}

	public double getXResolution()
	{
		return this.xResolution;
	}

	public double getYResolution()
	{
		return this.yResolution;
	}

	public boolean isSupported()
	{
		// ResolutionUnit must be 1, 2 or 3.
		if ((this.resolutionUnit != 1) && (this.resolutionUnit != 2) && (this.resolutionUnit != 3))
		{
			return false;
		}
		// Any one class is enough. For example, photometric 2 with samples per pixel 3, bits {8,
		// 8, 8}, planar configuration 1 and compression 1 passes isRgb.
		return (isBilevel() || isGrayscale() || isPalette() || isRgb() || isCmyk());
	}

	private boolean isBilevel()
	{
		// Bilevel takes photometric 0 or 1, a first sample depth of 0 or 1, and compression 1 to 5
		// or 32773.
		return (((this.photometric == 0) || (this.photometric == 1)) && ((((this.bitsPerSample[0] & 0xFFFF) == 0) || ((this.bitsPerSample[0] & 0xFFFF) == 1)) && ((this.compression == 1) || (this.compression == 2) || (this.compression == 3) || (this.compression == 4) || (this.compression == 5) || (this.compression == 32773))));
	}

	private boolean isGrayscale()
	{
		return (((this.photometric == 0) || (this.photometric == 1)) && ((((this.bitsPerSample[0] & 0xFFFF) == 4) || ((this.bitsPerSample[0] & 0xFFFF) == 8) || ((this.bitsPerSample[0] & 0xFFFF) == 16))) && ((this.compression == 1) || (this.compression == 2) || (this.compression == 32773)));
	}

	private boolean isPalette()
	{
		return (((this.photometric == 3)) && ((((this.bitsPerSample[0] & 0xFFFF) == 1) || ((this.bitsPerSample[0] & 0xFFFF) == 4) || ((this.bitsPerSample[0] & 0xFFFF) == 8))) && ((this.compression == 1) || (this.compression == 5) || (this.compression == 32773)));
	}

	private boolean isRgb()
	{
		// Requires one depth entry per sample, all 8 or all 16, planar configuration 1, and
		// compression 1, 5, 6 or 32773; {8, 8, 16} fails.
		return (((this.photometric == 2)) && ((this.planarConfig == 1) && ((this.bitsPerSample.length == (this.samplesPerPixel & 0xFFFF)) && (hasUniformBitDepth()) && ((this.compression == 1) || (this.compression == 5) || (this.compression == 6) || (this.compression == 32773)))));
	}

	private boolean isCmyk()
	{
		// Same as RGB plus ink set 1 and four inks; the ink count stays 4 when tag 334 is absent.
		return ((this.photometric == 5) && (this.planarConfig == 1) && (this.inkSet == 1) && (this.numberOfInks == 4) && (this.bitsPerSample.length == (this.samplesPerPixel & 0xFFFF)) && hasUniformBitDepth() && ((this.compression == 1) || (this.compression == 5) || (this.compression == 6) || (this.compression == 32773)));
	}

	private boolean hasUniformBitDepth()
	{
		// The first depth must be 8 or 16, and every other entry must equal it.
		boolean result = ((this.bitsPerSample[0] & 0xFFFF) == 8) || ((this.bitsPerSample[0] & 0xFFFF) == 16);
		for (int i = 0; i < this.bitsPerSample.length; i++)
		{
			result = result && (this.bitsPerSample[i] == this.bitsPerSample[0]);
		}
		return result;
	}
}
