/*
 * Implements an AWT PaintContext that tiles a source image under an affine transform. Each output
 * pixel is mapped back through the inverse transform into the source and wrapped modulo the image
 * size, so the image repeats. The constructor splits the inverse's per-pixel steps into integer
 * parts and 31-bit fraction parts. getRaster computes the source start of a tile and passes
 * everything to fillTile, which walks those steps with carries. create builds the image subclass
 * from rendering hints, choosing nearest-neighbour or bilinear sampling, and output rasters for
 * the two shared color models are recycled through one weakly held cache slot each.
 */
package com.belvovio.viewer.internal.c.a.t.b.paint2;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

abstract class TransformPaintContext implements PaintContext
{
	/**
	 * resolveModel maps equal models to these exact instances, because obtainRaster and
	 * recycleRaster compare with ==.
	 */
	public static ColorModel argbModel = new DirectColorModel(24, 0x00FF0000, 0x0000FF00, 0x000000FF);
	public static ColorModel defaultModel = ColorModel.getRGBdefault();
	
	ColorModel colorModel;
	int width;
	int height;
	int rectWidth;
	WritableRaster outputRaster;
	
	double translateX;
	double translateY;
	
	/**
	 * Source steps per output pixel taken from the inverse transform, each wrapped into [0, size).
	 * A step of -0.5 over a width of 100 becomes 99.5, which under wraparound lands on the same
	 * pixel as stepping back 0.5.
	 */
	double dxX;
	double dyX;
	double dxY;
	double dyY;
	
	/**
	 * Integer parts come from truncation, which equals floor because the wrapped steps are never
	 * negative; fractions use the toFixed scale.
	 */
	int fixedDxX;
	int fixedDyX;
	int fracDxX;
	int fracDyX;
	
	int fixedDxY;
	int fixedDyY;
	int fracDxY;
	int fracDyY;
	
	/**
	 * One reusable raster per shared model, held weakly so that the garbage collector can reclaim
	 * it while it is idle.
	 */
	private static WeakReference<Raster> cachedArgbRaster;
	private static WeakReference<Raster> cachedDefaultRaster;

	TransformPaintContext(ColorModel cm, AffineTransform xform, int w, int h, int rectwidth)
	{
		this.colorModel = resolveModel(cm);
		this.width = w;
		this.height = h;
		this.rectWidth = rectwidth;
		try
		{
			// A non-invertible transform is reset with setToScale(0, 0) on the passed object
			// itself, so every step and both translations become zero and each pixel samples
			// source (0, 0).
			xform = xform.createInverse();
		} catch (NoninvertibleTransformException e)
		{
			xform.setToScale(0, 0);
		}
		this.dxX = wrapCoordinate(xform.getScaleX(), w);
		this.dyX = wrapCoordinate(xform.getShearY(), h);
		this.dxY = wrapCoordinate(xform.getShearX(), w);
		this.dyY = wrapCoordinate(xform.getScaleY(), h);
		this.translateX = xform.getTranslateX();
		this.translateY = xform.getTranslateY();
		this.fixedDxX = (int) dxX;
		this.fixedDyX = (int) dyX;
		this.fracDxX = toFixed(dxX);
		this.fracDyX = toFixed(dyX);
		this.fixedDxY = (int) dxY;
		this.fixedDyY = (int) dyY;
		this.fracDxY = toFixed(dxY);
		this.fracDyY = toFixed(dyY);
	}

	@Override
	public void dispose()
	{
		// Returns the output raster to the cache; only the two shared models are cached.
		recycleRaster(colorModel, outputRaster);
	}

	@Override
	public ColorModel getColorModel()
	{
		return colorModel;
	}

