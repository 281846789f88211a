/*
 * Parses a font header table from a DataReader field by field, rejecting any version other than
 * 0x00010000, and holds each value in a final field except the checksum adjustment, which a setter
 * can replace. writeTo emits the fields in the order they were read, and serialize runs writeTo
 * into a new ByteStream and returns that stream.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.ByteStream;

/**
 * The font's 'head' table.
 */
public class FontHeader2 {

	public final long version;
	public final short fontRevisionMajor;
	public final short fontRevisionMinor;
	public final short lowestRecPpem;
	public final int   magicNumber;
	public final short flags;
	public final short unitsPerEm;
	public final short createdHigh;
	public final short createdLow;
	public final short modifiedHigh;
	public final short modifiedLow;
	public final short xMin;
	public final short yMin;
	public final short xMax;
	public final short yMax;
	public final short macStyle;
	private int        checksumAdjustment;

	public FontHeader2(DataReader reader) throws Exception {
		version = reader.readLong();
		// Only the low 32 bits of version are compared, so 0x00010000 passes and 0x00020000 throws
		// UnsupportedOperationException before any other field is read.
		if ((version & 0xFFFFFFFFL) != 0x00010000) {
			throw new UnsupportedOperationException("Unsupported font head version.");
		}

		fontRevisionMajor = reader.readShort();
		fontRevisionMinor = reader.readShort();

		lowestRecPpem = reader.readShort();

		magicNumber = reader.readUnsignedInt();

		flags = reader.readShort();
		unitsPerEm = reader.readShort();

		createdHigh = reader.readShort();
		createdLow  = reader.readShort();
		modifiedHigh = reader.readShort();
		modifiedLow = reader.readShort();
		xMin = reader.readShort();
		yMin = reader.readShort();
		xMax = reader.readShort();
		yMax = reader.readShort();

		macStyle = reader.readShort();

		checksumAdjustment = reader.readUnsignedInt();
	}

	public int getChecksumAdjustment() {
		return checksumAdjustment;
	}

	/**
	 * As the only non-final field, the checksum adjustment can be changed after parsing so that
	 * later writeTo or serialize calls emit the new value.
	 */
	public void setChecksumAdjustment(int checksumAdjustment) {
		this.checksumAdjustment = checksumAdjustment;
	}

	public void writeTo(DataWriter writer) throws Exception {
		writer.writeLong(version);
		writer.writeShort(fontRevisionMajor);
		writer.writeShort(fontRevisionMinor);
		writer.writeShort(lowestRecPpem);
		writer.writeUnsignedShort(magicNumber);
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
		writer.writeUnsignedShort(checksumAdjustment);
	}

	public ByteStream serialize() throws Exception {
		final ByteStream ms = new ByteStream();
		final DataWriter bw = new DataWriter(ms);
		writeTo(bw);
		bw.finish();
		return ms;
	}
}
