/*
 * Holds the font header table, read field by field from a DataReader, and writes the same fields
 * back in the same order through writeTo. The constructor rejects any version that does not
 * convert to 65536 by throwing NotSupportedException2 before reading anything else, leaving the
 * reader just past the version field. Changing the read order or a field's type here requires the
 * matching change in writeTo, or the written table no longer lines up with the one that was read.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class HeadTable extends TableWriter
{
	long version;
	short fontRevision;
	short checksumAdjustment;
	short magicNumber;
	int flags;
	short unitsPerEm;
	short created;
	short modified;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	short macStyle;
	short lowestRecPpem;
	short fontDirectionHint;
	/**
	 * In TrueType, 0 means loca entries are 16-bit halved offsets and 1 means 32-bit offsets.
	 */
	short indexToLocFormat;
	int glyphDataFormat;
	
	
	HeadTable(DataReader source)
	{
		this.version = source.readLong();
		if (TypeHelper.convertLong((this.version), 10) != 65536)
		{
			throw new NotSupportedException2("Unsupported font head version.");
		}
		this.fontRevision = source.readShort();
		this.checksumAdjustment = source.readShort();
		this.magicNumber = source.readShort();
		this.flags = source.readUInt();
		this.unitsPerEm = source.readShort();
		this.created = source.readShort();
		this.modified = source.readShort();
		this.xMin = source.readShort();
		this.yMin = source.readShort();
		this.xMax = source.readShort();
		this.yMax = source.readShort();
		this.macStyle = source.readShort();
		this.lowestRecPpem = source.readShort();
		this.fontDirectionHint = source.readShort();
		this.indexToLocFormat = source.readShort();
		this.glyphDataFormat = source.readUInt();
	}

	
	@Override
	void writeTo(DataWriter writer)
	{
		// Mirrors the constructor's order; flags and glyphDataFormat, held as ints, pass through
		// TypeHelper.convertInt with 8 before being written as shorts.
		writer.writeLong(this.version);
		writer.writeShort(this.fontRevision);
		writer.writeShort(this.checksumAdjustment);
		writer.writeShort(this.magicNumber);
		writer.writeShort(TypeHelper.convertInt(this.flags, 8));
		writer.writeShort(this.unitsPerEm);
		writer.writeShort(this.created);
		writer.writeShort(this.modified);
		writer.writeShort(this.xMin);
		writer.writeShort(this.yMin);
		writer.writeShort(this.xMax);
		writer.writeShort(this.yMax);
		writer.writeShort(this.macStyle);
		writer.writeShort(this.lowestRecPpem);
		writer.writeShort(this.fontDirectionHint);
		writer.writeShort(this.indexToLocFormat);
		writer.writeShort(TypeHelper.convertInt(this.glyphDataFormat, 8));
	}
}
