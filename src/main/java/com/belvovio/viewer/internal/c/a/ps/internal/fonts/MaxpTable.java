/*
 * Parses the maxp table. numGlyphs is read for both accepted versions, and version 1.0 adds
 * thirteen more unsigned 16-bit limits. Any version other than 0.5 or 1.0 throws
 * NotSupportedException. writeTo emits the same layout and stops after numGlyphs for version 0.5.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;

public class MaxpTable extends BitWriter
{
	public long version; // 0x00010000 for version 1.0.

	public int numGlyphs;
	public int maxPoints;
	public int maxContours;
	public int maxCompositePoints;
	public int maxCompositeContours;

	// Version 1.0
	public int maxZones;
	public int maxTwilightPoints;
	public int maxStorage;
	public int maxFunctionDefs;
	public int maxInstructionDefs;

	public int maxStackElements; // maximum stack depth across Font Program ('fpgm' table),
	// CVT Program ('prep' table) and all glyph instructions (in
	// the 'glyf' table)

	public int maxSizeOfInstructions;
	public int maxComponentElements;
	public int maxComponentDepth;

	public MaxpTable(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryReader reader)
	{

		version = reader.readUInt32(); // 0x00010000 for version 1.0.
		// numGlyphs comes before the version-specific fields, so it is read before the version is
		// checked.
		numGlyphs = reader.readUInt16();

		// return if version 0.5
		if ((version & 0xFFFFFFFFL) == (0x00005000L))
		{
			return;
		}

		// else if version == 1.0
		if ((version & 0xFFFFFFFFL) == (0x00010000L))
		{
			maxPoints = reader.readUInt16();
			maxContours = reader.readUInt16();
			maxCompositePoints = reader.readUInt16();
			maxCompositeContours = reader.readUInt16();

			maxZones = reader.readUInt16();
			maxTwilightPoints = reader.readUInt16();
			maxStorage = reader.readUInt16();
			maxFunctionDefs = reader.readUInt16();
			maxInstructionDefs = reader.readUInt16();

			maxStackElements = reader.readUInt16();
			maxSizeOfInstructions = reader.readUInt16();
			maxComponentElements = reader.readUInt16();
			maxComponentDepth = reader.readUInt16();

			return;
		}

		// Only versions other than 0.5 and 1.0 reach this line.
		throw new NotSupportedException("Unsupported maximum profile version.");
	}

	@Override
	public void writeTo(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter writer)
	{
		// The version is written first, then numGlyphs, matching the read order.
		writer.write(version); // 0x00010000 for version 1.0.
		writer.writeUInt16(numGlyphs & 0xFFFF);

		// return if version 0.5
		if ((version & 0xFFFFFFFFL) == (0x00005000L))
		{
			return;
		}

		// Each mask keeps the low 16 bits, so values read as unsigned 16-bit round-trip unchanged.
		writer.writeUInt16(maxPoints & 0xFFFF);
		writer.writeUInt16(maxContours & 0xFFFF);
		writer.writeUInt16(maxCompositePoints & 0xFFFF);
		writer.writeUInt16(maxCompositeContours & 0xFFFF);

		writer.writeUInt16(maxZones & 0xFFFF);
		writer.writeUInt16(maxTwilightPoints & 0xFFFF);
		writer.writeUInt16(maxStorage & 0xFFFF);
		writer.writeUInt16(maxFunctionDefs & 0xFFFF);
		writer.writeUInt16(maxInstructionDefs & 0xFFFF);

		writer.writeUInt16(maxStackElements & 0xFFFF);
		writer.writeUInt16(maxSizeOfInstructions & 0xFFFF);
		writer.writeUInt16(maxComponentElements & 0xFFFF);
		writer.writeUInt16(maxComponentDepth & 0xFFFF);
	}
}
