/*
 * Composites a source raster onto a destination by replacing each covered pixel's colour with the
 * bitwise NOT of source AND destination. Only the intersection of the two rasters' bounds is
 * visited, with the same coordinates in src, dstIn and dstOut. Pixels pass through the base
 * class's srcModel and dstModel, and its collecting flag chooses between an opaque variant and an
 * alpha-blended one.
 */
package com.belvovio.viewer.internal.lib.core.imaging.drawing.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertAndComposite extends AutoShape2 {
	public InvertAndComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		super(srcColorModel, dstColorModel, hints);
	}

	@Override
	public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
		Rectangle roi = src.getBounds().intersection(dstIn.getBounds());
		Object sPixel = srcModel.getDataElements(0, null);
		Object dPixel = dstModel.getDataElements(0, null);
		int x1 = roi.x + roi.width;
		int y1 = roi.y + roi.height;

		// Collecting mode skips sources with alpha below 128 and writes the NAND colour fully
		// opaque. Example: red 0xFFFF0000 over green 0xFF00FF00 gives 0xFFFFFFFF.
		if (this.collecting) {
			for (int x = roi.x; x < x1; ++x) {
				for (int y = roi.y; y < y1; ++y) {
					int s = srcModel.getRGB(src.getDataElements(x, y, sPixel));
					if (((s >> 24) & 0xff) < 128)
						continue;
					int d = dstModel.getRGB(dstIn.getDataElements(x, y, dPixel));
					int result = ~(s & d);
					result |= 0xff000000;
					dstOut.setDataElements(x, y, dstModel.getDataElements(result, dPixel));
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

					// Here only the RGB bits of the NAND result are used as the source colour,
					// blended source-over with the source alpha; resA is never zero because sa is
					// at least 1. Example: white at alpha 128 over opaque black gives 0xFF808080.
					int result = ~(s & d);
					int da = (d >> 24) & 0xff;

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

					result = (A << 24) + (R << 16) + (G << 8) + B;
					dstOut.setDataElements(x, y, dstModel.getDataElements(result, dPixel));
				}
			}
		}
	}
}
