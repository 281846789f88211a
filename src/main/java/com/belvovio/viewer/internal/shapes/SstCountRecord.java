/*
 * Writes a 4-byte record with tag 249 holding the count of the format's entries.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.ByteConverter2;

class SstCountRecord extends RecordEncoder
{
	SstCountRecord(CellFormat3 fmt)
	{
		tag = 249;
		data = new byte[4];
        System.arraycopy(ByteConverter2.getBytes(fmt.entries.getCount()), 0, data, 0, 4);
	}
}
