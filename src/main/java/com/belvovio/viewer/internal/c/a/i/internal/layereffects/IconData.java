package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.compression.RleStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.api.imaging.internal.errors.ArgumentValueException;
import com.belvovio.viewer.internal.core.api.imaging.internal.lowlevel.buffers.BufferUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/// <summary>
/// Represents icon pixel data together with its raw serialized form
/// </summary>
public class IconData
{
	/**
	 * The size of an empty plane slot when reading, and of each all-zero block that serialize
	 * writes.
	 */
	private static final int BLOCK_SIZE = 32;

	private final int colorBits;

	private Rectangle2 bounds = new Rectangle2();

	private byte[] rawData;
	private int[] pixels;
	private final int version;

	/// <summary>
	/// Creates default instance
	/// </summary>
	public IconData()
	{
		// formatCode stays 0 here, so serialize uses the five-plane layout with 24 bytes of
		// padding.
		version = 3;
		colorBits = 24;

		final Rectangle2 internalBounds = new Rectangle2(0, 0, 4, 1);
		// A 4x1 icon: the first pixel is opaque black and the other three are opaque white.
		setPixelsAndBounds(new int[] { 0xff000000, 0xffffffff, 0xffffffff, 0xffffffff }, internalBounds);
	}

	/// <summary>
	/// Creates instance from given raw binaries and icon format specifier
	/// </summary>
	public IconData(byte[] rawData, short format)
	{
		// Must be assigned before getHeaderLength and getPaddingSize run below. Header layout:
		// version at 0, length at 4, bounds at 8 (16 bytes), color bits at 24, first plane at 28.
		this.formatCode = format;
		version = ByteConverter2.readInt(rawData, 0);
		ByteConverter2.readInt(rawData, 4); // length field, not used
		bounds = readRectangle(rawData, 8);
		colorBits = ByteConverter2.readInt(rawData, 24);
		int offset = 28;
		int planeCount = getHeaderLength(formatCode);

		// Four bytes per pixel. Negative or oversized bounds throw here, before anything is
		// allocated.
		byte[] argbData = new byte[checkedArea(bounds, 4)];
		pixels = new int[argbData.length / 4];

		int[] planeOffsetRef = new int[] { 0 };

		// only the leading planes are copied as color planes, the rest are skipped
		for (int i = 0; i <= planeCount - 1; i++)
		{
			// The plane's length field sits 4 bytes into the plane and counts the bytes after an
			// 8-byte prefix.
			int planeLength = ByteConverter2.readInt(rawData, offset + 4);
			if (planeLength == 0)
			{
				// an empty plane occupies one block
				offset += BLOCK_SIZE;
			}
			else
			{
				// Only planes 0 to planeCount-3 are decoded: indices 0..2 with five planes, 0..1
				// for format 7.
				if (i <= planeCount - 3)
				{
					planeOffsetRef[0] = offset;
					ImageResult<byte[], Rectangle2> result = readPlane(rawData, planeLength, planeOffsetRef);
					offset = planeOffsetRef[0];

					// ARGB LE
					byte[] dat1 = result.getFirst();
					int pixelsCount = result.getSecond().getWidth() * result.getSecond().getHeight();
					// Rejects a plane whose own bounds hold more pixels than the icon, before
					// anything is copied.
					if (pixelsCount > pixels.length)
					{
						throw new ArgumentValueException("Icon plane size exceeds icon bounds");
					}
					// Set to proper (reversed index)
					final int targetPlaneIndex = 2 - i;

					// copy one plane
					for (int j = 0; j < pixelsCount; j++)
					{
						// Plane i goes to byte 2-i of each pixel, so plane 0 lands in byte 2 and
						// plane 2 in byte 0.
						argbData[j * 4 + targetPlaneIndex] = dat1[j];
					}
				}
			}
		}

		int trailingLength = getPaddingSize(formatCode);
		offset += trailingLength;
		// rawData keeps exactly the consumed bytes. Truncated input fails with
		// ArgumentValueException rather than an index error.
		checkRange(rawData, 0, offset);
		this.rawData = new byte[offset];
		System.arraycopy(rawData, 0, this.rawData, 0, offset);

		for (int j = 0; j < argbData.length; j++)
		{
			// Byte 3 of each pixel is forced to 0xff, so decoded pixels are always opaque.
			if (j % 4 == 3)
			{
				argbData[j] = (byte)0xff;
			}
		}

		BufferUtil.blockCopy(argbData, 0, pixels, 0, argbData.length);
	}

	/// <summary>
	/// Gets icon pixels.
	/// </summary>
	public final int[] getPixels()
	{
		return pixels;
	}

