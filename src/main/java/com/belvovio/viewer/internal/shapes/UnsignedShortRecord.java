/*
 * A two-byte data record of type 4107 whose payload is filled from a zoom setting.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.ByteConverter2;

class UnsignedShortRecord extends DataRecord2
{
	UnsignedShortRecord()
	{
		setTypeFromInt(4107);
		setDataLengthFromInt(2);
		data = new byte[2];
	}

	void setValue(ZoomSetting zs)
	{
		// Only the first two converted bytes are copied into the payload.
		System.arraycopy(ByteConverter2.getBytes(zs.getZoom()), 0, data, 0, 2);
	}
}
