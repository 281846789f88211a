/*
 * Unpacks each packed ARGB int into three bytes, red then green then blue, dropping alpha, for a
 * downstream renderer given a 24-bit pixel format.
 */
package com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanlineFilter;

public class ArgbToRgbConverter extends ScanlineFilter {
	public ArgbToRgbConverter(RowRenderer next) {
		this.next = next;
		this.pixelFormat = PixelFormat2.getRgb24BppBgr();
	}


	@Override
	protected void convertToBytes( int[] colors,  byte[] bytes) {
		int i = 0;
		for (int c = 0; c < colors.length; c++) {
			int color = colors[c];
			byte r = (byte) ((color >> 16) & 0xFF);
			byte g = (byte) ((color >> 8) & 0xFF);
			byte b = (byte) ((color) & 0xFF);

			// bytes must hold three entries per color; nothing here checks its length.
			bytes[i++] = r;
			bytes[i++] = g;
			bytes[i++] = b;
		}
	}
}