	public final void setPixels(int[] value)
	{
		// Does not re-serialize, so rawData and bounds keep their old values. splitColorPlanes
		// then needs this array to be no longer than the bounds area.
		pixels = value;
	}

	/// <summary>
	/// Gets icon bounds.
	/// </summary>
	public final Rectangle2 getBounds()
	{
		return bounds;
	}

	/// <summary>
	/// Gets the version.
	/// </summary>
	public final int getVersion()
	{
		return version;
	}

	/// <summary>
	/// Gets the byte array length
	/// </summary>
	public final int getDataLength()
	{
		return rawData.length;
	}

	/// <summary>
	/// Sets pixels and bounds.
	/// </summary>
	/// <param name="pixels">The pixels.</param>
	/// <param name="bounds">The bounds.</param>
	/// <exception cref="ArgumentValueException">Pixels array length must be equal to bounds area</exception>
	public final void setPixelsAndBounds(int[] pixels, Rectangle2 bounds)
	{
		if (bounds.getWidth() * bounds.getHeight() != pixels.length)
		{
			throw new ArgumentValueException("Pixels array length must be equal to bounds area");
		}

		// Both inputs are copied and rawData is regenerated, so rawData always matches the stored
		// pixels.
		this.bounds = bounds.copy();
		this.pixels = ArrayUtil.cloneInts(pixels);
		serialize();
	}

	/// <summary>
	/// Gets the raw data of icon.
	/// </summary>
	public final byte[] getRawData()
	{
		return rawData;
	}

	private static ImageResult<byte[], Rectangle2> readPlane(byte[] data, int planeLength, int[] offsetRef)
	{
		ByteConverter2.readInt(data, offsetRef[0] + 8); // plane length field, not used
		final Rectangle2 bounds = readRectangle(data, offsetRef[0] + 12);
		ByteConverter2.readShort(data, offsetRef[0] + 28); // bits per pixel, not used
		byte compressed = data[offsetRef[0] + 30];
		boolean boolCompressed = Convert2.toBoolean(compressed);
		int pixelsCount = checkedArea(bounds, 1);
		// Header bytes after the 8-byte prefix: 4 length + 16 bounds + 2 bits + 1 compression flag
		// = 23. Pixel data therefore starts at plane offset 31.
		int bytesToRead = 23;
		if (planeLength < bytesToRead)
		{
			throw new ArgumentValueException("Invalid icon plane length");
		}
		byte[] plane = new byte[pixelsCount];

		if (boolCompressed)
		{
			// skip heading data
			// plus skip 2 bytes each scanline to avoid extra byte after compression
			long skip = (long)bytesToRead + 2L * bounds.getHeight();
			if (planeLength < skip)
			{
				throw new ArgumentValueException("Invalid icon plane length");
			}
			int compressedLen = (int)(planeLength - skip);
			long compressedStart = (long)offsetRef[0] + 8 + skip;
			checkRange(data, compressedStart, compressedLen);
			byte[] compressedData = new byte[compressedLen];
			System.arraycopy(data, (int)compressedStart, compressedData, 0, compressedLen);
			MemoryStream2 ms = new MemoryStream2(compressedData);
			OffsetStream stream = new OffsetStream(ms);
			stream.setPosition(0);
			final RleStreamReader reader = new RleStreamReader(stream, compressedLen);
			try
			{
				reader.read(plane, 0, pixelsCount);
			}
			finally
			{
				reader.close();
			}
		}
		else
		{
			// A shorter plane leaves the remaining bytes zero; a longer one throws.
			int copyLen = planeLength - bytesToRead;
			if (copyLen > pixelsCount)
			{
				throw new ArgumentValueException("Icon plane length exceeds plane bounds");
			}
			long copyStart = (long)offsetRef[0] + 8 + bytesToRead;
			checkRange(data, copyStart, copyLen);
			System.arraycopy(data, (int)copyStart, plane, 0, copyLen);
		}

		// Moves past the 8-byte prefix and the declared plane length, whether or not all those
		// bytes were consumed.
		offsetRef[0] += 8 + planeLength;
		return new ImageResult<byte[], Rectangle2>(plane, bounds);
	}

	private byte[][] splitColorPlanes()
	{
		byte[][] result = new byte[3][];
		final Rectangle2 rec = bounds;
		final int planeSize = rec.getWidth() * rec.getHeight();

		for (int i = 0; i < 3; i++)
		{
			result[i] = new byte[planeSize];
		}

		int[] pxls = getPixels();
		// Red, green and blue go to planes 0, 1 and 2; alpha is dropped.
		for (int i = 0; i < pxls.length; i++)
		{
			result[0][i] = (byte)((pixels[i] >> 16) & 0xff);
			result[1][i] = (byte)((pixels[i] >> 8) & 0xff);
			result[2][i] = (byte)((pixels[i]) & 0xff);
		}

		return result;
	}