	@Override
	public Raster getRaster(int x, int y, int w, int h)
	{
		// A cached raster at least as large as the tile is reused, and fillTile writes only its
		// top-left w by h area.
		if (outputRaster == null || outputRaster.getWidth() < w || outputRaster.getHeight() < h)
		{
			int cacheW = w;
			// Single-row requests are widened to rectWidth, so later rows of up to that width
			// reuse the same raster.
			if (h == 1)
			{
				cacheW = Math.max(w, rectWidth);
			}
			outputRaster = createRaster(cacheW, h);
		}

		// Inverse-maps the tile's top-left pixel. With translate 0, dxX 2 and dxY 0, x = 3 gives
		// 6, which is then wrapped into the image width.
		double origX = translateX + x * dxX + y * dxY;
		double origY = translateY + x * dyX + y * dyY;

		origX = wrapCoordinate(origX, width);
		origY = wrapCoordinate(origY, height);

		fillTile((int) origX, (int) origY, toFixed(origX), toFixed(origY), w, h, width, height, fixedDxX, fracDxX, fixedDyX, fracDyX, fixedDxY, fracDxY, fixedDyY, fracDyY);

		// Hook for subclasses; it does nothing here.
		onRasterDone(outputRaster);

		return outputRaster;
	}

	public void onRasterDone(WritableRaster raster)
	{}

