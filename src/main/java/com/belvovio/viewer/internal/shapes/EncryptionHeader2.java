/*
 * Builds a 32-byte record with tag 0x47B from a text-frame format. Bytes 4 to 19 get 16 key bytes
 * from the binding's first item when one exists. Bytes 20, 24 and 28 start the encoded spacing,
 * encoded mode and start position, and bytes 0 to 3 stay zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.lang.ByteConverter2;

class EncryptionHeader2 extends RecordEncoder {
	
	EncryptionHeader2(ITextFrameFormat autoFit) {
		tag = 0x47B;
		bytes = new byte[32];
		
		ItemCollection2 binding = autoFit.getBinding();
		if (binding != null && binding.getCount() > 0) {
			// Only the first item's key bytes are written
			IEncryptionItem cryptoProvider1 = binding.get(0);
			
			System.arraycopy(cryptoProvider1.getKeyData().getBytes(), 0, bytes, 4, 16);
		}
		
		System.arraycopy(ByteConverter2.toBytes(Paragraph2.encodeSpacing(autoFit.spacing)), 0, bytes, 20,
				4);
		
		System.arraycopy(ByteConverter2.toBytes(Paragraph2.encodeMode(autoFit.mode)), 0, bytes, 24, 4);
		
		System.arraycopy(ByteConverter2.toBytes(autoFit.startPosition), 0, bytes, 28, 4);
	}
}
