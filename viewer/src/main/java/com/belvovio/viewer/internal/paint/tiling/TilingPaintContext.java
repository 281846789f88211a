/*
 * Renders a tiled, affinely transformed image for Java2D by mapping each device pixel back through
 * the inverse transform and wrapping it into the image. The constructor reduces the inverse matrix
 * to per-pixel steps, each split into a whole part and a 31-bit fixed-point fraction; getRaster
 * maps the request's top-left pixel the same way and fillTile walks the tile adding steps with
 * carries. RasterTilingContext copies the nearest source pixel or blends four with
 * bilinearInterpolate. Destination rasters for the two standard models are recycled through a
 * static weak cache shared by all contexts.
 */
package com.belvovio.viewer.internal.paint.tiling;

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

abstract class TilingPaintContext implements PaintContext {
	/**
	 * obtainRaster and recycleRaster recognise these two models by identity, so normalizeModel
	 * maps any equal model onto these instances.
	 */
	public static ColorModel ARGB_MODEL = new DirectColorModel(24, 16711680, 65280, 255);
	public static ColorModel DEFAULT_RGB_MODEL = ColorModel.getRGBdefault();

	ColorModel colorModel;
	WritableRaster raster;
	int destWidth;
	int destHeight;
	int minSpan;

	double translateX;
	double translateY;
	double scaleXInv;
	double shearYInv;
	double shearXInv;
	double scaleYInv;

	int intScaleX;
	int intShearY;
	int fracScaleX;
	int fracShearY;
	int intShearX;
	int intScaleY;
	int fracShearX;
	int fracScaleY;

	private static WeakReference<Raster> cachedArgbRaster;
	private static WeakReference<Raster> cachedRgbRaster;

	TilingPaintContext(ColorModel colorModel, AffineTransform xform, int width, int height, int minSpan) {
		this.colorModel = normalizeModel(colorModel);
		this.destWidth = width;
		this.destHeight = height;
		this.minSpan = minSpan;
		try {
			xform = xform.createInverse();
		} catch (NoninvertibleTransformException e) {
			// A non-invertible transform becomes an all-zero matrix, so every device pixel samples
			// source pixel (0,0); setToScale also changes the transform object passed in.
			xform.setToScale(0.0, 0.0);
		}
		// Wrapping turns a negative step into its positive equivalent in the tile, e.g. -0.5 on a
		// 10-pixel-wide image becomes 9.5, so fillTile only ever steps forward.
		this.scaleXInv = wrapCoordinate(xform.getScaleX(), width);
		this.shearYInv = wrapCoordinate(xform.getShearY(), height);
		this.shearXInv = wrapCoordinate(xform.getShearX(), width);
		this.scaleYInv = wrapCoordinate(xform.getScaleY(), height);
		this.translateX = xform.getTranslateX();
		this.translateY = xform.getTranslateY();
		// Steps are non-negative here, so the cast is the floor: 2.25 gives whole part 2 and
		// fraction about 536870911.
		this.intScaleX = (int) this.scaleXInv;
		this.intShearY = (int) this.shearYInv;
		this.fracScaleX = toFixedFraction(this.scaleXInv);
		this.fracShearY = toFixedFraction(this.shearYInv);
		this.intShearX = (int) this.shearXInv;
		this.intScaleY = (int) this.scaleYInv;
		this.fracShearX = toFixedFraction(this.shearXInv);
		this.fracScaleY = toFixedFraction(this.scaleYInv);
	}

	@Override
	public void dispose() {
		TilingPaintContext.recycleRaster(this.colorModel, this.raster);
	}

	@Override
	public ColorModel getColorModel() {
		return this.colorModel;
	}