	public static PaintContext create(BufferedImage image, AffineTransform xform, RenderingHints hints, Rectangle devBounds)
	{

		WritableRaster raster = image.getRaster();
		ColorModel cm = image.getColorModel();
		// The device width becomes rectWidth, the width that single-row rasters are sized to.
		int transx = devBounds.width;
		boolean smoothImage;

		// The interpolation hint wins and gives smoothing unless it is nearest neighbour; without
		// it, smoothing is used only when the rendering hint asks for quality.
		Object rh = hints.get(RenderingHints.KEY_INTERPOLATION);
		if (rh == null)
		{
			rh = hints.get(RenderingHints.KEY_RENDERING);
			smoothImage = (rh == RenderingHints.VALUE_RENDER_QUALITY);
		} else
		{
			smoothImage = (rh != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		}

		return new ImagePaintContext(raster, cm, xform, transx, smoothImage);
	}

	// Fractional part of the position as a 31-bit fixed-point value.
	static int toFixed(double pos)
	{
		// Example: 0.25 gives 536870911. A negative pos gives a negative result, but callers pass
		// wrapped values in [0, mod).
		return (int) (pos % 1 * 2147483647);
	}

	static double wrapCoordinate(double pos, double mod)
	{
		// Java's % keeps the sign of pos, so a negative remainder is moved up by mod; -0.5 mod 100
		// gives 99.5. If rounding makes the sum equal mod, it is set to 0 so the result stays
		// below mod.
		double newPos = pos % mod;
		if (newPos < 0.0)
		{
			newPos += mod;
			if (newPos >= mod)
			{
				newPos = 0.0;
			}
		}
		return newPos;
	}

	public abstract WritableRaster createRaster(int w, int h);

	public abstract void fillTile(int sx, int sy, int sxFracStart, int syFracStart, int w, int h, int srcWidth, int srcHeight, int incXInt, int incXFrac, int incYInt, int incYFrac, int rowincXInt, int rowincXFrac, int rowincYInt, int rowincYFrac);

	private static ColorModel resolveModel(ColorModel cm)
	{
		if (argbModel == cm || argbModel.equals(cm))
		{
			return argbModel;
		}
		if (defaultModel == cm || defaultModel.equals(cm))
		{
			return defaultModel;
		}
		return cm;
	}

	/**
	 * A cached raster big enough for the request is handed out and its slot cleared, so no two
	 * contexts share it. Small requests are rounded up to 32 by 32 so the raster suits later
	 * reuse, and other models always allocate a new raster.
	 */
	static synchronized WritableRaster obtainRaster(ColorModel cm, Raster srcRast, int w, int h)
	{
		if (argbModel == cm)
		{
			Raster cached = null;
			if (cachedArgbRaster != null)
			{
				cached = cachedArgbRaster.get();
				if (cached != null)
				{
					if (cached.getWidth() >= w && cached.getHeight() >= h)
					{
						cachedArgbRaster = null;
						return (WritableRaster) cached;
					}
				}
			}

			if (w <= 32 && h <= 32)
			{
				w = 32;
				h = 32;
			}
		} else if (defaultModel == cm)
		{
			Raster cached = null;
			if (cachedDefaultRaster != null)
			{
				cached = cachedDefaultRaster.get();
				if (cached != null)
				{
					if (cached.getWidth() >= w && cached.getHeight() >= h)
					{
						cachedDefaultRaster = null;
						return (WritableRaster) cached;
					}
				}
			}

			if (w <= 32 && h <= 32)
			{
				w = 32;
				h = 32;
			}
		}

		if (srcRast != null)
		{
			return srcRast.createCompatibleWritableRaster(w, h);
		}
		return cm.createCompatibleWritableRaster(w, h);
	}

	static synchronized void recycleRaster(ColorModel cm, Raster srcRast)
	{
		// Keeps only the latest raster for each shared model, replacing any earlier one; null and
		// other models are ignored.
		if (srcRast == null)
			return;

		if (argbModel == cm)
		{
			cachedArgbRaster = new WeakReference<Raster>(srcRast);
		} else if (defaultModel == cm)
		{
			cachedDefaultRaster = new WeakReference<Raster>(srcRast);
		}
	}

	static class ImagePaintContext extends TransformPaintContext
	{
		WritableRaster srcRaster;

		boolean smoothImage;

		public ImagePaintContext(WritableRaster srcRaster, ColorModel cm, AffineTransform xform, int transx, boolean smooth)
		{
			super(cm, xform, srcRaster.getWidth(), srcRaster.getHeight(), transx);
			this.srcRaster = srcRaster;
			this.smoothImage = smooth;
		}

		@Override
		public WritableRaster createRaster(int w, int h)
		{
			return obtainRaster(colorModel, srcRaster, w, h);
		}

		/**
		 * Walks the source along the column steps within a row and the row steps between rows,
		 * each time starting from the previous row's start. Fractions add as 31-bit values: when a
		 * sum passes Integer.MAX_VALUE it turns negative, the mask drops the sign bit and the
		 * integer position gains a carry of 1. For example, 0.75 plus 0.5 leaves about 0.25 and
		 * carries 1. One subtraction of the size is enough for wrapping, because position plus
		 * step plus carry is at most 2*size - 1.
		 */
		@Override
		public void fillTile(int sxInitial, int syInitial, int sxFracStart, int syFracStart, int w, int h, int srcWidth, int srcHeight, int incXInt, int incXFrac, int incYInt, int incYFrac, int rowincXInt, int rowincXFrac, int rowincYInt, int rowincYFrac)
		{

			Object data = null;

			int sx = sxInitial;
			int sy = syInitial;
			int rowXFrac = sxFracStart;
			int rowYFrac = syFracStart;
			int sxFrac;
			int syFrac;

			WritableRaster srcRast = srcRaster;
			WritableRaster outRast = outputRaster;

			int samples[] = null;
			if (smoothImage)
			{
				samples = new int[4];
			}
			int sx0;
			int sy0;
			int sx1;
			int sy1;
			for (int y = 0; y < h; y++)
			{

				sx0 = sx;
				sy0 = sy;
				sxFrac = rowXFrac;
				syFrac = rowYFrac;
				for (int x = 0; x < w; x++)
				{

					data = srcRast.getDataElements(sx0, sy0, data);

					if (smoothImage)
					{
						// The right and lower neighbours wrap to 0 at the edge, which matches the
						// tiling.
						sx1 = sx0 + 1;
						if (sx1 >= srcWidth)
						{
							sx1 = 0;
						}
						sy1 = sy0 + 1;
						if (sy1 >= srcHeight)
						{
							sy1 = 0;
						}

						samples[0] = colorModel.getRGB(data);
						data = srcRast.getDataElements(sx1, sy0, data);
						samples[1] = colorModel.getRGB(data);
						data = srcRast.getDataElements(sx0, sy1, data);
						samples[2] = colorModel.getRGB(data);
						data = srcRast.getDataElements(sx1, sy1, data);
						samples[3] = colorModel.getRGB(data);

						int sampleRGB = bilinearBlend(samples, sxFrac, syFrac);
						data = colorModel.getDataElements(sampleRGB, data);
					}
					// In nearest-neighbour mode, data still holds the unblended source pixel at
					// (sx0, sy0).
					outRast.setDataElements(x, y, data);

					sxFrac += incXFrac;
					if (sxFrac < 0)
					{
						sxFrac &= 0x7fffffff;
						sx0++;
					}
					sx0 += incXInt;
					if (sx0 >= srcWidth)
					{
						sx0 -= srcWidth;
					}

					syFrac += incYFrac;
					if (syFrac < 0)
					{
						syFrac &= 0x7fffffff;
						sy0++;
					}
					sy0 += incYInt;
					if (sy0 >= srcHeight)
					{
						sy0 -= srcHeight;
					}
				}

				rowXFrac += rowincXFrac;
				if (rowXFrac < 0)
				{
					rowXFrac &= 0x7fffffff;
					sx++;
				}
				sx += rowincXInt;
				if (sx >= srcWidth)
				{
					sx -= srcWidth;
				}

				rowYFrac += rowincYFrac;
				if (rowYFrac < 0)
				{
					rowYFrac &= 0x7fffffff;
					sy++;
				}
				sy += rowincYInt;
				if (sy >= srcHeight)
				{
					sy -= srcHeight;
				}
			}
		}
	}

	// Blends four neighbouring ARGB samples by the fixed-point fractions of the position.
	public static int bilinearBlend(int samples[], int xFrac, int yFrac)
	{
		// The top 12 bits of each fraction become weights in [0, 4095]. Toggling xErr on every
		// pass and yErr on even passes gives (1-x)(1-y), x(1-y), (1-x)y and xy for samples 0 to 3,
		// and these weights sum to one*one = 2^24.
		final int one = (1 << 12);
		final int half = (1 << 23);
		int xErr = (xFrac) >>> (31 - 12);
		int yErr = (yFrac) >>> (31 - 12);
		int sampleRGB;
		int b0 = 0;
		int b1 = 0;
		int b2 = 0;
		int g0 = 0;
		int g1 = 0;
		int r0 = 0;
		int r1 = 0;
		int iPix = 0;
		int cyx;
		for (int i = 0; i < 4; i++)
		{
			sampleRGB = samples[i];
			xErr = one - xErr;
			if ((i & 1) == 0)
			{
				yErr = one - yErr;
			}
			cyx = (xErr * yErr);
			if (cyx == 0)
			{
				continue;
			}
			// Sums of channels from transparent samples are kept apart and added only when the
			// matching sum from non-transparent samples is nonzero.
			iPix = (sampleRGB >>> 24) * cyx;
			b0 += iPix;
			if (iPix != 0)
			{
				r0 += ((sampleRGB >>> 16) & 0xff) * cyx;
				g0 += ((sampleRGB >>> 8) & 0xff) * cyx;
				b1 += (sampleRGB & 0xff) * cyx;
			} else
			{
				r1 += ((sampleRGB >>> 16) & 0xff) * cyx;
				g1 += ((sampleRGB >>> 8) & 0xff) * cyx;
				b2 += (sampleRGB & 0xff) * cyx;
			}
		}
		// Adding half rounds to nearest. The unsigned shift matters because full sums reach 255 *
		// 2^24 = 4278190080, which is beyond the signed int range; four samples with alpha 255
		// still yield 255.
		iPix = b0 + half;
		b0 = iPix >>> 24;
		iPix = r0 + (r0 != 0 ? r1 : 0) + half;
		r0 = iPix >>> 24;
		iPix = g0 + (g0 != 0 ? g1 : 0) + half;
		g0 = iPix >>> 24;
		iPix = b1 + (b1 != 0 ? b2 : 0) + half;
		b1 = iPix >>> 24;
		return ((b0 << 24) | (r0 << 16) | (g0 << 8) | b1);
	}
}
