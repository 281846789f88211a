/*
 * A record with tag 382 whose four-byte body is the given int as produced by
 * ByteConverter2.toBytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class IntegerRecord extends RecordEncoder
{
	IntegerRecord(int tmphcline) 
	{
		tag = 382;
        bytes = new byte[4];
		System.arraycopy(ByteConverter2.toBytes(tmphcline), 0, bytes, 0, 4);
	}	
}
