/*
 * Reads the fields in their stored order from a reader placed at the start of the table. It fails
 * early with UnsupportedOperationException on an unexpected version or magic number. Every read,
 * including skipped ones, advances the reader, so the order of statements must match the table
 * layout exactly.
 */
package com.belvovio.viewer.internal.pdf.content;

/**
 * Fields of a TrueType font 'head' table.
 */
public class FontHeader
{
	public final long version;

	public final long fontRevision;

	public final long checkSumAdjustment;

	public final long magicNumber;

	public final int flags;

	public final int unitsPerEm;

	public final short xMin;

	public final short yMin;

	public final short xMax;

	public final short yMax;

	public final int macStyle;

	public final int lowestRecPpem;

	public final short fontDirectionHint;

	public final short indexToLocFormat;

	public final short glyphDataFormat;

	public FontHeader(BinaryReader reader) throws Exception
	{
		this.version = reader.readLong();
		// Only the low 32 bits are compared, so any upper bits in the read value are ignored;
		// version 1.0 is stored as 0x00010000.
		if ((this.version & 0xFFFFFFFFL) != 0x00010000L)
		{
			throw new UnsupportedOperationException("Unsupported font head version.");
		}

		this.fontRevision = reader.readLong();
		this.checkSumAdjustment = reader.readLong();
		this.magicNumber = reader.readLong();
		// This fixed constant confirms the data really is a head table and not misaligned bytes.
		if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L)
		{
			throw new UnsupportedOperationException("Unsupported font head magic number.");
		}

		this.flags = reader.readUnsignedInt();
		this.unitsPerEm = reader.readUnsignedInt();
		// Each timestamp takes two int reads whose values are discarded; both must still be
		// consumed so the bounding box that follows lines up.
		reader.readInt(); // Skip creation date
		reader.readInt();
		reader.readInt(); // Skip modification date
		reader.readInt();
		this.xMin = reader.readShort();
		this.yMin = reader.readShort();
		this.xMax = reader.readShort();
		this.yMax = reader.readShort();
		this.macStyle = reader.readUnsignedInt();
		this.lowestRecPpem = reader.readUnsignedInt();
		this.fontDirectionHint = reader.readShort();
		// In the TrueType format, 0 selects short loca offsets and 1 long ones; the value is kept
		// without checking.
		this.indexToLocFormat = reader.readShort();
		this.glyphDataFormat = reader.readShort();
	}
}
