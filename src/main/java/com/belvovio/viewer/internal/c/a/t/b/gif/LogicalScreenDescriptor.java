package com.belvovio.viewer.internal.c.a.t.b.gif;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.core.lib.imaging.common.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifFormatException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.core.lib.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.lib.imaging.system.ArgumentOutOfRangeException2;

/**
 * Holds the information about the size and the format of the logical screen.
 * 
 * <para>
 * The Logical Screen Descriptor can be followed by the Global Color Table
 * or a sequence of data blocks.
 * </para>
 */
public class LogicalScreenDescriptor
{
	//region Fields

	private final byte[] signature;
	private final byte[] version;
	
	//endregion

	//region Properties

	private int width;
	private int height;

	/**
	 * Gets the width of the logical screen.
	 * 
	 * @return The width of the logical screen in pixels
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Gets the height of the logical screen.
	 * 
	 * @return The height of the logical screen in pixels
	 */
	public int getHeight()
	{
		return height;
	}

	private byte backgroundColorIndex;

	/**
	 * Gets the index of the background colour in the Global Colour Table.
	 * 
	 * @return The index of the background colour in the global colour table
	 */
	public byte getBackgroundColorIndex()
	{
		return backgroundColorIndex;
	}
	
	private byte pixelAspectRatio;

	private byte packedFields;

	private boolean modified;

	/**
	 * Gets a value indicating whether this instance has global color table.
	 * 
	 * @return <c>true</c> if this instance has global color table; otherwise, <c>false</c>.
	 */
	public boolean hasGlobalColorTable()
	{
		// Bit 7 of the packed fields is the global colour table flag.
		return (packedFields & 0x80) != 0;
	}
	
	/**
	 * Set whether this instance has global color.
	 */
	public void setHasGlobalColorTable(boolean value)
	{
		// Only an actual change of the flag marks the descriptor as modified.
		if (value != hasGlobalColorTable())
		{
			if (value)
			{
				packedFields |= 0x80;
			}
			else
			{
				packedFields &= 0x7F;
			}
			
			modified = true;
		}
	}
	
	/**
	 * Gets the size of the global color table.
	 * 
	 */
	public int getGlobalColorTableSize()
	{
		// The low three bits N encode 2^(N+1) entries: 0 gives 2, 7 gives 256.
		return 2 << (packedFields & 0x07);
	}
	
	/**
	 * Sets the size of the global color table.
	 */
	public void setGlobalColorTableSize(int value)
	{
		if (value != getGlobalColorTableSize())
		{
			byte sizeBits = 0;
			// Inverse of getGlobalColorTableSize: counts halvings until the value is 3 or less.
			// 256 gives 7 and 2 gives 0. Other sizes round down, so 100 gives 5, which is 64
			// entries.
			while (value > 3)
			{
				sizeBits++;
				value >>= 1;
			}
			
			// Clears only bits 0 to 2; the flag, sort and resolution bits are kept.
			packedFields &= 0xF8;
			packedFields |= sizeBits;
			modified = true;
		}
	}

	//endregion

	
	//region Constructors

	/**
	 * Initializes a new instance of the {@link LogicalScreenDescriptor} class.
	 *
	 * @param width The width of the logical screen.
	 * @param height The height of the logical screen.
	 * @param packedFields The packed fields.
	 * @param backgroundColourIndex Index of the background colour.
	 * @param pixelAspectRatio The pixel aspect ratio.
	 */
	public LogicalScreenDescriptor(int width, int height, byte packedFields, byte backgroundColourIndex, byte pixelAspectRatio)
	{
		// Supplies a default 6-byte signature and version; use the other constructor to keep a
		// different header.
		this(new byte[] { 0x47, 0x49, 0x46, 0x38, 0x39, 0x61 }, width, 
				height, packedFields, backgroundColourIndex, pixelAspectRatio);
	}

	/**
	 * Initializes a new instance of the {@link LogicalScreenDescriptor} class.
	 *
	 * @param formatVersion The format version.
	 * @param width The width of the logical screen.
	 * @param height The height of the logical screen.
	 * @param packedFields The packed fields.
	 * @param backgroundColourIndex Index of the background colour.
	 * @param pixelAspectRatio The pixel aspect ratio.
	 */
	public LogicalScreenDescriptor(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundColourIndex, byte pixelAspectRatio)
	{
		if (formatVersion == null)
			throw new ArgumentNullException3("formatVersion");
		
		// Exactly 6 bytes are required: 3 of signature followed by 3 of version.
		if (formatVersion.length != 6)
			throw new ArgumentOutOfRangeException2("formatVersion", "Expected exactly 6 bytes.");

		this.signature = new byte[3];
		this.version = new byte[3];

		BaseArray.copyAllBytes(formatVersion, this.signature, 3);
		BaseArray.copyBytes(formatVersion, 3, this.version, 0, 3);

		this.width = width;
		this.height = height;
		this.packedFields = packedFields;
		this.backgroundColorIndex = backgroundColourIndex;
		this.pixelAspectRatio = pixelAspectRatio;
	}

