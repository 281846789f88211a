/*
 * Builds the row-mask record for one sheet. The sheet is found by matching its format, its row
 * count fills the first two bytes, and each row listed by the format sets one bit, counted back
 * from the last row.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;

import java.util.ArrayList;

/**
 * Record holding a row count followed by a bit mask of the rows listed by the format.
 */
class SheetRowFlagsRecord extends DataRecord2 {

	SheetRowFlagsRecord(CellFormat lEntry) {
		setTypeFromInt(4199);

		Chart2 that = null;
		// The format must belong to a sheet of the workbook; otherwise that stays null.
		for (Chart2 e : (Iterable<Chart2>) lEntry.getWorkbook().getSheets().getEntries()) {
			if (e.getFormat() == lEntry) {
				that = e;
				break;
			}
		}
		int maxValue = that.getRows().getCount();
		// One mask byte per eight rows: 10 rows give 2 mask bytes and a data length of 8, and
		// bytes past index 1 + rowsBlock stay zero.
		int rowsBlock = (int) Math.ceil(maxValue / 8.0);
		int columnsBlock = 6;

		setDataLength((short) (columnsBlock + rowsBlock));
		data = new byte[getDataLength()];

		byte[] arr = ByteConverter2.getBytes(maxValue);
		System.arraycopy(arr, 0, data, 0, 2);

		int max = maxValue;
		int cellFlagsIndex = 8;
		int row = lEntry.getRowIndices().length - 1;

		// Fills mask bytes from index 1 + rowsBlock down to 2, taking row indices from the end of
		// the array while they fall in the current eight-row window. With 10 rows, row 9 sets bit
		// 0 of byte 3 and row 1 sets bit 0 of byte 2.
		for(int i = 2 + rowsBlock - 1; i > 1; i--){
			ArrayList<Integer> flags = new ArrayList<Integer>();
			for(; row >= 0; row--) {
				int difference = max - lEntry.getRowIndices()[row] - 1;
				if(difference < cellFlagsIndex){
					ListUtils.add(flags, (int)Math.pow(2, difference % 8));
				} else {
					break;
				}
			}
			int rowMax = 0;
			for(int j = 0; j < flags.size(); j++){
				int k = flags.get(j);
				rowMax = rowMax | k;
			}

			byte[] param = ByteConverter2.getBytes(rowMax);
			System.arraycopy(param, 0, data, i, 1);
			cellFlagsIndex = cellFlagsIndex + 8;
		}
	}
}
