/*
 * Builds a record tagged 0x018a whose 8-byte payload is the page break count written twice, at
 * bytes 0-3 and 4-7, as ByteConverter2 encodes it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

/**
 * Record whose data holds the collection's count twice.
 *
 */
class CountRecord extends RecordEncoder
{
	CountRecord(PageBreakCollection2 pageBreakCollection)
	{
		tag = 0x018a;		//394
		bytes = new byte[8];
		System.arraycopy(ByteConverter2.getBytes(pageBreakCollection.getCount()), 0, bytes, 0, 4);

		System.arraycopy(ByteConverter2.getBytes(pageBreakCollection.getCount()), 0, bytes, 4, 4);
	}
}
