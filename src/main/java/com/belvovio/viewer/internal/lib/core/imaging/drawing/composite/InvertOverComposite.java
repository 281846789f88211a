/*
 * Composites a source raster onto a destination. Where the destination alpha is above 25, the
 * inverted source is ORed into it; elsewhere the pixel becomes white, with alpha from the inverse
 * of the source's mean brightness. Only the intersection of both rasters' bounds is visited, with
 * shared coordinates. The base class's colour models are used, and its collecting flag selects an
 * opaque variant or an alpha-blended one.
 */
package com.belvovio.viewer.internal.lib.core.imaging.drawing.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertOverComposite extends AutoShape2 {
	public InvertOverComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		super(srcColorModel, dstColorModel, hints);
	}

	@Override
	public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
		Rectangle roi = src.getBounds().intersection(dstIn.getBounds());
		Object sPixel = srcModel.getDataElements(0, null);
		Object dPixel = dstModel.getDataElements(0, null);
		int x1 = roi.x + roi.width;
		int y1 = roi.y + roi.height;

		if (this.collecting) {
			for (int x = roi.x; x < x1; ++x) {
				for (int y = roi.y; y < y1; ++y) {
					int s = srcModel.getRGB(src.getDataElements(x, y, sPixel));
					if (((s >> 24) & 0xff) < 128)
						continue;
					int d = dstModel.getRGB(dstIn.getDataElements(x, y, dPixel));
					// A destination alpha above 25 takes ~s | d forced opaque. At 25 or below, the
					// pixel becomes white with alpha 255 minus the mean of the source RGB.
					// Example: an opaque black source gives opaque white, and a white source gives
					// alpha 0.
					if (((d >> 24) & 0xff) > 25)
						d = (~s) | d | 0xff000000;
					else {
						int r = (s & 0x00ff0000) >> 16;
						int g = (s & 0x0000ff00) >> 8;
						int b = s & 0x000000ff;
						int n = (r + g + b) / 3;
						// white, with the inverted source brightness as alpha
						d = 0x00ffffff | ((~n & 0xff) << 24);
					}
					dstOut.setDataElements(x, y, dstModel.getDataElements(d, dPixel));
				}
			}
		} else {
			for (int x = roi.x; x < x1; ++x) {
				for (int y = roi.y; y < y1; ++y) {
					int s = srcModel.getRGB(src.getDataElements(x, y, sPixel));
					int sa = (s >> 24) & 0xff;
					if (sa == 0)
						continue;
					int d = dstModel.getRGB(dstIn.getDataElements(x, y, dPixel));
					int da = (d >> 24) & 0xff;
					if (da > 25) {
						// The ~s | d colour is blended source-over with the source alpha, the same
						// way InvertAndComposite blends; sa is at least 1, so resA is never zero.
						int result = (~s) | d;
						float ssa = sa / 255.f;
						float ssr = ((result & 0x00ff0000) >> 16) / 255.f * ssa;
						float ssg = ((result & 0x0000ff00) >> 8) / 255.f * ssa;
						float ssb = (result & 0x000000ff) / 255.f * ssa;

						float dsa = da / 255.f;
						float dsr = ((d & 0x00ff0000) >> 16) / 255.f * dsa;
						float dsg = ((d & 0x0000ff00) >> 8) / 255.f * dsa;
						float dsb = (d & 0x000000ff) / 255.f * dsa;

						float ida = 1 - ssa;
						float resA = ssa + dsa * ida;
						int A = Math.min(255, Math.round(resA * 255));
						int R = Math.min(255, Math.round(((ssr + dsr * ida) / resA) * 255));
						int G = Math.min(255, Math.round(((ssg + dsg * ida) / resA) * 255));
						int B = Math.min(255, Math.round(((ssb + dsb * ida) / resA) * 255));

						d = (A << 24) + (R << 16) + (G << 8) + B;
					} else {
						int r = (s & 0x00ff0000) >> 16;
						int g = (s & 0x0000ff00) >> 8;
						int b = s & 0x000000ff;
						int n = (r + g + b) / 3;
						// The white's alpha is also scaled by the source alpha. Example: a black
						// source at sa 128 gives alpha 255*128/255 = 128.
						d = 0x00ffffff | (((~n & 0xff) * sa / 255) << 24);
					}
					dstOut.setDataElements(x, y, dstModel.getDataElements(d, dPixel));
				}
			}
		}
	}
}
