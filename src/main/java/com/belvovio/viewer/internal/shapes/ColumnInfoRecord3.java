/*
 * Builds the 12-byte payload of a type-125 record for a column range from a ColumnInfo, holding
 * the first and last column, width, style index, option flags and outline level.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.binary.util.ByteConverter2;

class ColumnInfoRecord3 extends DataRecord2
{

	ColumnInfoRecord3()
	{
		setTypeFromInt(125);
		setDataLengthFromInt(12);
	}

	void fillRecord(ColumnInfo col, int styleIndex, int addRatio, int col1, int col2)
	{
		// Bytes 10 and 11 are never written and stay zero.
		data = new byte[getDataLength()];

		byte[] bytes = ByteConverter2.getBytes(col1);
		System.arraycopy(bytes, 0, data, 0, 2);

		bytes = ByteConverter2.getBytes(col2);
		System.arraycopy(bytes, 0, data, 2, 2);

		double colWidth = col.getWidth();

		// Widths above 255 are capped before scaling to 1/256 units.
		if (colWidth > 255.0)
			colWidth = 255.0;

		int size = 0;

		// For example, width 8.43 with addRatio 0 gives (int)(2158.08 + 0.5) = 2158. Below 1,
		// addRatio is scaled as well, so width 0.5 with addRatio 100 gives 178.
		if (colWidth >= 1.0)
			size = ((int) (256.0 * colWidth + addRatio + 0.5)) & 0xFFFF;
		else
			size = (int) (colWidth * (256.0 + addRatio) + 0.5) & 0xFFFF;

		bytes = ByteConverter2.getBytes(size);
		System.arraycopy(bytes, 0, data, 4, 2);

		// A style index of -1 falls back to 15.
		int styleIdx = (col.getStyleIndex() == -1) ? 15 : col
				.getStyleIndex();

		bytes = ByteConverter2.getBytes(styleIdx);
		System.arraycopy(bytes, 0, data, 6, 2);

		byte options = 0;

		if (col.isHidden())
			options |= 0x1;

		if (!col.isCustomWidth())
			options |= 0x2;

		if (col.isBestFit())
			options |= 0x4;

		data[8] = options;

		byte outlineLevel = col.getOutlineLevel();

		if (col.isCollapsed())
			outlineLevel |= 0x10;

		data[9] = outlineLevel;
	}
}
