/*
 * Encodes a protection record under tag 678. It sizes the buffer at 68 bytes plus the password key
 * entry, then writes the iteration count, the protection flags from offset 2, and finally the key
 * entry at the offset the flag writer returns.
 */
package com.belvovio.viewer.internal.c.a.c;

import com.belvovio.viewer.internal.c.a.c.b.a.BitConverter;

class TextFrame2 extends RecordEncoder {
	TextFrame2(ProtectionSettings settings) throws Exception {
		this.tag = 678;
		EncryptionInfo2 info = settings.getPasswordKey();
		this.bytes = new byte[68 + EntryRecord.sizeOf(info)];
		System.arraycopy(BitConverter.intToBytes(info.iterations), 0, this.bytes, 0, 4);
		int offset = 2;
		offset = FlagsRecord4.writeFlags(settings, this.bytes, offset);
		EntryRecord.write(info, this.bytes, offset);
	}
}
