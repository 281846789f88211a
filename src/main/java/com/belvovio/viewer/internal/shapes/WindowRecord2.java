/*
 * Builds a 12-byte record of type 0x0856. It repeats the type in its first two bytes, puts two
 * bytes of the axis value at offset 4, and sets byte 8 by winLoss. Unset bytes stay zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.ByteConverter2;

class WindowRecord2 extends DataRecord2
{
	WindowRecord2()
	{
		setTypeFromInt(0x0856);
		setDataLengthFromInt(12);
		data = new byte[12];
	}

	void fillProperties(int axis, boolean winLoss)
	{
		data[0] = 0x56;
		data[1] = 0x08;

		byte[] b = ByteConverter2.toBytes(axis);
		System.arraycopy(b, 0, data, 4, 2);

		data[6] = 0x02;

		if (winLoss)
		{
			data[8] = -7;
		}
		else
		{
			data[8] = -8;
		}

		data[9] = -125;
	}
}
