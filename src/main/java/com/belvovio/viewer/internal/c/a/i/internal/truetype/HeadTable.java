package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Each setter writes to the table bytes at its offset and updates the cached field, so the two
 * stay in step.
 */
class HeadTable extends TableBase
{
	public int version;
	public int fontRevision;
	public long magicNumber;
	public int unitsPerEm;
	public long created;
	public long modified;
	public int macStyle;
	public int lowestRecPpem;
	public short fontDirectionHint;
	public short glyphDataFormat;

	//Контрольная сумма для всего шрифта.
	public static final int CHECKSUM_ADJUSTMENT_OFFSET = 8; 

	/**
	 * Same position as FLAGS_OFFSET. setFlags writes the 16-bit flags here.
	 */
	private static final int FLAGS_FIELD_OFFSET = 16;
	
	private static final byte VERSION_OFFSET = 0; // Version 0x00010000 for version 1.0.
	private static final byte FONT_REVISION_OFFSET = 4;
	private static final byte CHECKSUM_OFFSET = 8;
	private static final byte MAGIC_NUMBER_OFFSET = 12; //Должно быть 0x5F0F3CF5.
	private static final byte FLAGS_OFFSET = 16; //Битовые флаги.
	private static final byte UNITS_PER_EM_OFFSET = 18; 
	private static final byte CREATED_OFFSET = 20;

	private static final byte MODIFIED_OFFSET = 28;

	private static final byte X_MIN_OFFSET = 36; 
	private static final byte Y_MIN_OFFSET = 38; 
	private static final byte X_MAX_OFFSET = 40;
	private static final byte Y_MAX_OFFSET = 42;

	private static final byte MAC_STYLE_OFFSET = 44;
	private static final byte LOWEST_REC_PPEM_OFFSET = 46; // Smallest readable size in pixels per em.
	private static final byte FONT_DIRECTION_HINT_OFFSET = 48; 
	private static final byte INDEX_TO_LOC_FORMAT_OFFSET = 50;
	private static final byte GLYPH_DATA_FORMAT_OFFSET = 52;

	public long getChecksumAdjustment()
	{
		return checksumAdjustment;
	}

	private long checksumAdjustment;

	public void setChecksumAdjustment(long value)
	{
		write(CHECKSUM_ADJUSTMENT_OFFSET, value);
		checksumAdjustment = value;
	}

	public int getFlags()
	{
		return flags;
	}

	private int flags;

	public void setFlags(int value)
	{
		writeUInt16(FLAGS_FIELD_OFFSET, value);
		flags = value;
	}

	/**
	Get or set minimum X for all glyph bounding boxes.
	@return Minimum X for all glyph bounding boxes.        
	*/
	public short getXMin()
	{
		return xMin;
	}

	private short xMin;


	public void setXMin(short value)
	{
		write(X_MIN_OFFSET, value);
		xMin = value;
	}

	/**
	Get or set minimum Y for all glyph bounding boxes.
	@return Minimum Y for all glyph bounding boxes.
	*/
	public short getYMin()
	{
		return yMin;
	}

	private short yMin;


	public void setYMin(short value)
	{
		write(Y_MIN_OFFSET, value);
		yMin = value;
	}

	/**
	Get or set maximum X for all glyph bounding boxes.
	@return Maximum X for all glyph bounding boxes.
	*/
	public short getXMax()
	{
		return xMax;
	}

	private short xMax;


	public void setXMax(short value)
	{
		write(X_MAX_OFFSET, value);
		xMax = value;
	}

	/**
	Get or set maximum Y for all glyph bounding boxes.
	@return Maximum Y for all glyph bounding boxes.
	*/
	public short getYMax()
	{
		return yMax;
	}

	private short yMax;


	public void setYMax(short value)
	{
		write(Y_MAX_OFFSET, value);
		yMax = value;
	}

	public short getIndexToLocFormat()
	{
		return indexToLocFormat;
	}

	public void setIndexToLocFormat(short value)
	{
		write(INDEX_TO_LOC_FORMAT_OFFSET, value);
		indexToLocFormat = value;
	}

	private short indexToLocFormat;

	/**
	 * Tests only bit 4 of the low 16 flag bits.
	 */
	public boolean isFlagSet()
	{
		return (getFlags() & 0xFFFF & (1 << 4)) == (1 << 4);
	}

	/**
	 * Clearing also masks flags to 16 bits. Setting leaves every other bit as it is.
	 */
	public void setFlagSet(boolean value)
	{
		if (value)
			setFlags(getFlags() | (1 << 4));
		else
			setFlags(getFlags() & 0xFFFF & ~(1 << 4));

	}

	/**
	 * Throws unless version is 0x00010000, the magic number matches, and the data ends exactly
	 * after glyphDataFormat, which is 54 bytes in all.
	 */
	public HeadTable(byte[] bytes)
	{
		super("head", bytes);

		ByteReader byteReader = new ByteReader(bytes);

		this.version = byteReader.readInt32();
		if (this.version != 0x00010000)
		{
			throw new InvalidOperationException(
				StringHelper.format("Version of 'head' table is incorrect: {0}, expected {1} for v1.0",
					new Object[] {this.version, 0x00010000}));
		}

		this.fontRevision = byteReader.readInt32();

		// Reset the checksum adjustment and skip the stored value
		this.setChecksumAdjustment(0);

		// The reader is at offset 8, so this passes over the stored adjustment. That value is not
		// kept.
		byteReader.setPosition(byteReader.getPosition() + 4);

		this.magicNumber = byteReader.readUInt32();
		// The mask makes the comparison unsigned across all 32 bits.
		if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L)
		{
			throw new InvalidOperationException(
				StringHelper.format("Magic number of 'head' table is incorrect: {0}, expected {1}",
					new Object[] {this.magicNumber, 0x5F0F3CF5}));
		}
		// Set directly instead of through setFlags, so the bytes are not rewritten.
		this.flags = byteReader.readUInt16();
		this.unitsPerEm = byteReader.readUInt16();
		this.created = byteReader.readUInt64();
		this.modified = byteReader.readUInt64();
		this.xMin = byteReader.readInt16();
		this.yMin = byteReader.readInt16();
		this.xMax = byteReader.readInt16();
		this.yMax = byteReader.readInt16();
		this.macStyle = byteReader.readUInt16();
		this.lowestRecPpem = byteReader.readUInt16();
		this.fontDirectionHint = byteReader.readInt16();
		this.indexToLocFormat = byteReader.readInt16();
		this.glyphDataFormat = byteReader.readInt16();

		if (bytes.length != byteReader.getPosition())
			throw new InvalidOperationException("Incorrect length of 'head' table");
	}
}
