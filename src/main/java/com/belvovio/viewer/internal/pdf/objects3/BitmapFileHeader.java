/*
 * Holds the fixed fields of a header record and writes them through a BinaryWriter as 14 bytes: a
 * 16-bit type, a 32-bit size, two 16-bit reserved words and a 32-bit offset.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.rendering.core.platform.system.io.BinaryWriter;

public class BitmapFileHeader {
	int type = 0x4d42;
	long size = 0;
	int reserved1 = 0;
	int reserved2 = 0;
	long offset = 0;

	BitmapFileHeader() {
	}

	void write(BinaryWriter writer) throws Exception {
		writer.writeInt16((short)(type & 0xFFFF));
		// Size and offset are longs, and the mask keeps only their low 32 bits, so a larger value
		// is silently truncated.
		writer.writeInt32((int)(size & 0xFFFFFFFFL));
		writer.writeInt16((short)(reserved1 & 0xFFFF));
		writer.writeInt16((short)(reserved2 & 0xFFFF));
		writer.writeInt32((int)(offset & 0xFFFFFFFFL));
	}
}
