/*
 * Holds a fixed table of three preset RGB entries for the PclPalette API. getColorCount reports a
 * constant instead of the table's length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

public class MagentaCyanPalette extends PclPalette {
	private final int colorCount = 2;
	private Color2[] colors = {
			new Color2(0xFF, 0xFF, 0xFF),
			new Color2(0x00, 0xFF, 0xFF),
			new Color2(0xFF, 0x00, 0xFF)
	};

	@Override
	public Color2[] getColors() {
		return this.colors;
	}

	@Override
	public void setColors(Color2[] colors) {
		// Stores the caller's array by reference, not a copy.
		this.colors = colors;
	}

	@Override
	public int getColorCount() {
		return this.colorCount;
	}

	@Override
	public Object clone() {
		// The fresh instance starts from the default table before the inherited copyTo is applied
		// to it.
		MagentaCyanPalette clone = new MagentaCyanPalette();
		this.copyTo(clone);
		return clone;
	}
}