	@Override
	public Raster getRaster(int x, int y, int w, int h) {
		if (this.raster == null || this.raster.getWidth() < w || this.raster.getHeight() < h) {
			// Single-row requests are widened to minSpan, the device bounds width, so a run of
			// one-row calls shares one raster.
			int rasterWidth = h == 1 ? Math.max(w, this.minSpan) : w;
			this.raster = createRaster(rasterWidth, h);
		}
		// Uses the wrapped steps, which agree with the true inverse mapping modulo the image size;
		// the wrap below brings the result into the tile.
		double sx = this.translateX + x * this.scaleXInv + y * this.shearXInv;
		double sy = this.translateY + x * this.shearYInv + y * this.scaleYInv;
		sx = wrapCoordinate(sx, destWidth);
		sy = wrapCoordinate(sy, destHeight);
		int intSX = (int) sx;
		int intSY = (int) sy;
		int fracSX = toFixedFraction(sx);
		int fracSY = toFixedFraction(sy);
		// fillTile writes into this.raster, so the raster must be assigned above first.
		this.fillTile(intSX, intSY, fracSX, fracSY, w, h, destWidth, destHeight, intScaleX, fracScaleX,
				intShearY, fracShearY, intShearX, fracShearX, intScaleY, fracScaleY);
		afterRender(raster);
		return raster;
	}

	public void afterRender(WritableRaster raster) {
	}

	/**
	 * The image's raster is the source and its colour model the output model, so nearest-neighbour
	 * pixels copy as data elements without conversion.
	 */
	public static PaintContext createTilingContext(BufferedImage img, AffineTransform xform, RenderingHints hints,
			Rectangle deviceBounds) {
		WritableRaster baseRaster = img.getRaster();
		ColorModel model = img.getColorModel();
		int maxHorizontalCells = deviceBounds.width;
		Object hint = hints.get(RenderingHints.KEY_INTERPOLATION);
		// Any interpolation hint except nearest neighbour, bicubic included, selects bilinear;
		// without that hint only the quality rendering hint does.
		boolean useBilinear = (hint != null) ? (hint != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)
				: (hints.get(RenderingHints.KEY_RENDERING) == RenderingHints.VALUE_RENDER_QUALITY);
		return new RasterTilingContext(baseRaster, model, xform, maxHorizontalCells, useBilinear);
	}

	// Fractional part scaled to a 31-bit fixed-point value.
	static int toFixedFraction(double value) {
		value %= 1.0;
		return (int) (value * Integer.MAX_VALUE);
	}

	/**
	 * Maps value into [0, range): 23 with range 10 gives 3, -0.5 gives 9.5, and -1e-17 rounds to
	 * exactly 10 after the addition and is forced to 0.
	 */
	static double wrapCoordinate(double value, double range) {
		value %= range;
		if (value < 0.0) {
			value += range;
			if (value >= range) {
				value = 0.0;
			}
		}
		return value;
	}

	private static ColorModel normalizeModel(ColorModel model) {
		if (ARGB_MODEL == model || ARGB_MODEL.equals(model)) {
			return ARGB_MODEL;
		}
		if (DEFAULT_RGB_MODEL == model || DEFAULT_RGB_MODEL.equals(model)) {
			return DEFAULT_RGB_MODEL;
		}
		return model;
	}

	static synchronized WritableRaster obtainRaster(ColorModel model, Raster baseRaster, int width, int height) {
		if (ARGB_MODEL == model) {
			if (cachedArgbRaster != null) {
				WritableRaster candidate = (WritableRaster) cachedArgbRaster.get();
				if (candidate != null && candidate.getWidth() >= width && candidate.getHeight() >= height) {
					// Clearing the slot hands a cached raster to only one caller until it is
					// recycled again.
					cachedArgbRaster = null;
					return candidate;
				}
			}
			// Small requests are rounded up so the raster suits later small requests once
			// recycled: 10 by 1 becomes 32 by 32, while 40 by 1 stays as is.
			if (width <= 32 && height <= 32) {
				width = height = 32;
			}
		} else if (DEFAULT_RGB_MODEL == model) {
			if (cachedRgbRaster != null) {
				WritableRaster candidate = (WritableRaster) cachedRgbRaster.get();
				if (candidate != null && candidate.getWidth() >= width && candidate.getHeight() >= height) {
					cachedRgbRaster = null;
					return candidate;
				}
			}
			if (width <= 32 && height <= 32) {
				width = height = 32;
			}
		}
		if (baseRaster != null) {
			return baseRaster.createCompatibleWritableRaster(width, height);
		}
		return model.createCompatibleWritableRaster(width, height);
	}

