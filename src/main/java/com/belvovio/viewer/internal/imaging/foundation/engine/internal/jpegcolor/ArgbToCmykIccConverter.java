/*
 * Converts packed ARGB rows to four bytes per pixel through an ICC color transform, then
 * re-encodes the resulting cyan, magenta and yellow as YCbCr and keeps black as a fourth byte,
 * matching the YccK pixel format. The constructor loads an input profile and then an output
 * profile into one ColorTransform. It substitutes the built-in sRGB or SWOP profile for whichever
 * one fails with ProfileTagException. convertToBytes then runs that single transform for every
 * pixel.
 */
package com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.icc.ColorTransform;
import com.belvovio.viewer.internal.c.a.n.internal.icc.ProfileTagException;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanlineFilter;

public class ArgbToCmykIccConverter extends ScanlineFilter {
	private final ColorTransform transform;

	public ArgbToCmykIccConverter(RowRenderer next,  ByteStream inputProfile,  ByteStream outputProfile) {
		this.next = next;
		this.pixelFormat = PixelFormat2.getYccK();
		transform = new ColorTransform();
		// Fall back to built-in profiles when the given ones cannot be loaded
		try {
			// The two fallbacks are independent, so a bad input profile does not stop the given
			// output profile from loading.
			transform.load(inputProfile);
		} catch ( ProfileTagException ex) {
			transform.load(ColorProfiles.createSrgbColorSpace().getStream());
		}
		try {
			transform.load(outputProfile);
		} catch ( ProfileTagException ex) {
			transform.load(ColorProfiles.createSwopColorSpace().getStream());
		}
	}


	@Override
	protected void convertToBytes( int[] colors,  byte[] bytes) {
		int i = 0;
		for (int c = 0; c < colors.length; c++) {
			int color = colors[c];
			byte r = (byte) ((color >> 16) & 0xFF);
			byte g = (byte) ((color >> 8) & 0xFF);
			byte b = (byte) ((color) & 0xFF);

			double[] inputRgb = {(r & 0xFF) / 255.0, (g & 0xFF) / 255.0, (b & 0xFF) / 255.0};
			double[] outputCmyk = new double[4];

			transform.transformDouble(inputRgb, outputCmyk);
			double a = outputCmyk[3]*255;
			// Each transform result is scaled by 255, clamped to 0..255 and inverted, so an output
			// of 0 becomes 255.
			int cyan = 255 - (int) MathUtils.minDouble(255, MathUtils.maxDouble(0, outputCmyk[0]*255));
			int magenta = 255 - (int) MathUtils.minDouble(255, MathUtils.maxDouble(0, outputCmyk[1]*255));
			int yellow = 255 - (int) MathUtils.minDouble(255, MathUtils.maxDouble(0, outputCmyk[2]*255));

			// The inverted channels go through the YCbCr weights and each result is inverted
			// again; with all-zero transform output, cyan, magenta and yellow are 255, giving Y 0,
			// Cb 127, Cr 127 and K 255.
			bytes[i] = (byte) (255 - MathUtils.maxDouble(0, MathUtils.minDouble(255, (0.299 * cyan + 0.587 * magenta + 0.114 * yellow))));
			bytes[i + 1] = (byte) (255 - MathUtils.maxDouble(0, MathUtils.minDouble(255, (128 - 0.16874 * cyan - 0.33126 * magenta + 0.5 * yellow))));
			bytes[i + 2] = (byte) (255 - MathUtils.maxDouble(0, MathUtils.minDouble(255, (128 + 0.5 * cyan - 0.41869 * magenta - 0.08131 * yellow))));
			bytes[i + 3] = (byte) MathUtils.maxDouble(MathUtils.minDouble(255 - a, 255), 0);
			i += 4;
		}

	}
}
