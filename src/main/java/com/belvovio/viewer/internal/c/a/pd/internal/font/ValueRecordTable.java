/*
 * Reads one OpenType value record, where a bit mask (valueFormat) decides which of four signed
 * adjustments and which of four device-table offsets are present. read takes the adjustments and
 * then the offsets in bit order, loads each non-zero offset as a DeviceTable relative to
 * baseOffset, and, when the extended flag was set, moves the reader back to the byte after the
 * record. ValueFormat registers a name for each of the eight bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

class ValueRecordTable extends OpenTypeTable {

	private int valueFormat;
	/**
	 * Start position that each device-table offset is added to.
	 */
	private long baseOffset;
	/**
	 * When true, read leaves the reader just past the record instead of wherever the last
	 * device-table load left it.
	 */
	private boolean useLongValue;

	/**
	 * Each adjustment stays 0 when its format bit is clear.
	 */
	private int xPlacementValue;
	private int yPlacementValue;
	private int xAdvanceValue;
	private int yAdvanceValue;

	/**
	 * Each device table stays null when its bit is clear or its offset is zero.
	 */
	private DeviceTable xPlaDevice = null;
	private DeviceTable yPlaDevice = null;

	private DeviceTable xAdvDevice = null;
	private DeviceTable yAdvDevice = null;

	ValueRecordTable(int format, long gpos, long start, boolean extended) {
		super(gpos);
		if (TypeHelper.compare(format, 8) == 0) {
			throw new ArgumentException3("ValueFormat passed for ValueRecord table must not be 0");
		}
		this.valueFormat = format;
		this.baseOffset = start;
		this.useLongValue = extended;
	}

	public int getXPlacement() {
		return xPlacementValue;
	}

	public int getYPlacement() {
		return yPlacementValue;
	}

	public int getXAdvance() {
		return xAdvanceValue;
	}

	public int getYAdvance() {
		return yAdvanceValue;
	}

	public DeviceTable getXPlaDeviceTable() {
		return xPlaDevice;
	}

	public DeviceTable getYPlaDeviceTable() {
		return yPlaDevice;
	}

	public DeviceTable getXAdvDeviceTable() {
		return xAdvDevice;
	}

	public DeviceTable getYAdvDeviceTable() {
		return yAdvDevice;
	}

	public int getValueFormat() {
		return valueFormat;
	}

	@Override
	void read(FontDataReader reader) {
		// Seeks only when the reader is not already at the table's offset.
		if (reader.getPosition() != TypeHelper.toLong(offset, 10)) {
			reader.seek(TypeHelper.toLongSigned(offset, 10));
		}
		// Fields are read in bit order because the record holds only the present fields, packed
		// one after another in that order.
		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(1, 8)) != 0) {
			// Read as unsigned and cast to short, so 0xFFF6 becomes -10.
			xPlacementValue = (short) reader.readUInt16();
		}
		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(2, 8)) != 0) {
			yPlacementValue = (short) reader.readUInt16();
		}
		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(4, 8)) != 0) {
			xAdvanceValue = (short) reader.readUInt16();
		}
		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(8, 8)) != 0) {
			yAdvanceValue = (short) reader.readUInt16();
		}

		// Device offsets are gathered before any table is loaded, since loading moves the reader
		// away from the record.
		int xPla = 0;
		int yPla = 0;
		int xAdv = 0;
		int yAdv = 0;

		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(16, 8)) != 0) {
			xPla = TypeHelper.coerce(reader.readUInt16(), 8);
		}
		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(32, 8)) != 0) {
			yPla = TypeHelper.coerce(reader.readUInt16(), 8);
		}
		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(64, 8)) != 0) {
			xAdv = TypeHelper.coerce(reader.readUInt16(), 8);
		}
		// -128 is the 0x80 bit written as a signed byte, the same value as yAdvDeviceFlag.
		if ((TypeHelper.coerce(valueFormat, 8) & TypeHelper.coerce(-128, 8)) != 0) {
			yAdv = TypeHelper.coerce(reader.readUInt16(), 8);
		}

		// Saves the position just after the record; 0 means the position is not restored
		// afterwards.
		long nextAdderPos = useLongValue ? reader.getPosition() : 0L;

		if (xPla != 0) {
			// The offset is added to baseOffset, e.g. a base of 100 and an offset of 20 load the
			// table at 120.
			xPlaDevice = OpenTypeTable.loadTable(new DeviceTable(baseOffset + xPla), reader);
		}
		if (yPla != 0) {
			yPlaDevice = OpenTypeTable.loadTable(new DeviceTable(baseOffset + yPla), reader);
		}
		if (xAdv != 0) {
			xAdvDevice = OpenTypeTable.loadTable(new DeviceTable(baseOffset + xAdv), reader);
		}
		if (yAdv != 0) {
			yAdvDevice = OpenTypeTable.loadTable(new DeviceTable(baseOffset + yAdv), reader);
		}

		if (nextAdderPos != 0L) {
			reader.seek(nextAdderPos);
		}
	}

	@FlagsAttribute
	static final class ValueFormat extends EnumBase {
		public static final byte xPlacementFlag = 1;
		public static final byte yPlacementFlag = 2;
		public static final byte xAdvanceFlag = 4;
		public static final byte yAdvanceFlag = 8;
		public static final byte xPlaDeviceFlag = 0x10;
		public static final byte yPlaDeviceFlag = 0x20;
		public static final byte xAdvDeviceFlag = 0x40;
		public static final byte yAdvDeviceFlag = (byte) 0x80;

		static {
			register(new EnumInfo(ValueFormat.class, Byte.class) {
				{
					addValue("XPlacement", (long) xPlacementFlag);
					addValue("YPlacement", (long) yPlacementFlag);
					addValue("XAdvance", (long) xAdvanceFlag);
					addValue("YAdvance", (long) yAdvanceFlag);
					addValue("XPlaDevice", (long) xPlaDeviceFlag);
					addValue("YPlaDevice", (long) yPlaDeviceFlag);
					addValue("XAdvDevice", (long) xAdvDeviceFlag);
					addValue("YAdvDevice", (long) yAdvDeviceFlag);
				}
			});
		}

		private ValueFormat() {
		}
	}
}