	/**
	 * Only the latest raster per standard model is kept, replacing any earlier one; other models
	 * are not cached.
	 */
	static synchronized void recycleRaster(ColorModel model, Raster raster) {
		if (raster == null) {
			return;
		}
		if (ARGB_MODEL == model) {
			cachedArgbRaster = new WeakReference<Raster>(raster);
		} else if (DEFAULT_RGB_MODEL == model) {
			cachedRgbRaster = new WeakReference<Raster>(raster);
		}
	}

	public abstract WritableRaster createRaster(int width, int height);

	public abstract void fillTile(int sx, int sy, int fracX, int fracY, int width,
			int height, int sourceWidth, int sourceHeight, int intScaleX, int fracScaleX, int intShearY, int fracShearY,
			int intShearX, int fracShearX, int intScaleY, int fracScaleY);

	// Blends four neighbouring ARGB samples; weights are 12-bit fixed point.
	public static int bilinearInterpolate(int[] samples, int fracX, int fracY) {
		int alphaWeightSum = 0;
		int redSum = 0;
		int greenSum = 0;
		int blueSum = 0;
		int redFallback = 0;
		int greenFallback = 0;
		int blueFallback = 0;

		// Fractions drop from 31 to 12 bits (0 to 4095), so the four weights always sum to 4096
		// squared, 2 to the 24th.
		int wx = fracX >>> 19;
		int wy = fracY >>> 19;

		// Toggling wx each pass and wy on even passes yields weights (1-fx)(1-fy), fx(1-fy),
		// (1-fx)fy and fx·fy for samples 0 to 3, matching fillTile's order: current, right, below,
		// below-right.
		for (int i = 0; i < 4; ++i) {
			int pixel = samples[i];
			wx = 4096 - wx;
			if ((i & 0x1) == 0) {
				wy = 4096 - wy;
			}
			int weight = wx * wy;
			if (weight == 0) {
				continue;
			}
			int alpha = pixel >>> 24;
			alphaWeightSum += alpha * weight;
			if (alpha != 0) {
				int redComponent = pixel >>> 16 & 0xFF;
				redSum += redComponent * weight;
				int greenComponent = pixel >>> 8 & 0xFF;
				greenSum += greenComponent * weight;
				int blueComponent = pixel & 0xFF;
				blueSum += blueComponent * weight;
			} else {
				int redTransparent = pixel >>> 16 & 0xFF;
				redFallback += redTransparent * weight;
				int greenTransparent = pixel >>> 8 & 0xFF;
				greenFallback += greenTransparent * weight;
				int blueTransparent = pixel & 0xFF;
				blueFallback += blueTransparent * weight;
			}
		}

		// Adding half of 2 to the 24th and shifting by 24 divides by the weight total with
		// rounding; the unsigned shift is needed because alpha 255 everywhere sums to 4278190080,
		// past the int range, which still reads back as 255.
		alphaWeightSum += 8388608;
		alphaWeightSum >>>= 24;
		// Colour from transparent samples is added only when visible samples gave a non-zero sum
		// for that channel, so four transparent samples give 0 in every channel.
		redSum += (redSum != 0) ? redFallback : 0;
		redSum += 8388608;
		redSum >>>= 24;
		greenSum += (greenSum != 0) ? greenFallback : 0;
		greenSum += 8388608;
		greenSum >>>= 24;
		blueSum += (blueSum != 0) ? blueFallback : 0;
		blueSum += 8388608;
		blueSum >>>= 24;

		return alphaWeightSum << 24 | redSum << 16 | greenSum << 8 | blueSum;
	}

