/*
 * Parses the font head table field by field from a BinaryReader and accepts only version 1.0,
 * throwing NotSupportedException for any other version. writeTo serialises the fields back in the
 * same order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;

public class HeadTable extends BitWriter
{
	public long version;

	public short fontRevisionMajor;
	public short fontRevisionMinor;
	public long checkSumAdjustment;

	public int magicNumber;
	public short flags;
	public short unitsPerEm;

	public short createdMajor;
	public short createdMinor;
	public short modifiedMajor;

	public short modifiedMinor;
	public short xMin;
	public short yMin;
	public short xMax;
	public short yMax;
	public short macStyle;

	public int lowestRecPpem; // Smallest readable size in pixels
							  // Later - skipped

	public HeadTable(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryReader reader)
	{

		version = reader.readUInt32();
		// The mask compares the version as an unsigned 32-bit value.
		if ((version & 0xFFFFFFFFL) != (0x00010000L))
		{
			throw new NotSupportedException("Unsupported font head version.");
		}
		fontRevisionMajor = reader.readInt16();
		fontRevisionMinor = reader.readInt16();
		checkSumAdjustment = reader.readUInt32();

		// The unsigned magic number is narrowed to int here and masked back to unsigned in
		// writeTo, so its bit pattern survives the round trip.
		magicNumber = (int) reader.readUInt32();
		flags = reader.readInt16();
		unitsPerEm = reader.readInt16();

		// The first 32 bits of the created and modified timestamps are read and discarded; only
		// the two 16-bit values after each are kept.
		reader.readUInt32();
		createdMajor = reader.readInt16();
		createdMinor = reader.readInt16();
		reader.readUInt32();
		modifiedMajor = reader.readInt16();

		modifiedMinor = reader.readInt16();
		xMin = reader.readInt16();
		yMin = reader.readInt16();
		xMax = reader.readInt16();
		yMax = reader.readInt16();
		macStyle = reader.readInt16();

		lowestRecPpem = reader.readUInt16();
	}

	@Override
	public void writeTo(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter writer)
	{
		// The write order must match the constructor's read order field for field.
		writer.write(version);

		writer.writeUInt16(fontRevisionMajor);
		writer.writeUInt16(fontRevisionMinor);
		writer.write(checkSumAdjustment);

		writer.write(magicNumber & 0xFFFFFFFFL);
		writer.writeUInt16(flags);
		writer.writeUInt16(unitsPerEm);

		// Each timestamp part that was dropped on reading is written back as zero.
		writer.write(0L);
		writer.writeUInt16(createdMajor);
		writer.writeUInt16(createdMinor);
		writer.write(0L);
		writer.writeUInt16(modifiedMajor);

		writer.writeUInt16(modifiedMinor);
		writer.writeUInt16(xMin);
		writer.writeUInt16(yMin);
		writer.writeUInt16(xMax);
		writer.writeUInt16(yMax);
		writer.writeUInt16(macStyle);

		// The mask keeps the low 16 bits of the unsigned value.
		writer.writeUInt16(lowestRecPpem & 0xFFFF);
	}
}
