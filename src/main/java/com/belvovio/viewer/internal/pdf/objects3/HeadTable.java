/*
 * Reads a font header record field by field from a BinaryReader in the constructor and exposes
 * every value as a public final field. The reads must run in the constructor's order, which, not
 * the declaration order here, defines the byte layout. Three long values are read only when the
 * version's low half is nonzero, and the trailing block may be cut short without failing.
 * getStyleFlags remaps four bits of styleFlags into a compact value.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class HeadTable
{
	public final int headerVersion;
	public final short flagsA;
	public final int checkSumAdjustment, magicNumber, unitsPerEm;
	public final short xMin, yMin, xMax, yMax;
	public final short macStyle, lowestRecPpem, fontDirectionHint;
	public final short indexToLocFormat, glyphDataFormat;
	public final short reserved1, reserved2;
	public final byte[] panose;
	public final long created;

	public final short lengthTag;
	public final int tableOffset;
	public final int tableLength;
	public final long tableOffsetA;
	public final long tableOffsetB;
	public final short sizeA;
	public final short sizeB;
	public final int countA;
	public final int countB;
	public final int countC;

	public final long modified;
	public final long accessed;
	public final long sizeLimit;
	public final byte[] magic;
	public final int styleFlags;
	public final int outline;
	public final int ppem;
	public final short dirLength;

	public final short reserved;


	/**
	 * Maps bit 0x1 to 2, 0x2 to 4, 0x10 to 8 and 0x20 to 1, dropping all other bits; for example
	 * styleFlags 0x21 gives 2 | 1 = 3.
	 */
	public int getStyleFlags()
	{
		int strByteFirst = 0;
		strByteFirst |= (styleFlags & 0xffff & 1) != 0 ? 2 : 0;
		strByteFirst |= (styleFlags & 0xffff & 2) != 0 ? 4 : 0;
		strByteFirst |= (styleFlags & 0xffff & 0x10) != 0 ? 8 : 0;
		strByteFirst |= (styleFlags & 0xffff & 0x20) != 0 ? 1 : 0;

		return strByteFirst;
	}

	public HeadTable(final BinaryReader reader) throws Exception
	{
		headerVersion = reader.readUnsignedInt();
		flagsA = reader.readShort();

		checkSumAdjustment = reader.readUnsignedInt();
		magicNumber = reader.readUnsignedInt();
		unitsPerEm = reader.readUnsignedInt();
		xMin = reader.readShort();
		yMin = reader.readShort();
		xMax = reader.readShort();
		yMax = reader.readShort();
		macStyle = reader.readShort();

		lowestRecPpem = reader.readShort();
		fontDirectionHint = reader.readShort();

		indexToLocFormat = reader.readShort();
		glyphDataFormat = reader.readShort();

		reserved1 = reader.readShort();
		reserved2 = reader.readShort();
		panose = reader.readBytes(10);
		this.created = reader.readLong();

		// Only the low 16 bits of headerVersion decide; a value of 0x00010000 has low half 0, so
		// the three longs are skipped and left 0.
		if ((this.headerVersion & 0xffff) > 0)
		{
			this.modified = reader.readLong();
			this.accessed = reader.readLong();
			this.sizeLimit = reader.readLong();
		}
		else
		{
			modified = accessed = sizeLimit = 0;
		}

		magic = reader.readBytes(4);
		styleFlags = reader.readUnsignedInt();
		outline = reader.readUnsignedInt();

		ppem = reader.readUnsignedInt();
		dirLength = reader.readShort();
		lengthTag = reader.readShort();
		reserved = reader.readShort();
		tableOffset = reader.readUnsignedInt();
		tableLength = reader.readUnsignedInt();

		// the trailing fields are optional; missing ones stay zero
		long offsetA = 0;
		long offsetB = 0;
		short sliceA = 0;
		short sliceB = 0;
		int countA = 0;
		int countB = 0;
		int countC = 0;
		// Values read before a failing call are kept, so if reading sliceA throws, offsetA and
		// offsetB still hold what was read.
		try
		{
			offsetA = reader.readLong();
			offsetB = reader.readLong();
			sliceA = reader.readShort();
			sliceB = reader.readShort();
			countA = reader.readUnsignedInt();
			countB = reader.readUnsignedInt();
			countC = reader.readUnsignedInt();
		}
		catch (Exception ignored)
		{

		}
		this.tableOffsetA = offsetA;
		this.tableOffsetB = offsetB;
		this.sizeA = sliceA;
		this.sizeB = sliceB;
		this.countA = countA;
		this.countB = countB;
		this.countC = countC;
	}
}
