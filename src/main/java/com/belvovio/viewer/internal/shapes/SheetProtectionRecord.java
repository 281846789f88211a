/*
 * Builds the 23-byte body of a sheet protection record: fixed header bytes, then one bit per
 * ProtectionSettings option set in bytes 19 and 20.
 */
package com.belvovio.viewer.internal.shapes;

class SheetProtectionRecord extends DataRecord2
{

	SheetProtectionRecord() {
		setTypeFromInt(0x867);
	}

	void fillProtectionFlags(ProtectionSettings sp) {
		setDataLengthFromInt(21 + 2);
		data = new byte[getDataLength()];

		data[0] = 103;
		data[1] = 8;
		data[12] = 0x02;
		data[14] = 0x01;
		data[15] = (byte)0xFF;
		data[16] = (byte)0xFF;
        data[17] = (byte)0xFF;
        data[18] = (byte)0xFF;
		// Bytes 19 and 20 start at zero, so each enabled option ORs in its own bit and disabled
		// ones stay clear; bytes 2 to 11, 13, 21 and 22 stay zero.
		if (sp.isProtectStructure())
			data[20] |= 0x04;
		if (sp.isSelectUnlocked())
			data[20] |= 0x40;
		if (sp.isPivotTables())
			data[19] |= 0x01;
		if (sp.isSelectLocked())
			data[19] |= 0x02;
		if (sp.isFormatColumns())
			data[19] |= 0x04;
		if (sp.isFormatRows())
			data[19] |= 0x08;
		if (sp.isInsertColumns())
			data[19] |= 0x10;
		if (sp.isInsertRows())
			data[19] |= 0x20;
		if (sp.isInsertHyperlinks())
			data[19] |= 0x80;
		if (sp.isDeleteColumns())
			data[19] |= 0x40;
		if (sp.isObjects())
			data[20] |= 0x01;
		if (sp.isScenarios())
			data[20] |= 0x02;
		if (sp.isDeleteRows())
			data[20] |= 0x08;
		if (sp.isFormatCells())
			data[20] |= 0x10;
		if (sp.isSort())
			data[20] |= 0x20;
	}
}