	static class RasterTilingContext extends TilingPaintContext {
		WritableRaster source;
		boolean bilinear;

		public RasterTilingContext(WritableRaster raster, ColorModel dstCM, AffineTransform xform, int maxWidth,
				boolean bilinear) {
			super(dstCM, xform, raster.getWidth(), raster.getHeight(), maxWidth);
			this.source = raster;
			this.bilinear = bilinear;
		}

		@Override
		public WritableRaster createRaster(int w, int h) {
			WritableRaster raster = TilingPaintContext.obtainRaster(this.colorModel, this.source, w, h);
			return raster;
		}

		@Override
		public void fillTile(int sx, int sy, int fracX, int fracY, int localDestWidth, int localDestHeight,
				int dW, int dH, int intScaleX, int fracScaleX, int intShearY, int fracShearY, int intShearX,
				int fracShearX, int intScaleY, int fracScaleY) {
			Object pixel = null;

			int tmpSX, tmpSY;
			int wSX = sx;
			int wSY = sy;
			int wFracX = fracX;
			int wFracY = fracY;
			WritableRaster src = this.source;
			WritableRaster dst = this.raster;
			int[] samples = this.bilinear ? new int[4] : null;

			for (int y = 0; y < localDestHeight; ++y) {
				tmpSX = wSX;
				tmpSY = wSY;
				fracX = wFracX;
				fracY = wFracY;
				for (int x = 0; x < localDestWidth; ++x) {
					pixel = src.getDataElements(tmpSX, tmpSY, pixel);
					if (this.bilinear) {
						int nextX = tmpSX + 1;
						// Neighbours wrap to column and row 0 at the edges, so blending continues
						// across the tile seam.
						if (nextX >= dW) {
							nextX = 0;
						}
						int nextY = tmpSY + 1;
						if (nextY >= dH) {
							nextY = 0;
						}
						samples[0] = this.colorModel.getRGB(pixel);
						pixel = src.getDataElements(nextX, tmpSY, pixel);
						samples[1] = this.colorModel.getRGB(pixel);
						pixel = src.getDataElements(tmpSX, nextY, pixel);
						samples[2] = this.colorModel.getRGB(pixel);
						pixel = src.getDataElements(nextX, nextY, pixel);
						samples[3] = this.colorModel.getRGB(pixel);
						int tmp = TilingPaintContext.bilinearInterpolate(samples, fracX, fracY);
						pixel = this.colorModel.getDataElements(tmp, pixel);
					}
					dst.setDataElements(x, y, pixel);

					// A fraction passing Integer.MAX_VALUE overflows negative; masking the sign
					// bit keeps the remainder and carries one pixel, e.g. 1610612735 plus
					// 1073741823 masks to 536870910.
					fracX += fracScaleX;
					if (fracX < 0) {
						fracX &= 0x7FFFFFFF;
						++tmpSX;
					}
					tmpSX += intScaleX;
					// The whole step is below the width and at most one carry is added to a
					// position already inside the tile, so one subtraction always suffices.
					if (tmpSX >= dW) {
						tmpSX -= dW;
					}
					fracY += fracShearY;
					if (fracY < 0) {
						fracY &= 0x7FFFFFFF;
						++tmpSY;
					}
					tmpSY += intShearY;
					if (tmpSY >= dH) {
						tmpSY -= dH;
					}
				}
				wFracX += fracShearX;
				if (wFracX < 0) {
					wFracX &= 0x7FFFFFFF;
					++wSX;
				}
				wSX += intShearX;
				if (wSX >= dW) {
					wSX -= dW;
				}
				wFracY += fracScaleY;
				if (wFracY < 0) {
					wFracY &= 0x7FFFFFFF;
					++wSY;
				}
				wSY += intScaleY;
				if (wSY >= dH) {
					wSY -= dH;
				}
			}
		}
	}
}
