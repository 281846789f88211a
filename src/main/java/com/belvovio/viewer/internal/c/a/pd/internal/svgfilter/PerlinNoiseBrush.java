/*
 * Generates four channels of seeded two-dimensional gradient noise, one value per channel per
 * pixel. Each process call rebuilds the permutation and gradient tables from the seed with a
 * Park-Miller generator. It then fills the region column by column in parallel, and the workers
 * only read those tables. octaveNoise sums octaves of gradientNoise, either signed or as absolute
 * values. In tiled mode it snaps the frequencies and wraps lattice coordinates so the pattern
 * repeats over the region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

// CHECKSTYLE:OFF
public class PerlinNoiseBrush extends FilterPrimitive {
	/**
	 * Modulus and multiplier of the Park-Miller generator, plus Schrage's quotient and remainder,
	 * where 127773 × 16807 + 2836 = 2147483647.
	 */
	private static final int MAX_SEED = 2147483647;
	private static final int MULTIPLIER = 16807;
	private static final int QUOTIENT = 127773;
	private static final int REMAINDER = 2836;
	private static final int TABLE_SIZE = 256;
	private static final int TABLE_MASK = 255;
	/**
	 * The 4096 coordinate offset equals 1 << 12, and 4095 is its mask.
	 */
	private static final int OFFSET = 4096;
	private static final int SHIFT = 12;
	private static final int OFFSET_MASK = 4095;
	/**
	 * Holds 514 entries; the first 258 are repeated from index 256, so permutation[p + y] with
	 * both parts up to 255 stays in bounds.
	 */
	private int[] permutation;
	/**
	 * Per channel, 514 two-component unit gradients, mirrored the same way as permutation.
	 */
	private double[][][] gradients;
	private float scaleX;
	private float scaleY;
	private int octaves;
	private boolean normalized;
	private boolean tiled;
	private int seed;

	public PerlinNoiseBrush(String name, float scaleX, float scaleY, int octaves, boolean normalized, boolean tiled,
			int seed, boolean premultipliedAlpha) {
		super(name, premultipliedAlpha);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.octaves = octaves;
		this.normalized = normalized;
		this.tiled = tiled;
		this.seed = seed;
		this.permutation = new int[2 * TABLE_SIZE + 2];
		this.gradients = new double[4][][];
		for (int i = 0; i < 4; i++) {
			this.gradients[i] = new double[2 * TABLE_SIZE + 2][];
			for (int j = 0; j < 2 * TABLE_SIZE + 2; j++) {
				this.gradients[i][j] = new double[2];
			}
		}
	}

	@Override
	protected RasterBitmap createResult(final FilterContext data, final IntRect intRect, final IntRect scissor) {
		if (data.getWidthPx() != 1.0f || data.getHeightPx() != 1.0f) {
			intRect.transform(
					new Matrix2(1.0f / data.getWidthPx(), 0.0f, 0.0f, 1.0f / data.getHeightPx(), 0.0f,
							0.0f)).copyTo(intRect);
			scissor.transform(
					new Matrix2(1.0f / data.getWidthPx(), 0.0f, 0.0f, 1.0f / data.getHeightPx(), 0.0f,
							0.0f)).copyTo(scissor);
		}
		return super.createResult(data, intRect.copy(), scissor.copy());
	}

	@Override
	protected void process(final FilterContext data, final IntRect intRect, final RasterBitmap result) {
		if (data.getWidthPx() != 1.0f || data.getHeightPx() != 1.0f) {
			intRect.transform(
					new Matrix2(1.0f / data.getWidthPx(), 0.0f, 0.0f, 1.0f / data.getHeightPx(), 0.0f,
							0.0f)).copyTo(intRect);
		}
		// Rebuilt on every call before the parallel loop starts, so the same seed always yields
		// the same noise.
		initTables(this.seed);
		// Work is split over x, and each invocation fills a whole column.
		ParallelExecutor.reserve(intRect.getWidth() * intRect.getHeight() * 4).forRange(intRect.getLeft(),
				intRect.getRight(), new Action<Integer>() {
					@Override
					public void invoke(final Integer x) {
						for (int y = intRect.getTop(); y < intRect.getBottom(); y++) {
							// Each channel uses its own gradient table but shares the permutation.
							float r = (float) octaveNoise(0, new double[] {x, y}, scaleX, scaleY, octaves, normalized,
									tiled, intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
							float g = (float) octaveNoise(1, new double[] {x, y}, scaleX, scaleY, octaves, normalized,
									tiled, intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
							float b = (float) octaveNoise(2, new double[] {x, y}, scaleX, scaleY, octaves, normalized,
									tiled, intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
							float a = (float) octaveNoise(3, new double[] {x, y}, scaleX, scaleY, octaves, normalized,
									tiled, intRect.getLeft(), intRect.getTop(), intRect.getWidth(), intRect.getHeight());
							if (normalized) {
								// Maps -1..1 to 0..1, so -0.2 becomes 0.4; absolute-value sums are
								// written unchanged.
								r = (r + 1.0f) / 2.0f;
								g = (g + 1.0f) / 2.0f;
								b = (b + 1.0f) / 2.0f;
								a = (a + 1.0f) / 2.0f;
							}
							result.setPixelColor(x, y, r, g, b, a);
						}
					}
				});
		if (data.getWidthPx() != 1.0f || data.getHeightPx() != 1.0f) {
			result.resize(1.0f / data.getWidthPx(), 1.0f / data.getHeightPx());
		}
	}

	// Brings the seed into the generator's valid range [1, 2147483646]
	private long normalizeSeed(long seed) {
		if (seed <= 0L) {
			// For example, 0 becomes 1 and -5 becomes 6.
			seed = -(seed % 2147483646L) + 1L;
		}
		if (seed > 2147483646L) {
			seed = 2147483646L;
		}
		return seed;
	}

	// Park-Miller minimal standard generator, computed with Schrage's method to avoid overflow
	private long nextRandom(long seed) {
		// Schrage's split keeps each term below 2^31 while computing seed × 16807 mod 2147483647.
		seed = 16807L * (seed % 127773L) - 2836L * (seed / 127773L);
		// A non-positive result is brought back into 1..2147483646 by adding the modulus.
		if (seed <= 0L) {
			seed += 2147483647L;
		}
		return seed;
	}

	// Builds the lattice permutation table and the unit gradient vectors of each channel
	private void initTables(long seed) {
		int i = 0;
		int j = 0;
		int k = 0;
		seed = this.normalizeSeed(seed);
		for (int n = 0; n < 4; n++) {
			// The identity permutation is refilled for each channel; only the gradients differ
			// between channels.
			for (j = 0; j < 256; j++) {
				this.permutation[j] = j;
				for (i = 0; i < 2; i++) {
					seed = this.nextRandom(seed);
					// seed mod 512 minus 256, divided by 256, gives a component from -1 to
					// 255/256.
					this.gradients[n][j][i] = (seed % 512L - 256L) / 256.0;
				}
				final double s = MathHelper.sqrt(this.gradients[n][j][0] * this.gradients[n][j][0]
						+ this.gradients[n][j][1] * this.gradients[n][j][1]);
				this.gradients[n][j][0] /= s;
				this.gradients[n][j][1] /= s;
			}
		}
		// j is 256 after the loop, so this shuffles indices 255 down to 1, swapping each with a
		// random index in 0..255.
		for (--j; j > 0; --j) {
			k = this.permutation[j];
			seed = this.nextRandom(seed);
			i = (int) seed % 256;
			this.permutation[j] = this.permutation[i];
			this.permutation[i] = k;
		}
		for (i = 0; i < 256 + 2; ++i) {
			// Copies entries 0..257 into 256..513, for the permutation and all gradient tables
			// alike.
			this.permutation[256 + i] = this.permutation[i];
			for (int m = 0; m < 4; ++m) {
				for (j = 0; j < 2; j++) {
					this.gradients[m][256 + i][j] = this.gradients[m][i][j];
				}
			}
		}
	}

	// Smoothstep interpolation curve
	private double fade(final double t) {
		// Equals 3t² − 2t³, so 0 maps to 0, 0.5 to 0.5 and 1 to 1, with flat ends.
		return t * t * (3.0 - 2.0 * t);
	}

	private double lerp(final double t, final double a, final double b) {
		return a + t * (b - a);
	}

	// Two-dimensional gradient noise, with lattice coordinates wrapped to the stitch bounds when given
	private double gradientNoise(final int n, final double[] vec, final Bounds pIfOuter) {
		// bx0 and bx2 are the lattice cells on either side of the point, and rx0 and rx2 are the
		// offsets from them.
		final double t = vec[0] + 4096.0;
		int bx0 = TypeHelper.toFixed(t, 14);
		int bx2 = bx0 + 1;
		double rx0 = t - TypeHelper.toFixed(t, 14);
		double rx2 = rx0 - 1.0;
		final double t2 = vec[1] + 4096.0;
		int by0 = TypeHelper.toFixed(t2, 14);
		int by2 = by0 + 1;
		double ry0 = t2 - TypeHelper.toFixed(t2, 14);
		double ry2 = ry0 - 1.0;
		if (pIfOuter != null) {
			// Cells at or past the wrap threshold move back by the period, so cell offsetX reuses
			// the gradients of offsetX − width.
			if (bx0 >= pIfOuter.offsetX) {
				bx0 -= pIfOuter.width;
			}
			if (bx2 >= pIfOuter.offsetX) {
				bx2 -= pIfOuter.width;
			}
			if (by0 >= pIfOuter.offsetY) {
				by0 -= pIfOuter.height;
			}
			if (by2 >= pIfOuter.offsetY) {
				by2 -= pIfOuter.height;
			}
		}
		final int tbx0 = bx0 & 255;
		final int tbx2 = bx2 & 255;
		final int tby0 = by0 & 255;
		final int tby2 = by2 & 255;
		// Two-level hash: x picks an entry, y is added and looked up again, giving gradient
		// indices B03, B04, B05 and B06 for corners (x0,y0), (x1,y0), (x0,y1) and (x1,y1).
		final int bufferB01 = this.permutation[tbx0];
		final int bufferB02 = this.permutation[tbx2];
		final int bufferB03 = this.permutation[bufferB01 + tby0];
		final int bufferB04 = this.permutation[bufferB02 + tby0];
		final int bufferB05 = this.permutation[bufferB01 + tby2];
		final int bufferB06 = this.permutation[bufferB02 + tby2];
		final double sx = this.fade(rx0);
		final double sy = this.fade(ry0);
		// Each corner contributes its gradient's dot product with the offset to that corner,
		// blended along x and then y with fade weights.
		final double s = rx0 * this.gradients[n][bufferB03][0] + ry0 * this.gradients[n][bufferB03][1];
		final double s2 = rx0 * this.gradients[n][bufferB05][0] + ry2 * this.gradients[n][bufferB05][1];
		return this.lerp(sy,
				this.lerp(sx, s, rx2 * this.gradients[n][bufferB04][0] + ry0 * this.gradients[n][bufferB04][1]),
				this.lerp(sx, s2, rx2 * this.gradients[n][bufferB06][0] + ry2 * this.gradients[n][bufferB06][1]));
	}

	// Sums the octaves of gradient noise; absolute values are summed unless alpha is set
	private double octaveNoise(final int n, final double[] vec, double kx, double ky, final int octaves,
			final boolean alpha, final boolean xy, final double x, final double y, final double ow, final double oh) {
		// In tiled mode pOuterBox aliases pInnerBox, so the per-octave doubling below also updates
		// the bounds passed to gradientNoise.
		final Bounds pInnerBox = new Bounds();
		Bounds pOuterBox = null;
		if (xy) {
			// Snap the base frequencies so the noise tiles seamlessly over the region
			if (kx != 0.0) {
				// Picks the nearer whole number of periods across the width: kx 0.013 with ow 100
				// gives 0.01 or 0.02, and 1.3 < 1.54 selects 0.01.
				final double max = MathHelper.floor(kx * ow) / ow;
				final double max2 = MathHelper.ceil(kx * ow) / ow;
				kx = ((kx / max < max2 / kx) ? max : max2);
			}
			if (ky != 0.0) {
				final double max3 = MathHelper.floor(ky * oh) / oh;
				final double max4 = MathHelper.ceil(ky * oh) / oh;
				ky = ((ky / max3 < max4 / ky) ? max3 : max4);
			}
			pOuterBox = pInnerBox;
			// The period is kx × ow plus 0.5, converted; the threshold is the lattice coordinate
			// of the left edge plus that period.
			pOuterBox.width = TypeHelper.toFixed(kx * ow + 0.5, 14);
			pOuterBox.offsetX = TypeHelper.toFixed(4096.0 + kx * x + pOuterBox.width, 14);
			pOuterBox.height = TypeHelper.toFixed(ky * oh + 0.5, 14);
			pOuterBox.offsetY = TypeHelper.toFixed(4096.0 + ky * y + pOuterBox.height, 14);
		}
		double sum = 0.0;
		final double[] p = new double[2];
		p[0] = vec[0] * kx;
		p[1] = vec[1] * ky;
		double ratio = 1.0;
		for (int oct = 0; oct < octaves; oct++) {
			if (alpha) {
				sum += this.gradientNoise(n, p, pOuterBox) / ratio;
			} else {
				sum += MathHelper.abs(this.gradientNoise(n, p, pOuterBox)) / ratio;
			}
			// Each octave doubles the frequency and halves the weight, so the weights run 1, 1/2,
			// 1/4; zero octaves return 0.
			p[0] *= 2.0;
			p[1] *= 2.0;
			ratio *= 2.0;
			if (pOuterBox != null) {
				pInnerBox.width *= 2;
				// Doubles the threshold relative to the 4096 base, so 4106 becomes 4116.
				pInnerBox.offsetX = 2 * pInnerBox.offsetX - 4096;
				pInnerBox.height *= 2;
				pInnerBox.offsetY = 2 * pInnerBox.offsetY - 4096;
			}
		}
		return sum;
	}

	private static class Bounds {
		/**
		 * Period and wrap threshold, in lattice cells, for each axis.
		 */
		public int width;
		public int height;
		public int offsetX;
		public int offsetY;
	}
}
// CHECKSTYLE:ON
