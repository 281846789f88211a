/*
 * Parses an 'hhea' table from its bytes, checking the version and the exact length. Each private
 * field has a setter that writes the new value into the table bytes through TableBase at the
 * field's offset and then updates the cached field, which keeps the two in step. The public fields
 * are set only by the constructor, so assigning to them later does not change the bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class HorizontalHeaderTable extends TableBase
{
	private short ascender;
	
	private short descender;
	
	/**
	 * Held as an int because the field is unsigned 16-bit; its setter uses writeUInt16 to match.
	 */
	private int advanceWidthMax;
	
	private short minLeftSideBearing;
	
	private short minRightSideBearing;
	
	private short xMaxExtent;
	
	public int version;
	
	private static final byte VERSION_OFFSET= 0;
	/**
	 * Each field after the 4-byte version takes 2 bytes, so the ascender sits at 4, the descender
	 * at 6, and so on.
	 */
	private static final byte ASCENDER_OFFSET = 4;
	private static final byte DESCENDER_OFFSET = 6;

	private static final byte LINE_GAP_OFFSET = 8; //Typographic line gap.
	private static final byte ADVANCE_WIDTH_MAX_OFFSET= 10; //Максимальное значение advanceWidth в таблице 'hmtx'.
	private static final byte MIN_LEFT_SIDE_BEARING_OFFSET = 12;
	private static final byte MIN_RIGHT_SIDE_BEARING_OFFSET = 14;
	private static final byte X_MAX_EXTENT_OFFSET = 16;
	//Максимум (minLeftSideBearing + (xMax-xMin))

	private static final byte CARET_SLOPE_RISE_OFFSET = 18;

	private static final byte CARET_SLOPE_RUN_OFFSET = 20;

	private static final byte CARET_OFFSET_OFFSET = 22; 

	public short getAscender()
	{
		return ascender;
	}
	
	public void setAscender(short value)
	{
		write(ASCENDER_OFFSET, value);
		ascender = value;
	}

	public short getDescender()
	{
		return descender;
	}

	public void setDescender(short value)
	{
		write(DESCENDER_OFFSET, value);
		descender = value;
	}

	public int getAdvanceWidthMax()
	{
		return advanceWidthMax;
	}

	public void setAdvanceWidthMax(int value)
	{
		writeUInt16(ADVANCE_WIDTH_MAX_OFFSET, value);
		advanceWidthMax = value;
	}

	public short getMinLeftSideBearing()
	{
		return minLeftSideBearing;
	}

	public void setMinLeftSideBearing(short value)
	{
		write(MIN_LEFT_SIDE_BEARING_OFFSET, value);
		minLeftSideBearing = value;
	}

	public short getMinRightSideBearing()
	{
		return minRightSideBearing;
	}

	public void setMinRightSideBearing(short value)
	{
		write(MIN_RIGHT_SIDE_BEARING_OFFSET, value);
		minRightSideBearing = value;
	}

	public short getXMaxExtent()
	{
		return xMaxExtent;
	}

	public void setXMaxExtent(short value)
	{
		write(X_MAX_EXTENT_OFFSET, value);
		xMaxExtent = value;
	}

	public HorizontalHeaderTable(byte[] bytes)
	{
		super("hhea", bytes);

		ByteReader byteReader = new ByteReader(bytes);

		// Version 1.0 is stored as 0x00010000; any other value throws.
		this.version = byteReader.readInt32();
		if (this.version != 0x00010000)
		{
			throw new InvalidOperationException(
				StringHelper.format("Version of 'hhea' table is incorrect: {0}, expected {1} for v1.0",
					new Object[] {this.version, 0x00010000}));
		}
		this.ascender = byteReader.readInt16();
		this.descender = byteReader.readInt16();
		this.lineGap = byteReader.readInt16();
		this.advanceWidthMax = byteReader.readUInt16();
		this.minLeftSideBearing = byteReader.readInt16();
		this.minRightSideBearing = byteReader.readInt16();
		this.xMaxExtent = byteReader.readInt16();
		this.caretSlopeRise = byteReader.readInt16();
		this.caretSlopeRun = byteReader.readInt16();
		this.caretOffset = byteReader.readInt16();

		// Reserved
		for (int i = 0; i < 4; i++)
			byteReader.readInt16();

		// Read as a signed 16-bit value, so a count above 32767 appears negative here.
		this.numberOfHMetrics = byteReader.readInt16();
		this.metricDataFormat = byteReader.readUInt16();

		// The reads cover 4 + 10 × 2 + 4 × 2 + 2 + 2 = 36 bytes, so any table that is not exactly
		// 36 bytes long is rejected.
		if (bytes.length != byteReader.getPosition())
			throw new InvalidOperationException("Incorrect length of 'hhea' table");
	}
	public short lineGap;

	public short caretSlopeRise;

	public short caretSlopeRun;

	public short caretOffset;

	public short numberOfHMetrics;

	public int metricDataFormat;


}
