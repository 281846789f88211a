/*
 * Packs a Bounds into a six-byte record: four bytes from right, one byte from top, then a flag
 * byte.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class BoundsRecordEncoder extends RecordEncoder {
	BoundsRecordEncoder(Bounds bounds) {
		this.tag = 0x00FF;
		bytes = new byte[6];
		// The short cast sign-extends the low 16 bits of right, so 0xFFFF becomes -1 before its
		// four bytes are taken.
		System.arraycopy(ByteConverter2.getBytes((int) (short) (bounds.right & (int) 0xFFFF)), 0, bytes, 0, 4);
		if ((bounds.top & (int) 0xFFFF) == (int) 0xFFFF)
			bytes[4] = (byte) 1;
		else
			System.arraycopy(ByteConverter2.getBytes(bounds.top), 0, bytes, 4, 1);
		if ((bounds.left & (int) 0xFFFF & (int) 2) != 0)
			bytes[5] = (byte) 1;
	}
}
