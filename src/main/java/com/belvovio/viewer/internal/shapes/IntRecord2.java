/*
 * Builds an 8-byte record tagged 1163 that holds the given int in bytes 4 to 7, with bytes 0 to 3
 * left zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.engine.shapes.common.util.ByteConverter2;

class IntRecord2 extends RecordEncoder
{
	IntRecord2(int value)
	{
		this.tag= 1163;
		this.bytes= new byte[8];
		System.arraycopy(ByteConverter2.toBytes(value), 0, this.bytes, 4, 4);
	}
}
