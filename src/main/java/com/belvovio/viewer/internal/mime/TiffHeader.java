/*
 * Holds the fields of an image file header, which a reader fills in through setters as it parses.
 * Several setters validate their value: in strict mode a bad value throws, and otherwise a warning
 * is added to a list and the value is still stored. The format version picks a layout kind that
 * switches every offset getter between two fixed values. The photometric setter derives the
 * extended flag from the byte order already set, so setByteOrder must run before
 * setPhotometricType. verifyHeader compares hashes of raw header bytes with ifdOffset and, for
 * layout kind 0, with expectedValue.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.mime.system.reflection.TypeHelper;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.fileio.BinaryReader;

class TiffHeader
{
	private int variant;
	private int extended;
	private long magic;
	private long ifdOffset;
	private int byteOrder;
	private int formatVersion;
	private int photometricType;
	private byte fillOrder;
	private byte compressionType;
	private byte samplesPerPixel;
	private byte planarConfig;
	private long dataOffset;
	private long imageWidth;
	private long imageHeight;
	private long stripCount;
	private long tileWidth;
	private long[] stripOffsets;

	/**
	 * Set by the caller and used only in verifyHeader, where it is compared with the hash of 516
	 * bytes read from offset 8 for layout kind 0.
	 */
	private long expectedValue;
	private FileEntryInfo stream;

	/**
	 * Left null in strict mode; each validating setter treats null here as the signal to throw
	 * instead of warning.
	 */
	private ItemList<String> warnings = null;

	// in strict mode invalid values throw; otherwise they are collected as warnings
	TiffHeader(boolean strict)
	{
		if (!strict)
		{
			warnings = new ItemList<String>();
		}
	}

	public final void setExpectedValue(long value)
	{
		expectedValue = value;
	}

	public final int getSamplesPerPixel()
	{
			// Masks away sign extension so the result is 0 to 255; a stored byte of -1 returns
			// 255.
			return ((int) samplesPerPixel) & 0xFF;
	}
	public final void setSamplesPerPixel(int value)
	{
		samplesPerPixel = (byte) value;
	}

	public final void setFillOrder(byte value)
	{
		// The mask compares the byte as unsigned: (byte)0x80 is -128, and -128 & 0xFF is 0x80, so
		// only that value passes.
		if ((value & 0xFF) != 0x80)
		{
			if (getWarnings() == null)
			{
				throw new ResamplerFactory(StringDecoder.decode(new byte[]{}));
			}
			getWarnings().addItem(StringDecoder.decode(new byte[]{}));

		}
		fillOrder = value;
	}

	public final void setDataOffset(long value)
	{
		dataOffset = value;
	}

	public final FileEntryInfo getStream()
	{
		return stream;
	}
	public final void setStream(FileEntryInfo value)
	{
		stream = value;
	}

	public final void setTileWidth(long value)
	{
		tileWidth = value;
	}

	public final long[] getStripOffsets()
	{
		return stripOffsets;
	}
	public final void setStripOffsets(long[] value)
	{
		stripOffsets = value;
	}

	public final long getStripCount()
	{
		return stripCount;
	}
	public final void setStripCount(long value)
	{
		stripCount = value;
	}

	public final long getImageHeight()
	{
		return imageHeight;
	}
	public final void setImageHeight(long value)
	{
		imageHeight = value;
	}

	public final long getImageWidth()
	{
		return imageWidth;
	}
	public final void setImageWidth(long value)
	{
		imageWidth = value;
	}

	public final void setCompressionType(byte value)
	{
		// Accepts only values registered in CompressionType, which are 1, 2, 3 and 5.
		if (!isKnownCompression(value & 0xFF))
		{
			if (getWarnings() == null)
			{
				throw new ResamplerFactory(StringDecoder.decode(new byte[]{}));
			}
			getWarnings().addItem(StringDecoder.decode(new byte[]{}));

		}
		compressionType = value;
	}

	public final void setPlanarConfig(byte value)
	{
		if (!isKnownPlanarConfig(value & 0xFF))
		{
			if (getWarnings() == null)
			{
				throw new ResamplerFactory(StringDecoder.decode(new byte[]{}));
			}
			getWarnings().addItem(StringDecoder.decode(new byte[]{}));

		}
		planarConfig = value;
	}

	public final void setPhotometricType(int value)
	{
		if (!isKnownPhotometric(value))
		{
			if (getWarnings() == null)
			{
				throw new ResamplerFactory(StringDecoder.decode(new byte[]{}));
			}
			getWarnings().addItem(StringDecoder.decode(new byte[]{}));
		}
		photometricType = value;
		// Uses byteOrder as it is at this call; changing the byte order afterwards does not
		// recompute this flag.
		extended = (byteOrder == 20307 && isSpecialValue(photometricType)) ? 1 : 0;
	}

	public final int getFormatVersion()
	{
		return formatVersion;
	}
	public final void setFormatVersion(int value)
	{
			// Only the low 16 bits are checked against the four accepted versions 0x000F, 0x000E,
			// 0x0017 and 0x0024.
			if ((value & 0xFFFF) != 0x000F && (value & 0xFFFF) != 0x000E && (value & 0xFFFF) != 0x0017
					&& (value & 0xFFFF) != 0x0024)
				{
					if (getWarnings() == null)
					{
						throw new ResamplerFactory(StringDecoder.decode(new byte[]{}));
					}
					getWarnings().addItem(StringDecoder.decode(new byte[]{}));
				}
				formatVersion = value;
				// The variant uses the full value, so 0x0024 passes the check above but maps to
				// 0x0017. Any value with bits set above the low 16, such as 0x1000F, also maps to
				// 0x0017.
				variant = (formatVersion == 0x000F || formatVersion == 0x000E || formatVersion == 0x0017) ? formatVersion : 0x0017 & 0xFFFF;
	}

	public final void setByteOrder(int value)
	{
		if (!isValidByteOrder(value))
		{
			if (getWarnings() == null)
			{
				throw new ResamplerFactory(StringDecoder.decode(new byte[]{}));
			}
			getWarnings().addItem(StringDecoder.decode(new byte[]{}));
		}
		byteOrder = value;
	}

	public final void setIfdOffset(long value)
	{
		ifdOffset = value;
	}

	public final void setMagic(long value)
	{
			if ((value & 0xFFFFFFFFL) != 0x4E444221L)
			{
				if (getWarnings() == null)
				{
					throw new ResamplerFactory(StringDecoder.decode(new byte[]{}));
				}
				getWarnings().addItem(StringDecoder.decode(new byte[]{}));
			}
			magic = value;
	}

	public final int getVariantKind()
	{
			// Kind 1 is returned only for variants 0x000F and 0x000E; 0x0017, and the initial 0
			// before any setFormatVersion call, give kind 0.
			return (variant == 0x000F || variant == 0x000E) ? 1 : 0;
	}

	public final int getExtended()
	{
		return extended;
	}

	public final int getNextIfdPointerOffset()
	{
			// This getter and the offset getters after it each return one fixed value per layout
			// kind, so they give the kind 0 values until setFormatVersion selects kind 1.
			return getVariantKind() == 0 ? 0xc8 : 0xb0;
	}

	public final int getStripOffsetsOffset()
	{
			return getVariantKind() == 0 ? 0xd0 : 0xb4;
	}

	public final int getStripByteCountsOffset()
	{
			return getVariantKind() == 0 ? 0xb8 : 0xa8;
	}

	public final int getTileOffsetsOffset()
	{
			return getVariantKind() == 0 ? 0xc0 : 0xac;
	}

	public final int getTileByteCountsOffset()
	{
			return getVariantKind() == 0 ? 0xd8 : 0xb8;
	}

	public final int getXResolutionOffset()
	{
			return getVariantKind() == 0 ? 0xe8 : 0xc0;
	}

	public final int getYResolutionOffset()
	{
			return getVariantKind() == 0 ? 0xf8 : 0xc8;
	}

	public final int getFirstTagOffset()
	{
			return getVariantKind() == 0 ? 0x2C : 0x24;
	}

	public final int getEntryCountOffset()
	{
			return getVariantKind() == 0 ? 0x20 : 0x1C;
	}

	public final int getHeaderChecksumOffset()
	{
			// For kind 0 this is 516, the same byte count that verifyHeader hashes for that kind.
			return getVariantKind() == 0 ? 516 : 0x18;
	}

	final ItemList<String> getWarnings()
	{
		return warnings;
	}

	final boolean verifyHeader(BinaryReader reader)
	{
		//check reader is not null
		Preconditions.requireNonNull(reader, StringDecoder.decode(new byte[]{}));

		reader.getStream().seek(8L, 0);

		// A hash mismatch with ifdOffset fails at once, for either layout kind.
		if (PropertySetHelper.hashToLong(reader.readBytes(471)) != ifdOffset)
		{
			return false;
		}

		if (this.getVariantKind() == 0)
		{
			// Seeks back because the 471-byte read above advanced the stream; the second hash must
			// also start at byte 8.
			reader.getStream().seek(8L, 0);

			return PropertySetHelper.hashToLong(reader.readBytes(516)) == expectedValue;
		}
		else
		{
			// Kind 1 is accepted on the first hash alone.
			return true;
		}
	}

	private boolean isValidByteOrder(int headerEdian)
	{
		// Accepts exactly two values; 20307 is also the value that lets setPhotometricType set the
		// extended flag.
		return headerEdian == 19795 || headerEdian == 20307;
	}

	private boolean isKnownPhotometric(int photometric)
	{
		// Only the low 16 bits are looked up among the constants registered by the nested
		// PhotometricType class.
		return EnumDefinitions.isDefined(TypeHelper.typeOf(PhotometricType.class), photometric & 0xFFFF);
	}

	private boolean isKnownPlanarConfig(int planarConfig)
	{
		return EnumDefinitions.isDefined(TypeHelper.typeOf(PlanarConfiguration.class), planarConfig & 0xFFFF);
	}

	private boolean isKnownCompression(int compression)
	{
		return EnumDefinitions.isDefined(TypeHelper.typeOf(CompressionType.class), compression & 0xFFFF);
	}

	private boolean isSpecialValue(int value)
	{
		// Both values are registered PhotometricType constants.
		return (value == 12) || (value == 11);
	}

	/**
	 * Each nested class registers its allowed numbers with EnumDefinitions in a static block. The
	 * isKnown checks pass that class to EnumDefinitions.isDefined, and the private constructor
	 * prevents instances.
	 */
	public static final class CompressionType extends EnumDefinitions
	{
		static
		{
			EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(CompressionType.class, Integer.class)
			{
				{
					addConstant(StringDecoder.decode(new byte[]{}), 1L);
					addConstant(StringDecoder.decode(new byte[]{}), 2L);
					addConstant(StringDecoder.decode(new byte[]{}), 3L);
					addConstant(StringDecoder.decode(new byte[]{}), 5L);
				}
			});
		}

		private CompressionType()
		{
		}
	}
	public static final class PlanarConfiguration extends EnumDefinitions
	{
		static
		{
			EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(PlanarConfiguration.class, Integer.class)
			{
				{
					addConstant(StringDecoder.decode(new byte[]{}), 1L);
					addConstant(StringDecoder.decode(new byte[]{}), 2L);
					addConstant(StringDecoder.decode(new byte[]{}), 4L);
				}
			});
		}
		private PlanarConfiguration()
		{
		}
	}
	public static final class PhotometricType extends EnumDefinitions
	{
		static
		{
			EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(PhotometricType.class, Integer.class)
			{
				{
					addConstant(StringDecoder.decode(new byte[]{}), 12L);
					addConstant(StringDecoder.decode(new byte[]{}), 11L);
					addConstant(StringDecoder.decode(new byte[]{}), 19L);
				}
			});
		}
		private PhotometricType()
		{
		}
	}
}
