/*
 * Holds a fixed table of eight preset RGB entries for use wherever a PclPalette is expected.
 * getColorCount reports a constant instead of reading the table's length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

public class BasicColorPalette extends PclPalette {
	private final int colorCount = 3;
	private Color2[] colors = {
			new Color2(0xFF, 0xFF, 0xFF),
			new Color2(0x00, 0xFF, 0xFF),
			new Color2(0xFF, 0x00, 0xFF),

			new Color2(0x00, 0x00, 0xFF),
			new Color2(0xFF, 0xFF, 0x00),
			new Color2(0x00, 0xFF, 0x00),
			new Color2(0xFF, 0x00, 0x00),
			new Color2(0x00, 0x00, 0x00),
	};

	@Override
	public Color2[] getColors() {
		return this.colors;
	}

	@Override
	public void setColors(Color2[] colors) {
		// Keeps the caller's array itself, so later writes to that array show up in this palette.
		this.colors = colors;
	}

	@Override
	public int getColorCount() {
		return this.colorCount;
	}

	@Override
	public Object clone() {
		// The new instance starts from the default table, and then the inherited copyTo is applied
		// to it.
		BasicColorPalette clone = new BasicColorPalette();
		this.copyTo(clone);
		return clone;
	}
}
