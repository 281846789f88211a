/*
 * Record tagged 0x15 that carries the eight bytes ByteConverter2 gives for a value, which must be
 * a Double.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.rendering.shapes.support.system.ByteConverter2;

class DoubleValue2 extends RecordEncoder
{
	DoubleValue2(Object value)
	{
		tag = 0x15;
		bytes = new byte[8];

		System.arraycopy(ByteConverter2.getBytes((double) value), 0, bytes, 0, 8);
	}
}
