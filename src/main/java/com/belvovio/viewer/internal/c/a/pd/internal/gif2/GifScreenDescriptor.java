package com.belvovio.viewer.internal.c.a.pd.internal.gif2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * Global screen data.
 */
public class GifScreenDescriptor
{
	/**
	 * The file header is a 3-byte signature followed by a 3-byte version.
	 */
	private static final int HEADER_LENGTH = 6;
	/**
	 * Logical screen descriptor: width (2 bytes), height (2), packed flags, background index,
	 * aspect ratio.
	 */
	private static final int SCREEN_DESCRIPTOR_LENGTH = 7;
	private final byte[] signature;
	private final byte[] version;
	private int width;
	private int height;
	private byte packedFlags;
	private byte backgroundIndex;
	private byte aspectRatio;
	private boolean modified;

	/**
	 *  Initializes a new instance of the <see cref="T:GifScreenDescriptor" /> class.
	 * @param width The width.
	 * @param height The height.
	 * @param packed Packed flags. Use packFlags to generate this data.
	 * @param backgroundColorIndex The background color index in global color table. 
	 *                             If global color table is not present, usually it's 0.
	 * @param aspectRatio The aspect ratio.
	 */
	public GifScreenDescriptor(int width, int height, byte packed, byte backgroundColorIndex, byte aspectRatio)
	{
		// Descriptors built without a header get the "GIF89a" signature and version.
		this(new byte[] {(byte) 'G', 'I', 'F', '8', '9', 'a'}, width, height, packed, backgroundColorIndex,
			aspectRatio);
	}

	/**
	 *  Initializes a new instance of the <see cref="T:GifScreenDescriptor" /> class.
	 * @param formatVersion The format version. 6 bytes length array. First 3 bytes is the signature and last 3 is version in ASCII format.
	 * @param width The width.
	 * @param height The height.
	 * @param packed Packed flags. Use packFlags to generate this data.
	 * @param backgroundColorIndex The background color index in global color table. 
	 *                             If global color table is not present, usually it's 0.
	 * @param aspectRatio The aspect ratio.
	 */
	public GifScreenDescriptor(byte[] formatVersion, int width, int height, byte packed, byte backgroundColorIndex,
		byte aspectRatio)
	{
		if (formatVersion == null)
		{
			throw new ArgumentNullException("formatVersion");
		}

		// Exactly 6 bytes: the first 3 become the signature and the last 3 the version.
		if (formatVersion.length != HEADER_LENGTH)
		{
			throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
		}

		this.signature = new byte[3];
		this.version = new byte[3];

		final int halfLength = HEADER_LENGTH / 2;
		ArrayUtil.copy(ArrayUtil.wrap(formatVersion), ArrayUtil.wrap(this.signature), halfLength);
		ArrayUtil.copyRange(ArrayUtil.wrap(formatVersion), halfLength, ArrayUtil.wrap(this.version), 0, halfLength);
		this.width = width;
		this.height = height;
		this.packedFlags = packed;
		this.backgroundIndex = backgroundColorIndex;
		this.aspectRatio = aspectRatio;
	}

	/**
	 *  Gets a value indicating whether descriptor was modified.
	 * @return  <c>true</c> if modified; otherwise,  <c>false</c>.
	 */
	public boolean isModified()
	{
		return this.modified;
	}

	/**
	 *  Gets the background color index.
	 * @return The background color index.
	 */
	public byte getBackgroundColorIndex()
	{
		return backgroundIndex;
	}

	/**
	 *  Sets the background color index.
	 * @param backgroundColorIndex Index of the background color( index in global to global color table).
	 */
	public void setBackgroundColorIndex(byte backgroundColorIndex)
	{
		// Setters mark the descriptor modified only when the value actually changes.
		if (TypeHelper.castToInt32(Byte.valueOf(backgroundColorIndex), 6)
			!= TypeHelper.castToInt32(Byte.valueOf(this.backgroundIndex), 6))
		{
			this.backgroundIndex = backgroundColorIndex;
			this.modified = true;
		}
	}