	private short formatCode;

	private static int getHeaderLength(short format)
	{
		// Plane count for the reader: 4 for format 7, 5 otherwise.
		return format == 7 ? 4 : 5;
	}

	private static int getPaddingSize(short format)
	{
		return format == 7 ? 0 : 24;
	}

	///<summary>
	/// Serialize data to inner raw data
	///</summary>
	private void serialize()
	{
		MemoryStream2 ms = new MemoryStream2();
		OffsetStream stream = new OffsetStream(ms, true);
		try
		{
			// get start offset
			final int DescriptorVersionStartOffset = (int)stream.getPosition();

			// write version
			stream.write(ByteConverter2.intToBytes(version));
			stream.write(ByteConverter2.intToBytes(0)); // length field reserved
			writeBounds(stream); // icon bounds
			stream.write(ByteConverter2.intToBytes(colorBits)); // number of bits
			byte[][] colorPlanes = splitColorPlanes();
			final Rectangle2 bbox = bounds;
			int pxlCount = bbox.getWidth() * bbox.getHeight();

			// write all plane's data
			for (int i = 0; i < 3; i++)
			{
				stream.write(ByteConverter2.intToBytes(1));
				// A plane length of pxlCount + 23 matches readPlane's 23-byte header, so written
				// icons read back. The zero byte written after the bits field marks the plane
				// uncompressed.
				stream.write(ByteConverter2.intToBytes(pxlCount + 23));
				stream.write(ByteConverter2.intToBytes(8));
				writeBounds(stream); // plane bounds
				stream.write(ByteConverter2.shortToBytes((short)8));
				stream.write(new byte[1]);
				stream.write(colorPlanes[i]);
			}

			final byte[] BLOCK = new byte[BLOCK_SIZE];

			// no masks, just write two BLOCK_SIZE
			// block containing zeroes
			for (int i = 0; i < 2; i++)
			{
				// Each zero block has a zero length field, so the reader skips it as one empty
				// plane. Three color planes plus two empty ones make five.
				stream.write(BLOCK);
			}

			// write required padding bytes
			int paddingSize = getPaddingSize(formatCode);
			int paddingLead = Math.max(0, paddingSize - 4);
			stream.write(new byte[paddingLead]);

			// length field value, measured from the start offset
			int length = (int)stream.getPosition() - DescriptorVersionStartOffset;

			// write length field value
			stream.write(new byte[paddingSize - paddingLead]);
			// Patches the slot reserved at +4 once the total is known.
			stream.setPosition(DescriptorVersionStartOffset + 4);
			stream.write(ByteConverter2.intToBytes(length));

			// remember generated data
			rawData = stream.toBytes();
		}
		finally
		{
			stream.close();
		}
	}

	private static int checkedArea(Rectangle2 rect, int bytesPerPixel)
	{
		// Computed in long so width*height*bytes cannot wrap before the limit check.
		long area = (long)rect.getWidth() * rect.getHeight() * bytesPerPixel;
		if (rect.getWidth() < 0 || rect.getHeight() < 0 || area > Integer.MAX_VALUE)
		{
			throw new ArgumentValueException("Invalid icon bounds");
		}

		return (int)area;
	}

	private static void checkRange(byte[] data, long offset, long length)
	{
		if (offset < 0 || length < 0 || offset + length > data.length)
		{
			throw new ArgumentValueException("Icon data is truncated or corrupted");
		}
	}

	private static Rectangle2 readRectangle(byte[] data, int offset)
	{
		// Stored order is top, left, bottom, right. writeBounds writes the same order, which keeps
		// the round trip intact.
		int top = ByteConverter2.readInt(data, offset); // top
		int left = ByteConverter2.readInt(data, offset + 4); // left
		int bottom = ByteConverter2.readInt(data, offset + 8); // bottom
		int right = ByteConverter2.readInt(data, offset + 12); // right

		return new Rectangle2(left, top, right - left, bottom - top);
	}

	private void writeBounds(OffsetStream stream)
	{
		stream.write(ByteConverter2.intToBytes(bounds.getTop()));
		stream.write(ByteConverter2.intToBytes(bounds.getLeft()));
		stream.write(ByteConverter2.intToBytes(bounds.getBottom()));
		stream.write(ByteConverter2.intToBytes(bounds.getRight()));
	}
}
