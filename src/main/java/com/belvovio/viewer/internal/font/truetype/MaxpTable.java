/*
 * Holds the maximum profile table. The constructor reads the version with readLong and then the
 * glyph count. Only for version 0x10000 does it go on to read thirteen more limits in a fixed
 * order. writeTo emits the version, the glyph count and, for the full form, the same thirteen
 * limits in the same order, converting each through TypeHelper before writeShort.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class MaxpTable extends TableWriter {

	/**
	 * 0x5000 selects the short form and 0x10000 the full form; the constructor rejects every other
	 * value.
	 */
	long version;
	int numGlyphs;
	int maxPoints;
	int maxContours;
	int maxCompositePoints;
	int maxCompositeContours;
	int maxZones;
	int maxTwilightPoints;
	int maxStorage;
	int maxFunctionDefs;
	int maxInstructionDefs;
	int maxStackElements;
	int maxSizeOfInstructions;
	int maxComponentElements;
	int maxComponentDepth;
	
	/**
	 * The reader must be positioned at the start of the table. For the short form, every limit
	 * after numGlyphs stays 0.
	 */
	MaxpTable(DataReader reader) 
	{
		this.version = reader.readLong();
		this.numGlyphs = reader.readUInt();
		
		// The short table form holds only the glyph count.
		if (TypeHelper.convertToLong(Long.valueOf(this.version), 10) == 0x5000L)
			return;

		// Any other version throws NotSupportedException2, after the version and glyph count have
		// already been consumed from the reader.
		if (TypeHelper.convertToLong(Long.valueOf(this.version), 10) != 0x10000L)
			throw new NotSupportedException2("Unsupported maximum profile version.");

		// These reads must follow the glyph count in exactly this order, since each value is taken
		// positionally from the stream.
		this.maxPoints = reader.readUInt();
		this.maxContours = reader.readUInt();
		this.maxCompositePoints = reader.readUInt();
		this.maxCompositeContours = reader.readUInt();
		this.maxZones = reader.readUInt();
		this.maxTwilightPoints = reader.readUInt();
		this.maxStorage = reader.readUInt();
		this.maxFunctionDefs = reader.readUInt();
		this.maxInstructionDefs = reader.readUInt();
		this.maxStackElements = reader.readUInt();
		this.maxSizeOfInstructions = reader.readUInt();
		this.maxComponentElements = reader.readUInt();
		this.maxComponentDepth = reader.readUInt();
	}

	@Override
	void writeTo(DataWriter writer) 
	{
		// The write order matches the read order.
		writer.writeLong(this.version);
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.numGlyphs), 8));
		// Mirrors the constructor: for the short form nothing after the glyph count is written, so
		// its zero-valued limits never appear in the output.
		if (TypeHelper.convertToLong(Long.valueOf(this.version), 10) == 0x5000L)
			return;
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxPoints), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxContours), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxCompositePoints), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxCompositeContours), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxZones), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxTwilightPoints), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxStorage), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxFunctionDefs), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxInstructionDefs), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxStackElements), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxSizeOfInstructions), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxComponentElements), 8));
		writer.writeShort(TypeHelper.convertTo(Integer.valueOf(this.maxComponentDepth), 8));
	}
}