	/**
	 *  Gets the signature.
	 * @return The 3 bytes file signature.
	 */
	public String getSignature()
	{
		return Encoding2.getASCII().getString(this.signature, 0, this.signature.length);
	}

	/**
	 *  Gets the version.
	 * @return The 3 bytes version.
	 */
	public String getVersion()
	{
		return Encoding2.getASCII().getString(this.version, 0, this.version.length);
	}

	/**
	 *  Gets the width.
	 * @return The width.
	 */
	public int getWidth()
	{
		return this.width;
	}

	/**
	 *  Sets the width.
	 * @param value The value.
	 */
	public void setWidth(int value)
	{
		// Compared after conversion to 16-bit unsigned, the size this field takes in the file.
		if (TypeHelper.castToUInt16(Integer.valueOf(value), 8) != TypeHelper.castToUInt16(Integer.valueOf(this.width), 8))
		{
			this.width = value;
			this.modified = true;
		}
	}

	/**
	 *  Gets the height.
	 * @return The height.
	 */
	public int getHeight()
	{
		return this.height;
	}

	/**
	 *  Sets the height.
	 * @param value The value.
	 */
	public void setHeight(int value)
	{
		if (TypeHelper.castToUInt16(Integer.valueOf(value), 8) != TypeHelper.castToUInt16(Integer.valueOf(this.height), 8))
		{
			this.height = value;
			this.modified = true;
		}
	}

	/**
	 *  Gets the aspect ratio.
	 * @return The aspect ratio.
	 */
	public byte getAspectRatio()
	{
		return aspectRatio;
	}

	/**
	 *  Sets the aspect ratio.
	 * @param aspectRatioValue The aspect ratio value.
	 */
	public void setAspectRatio(byte aspectRatioValue)
	{
		if (TypeHelper.castToInt32(Byte.valueOf(this.aspectRatio), 6)
			!= TypeHelper.castToInt32(Byte.valueOf(aspectRatioValue), 6))
		{
			this.aspectRatio = aspectRatioValue;
			this.modified = true;
		}
	}

	/**
	 * Gets a value indicating whether this has a global color table.
	 * @return  <c>true</c> if this has global color table; otherwise,  <c>false</c>.
	 */
	public boolean hasGlobalColorTable()
	{
		// Packed byte layout: bit 7 global table flag, bits 4-6 color resolution, bit 3 sort flag,
		// bits 0-2 table size exponent.
		return (TypeHelper.castToInt32(Byte.valueOf(this.packedFlags), 6) & 1 << 7) != 0;
	}

