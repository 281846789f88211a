/*
 * Wraps another Composite so that pixels with a translucent source are blended on gamma-adjusted
 * values. compose copies both inputs into scratch rasters, passing each translucent pixel pair
 * through the forward table, lets the base context blend them into dstOut, then passes those
 * output pixels through the inverse table; pixels with an opaque source skip both steps.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class GammaComposite implements Composite {

	private Composite baseComposite;

	public GammaComposite(Composite baseComposite) {
		this.baseComposite = baseComposite;
	}

	@Override
	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		return new GammaCompositeContext(
				baseComposite.createContext(srcColorModel, dstColorModel, hints),
				srcColorModel, dstColorModel, hints
		);
	}
	

	public static class GammaTable {
		private static final GammaTable gammaForward = new GammaTable(2.2);
		/**
		 * 0.4545... is 1/2.2, so this table approximately undoes gammaForward; rounding in both
		 * tables means a round trip may differ slightly.
		 */
		private static final GammaTable gammaInverse = new GammaTable(0.45454545454545453);

		private int[] table;

		private GammaTable(double gamma) {
			table = buildTable(gamma);
		}

		private int[] buildTable(double gamma) {
			int[] table = new int[256];
			final double step = 255.0;
			double at;
			int index = 0;
			while (index < table.length) {
				// Level i maps to 255*(i/255)^gamma rounded; with gamma 2.2, i=128 gives about
				// 55.98, stored as 56, while 0 and 255 map to themselves.
				at = step * Math.pow((double) index / step, gamma);
				table[index] = (int) Math.round(at);
				index++;
			}
			return table;
		}

		/**
		 * Alpha is kept while red, green and blue each go through the table; with gammaForward,
		 * 0x80FF8000 becomes 0x80FF3800.
		 */
		public int convert(int argb) {
			return ((argb >> 24) & 255) << 24
					| table[(argb >> 16) & 255] << 16
					| table[(argb >> 8) & 255] << 8
					| table[(argb >> 0) & 255] << 0;
		}
	}
	
	
	private static class GammaCompositeContext implements CompositeContext {

		private CompositeContext baseContext;
		private ColorModel srcModel;
		private ColorModel dstModel;
		private RenderingHints hints;

		public GammaCompositeContext(CompositeContext baseContext, ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
			this.baseContext = baseContext;
			this.srcModel = srcModel;
			this.dstModel = dstModel;
			this.hints = hints;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void compose(Raster srcOrigin, Raster dstInOrigin, WritableRaster dstOut) {
			// Adjusted pixels go to scratch copies, so the input rasters are only read here.
			WritableRaster srcRaster = srcOrigin.createCompatibleWritableRaster();
			WritableRaster dstRaster = dstInOrigin.createCompatibleWritableRaster();
				
			Rectangle targetBounds = srcRaster.getBounds().intersection(dstRaster.getBounds());
			// One-pixel transfer objects, reused by every getDataElements call in both loops.
			Object srcElements = srcModel.getDataElements(0, null);
			Object dstElements = dstModel.getDataElements(0, null);

			int right = targetBounds.x + targetBounds.width;
			int bottom = targetBounds.y + targetBounds.height;
			int width = right - targetBounds.x;
			int height = bottom - targetBounds.y;
			// Keys are x + y*width, e.g. width 10 and pixel (3,2) give 23; a key marks a pixel
			// whose source was opaque.
			Map<Integer, Boolean> opaqueMap = new HashMap<Integer, Boolean>();
			int x = targetBounds.x;
			while (x < right) {
				int y = targetBounds.y;
				while (y < bottom) {
					int srcArgb = srcModel.getRGB(srcOrigin.getDataElements(x, y, srcElements));
					int dstArgb = dstModel.getRGB(dstInOrigin.getDataElements(x, y, dstElements));
					// get ALPHA
					int srcAlpha = (srcArgb >> 24) & 0xFF;
					int dstAlpha = (dstArgb >> 24) & 0xFF;
					if (srcAlpha == 255) {
						// opaque source pixel: remember it and keep its values
						opaqueMap.put(x + (y * width), true);
					} else {
						// otherwise convert both pixels to linear values
						srcArgb = GammaTable.gammaForward.convert(srcArgb);
						dstArgb = GammaTable.gammaForward.convert(dstArgb);
					}
					srcRaster.setDataElements(x, y, srcModel.getDataElements(srcArgb, srcElements));
					dstRaster.setDataElements(x, y, dstModel.getDataElements(dstArgb, dstElements));
					y += 1;
				}
				x += 1;
			}
			// The base composite blends the scratch rasters into dstOut.
			baseContext.compose(srcRaster, dstRaster, dstOut);
			// every pixel was opaque - nothing to convert back
			if (opaqueMap.size() == (width * height)) {
				return;
			}
			// convert back the pixels that were not opaque
			int x1 = targetBounds.x;
			while (x1 < right) {
				int y1 = targetBounds.y;
				while (y1 < bottom) {
					// Only pixels without a key, whose source was translucent, are read back from
					// dstOut and converted.
					if (!opaqueMap.containsKey(x1 + (y1 * width))) {
						int argb = dstModel.getRGB(dstOut.getDataElements(x1, y1, dstElements));
						// convert back with the inverse gamma
						argb = GammaTable.gammaInverse.convert(argb);
						// push data
						dstOut.setDataElements(x1, y1, dstModel.getDataElements(argb, dstElements));
					}
					y1 += 1;
				}
				x1 += 1;
			}
		}

	}
	
}
