/*
 * Reads and writes a colour table through BinaryIO: a 2-byte version, a 2-byte count, then 4 bytes
 * per colour. size() gives the encoded length, so 3 colours take 4 + 12 = 16 bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontdata;

import com.belvovio.viewer.internal.core.drawing.metafile.render.binary.BinaryIO;

import java.awt.Color;

public final class ColorPalette2 {

	int version;
	Color[] colors;
	
	public int read(byte[] data, int offset) {
		int startOffset = offset;
		version = BinaryIO.readShort(data, offset);
		offset += 2;
		// The count is read as a signed short, so a stored value with the high bit set gives a
		// negative array size.
		short count = BinaryIO.readShort(data, offset);
		offset += 2;
		colors = new Color[count];
		for (int i = 0; i < count; i++) {
			colors[i] = BinaryIO.readColor(data, offset);
			offset += 4;
		}
		return offset - startOffset;
	}

	public int size() {
		return 4 + 4 * (colors != null ? colors.length : 0);
	}

	public int write(byte[] data, int offset) {
		BinaryIO.writeShort(data, offset, (short) version);
		offset += 2;
		BinaryIO.writeShort(data, offset, (short) colors.length);
		offset += 2;
		for (int i = 0; i < colors.length; i++) {
			BinaryIO.writeColor(data, offset, colors[i]);
			offset += 4;
		}	
		// Returns the end offset, not the byte count that read returns.
		return offset;
	}
}
