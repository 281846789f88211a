/*
 * Reads and writes a color list as a 16-bit flags field, a 16-bit count and four bytes per color.
 * getSize gives the byte length write produces, so 3 colors take 16 bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.imaging.internal.io.BinaryIo;
import java.awt.Color;

public final class ColorTable {
	int flags;
	Color[] colors;

	public int read(byte[] buffer, int i) {
		int start = i;
		this.flags = BinaryIo.readShort(buffer, i);
		i += 2;
		// The count is read signed, and a negative value makes the array allocation throw.
		short numColors = BinaryIo.readShort(buffer, i);
		i += 2;
		this.colors = new Color[numColors];
		for (int j = 0; j < numColors; j++) {
			this.colors[j] = BinaryIo.readColor(buffer, i);
			i += 4;
		}
		return i - start;
	}

	public int getSize() {
		return 2 + 2 + 4 * (this.colors != null ? this.colors.length : 0);
	}

	/**
	 * Returns the end offset, while read returns the number of bytes consumed.
	 */
	public int write(byte[] buffer, int i) {
		BinaryIo.writeShort(buffer, i, (short) this.flags);
		i += 2;
		BinaryIo.writeShort(buffer, i, (short) this.colors.length);
		i += 2;
		for (int j = 0; j < this.colors.length; j++) {
			BinaryIo.writeColor(buffer, i, this.colors[j]);
			i += 4;
		}
		return i;
	}
}
