/*
 * Builds a 256-entry byte table that maps each input level i to 255 * (scale * (i/255)^exponent +
 * offset), rounded and clamped to 0..255; getTable rebuilds it on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GammaLookupTable implements LookupTable {
	public float exponent;
	public byte[] table;
	public float scale;
	public float offset;

	public GammaLookupTable(float scale, float exponent, float offset) {
		this.scale = scale;
		this.exponent = exponent;
		this.offset = offset;
	}

	@Override
	public byte[] getTable() {
		buildTable();
		return table;
	}

	private void buildTable() {
		table = new byte[256];
		for (int i = 0; i <= 255; i++) {

			int exp = (int) MathHelper.round(255.0
					* (this.scale * MathHelper.pow((float) (i / 255.0F), this.exponent) + this.offset));

			// Clamping keeps large offsets in range: with scale 1, exponent 1 and offset 1, level
			// 255 gives 510, stored as 255.
			if (exp > 255) {
				exp = 255;
			} else if (exp < 0) {
				exp = 0;
			}
			this.table[i] = (byte) (exp & 0xFF);
		}
	}
}
