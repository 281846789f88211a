/*
 * Encodes a name record sized 8 bytes plus two per character, using a fixed default when the
 * source name is null. Byte 0 marks a wide entry and the code page sits at offset 2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;

class NameRecord4 extends RecordEncoder {
	NameRecord4(NameSource entry) throws Exception {
		this.tag = 548;
		String name;
		if ((name = entry.name) == null) name = "ExampleSoft";

		this.bytes = new byte[8 + (name.length() << 1)];
		if (entry.isWide()) this.bytes[0] = 1;

		System.arraycopy(ByteConverter2.toBytes(entry.getCodePage()), 0, this.bytes, 2, 2);
		System.arraycopy(ByteConverter2.toBytes(name.length()), 0, this.bytes, 4, 2);
		StringWriter2.writeNullableString(this.bytes, 4, name);
	}
}
