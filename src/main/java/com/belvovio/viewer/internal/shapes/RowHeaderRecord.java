/*
 * Builds a 12-byte record with tag 485 from the worksheet's view zoom and cell level, outline
 * level and flags.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class RowHeaderRecord extends RecordEncoder {
	RowHeaderRecord(Worksheet2 worksheet) {
		this.tag = 485;
		this.bytes = new byte[12];
		double ratio = worksheet.getCells().getView().getZoom();
		int zoomOffset = ScaleMath.computeRatio256(worksheet.workbook);
		int roundedZoom = 0;
		// Zoom is stored in 1/256 units. Ratios above 1 add zoomOffset after scaling, while other
		// ratios scale 256 + zoomOffset. With zoomOffset 0, a ratio of 2.0 gives 512 and 0.5 gives
		// 128, rounded half up and kept to 16 bits.
		if (ratio > 1.0D) {
			roundedZoom = (int) Math.floor(ratio * 256.0D + (double) zoomOffset + 0.5D) & '\uffff';
		} else {
			roundedZoom = (int) Math.floor((double) (256 + zoomOffset) * ratio + 0.5D) & '\uffff';
		}

		System.arraycopy(ByteConverter2.toBytes(roundedZoom), 0, this.bytes, 0, 4);
		// Bytes 4-5 hold only the integer part of the ratio, so 0.5 stores 0.
		System.arraycopy(ByteConverter2.toBytes((int) ratio), 0, this.bytes, 4, 2);
		System.arraycopy(ByteConverter2.toBytes(worksheet.getCells().getLevel()), 0, this.bytes, 6, 2);
		byte b = 0;
		// Byte 8 gets value 2 only when the level is zero; byte 9 stays zero.
		if (worksheet.getCells().getLevel() == 0) {
			b = (byte) (b | 2);
		}

		this.bytes[8] = b;
		this.bytes[10] = worksheet.getCells().getOutlineLevel();
		this.bytes[11] = worksheet.getCells().getFlags();
	}
}
