/*
 * Reads a versioned table holding the glyph count and a run of 16-bit maximum values, and writes
 * it back field for field in the same order. Version 0x00005000 carries only the version and glyph
 * count, version 0x00010000 adds thirteen more fields, and the constructor rejects any other
 * version.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;

public class MaxProfileTable extends FontTable
{
	/**
	 * Kept as a long so the unsigned 32-bit value never turns negative; comparisons mask it to its
	 * low 32 bits.
	 */
	public long version;
	public int numGlyphs;
	public int maxPoints;
	public int maxContours;
	public int maxCompositePoints;
	public int maxCompositeContours;
	public int maxZones;
	public int maxTwilightPoints;
	public int maxStorage;
	public int maxFunctionDefs;
	public int maxInstructionDefs;
	public int maxStackDepth;
	public int maxInstructionSize;
	public int maxComponentElements;
	public int maxComponentDepth;
	
	public MaxProfileTable(BinaryReader reader)
	{
		this.version = reader.readUInt32();
		this.numGlyphs = reader.readUInt16(); 
		
		if ((this.version & 0xFFFFFFFFL) == 0x00005000L)
		{
			// The short form stops after 6 bytes, leaving every later field at 0.
			return;
		}
		else if ((this.version & 0xFFFFFFFFL) != 0x00010000L)
		{
			throw new UnsupportedOperationException("Unsupported maximum profile version.");
		}
	
		this.maxPoints = reader.readUInt16();
		this.maxContours = reader.readUInt16();
		this.maxCompositePoints = reader.readUInt16();
		this.maxCompositeContours = reader.readUInt16();
		this.maxZones = reader.readUInt16();
		this.maxTwilightPoints = reader.readUInt16();
		this.maxStorage = reader.readUInt16();
		this.maxFunctionDefs = reader.readUInt16();
		this.maxInstructionDefs = reader.readUInt16();
		this.maxStackDepth = reader.readUInt16();
		this.maxInstructionSize = reader.readUInt16();
		this.maxComponentElements = reader.readUInt16();
		this.maxComponentDepth = reader.readUInt16();
	}
	
	@Override
	public void write(BitWriter writer)
	{
		 writer.writeLong(this.version);
		 // Masking keeps only the low 16 bits, the same width readUInt16 produced.
		 writer.writeShort(this.numGlyphs & 0xFFFF);
		
		 // Write does not recheck the version: any value other than 0x00005000 writes all thirteen
		 // fields, 32 bytes in all.
		 if ((this.version & 0xFFFFFFFFL) == 0x00005000L)
		 {
			 return;
		 }
		
		 writer.writeShort(this.maxPoints & 0xFFFF);
		 writer.writeShort(this.maxContours & 0xFFFF);
		 writer.writeShort(this.maxCompositePoints & 0xFFFF);
		 writer.writeShort(this.maxCompositeContours & 0xFFFF);
		 writer.writeShort(this.maxZones & 0xFFFF);
		 writer.writeShort(this.maxTwilightPoints & 0xFFFF);
		 writer.writeShort(this.maxStorage & 0xFFFF);
		 writer.writeShort(this.maxFunctionDefs & 0xFFFF);
		 writer.writeShort(this.maxInstructionDefs & 0xFFFF);
		 writer.writeShort(this.maxStackDepth & 0xFFFF);
		 writer.writeShort(this.maxInstructionSize & 0xFFFF);
		 writer.writeShort(this.maxComponentElements & 0xFFFF);
		 writer.writeShort(this.maxComponentDepth & 0xFFFF);
	}
}
