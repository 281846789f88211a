/*
 * Holds the font header fields, read in file order, and writes them back in that same order. The
 * constructor accepts only a version whose low 32 bits equal 65536 (0x00010000) and throws
 * NotSupportedException before reading any further field otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;

class HeadTable extends FontTable {
	
	long version;
	short fontRevisionHigh;
	short fontRevisionLow;
	short checksumAdjustmentHigh;
	int magicNumber;
	short flags;
	short unitsPerEm;
	short createdHigh;
	short createdLow;
	short modifiedHigh;
	short modifiedLow;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	short macStyle;
	int fontDirectionHint;


	HeadTable(BinaryReader reader) {
		version = reader.readLong();
		// Only the low 32 bits of the value from readLong are compared, so higher bits do not
		// affect acceptance.
		if ((version & 0xFFFFFFFFL) != 65536) {
			throw new NotSupportedException("Unsupported font head version.");
		}
		fontRevisionHigh = reader.readShort();
		fontRevisionLow = reader.readShort();
		checksumAdjustmentHigh = reader.readShort();
		magicNumber = reader.readSwappedInt();
		flags = reader.readShort();
		unitsPerEm = reader.readShort();
		createdHigh = reader.readShort();
		createdLow = reader.readShort();
		modifiedHigh = reader.readShort();
		modifiedLow = reader.readShort();
		xMin = reader.readShort();
		yMin = reader.readShort();
		xMax = reader.readShort();
		yMax = reader.readShort();
		macStyle = reader.readShort();
		fontDirectionHint = reader.readSwappedInt();
	}

	@Override
	void writeTo(BinaryWriter writer) {
		writer.writeLong(version);
		writer.writeShort(fontRevisionHigh);
		writer.writeShort(fontRevisionLow);
		writer.writeShort(checksumAdjustmentHigh);
		// magicNumber and fontDirectionHint are written as their low 16 bits only.
		writer.writeShort((int)magicNumber & 0xFFFF);
		writer.writeShort(flags);
		writer.writeShort(unitsPerEm);
		writer.writeShort(createdHigh);
		writer.writeShort(createdLow);
		writer.writeShort(modifiedHigh);
		writer.writeShort(modifiedLow);
		writer.writeShort(xMin);
		writer.writeShort(yMin);
		writer.writeShort(xMax);
		writer.writeShort(yMax);
		writer.writeShort(macStyle);
		writer.writeShort((int)fontDirectionHint & 0xFFFF);
	}
}
