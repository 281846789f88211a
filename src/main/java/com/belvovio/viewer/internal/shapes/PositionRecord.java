/*
 * Builds a 16-byte record of type 566 from a shape's cell area, its flags and its anchor cells.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.ByteConverter2;

class PositionRecord extends DataRecord2
{
	PositionRecord(CellAnchoredShape shape)
	{
		setTypeFromInt(566);

		data = new byte[16];
		setDataLengthFromInt(16);

		CellArea cand = shape.getCellArea();
		// Columns take the first two converted bytes each, at offsets 0 and 2. Rows are cast to
		// one byte at offsets 4 and 5, so only their low 8 bits survive. Byte 7 stays zero.
		System.arraycopy(ByteConverter2.getBytes(cand.startColumn), 0, data, 0, 2);
		System.arraycopy(ByteConverter2.getBytes(cand.endColumn), 0, data, 2, 2);
		data[4] = (byte) cand.startRow;
		data[5] = (byte) cand.endRow;

		data[6] = shape.getFlags();

		// With this flag both the start and end cells are written, at offsets 8 to 15. Otherwise
		// only one pair goes to offsets 8 to 11, chosen by the start-anchored flag, and bytes 12
		// to 15 stay zero.
		if (shape.isFlagEight())
		{
			System.arraycopy(ByteConverter2.getBytes(shape.startCol), 0, data, 8, 2);
			System.arraycopy(ByteConverter2.getBytes(shape.startRow), 0, data, 10, 2);
			System.arraycopy(ByteConverter2.getBytes(shape.endCol), 0, data, 12, 2);
			System.arraycopy(ByteConverter2.getBytes(shape.endRow), 0, data, 14, 2);
		}
		else
		{
			if (shape.isStartAnchored())
			{
				System.arraycopy(ByteConverter2.getBytes(shape.startCol), 0, data, 8, 2);
				System.arraycopy(ByteConverter2.getBytes(shape.startRow), 0, data, 10, 2);
			}
			else
			{
				System.arraycopy(ByteConverter2.getBytes(shape.endCol), 0, data, 8, 2);
				System.arraycopy(ByteConverter2.getBytes(shape.endRow), 0, data, 10, 2);
			}
		}
	}
}
