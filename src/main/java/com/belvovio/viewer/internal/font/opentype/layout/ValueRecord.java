/*
 * Reads a value record whose fields are present according to the bits of valueFormat. The four low
 * bits select placement and advance values, read in bit order. The next four bits select offsets
 * to device tables. Those tables are found relative to a separate base offset, not the record's
 * own offset. When hasExpandedOffsets is set, the reader is returned to the end of the record
 * after the device tables are read.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

public class ValueRecord extends OpenTypeTable {
	ValueRecord(int valueFormat, long offset, long baseOffset, boolean isExpandable) {
		super(offset);

		// A value format of zero would mean an empty record, so it is rejected at construction.
		if ((valueFormat&0xFFFF) == 0) {
			throw new ArgumentException2("ValueFormat passed for ValueRecord table must not be 0");
		}

		this.valueFormat = valueFormat;

		// offset4 is the base that device table offsets are added to.
		this.offset4 = baseOffset;

		this.hasExpandedOffsets = isExpandable;
	}

	private long offset4;

	private boolean hasExpandedOffsets;

	private int valueFormat;

	private DeviceTable xPlaDevice = null;

	private DeviceTable yPlaDevice = null;

	private DeviceTable xAdvDevice = null;

	private DeviceTable yAdvDevice = null;

	private int xPlacement;

	private int yPlacement;

	private int xAdvance;

	private int yAdvance;

	@Override
	void read(BinaryReader reader) {
		if (reader.getPosition() != (offset&0xFFFFFFFFL)) {
			reader.setPosition(offset&0xFFFFFFFFL);
		}

		// Fields are packed in bit order, so the checks must keep this order. With valueFormat
		// 0x0005, xPlacement and then xAdvance are read, 4 bytes in all.
		if (((valueFormat&0xFFFF) & 0x1) != 0) {
			this.xPlacement = reader.readUnsignedShort();
		}

		if (((valueFormat&0xFFFF) & 0x2) != 0) {
			this.yPlacement = reader.readUnsignedShort();
		}

		if (((valueFormat&0xFFFF) & 0x4) != 0) {
			this.xAdvance = reader.readUnsignedShort();
		}

		if (((valueFormat&0xFFFF) & 0x8) != 0) {
			this.yAdvance = reader.readUnsignedShort();
		}

		int xPlaDeviceOffset = 0;
		int yPlaDeviceOffset = 0;
		int xAdvDeviceOffset = 0;
		int yAdvDeviceOffset = 0;

		if (((valueFormat&0xFFFF) & 0x10) != 0) {
			xPlaDeviceOffset = reader.readUnsignedShort()&0xFFFF;
		}

		if (((valueFormat&0xFFFF) & 0x20) != 0) {
			yPlaDeviceOffset = reader.readUnsignedShort()&0xFFFF;
		}

		if (((valueFormat&0xFFFF) & 0x40) != 0) {
			xAdvDeviceOffset = reader.readUnsignedShort()&0xFFFF;
		}

		if (((valueFormat&0xFFFF) & 0x80) != 0) {
			yAdvDeviceOffset = reader.readUnsignedShort()&0xFFFF;
		}

		// Remembers the position just past the record's own fields, so the caller can keep reading
		// after it.
		long initialPosition = this.hasExpandedOffsets ? reader.getPosition() : 0L;

		if (xPlaDeviceOffset != 0) {
			// A base of 0x200 and a device offset of 0x30 place the table at 0x230. A zero offset
			// means there is no table, and the field stays null.
			this.xPlaDevice = readTable(new DeviceTable(this.offset4 + xPlaDeviceOffset), reader);
		}

		if (yPlaDeviceOffset != 0) {
			this.yPlaDevice = readTable(new DeviceTable(this.offset4 + yPlaDeviceOffset), reader);
		}

		if (xAdvDeviceOffset != 0) {
			this.xAdvDevice = readTable(new DeviceTable(this.offset4 + xAdvDeviceOffset), reader);
		}

		if (yAdvDeviceOffset != 0) {
			this.yAdvDevice = readTable(new DeviceTable(this.offset4 + yAdvDeviceOffset), reader);
		}

		// A saved position of 0 is never restored, and that includes every case where
		// hasExpandedOffsets is false.
		if (initialPosition != 0L)
			reader.setPosition(initialPosition);
	}
}
