/*
 * Builds a four-byte record of type 4163: two bytes from value at offset 0 and a flag byte at
 * offset 2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.support.common.ByteConverter2;

class FlagRecord2 extends DataRecord2
{
	FlagRecord2(boolean flag, int value) 
	{
		setTypeFromInt(4163);
		setDataLengthFromInt(4);
		data = new byte[4];
		// True sets bit 0 of byte 2, false stores 2; byte 3 stays zero.
		if (flag)
			data[2] |= 0x1;
		else
			data[2] = 2;
		byte[] temp = ByteConverter2.toBytes(value);
		System.arraycopy(temp, 0, data, 0, 2);
	}
}
