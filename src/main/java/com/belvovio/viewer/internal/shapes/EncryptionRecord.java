/*
 * Serializes a ProtectionList into a fixed 46-byte record with tag 0x018e, written in order: a
 * flag word, two 16-byte blocks, a 4-byte mode, a 4-byte constant 2, an options word and a 2-byte
 * timeout.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.ByteConverter2;

class EncryptionRecord extends RecordEncoder
{
	EncryptionRecord(ProtectionList protection)
	{
		tag = 0x018e;
		data = new byte[46];

		int pos = 0;

		// The base flag 13 becomes 15 when locked; the word's second byte stays zero.
		data[pos] = (byte)13;
		if (protection.locked)
			data[pos] |= 2;
		pos += 2;

		System.arraycopy(protection.keyData, 0, data, pos, 16);
		pos += 16;

		byte[] dt = protection.hashData;
		// Without hash data, the key bytes are written into both blocks.
		if (dt == null)
			dt = protection.keyData;

		System.arraycopy(dt, 0, data, pos, 16);
		pos += 16;

		System.arraycopy(ByteConverter2.getBytes(protection.mode), 0, data, pos, 4);
		pos += 4;

		System.arraycopy(ByteConverter2.getBytes(2), 0, data, pos, 4);
		pos += 4;

		byte tmpOptions = 0;

		if (protection.enabled == false) tmpOptions |= 1;
		if (protection.dirty == true) tmpOptions |= 2;

		data[pos] = (byte) tmpOptions;
		pos += 2;

		System.arraycopy(ByteConverter2.getBytes(protection.timeout), 0, data, pos, 2);
		pos += 2;
	}
}
