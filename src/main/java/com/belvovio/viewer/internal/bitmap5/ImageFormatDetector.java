/*
 * Identifies an image's format from its leading bytes and reads its pixel size and resolution into
 * an ImageRegion. detectFormat runs the boolean probes in a fixed order and returns an integer
 * code, and getImageSizeOfType uses that code to choose a format-specific size reader. Each probe
 * and reader wraps the byte array in its own MemoryStream2 and disposes it in a finally block, so
 * calls share no stream state. The one shared static, knownTypes, is read only by the PNG chunk
 * walk. The stream helpers rebuild a standalone BMP file from DIB data found at a stream's current
 * position.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.framework.runtime.internal.flags.StringIndexTable;
import com.belvovio.viewer.internal.c.a.n.internal.gdi.EmfHeader;
import com.belvovio.viewer.internal.c.a.n.internal.gdi.Metafile2;
import com.belvovio.viewer.internal.c.a.n.internal.gdi.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.io6.BinaryWriter;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.core.framework.runtime.internal.io.StreamReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.EndianConverter;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ImageFormatDetector
{
	/**
	 * Lookup table of type and chunk names; readPngSize switches on positions 11, 12 and 13 of
	 * this list, so inserting or reordering entries before those must be matched by changing its
	 * case labels.
	 */
	private static final StringIndexTable knownTypes = new StringIndexTable("bmp", "emf", "jpg", "jpeg",
			"png", "wmf", "pict", "pct", "gif", "tif", "tiff", "IHDR",
			"pHYs", "IEND");

	/**
	 * Returns 2 for WMF (plain or placeable), 1 for EMF, 4 JPEG, 5 PNG, 6 BMP, 3 PICT, 7 GIF, 9
	 * for the JPEG XR check and 8 TIFF, or 0 when nothing matches.
	 */
	public static int detectFormat(byte[] imageBytes)
	{
		try
		{
			// Null or empty input is reported as unknown before any stream is built.
			if (imageBytes == null || imageBytes.length == 0)
			{
				return 0;
			}

			try
			{
				// The first match wins, so order decides ambiguous inputs; the metafile checks run
				// first.
				if (isWmf(imageBytes))
				{
					return 2;
				}

				if (isPlaceableWmf(imageBytes))
				{
					return 2;
				}

				if (isEmf(imageBytes))
				{
					return 1;
				}

				if (isJpeg(imageBytes))
				{
					return 4;
				}

				if (isPng(imageBytes))
				{
					return 5;
				}

				if (isBmp(imageBytes))
				{
					return 6;
				}

				if (isPict(imageBytes))
				{
					return 3;
				}

				if (isGif(imageBytes))
				{
					return 7;
				}

				if (isJpegXr(imageBytes))
				{
					return 9;
				}

				// The TIFF probe compares only a two-byte byte-order mark, the loosest test here,
				// so it runs last and every stricter signature takes precedence.
				if (isTiff(imageBytes))
				{
					return 8;
				}
			}
			catch (com.belvovio.viewer.internal.core.framework.runtime.system.exceptions.Exception ignored) {}

			return 0;
		}
		catch (com.belvovio.viewer.internal.core.framework.runtime.system.exceptions.Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static ImageRegion getImageSize(byte[] imageBytes)
	{
		int imageType = detectFormat(imageBytes);
		return getImageSizeOfType(imageBytes, imageType);
	}

	/**
	 * Dispatches on a code from detectFormat; getImageSize chains the two.
	 */
	public static ImageRegion getImageSizeOfType(byte[] image, int imageType)
	{
		try
		{
			switch (imageType)
			{
				case 1:
					return readEmfSize(image);
				case 5:
					return readPngSize(image);
				case 4:
					return readJpegSize(image);
				case 7:
					return readGifSize(image);
				case 6:
					return readBmpSize(image);
				case 3:
					return readPictSize(image);
				case 8:
					return readTiffSize(image);
				case 2:
					return readWmfSize(image);
				// Codes with no reader here, 0 and 9 included, get a placeholder 100 x 100 region
				// at 96 by 96 resolution, not an error.
				default:
					return ImageRegion.ofSize(100, 100, 96, 96);
			}
		}
		catch (com.belvovio.viewer.internal.core.framework.runtime.system.exceptions.Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static boolean isTiff(byte[] imageBytes)
	{
		return TiffInfo.hasTiffHeader(imageBytes);
	}

	public static boolean isJpegXr(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			// Compares the first four bytes, read as one unsigned 32-bit value, against a fixed
			// signature.
			long key = reader.readUInt32() & 0xFFFFFFFFL;
			if (key != 29116745L)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isJpeg(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			// Only the first 16-bit word is compared, so any data that starts with this marker
			// counts as JPEG.
			long key = reader.readUInt16() & 0xFFFF;
			if (key != 55551L)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isPng(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			// Both four-byte words of the eight-byte signature must match; a mismatch in the first
			// returns before the second is read.
			long key2 = reader.readUInt32() & 0xFFFFFFFFL;
			if (key2 != 1196314761L)
			{
				return false;
			}
			long key4 = reader.readUInt32() & 0xFFFFFFFFL;
			if (key4 != 169478669L)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isBmp(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			long signature = reader.readUInt16() & 0xFFFF;
			if (signature != 19778L)
			{
				return false;
			}
			// File size and data offset are compared as unsigned 32-bit values.
			long fileSize = reader.readUInt32();
			/* Reserved field: */
			reader.readUInt32();
			long dataOffset = reader.readUInt32();
			// A zero file size disables the check; otherwise the pixel data must start no later
			// than the file's declared end, e.g. offset 1078 with size 1000 is rejected.
			if ((fileSize & 0xFFFFFFFFL) != 0 && (dataOffset & 0xFFFFFFFFL) > (fileSize & 0xFFFFFFFFL))
			{
				return false;
			}
			final long COREHEADER_SIZE = 12;
			final long INFOHEADER_SIZE = 16;
			long headerSize = reader.readUInt32();
			// A 12-byte header is the core form; any other size below 16 is rejected.
			boolean isCoreHeader = headerSize == COREHEADER_SIZE;
			if (!isCoreHeader)
			{
				if ((headerSize & 0xFFFFFFFFL) < INFOHEADER_SIZE)
				{
					return false;
				}
			}
			// width and height
			if (isCoreHeader)
			{
				reader.readUInt32();
			}
			else
			{
				reader.readInt32();
				reader.readInt32();
			}
			// Planes must be exactly 1, as in every valid bitmap header.
			long planes = reader.readUInt16() & 0xFFFF;
			if ((planes & 0xFFFFFFFFL) != 1)
			{
				return false;
			}
			long bpp = reader.readUInt16() & 0xFFFF;
			// Only bit depths 1, 4, 8, 16, 24 and 32 pass; any other value, 2 for example, is
			// rejected.
			if ((bpp & 0xFFFFFFFFL) != 1 && (bpp & 0xFFFFFFFFL) != 4 && (bpp & 0xFFFFFFFFL) != 8
				&& (bpp & 0xFFFFFFFFL) != 16 && (bpp & 0xFFFFFFFFL) != 24 && (bpp & 0xFFFFFFFFL) != 32)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isGif(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			// Four bytes are read but the mask keeps only 24 bits, so one of them takes no part in
			// the comparison.
			int signature = reader.readInt32() & 0x00FFFFFF;
			if (signature != 4606279)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isPict(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);

			// skip the 10-byte header, then check the version marker
			reader.readUInt16();
			reader.readUInt16();
			reader.readUInt16();
			reader.readUInt16();
			reader.readUInt16();
			// This word is stored big-endian, hence the swap. 0x1101 is accepted at once, while
			// 0x0011 is accepted only if the next word is 0x02FF.
			int code = EndianConverter.swapInt16(reader.readUInt16()) & 0xFFFF;
			if (code == 0x1101)
			{
				return true;
			}
			if (code == 0x0011)
			{
				code = EndianConverter.swapInt16(reader.readUInt16()) & 0xFFFF;
				if (code == 0x02FF)
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isWmf(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);

			// Type must be 0 or 1 and the header-size word must be 9.
			short wmfType = reader.readInt16();
			if (wmfType != 0 && wmfType != 1)
			{
				return false;
			}
			short shortSize = reader.readInt16();
			if (shortSize != 9)
			{
				return false;
			}
			// skip the remaining header fields
			reader.readInt16();
			reader.readInt32();
			reader.readInt16();
			reader.readInt32();
			// This word sits 16 bytes into the data, after the fields skipped above, and must be
			// zero.
			short noParameters = reader.readInt16();
			if (noParameters != 0)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isPlaceableWmf(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);

			// A placeable metafile starts with a fixed 32-bit key followed by a zero handle word;
			// both must match.
			long key = reader.readUInt32() & 0xFFFFFFFFL;
			if (key != 2596720087L)
			{
				return false;
			}
			short handle = reader.readInt16();
			if (handle != 0)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isEmf(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			// The first 32-bit value must be 1; then the signature is read at byte offset 40.
			long key1 = reader.readUInt32() & 0xFFFFFFFFL;
			if (key1 != 0x00000001)
			{
				return false;
			}
			reader.getStream().seek(0x28);
			long key2 = reader.readUInt32() & 0xFFFFFFFFL;
			if (key2 != 1179469088L)
			{
				return false;
			}
			return true;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}


	public static boolean isMetafileType(int imageType)
	{
		return imageType == 2 || imageType == 1;
	}

	public static boolean isMetafile(byte[] imageBytes)
	{
		return isMetafileType(detectFormat(imageBytes));
	}

	/**
	 * Returns 0 when the data is not EMF, otherwise 3, 4 or 5 from the first record after the
	 * header.
	 */
	public static int detectEmfVariant(byte[] imageBytes)
	{
		if (isEmf(imageBytes))
		{
			MemoryStream2 stream = new MemoryStream2(imageBytes);
			try
			{
				StreamReader reader = new StreamReader(stream);

				// skip to the record that follows the header
				reader.readUInt32();
				// The second header value is the header's size, so seeking to it lands on the
				// first record after the header.
				long size = reader.readUInt32();
				reader.getStream().seek(size);
				long id = reader.readUInt32() & 0xFFFFFFFFL;
				// Anything but a record with id 70 means a plain variant, code 3.
				if (id != 70L)
				{
					return 3;
				}
				// Two 32-bit values are skipped before the signature is compared.
				reader.readInt32();
				reader.readInt32();
				int sign = reader.readInt32();
				if (sign == 726027589)
				{
					// The signature must be followed by a platform word equal to 16385; the low
					// bit of the next word then picks 5 when set and 4 when clear.
					int platform = reader.readUInt16() & 0xFFFF;
					if (platform != 16385)
					{
						return 3;
					}
					int state = reader.readUInt16() & 0xFFFF;
					int version = (state & 1);
					return version == 1 ? 5 : 4;
				}
				else
				{
					return 3;
				}
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
		return 0;
	}

	/**
	 * Gives 1 for plain WMF and 2 for placeable WMF, otherwise the EMF variant code (0, 3, 4 or
	 * 5); these codes differ from detectFormat's.
	 */
	public static int detectMetafileVariant(byte[] imageBytes)
	{
		if (isWmf(imageBytes))
		{
			return 1;
		}
		else if (isPlaceableWmf(imageBytes))
		{
			return 2;
		}
		return detectEmfVariant(imageBytes);
	}

	public static int detectFormatFromStream(ByteStream stream)
	{
		// Rewinds so the probe always sees the stream's first bytes, whatever its position on
		// entry.
		stream.seek(0);
		byte[] bytes = ImageReader2.readBytes(stream, 512);
		return detectMetafileVariant(bytes);
	}

	/**
	 * Rebuilds a BMP file from a DIB at the reader's position: the info header is read only to
	 * learn the palette size, then the reader is rewound so the copy below starts at the DIB's
	 * first byte.
	 */
	public static byte[] readBitmapBytes(StreamReader reader, int length)
	{
		int offset = (int)reader.getStream().position();
		BitmapInfoHeader info = new BitmapInfoHeader();
		info.read(reader);
		reader.getStream().seek(offset);
		// 14 bytes for the file header followed by length bytes copied straight from the reader.
		byte[] buffer = new byte[14 + length];
		MemoryStream2 memStream = new MemoryStream2(buffer);
		try
		{
			BinaryWriter writer = new BinaryWriter(memStream);
			BitmapFileHeader header = new BitmapFileHeader();
			header.fileSize = 14 + length;
			// 54 counts the 14-byte file header plus a 40-byte info header; a palette size of 1024
			// gives a data offset of 1078.
			header.dataOffset = 54 + info.getPaletteSize();
			header.write(writer);
			writer.flush();
			reader.readInto(buffer, 14, length);
			return buffer;
		}
		finally
		{
			if (memStream != null)
			{
				memStream.dispose();
			}
		}
	}

	/**
	 * Like readBitmapBytes, but only the header and palette are taken from the DIB's start; the
	 * pixel data is read from start bytes past the original position.
	 */
	public static byte[] readDibWithExtra(StreamReader reader, int start, int size)
	{
		int offset = (int)reader.getStream().position();
		BitmapInfoHeader info = new BitmapInfoHeader();
		info.read(reader);
		// With a palette size of 64 this is 104, so the pixels begin at offset 118 and the buffer
		// holds 118 + size bytes.
		int dibHeaderSize = 40 + info.getPaletteSize();
		byte[] palette = reader.readBytes(info.getPaletteSize());
		// Moves past the header and palette just read to where the pixel data is taken from.
		reader.getStream().seek(offset + start);
		byte[] buffer = new byte[14 + dibHeaderSize + size];
		MemoryStream2 memStream = new MemoryStream2(buffer);
		try
		{
			BinaryWriter writer = new BinaryWriter(memStream);
			BitmapFileHeader header = new BitmapFileHeader();
			header.fileSize = 14 + dibHeaderSize + size;
			header.dataOffset = 14 + dibHeaderSize;
			header.write(writer);
			info.write(writer);
			writer.write(palette);
			writer.flush();
			// Fills the buffer after the rewritten file header, info header and palette.
			reader.readInto(buffer, 14 + dibHeaderSize, size);
			return buffer;
		}
		finally
		{
			if (memStream != null)
			{
				memStream.dispose();
			}
		}
	}

	public static ImageRegion readBmpSize(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			// Skips the 14-byte file header so the info header is read directly.
			stream.seek(14);
			StreamReader reader = new StreamReader(stream);
			BitmapInfoHeader info = new BitmapInfoHeader();
			info.read(reader);
			ImageRegion region = ImageRegion.ofSize(
				info.width,
				MathUtils.abs(info.height),
				toMeters(info.xPelsPerMeter),
				toMeters(info.yPelsPerMeter));
			return region;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static ImageRegion readGifSize(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			// Skips the six-byte signature and version; width is read before height because Java
			// evaluates arguments left to right.
			stream.seek(6);
			StreamReader reader = new StreamReader(stream);
			return ImageRegion.ofSize(reader.readUInt16() & 0xFFFF, reader.readUInt16() & 0xFFFF, 0, 0);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static ImageRegion readPngSize(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			BinaryReader reader = new BinaryReader(stream);
			// Starts after the eight-byte signature and walks chunks until pHYs, IEND or the end
			// of the stream.
			stream.seek(0x08);

			int width = 0;
			int height = 0;
			double hres = 0;
			double vres = 0;
			boolean done = false;
			while (!done && stream.position() < stream.length())
			{
				// Each chunk starts with its length and a four-character type.
				long size = reader.readLong();
				String id = StringUtils.newString(reader.readChars(4));
				switch (knownTypes.indexOf(id))
				{
					case 11: //IHDR
						width = reader.readInt();
						height = reader.readInt();
						// Steps back over the eight bytes just read so the common skip below lands
						// on the next chunk.
						stream.seek(-8, 1);
						break;
					case 12: //pHYs
						int hp = (int)(reader.readLong() & 0xFFFFFFFFL);
						int vp = (int)(reader.readLong() & 0xFFFFFFFFL);
						// Unit 1 means per meter; any other unit leaves the resolution at 0.
						short unit = (short)(reader.readByte() & 0xFF);
						if (unit == 1)
						{
							hres = toMeters(hp);
							vres = toMeters(vp);
						}
						// The loop stops after pHYs, so the position left by the skip below is not
						// used.
						done = true;
						break;
					case 13: // IEND
						done = true;
						break;
					default:
						break;
				}

				// Skips the chunk's data plus its four-byte CRC; for a 13-byte IHDR that is 17
				// bytes.
				stream.seek((long)(size & 0xFFFFFFFFL) + 4, 1); //+4 is crc length
			}

			return ImageRegion.ofSize(width, height, hres, vres);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static ImageRegion readJpegSize(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			BinaryReader reader = new BinaryReader(stream);
			// Reads 16-bit words in big-endian order, as the marker comparisons require; the first
			// is the start-of-image marker.
			reader.readUnsignedInt(); /* SOI */
			int marker = reader.readUnsignedInt();
			FloatPoint hv = FloatPoint.ORIGIN.copy();
			// Continues until a start-of-frame marker, any of 0xFFC0 to 0xFFCF except 0xFFC4 and
			// 0xFFCC, which carry other tables.
			while ((marker & 0xFFFF & 0xFFF0) != 0xFFC0 || (marker & 0xFFFF) == 0xFFC4 || (marker & 0xFFFF) == 0xFFCC)
			{
				// A one-element array serves as an out parameter; the segment readers may replace
				// its element, which is then copied back into hv.
				FloatPoint[] resolutions = new FloatPoint[] { hv };
				boolean parsed = readJpegSegment(marker, reader, resolutions);
				resolutions[0].copyTo(hv);
				if (!parsed)
				{
					// Unparsed segments are skipped by their length word, which counts its own two
					// bytes, hence the minus 2.
					stream.seek((reader.readUnsignedInt() & 0xFFFF) - 2, 1);
				}
				marker = reader.readUnsignedInt();
			}

			int SKIP = 2;
			int SKIP2 = 1;
			// Skips the frame segment's two-byte length and one-byte sample precision so height,
			// then width, come next.
			stream.seek(SKIP + SKIP2, 1);

			int height = reader.readUnsignedInt() & 0xFFFF;
			return ImageRegion.ofSize(reader.readUnsignedInt() & 0xFFFF, 
				height, hv.getX(), hv.getY());
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	private static boolean readJpegSegment(int marker, BinaryReader reader, FloatPoint[] resolutions)
	{
		// Returns true only when the segment was consumed here, so the caller knows not to skip it
		// again.
		if ((marker & 0xFFFF) == 0xFFE0) //APP0
		{
			readJfifSegment(reader, resolutions);
			return true;
		}
		else if ((marker & 0xFFFF) == 0xFFE1) //APP1
		{
			readExifSegment(reader, resolutions);
			return true;
		}
		else
		{
			return false;
		}
	}

	private static void readJfifSegment(BinaryReader reader, FloatPoint[] resolutions)
	{
		// The segment length counts itself; the skip at the end subtracts the 14 bytes read from
		// the length field onward: 2 length, 5 identifier, 2 version, 1 unit, 2 and 2 density.
		int segmentSize = reader.readUnsignedInt();
		int SKIP3 = 5; // identifier
		int SKIP4 = 2; // version
		reader.getReader().seek(SKIP3 + SKIP4, 1);
		short units = (short)(reader.readByte() & 0xFF);
		int xDensity = reader.readUnsignedInt();
		int yDensity = reader.readUnsignedInt();

		// Unit 0 leaves the previous value, which starts at the origin.
		if (units == 1) //dpi
		{
			resolutions[0] = new FloatPoint(xDensity, yDensity);
		}
		else if (units == 2) //dpcm
		{
			// Per-centimeter densities are multiplied by 2.54, e.g. 118 becomes 299.72.
			resolutions[0] = new FloatPoint((float)((xDensity & 0xFFFF) * 2.54),
				(float)((yDensity & 0xFFFF) * 2.54));
		}

		reader.getReader().seek((segmentSize & 0xFFFF) - 14, 1);
	}

	private static void readExifSegment(BinaryReader reader, FloatPoint[] resolutions)
	{
		// The position is taken before the length word because the length includes it, so
		// segmentStart + length is the next marker.
		long segmentStart = reader.getReader().position();
		int segmentSize = reader.readUnsignedInt();
		String exifId = StringUtils.newString(reader.readChars(6));
		if (StringUtils.equalsString(exifId, "Exif"))
		{
			// The reader now sits at the embedded TIFF header, which TiffInfo takes as the base
			// for its internal offsets.
			TiffInfo info = new TiffInfo(reader);

			if (info.getXResolution() > 0 && info.getYResolution() > 0)
			{
				resolutions[0] = new FloatPoint((float)info.getXResolution(), (float)info.getYResolution());
			}
		}

		// Repositions from the saved start however far the TIFF parse moved the reader.
		reader.getReader().seek(segmentStart + (segmentSize & 0xFFFF));
	}

	public static ImageRegion readTiffSize(byte[] imageBytes)
	{
		// Zero dimensions come back as 100 from TiffInfo's getters.
		TiffInfo info = new TiffInfo(imageBytes);
		return ImageRegion.ofSize(info.getImageWidth(), info.getImageHeight(), info.getXResolution(), info.getYResolution());
	}

	public static ImageRegion readWmfSize(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			// A placeable header is read from the start; if its bounds give both width and height
			// at most zero, the size falls back to the metafile itself.
			if (isWmf(imageBytes))
			{
				return readPlainWmfSize(imageBytes);
			}
			else if (isPlaceableWmf(imageBytes))
			{
				PlaceableHeader header = new PlaceableHeader();
				header.read(reader);
				Rectangle2 mapBounds = header.getBounds().toRectangle2();
				ImageRegion mapRegion = ImageRegion.ofCorners((int)mapBounds.getLeft(), (int)mapBounds.getTop(),
					(int)mapBounds.getRight(), (int)mapBounds.getBottom(), header.getUnitsPerInch(), header.getUnitsPerInch());
				if (mapRegion.getWidth() > 0 || mapRegion.getHeight() > 0)
				{
					return mapRegion;
				}
				return readPlainWmfSize(imageBytes);
			}
			else
			{
				// Only WMF data is accepted here; callers must not route other formats to this
				// reader.
				throw new InvalidOperationException("Unexpected image type.");
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	private static ImageRegion readPlainWmfSize(byte[] imageBytes)
	{
		Metafile2 metaFile = new Metafile2(imageBytes);
		return ImageRegion.ofSize((int)metaFile.getSize().getWidth(), (int)metaFile.getSize().getHeight(), metaFile.getWidth(), metaFile.getHeight());
	}

	public static ImageRegion readEmfSize(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);
			EmfHeader header = new EmfHeader();
			header.readHeader(reader);
			IntRectangle bounds = header.getTransform().copy();
			return ImageRegion.ofCorners(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(),
				header.getWidthMm(), header.getHeightMm());
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static ImageRegion readPictSize(byte[] imageBytes)
	{
		MemoryStream2 stream = new MemoryStream2(imageBytes);
		try
		{
			StreamReader reader = new StreamReader(stream);

			reader.readUInt16();
			// PICT values are big-endian, so each word is swapped after the size word is skipped;
			// the frame's extent in points is converted to EMUs, e.g. left 0 and right 612 pass
			// 612.
			int top = EndianConverter.swapInt16(reader.readUInt16()) & 0xFFFF;
			int left = EndianConverter.swapInt16(reader.readUInt16()) & 0xFFFF;
			int bottom = EndianConverter.swapInt16(reader.readUInt16()) & 0xFFFF;
			int right = EndianConverter.swapInt16(reader.readUInt16()) & 0xFFFF;
			int widthEmus = UnitConverter.pointsToEmus(right - left);
			int heightEmus = UnitConverter.pointsToEmus(bottom - top);
			return ImageRegion.ofCornersWithExtent(left, top, right, bottom, widthEmus, heightEmus);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static Graphics2 convertColorSpace(RasterImage2 rasterImage)
	{
		return Graphics2.create(rasterImage);
	}

	/**
	 * Divides by inches per meter, so the result is a per-inch value: 3780 gives about 96.01.
	 */
	public static double toMeters(int imageResolution)
	{
		final double p2m = 39.37007874015748;
		return imageResolution / p2m;
	}
}
