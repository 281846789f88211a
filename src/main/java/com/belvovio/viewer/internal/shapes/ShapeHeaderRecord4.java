/*
 * Builds an 18-byte record of type 574 from a PaintData shape, writing each field into fixed byte
 * positions of a zero-filled buffer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.port.system.ByteConverter2;

class ShapeHeaderRecord4 extends DataRecord2
{
	ShapeHeaderRecord4() {
		setTypeFromInt(574);
		setDataLengthFromInt(18);
		this.data = new byte[18];
	}

	private void setSizeField(int size) {
		// Sizes above 0xFFFF are clamped so they fit the two bytes at offset 2; 70000 is stored as
		// 65535.
		if (size > 0xFFFF) {
			size = 0xFFFF;
		}
		System.arraycopy(ByteConverter2.getBytes(size), 0, data, 2, 2);
	}

	private void setStyleByte(int style) {
		this.data[4] = (byte) style;
	}

	void fillFromShape(PaintData shape) {
		System.arraycopy(ByteConverter2.getBytes(shape.code), 0, this.data, 0, 2);

		// The flag bit is ORed in after the code bytes are copied, so that copy cannot clear it.
		if (shape.isMarked()) {
			this.data[1] |= 8;
		}
		setSizeField(shape.size);
		setStyleByte(shape.style);
		if (shape.mode == -1) {
			this.data[6] = 64;
		} else {
			this.data[6] = (byte) shape.mode;
		}
		System.arraycopy(ByteConverter2.getBytes(shape.offsets[1]), 0, this.data, 10, 2);
		System.arraycopy(ByteConverter2.getBytes(shape.offsets[0]), 0, this.data, 12, 2);
	}
}