	//endregion

	/**
	 * Packs the fields to one byte.
	 */
	public static byte packFields(int globalColorCount, boolean globalColorTable, boolean sorted, byte colorResolution)
	{
		// Reduce the color count
		int bits = 0;
		// Same size encoding as setGlobalColorTableSize, stored in bits 0 to 2. The sorted flag
		// takes bit 3, resolution bits 4 to 6, and the table flag bit 7.
		while (globalColorCount > 3)
		{
			globalColorCount >>= 1;
			bits++;
		}

		// Add sorted flag
		if (sorted)
		{
			bits |= 0x08;
		}

		// Add resolution
		if ((colorResolution & 0xFF) > 7)
			throw new ArgumentOutOfRangeException2("colorResolution", "The color resolution must be in 0-7 range.");
		
		// The 0 to 7 check above keeps the shifted resolution within bits 4 to 6, clear of the
		// table flag.
		bits = (bits | ((colorResolution << 4) & 0xFFFFFFFF));

		// Add global color table flag
		if (globalColorTable)
		{
			bits |= 0x80;
		}

		// For example, 256 colours, a table present, unsorted, and resolution 7 give 0xF7.
		return (byte) bits;
	}

	/**
	 * Always rewrites from offset 0: signature, version, then 16-bit width and height and three
	 * single bytes, 13 bytes in all. Clears the modified flag afterwards.
	 */
	public void write(SubStream stream)
	{
		if (stream == null)
			throw new ArgumentNullException3("stream");

		// Scroll to zero offset and write data
		stream.setPosition(0);
		stream.write(signature);
		stream.write(version);
		stream.write(ByteConverter2.getBytesUInt16(width));
		stream.write(ByteConverter2.getBytesUInt16(height));
		stream.writeByte(packedFields);
		stream.writeByte(backgroundColorIndex);
		stream.writeByte(pixelAspectRatio);
		
		// Reset changed status
		modified = false;
	}

	/**
	 * Reads the Logical Screen Descriptor from the specified stream.
	 *
	 * @param stream The stream.
	 * @param lenient if set to <c>true</c> ignore incorrect GIF signatures.
	 * @return The Logical Screen Descriptor contained in the specified stream
	 */
	public static LogicalScreenDescriptor read(SubStream stream, boolean lenient)
	{
		// Rewind stream to start
		stream.rewind();

		// Stays null when lenient and the header is short or unrecognised; otherwise those cases
		// throw GifFormatException.
		LogicalScreenDescriptor descriptor = null;
		// Read signature 6 bytes
		byte[] header = new byte[6];
		int loaded = stream.read(header);
		if (loaded == header.length)
		{
			// Check file signature
			if (header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8' && 
				(header[4] == '9' || header[4] == '7') && header[5] == 'a')
			{
				byte[] descriptorBytes = new byte[7];
				int descriptorLoaded = stream.read(descriptorBytes);
				if (descriptorLoaded == descriptorBytes.length)
				{

				    // Width and height are unsigned 16-bit values at the start of the 7 descriptor
				    // bytes.
				    int width  = ByteConverter2.readUInt16(descriptorBytes, 0);
					int height = ByteConverter2.readUInt16(descriptorBytes, 2);
					byte packedFields = descriptorBytes[4];
					byte backgroundColourIndex = descriptorBytes[5];
					byte pixelAspectRatio = descriptorBytes[6];
					
					descriptor = new LogicalScreenDescriptor(header, width, height, packedFields, backgroundColourIndex, pixelAspectRatio);
				}
				else if (!lenient)
				{
					String msg = StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { TypeHelper.boxInt(descriptorBytes.length), TypeHelper.boxInt(descriptorLoaded) });
					throw new GifFormatException(msg);
				}
			}
			else if (!lenient)
			{
				throw new GifFormatException("The GIF version is not supported.");
			}
		}
		else if (!lenient)
		{
			String msg = StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { TypeHelper.boxInt(header.length), TypeHelper.boxInt(loaded) });
			throw new GifFormatException(msg);
		}

		return descriptor;
	}
}