	/**
	 *  Sets a global color table for this file. 
	 * @param value The value.
	 */
	public void setGlobalColorTable(boolean value)
	{
		if (value != this.hasGlobalColorTable())
		{
			if (value)
			{
				this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) | 1 << 7);
			}
			else
			{
				this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) & ~(1 << 7));
			}

			this.modified = true;
		}
	}

	/**
	 * Gets a value indicating whether is sorted color table - If the value is true, then global
	 * color table is sorted in order decreasing importance, which typically means "decreasing
	 * frequency" order
	 * @return  <c>true</c> if is sorted; otherwise,  <c>false</c>.
	 */
	public boolean isSorted()
	{
		return (TypeHelper.castToInt32(Byte.valueOf(this.packedFlags), 6) & 1 << 3) != 0;
	}

	/**
	 * Sets a value indicating whether is sorted color table - If the value is true, then global
	 * color table is sorted in order decreasing importance, which typically means "decreasing
	 * frequency" order
	 * @param value The value.
	 */
	public void setSorted(boolean value)
	{
		if (value != this.isSorted())
		{
			if (value)
			{
				this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) | 1 << 3);
			}
			else
			{
				this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) & ~(1 << 3));
			}

			this.modified = true;
		}
	}

	/**
	 * Gets the color resolution, 3 bit wide information about the bits of color.of the original
	 * palette
	 * @return The color resolution.
	 */
	public byte getColorResolution()
	{
		// Bits 4-6. For example, packed 0xF7 gives (0x70 >> 4) = 7.
		return TypeHelper.castToByte(Integer.valueOf((TypeHelper.castToInt32(Byte.valueOf(this.packedFlags), 6) & 7 << 4) >> 4), 9);
	}

	/**
	 * Sets the color resolution, 3 bit wide information about the bits of color.of the original
	 * palette
	 * @param colorResolution The value.
	 */
	public void setColorResolution(byte colorResolution)
	{
		if (TypeHelper.castToInt32(Byte.valueOf(colorResolution), 6)
			!= TypeHelper.castToInt32(Byte.valueOf(this.getColorResolution()), 6))
		{
			// The old bits 4-6 are cleared before the new value is merged in. Only the low 3 bits
			// of the new value are kept, so 9 is stored as 1.
			this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) & ~(7 << 4));
			this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) |
				TypeHelper.castToInt32(TypeHelper.castToByte(Integer.valueOf((TypeHelper.castToInt32(Byte.valueOf(colorResolution), 6) & 7) << 4), 9), 6));
			this.modified = true;
		}
	}

	/**
	 *  Gets the size of global color table.
	 * @return Size of global color table.
	 */
	public int getGlobalColorTableSize()
	{
		// The table holds 2 << n entries, so the 3-bit field covers 2 to 256. For example, n = 7
		// gives 256.
		return 2 << (TypeHelper.castToInt32(this.packedFlags, 6) & 7);
	}

	/**
	 *  Sets the size of global color table.
	 * @param size Size of global color table.
	 */
	public void setGlobalColorTableSize(int size)
	{
		if (size != this.getGlobalColorTableSize())
		{
			byte pallettePixelDepth = 0;

			// Shifts until the size is 3 or less, which gives log2(size) - 1 for powers of two
			// (256 gives 7). Other sizes round down: 100 gives 5, meaning 64 entries, and 1 to 3
			// all give 0, meaning 2 entries.
			while (size > 3)
			{
				size >>= 1;
				pallettePixelDepth++;
			}

			this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) & ~7);
			this.packedFlags = (byte) (TypeHelper.castToInt32(this.packedFlags, 6) | TypeHelper.castToInt32(pallettePixelDepth, 6));
			this.modified = true;
		}
	}

	/**
	 * Generates 'packed' flags (merged 'Global Color Table Flag', 'Sort Flag', 'Color Resolution', 'Size of Global Color Table').
	 * @param colorsCount Number of colors in global color table.
	 * @param hasGlobalColorTable <see cref = "hasGlobalColorTable " /> property value.
	 * @param isGlobalColorTableSorted <see cref = "isSorted " /> property value.
	 * @param colorResolution <see cref = "getColorResolution " /> property value.
	 * @return Byte with packed flags.
	 */
	public static byte packFlags(int colorsCount, boolean hasGlobalColorTable, boolean isGlobalColorTableSorted,
		byte colorResolution)
	{
		byte palletePixelDepth = 0;

		// The same size-to-exponent rule as setGlobalColorTableSize. For example, 256 colors gives
		// 7 in bits 0-2.
		while (colorsCount > 3)
		{
			colorsCount >>= 1;
			palletePixelDepth++;
		}

		byte packedByte = palletePixelDepth;

		if (isGlobalColorTableSorted)
		{
			packedByte = (byte) (TypeHelper.castToInt32(packedByte, 6) | 1 << 3);
		}

		// Color resolution fills bits 4-6, so only 0-7 is accepted.
		if (TypeHelper.castToInt32(colorResolution, 6) > 7)
		{
			throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
		}

		packedByte = (byte) (TypeHelper.castToInt32(packedByte, 6)
			| TypeHelper.castToInt32(TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt32(Byte.valueOf(colorResolution), 6) << 4), 9), 6));

		if (hasGlobalColorTable)
		{
			packedByte = (byte) (TypeHelper.castToInt32(packedByte, 6) | 1 << 7);
		}

		return packedByte;
	}

	/**
	 * Writes data to the data stream.
	 * @param stream The data stream.
	 */
	public void write(OffsetStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// The descriptor is always written at the start of the stream, whatever the current
		// position.
		stream.seekTo(0L);

		// Write signature
		stream.writeBytes(this.signature);

		// Write version
		stream.writeBytes(this.version);

		// Write width
		stream.writeByte((byte) (this.width & 0xFF));
		stream.writeByte((byte) ((this.width >> 8) & 0xFF));

		// Write height
		stream.writeByte((byte) (this.height & 0xFF));
		stream.writeByte((byte) ((this.height >> 8) & 0xFF));

		// Write packed byte
		stream.writeByte(this.packedFlags);

		// Write background color index.
		stream.writeByte(this.backgroundIndex);

		// Write aspect ratio
		stream.writeByte(this.aspectRatio);

		// Reset modification state
		this.modified = false;
	}

	/**
	 * Reads data from the specified stream.
	 * @param stream The stream.
	 * @param supressExceptions if set to  <c>true</c> supress exceptions.
	 * @return The screen descriptor.
	 */
	public static GifScreenDescriptor read(OffsetStream stream, boolean supressExceptions)
	{
		// Reading always starts from the beginning of the stream.
		stream.rewind();

		// Result; stays null if the data could not be read and exceptions are suppressed
		GifScreenDescriptor datReturn = null;

		byte[] header = new byte[GifScreenDescriptor.HEADER_LENGTH];

		// Load header (6 bytes)
		int read = stream.readInto(header);

		// Check for loading 6 bytes
		if (read == header.length)
		{
			// Only the "GIF87a" and "GIF89a" headers are accepted.
			if (TypeHelper.castToInt32(Byte.valueOf(header[0]), 6) == (byte) 'G'
				&& TypeHelper.castToInt32(Byte.valueOf(header[1]), 6) == (byte) 'I'
				&& TypeHelper.castToInt32(Byte.valueOf(header[2]), 6) == (byte) 'F'
				&& TypeHelper.castToInt32(Byte.valueOf(header[3]), 6) == (byte) '8'
				&& (TypeHelper.castToInt32(Byte.valueOf(header[4]), 6) == (byte) '9'
				|| TypeHelper.castToInt32(Byte.valueOf(header[4]), 6) == (byte) '7')
				&& TypeHelper.castToInt32(Byte.valueOf(header[5]), 6) == (byte) 'a')
			{
				// Get 7 bytes for screen descriptor
				byte[] screenDescriptorBytes = new byte[GifScreenDescriptor.SCREEN_DESCRIPTOR_LENGTH];

				// Load screen descriptor to dat
				int screenDatBytesRead = stream.readInto(screenDescriptorBytes );

				// Check for loading 7 bytes
				if (screenDatBytesRead == screenDescriptorBytes.length)
				{
					// The descriptor begins right after the header: width at bytes 0-1, height at
					// 2-3, then packed flags, background index and aspect ratio.
					int width = BitConverter2.toUInt16(screenDescriptorBytes, 0);
					int height = BitConverter2.toUInt16(screenDescriptorBytes, 2);
					byte packed = screenDescriptorBytes[4];
					byte background = screenDescriptorBytes[5];
					byte aspectRatio = screenDescriptorBytes[6];

					// Create new screen descriptor dat
					datReturn = new GifScreenDescriptor(header, width, height, packed, background, aspectRatio);
				}
				else if (!supressExceptions)
				{
					throw new ImagingException(StringHelper.format(
						"Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
						new Object[] {TypeHelper.box(Integer.valueOf(screenDescriptorBytes.length)),
							TypeHelper.box(Integer.valueOf(screenDatBytesRead))}));
				}
			}
			else if (!supressExceptions)
			{
				throw new ImagingException("The GIF version is not supported.");
			}
		}
		else if (!supressExceptions)
		{
			throw new ImagingException(StringHelper.format(
				"Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
				new Object[] {TypeHelper.box(Integer.valueOf(header.length)), TypeHelper.box(Integer.valueOf(read))}));
		}

		// Null when the data was short or the header unsupported and exceptions are suppressed.
		return datReturn;
	}
}
