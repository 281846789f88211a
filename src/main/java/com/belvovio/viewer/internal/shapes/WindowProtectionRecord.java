/*
 * Fills a 6-byte record body: except in version-one mode bytes 0 to 3 may take the data length and
 * secondary data, three flags share byte 4, and byte 5 stays zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class WindowProtectionRecord extends RecordEncoder {

	WindowProtectionRecord(FormatState3 ri, boolean saveWithVersionOne) {
		tag = 0x216;
		bytes = new byte[6];
		if (!saveWithVersionOne) {
			System.arraycopy(ByteConverter2.toBytes(ri.getDataLength()), 0, bytes, 0, 2);

			if (ri.primaryData != null && ri.secondaryData.data != null) {
				System.arraycopy(ri.secondaryData.data, 0, bytes, 2, 2);

			}
		}
		if (ri.flagB)
			bytes[4] |= 0x01;
		if (ri.flagA)
			bytes[4] |= 0x02;
		if (ri.flagC)
			bytes[4] |= 0x04;
	}
}
