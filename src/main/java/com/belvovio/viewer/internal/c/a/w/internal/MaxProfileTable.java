/*
 * Reads and writes a font's maximum-profile table. The constructor reads the version and glyph
 * count, and for version 65536 thirteen more limits, in reader order. write emits the same fields
 * in the same order. Any other version throws UnsupportedOperationException, so a constructed
 * table holds only one of these two versions.
 */
package com.belvovio.viewer.internal.c.a.w.internal;

final class MaxProfileTable extends FontTableBase
{
	private int profileVersion;
	short numGlyphs;
	short maxPoints;
	short maxContours;
	short maxCompositePoints;
	short maxCompositeContours;
	short maxZones;
	short maxTwilightPoints;
	short maxStorage;
	short maxFunctionDefs;
	short maxInstructionDefs;
	short maxStackElements;
	short maxSizeOfInstructions;
	short maxComponentElements;
	short maxComponentDepth;

	MaxProfileTable(final ArrayReverser arrayReverser) throws Exception
	{
		this.profileVersion = arrayReverser.readInt32();
		// Counts are read as signed 16-bit values, so a count above 32767 is stored here as a
		// negative number.
		this.numGlyphs = arrayReverser.readInt16();
		// Version 0.5 holds only the glyph count.
		if (this.profileVersion == 20480)
		{
			return;
		}
		if (this.profileVersion == 65536)
		{
			// Each read advances the reader, so these limits must be read in exactly this order,
			// and write repeats that order.
			this.maxPoints = arrayReverser.readInt16();
			this.maxContours = arrayReverser.readInt16();
			this.maxCompositePoints = arrayReverser.readInt16();
			this.maxCompositeContours = arrayReverser.readInt16();
			this.maxZones = arrayReverser.readInt16();
			this.maxTwilightPoints = arrayReverser.readInt16();
			this.maxStorage = arrayReverser.readInt16();
			this.maxFunctionDefs = arrayReverser.readInt16();
			this.maxInstructionDefs = arrayReverser.readInt16();
			this.maxStackElements = arrayReverser.readInt16();
			this.maxSizeOfInstructions = arrayReverser.readInt16();
			this.maxComponentElements = arrayReverser.readInt16();
			this.maxComponentDepth = arrayReverser.readInt16();
			return;
		}
		throw new UnsupportedOperationException("Unsupported maximum profile version.");
	}

	@Override
	final void write(final BinaryWriter binaryWriter) throws Exception
	{
		binaryWriter.writeInt32(this.profileVersion);
		// Masking with 0xFFFF restores the unsigned value: a glyph count read as -25536 is written
		// back as 40000.
		binaryWriter.writeUInt16(this.numGlyphs & 0xFFFF);
		if (this.profileVersion == 20480)
		{
			return;
		}
		// Reached only for version 65536, because construction rejects every version other than
		// that one and 20480.
		binaryWriter.writeUInt16(this.maxPoints & 0xFFFF);
		binaryWriter.writeUInt16(this.maxContours & 0xFFFF);
		binaryWriter.writeUInt16(this.maxCompositePoints & 0xFFFF);
		binaryWriter.writeUInt16(this.maxCompositeContours & 0xFFFF);
		binaryWriter.writeUInt16(this.maxZones & 0xFFFF);
		binaryWriter.writeUInt16(this.maxTwilightPoints & 0xFFFF);
		binaryWriter.writeUInt16(this.maxStorage & 0xFFFF);
		binaryWriter.writeUInt16(this.maxFunctionDefs & 0xFFFF);
		binaryWriter.writeUInt16(this.maxInstructionDefs & 0xFFFF);
		binaryWriter.writeUInt16(this.maxStackElements & 0xFFFF);
		binaryWriter.writeUInt16(this.maxSizeOfInstructions & 0xFFFF);
		binaryWriter.writeUInt16(this.maxComponentElements & 0xFFFF);
		binaryWriter.writeUInt16(this.maxComponentDepth & 0xFFFF);
	}
}
