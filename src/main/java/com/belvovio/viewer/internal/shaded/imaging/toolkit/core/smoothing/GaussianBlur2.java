/*
 * Builds a normalized square Gaussian kernel and convolves a bitmap's four 8-bit channels with
 * such a kernel. blur copies the source pixels into a byte array, unlocks the source, computes
 * each output pixel into a second array, then writes that array into a new bitmap of the same
 * size. Pixels within maskRadius of an edge are never computed, so they stay zero in the result.
 */
package com.belvovio.viewer.internal.shaded.imaging.toolkit.core.smoothing;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.c.a.t.b.memory.MemoryCopier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class GaussianBlur2 {

	public static double[][] createGaussianKernel(int radius, double sigma) {
		// The radius argument is the side length, and the loops below visit 2*(radius/2)+1 entries
		// per side, which equals radius only when radius is odd; for example, 5 gives offsets
		// -2..2.
		double[][] out = new double[radius][radius];
		double sum = 0.0f;
		int r = radius / 2;
		double s = 0.0;
		// 1/(2π σ²) is the 2D Gaussian constant, and the normalization below divides it out again.
		double coef1 = 1.0 / (6.283185307179586 * MathHelper.pow(sigma, 2.0));

		for (int iy = -r; iy <= r; iy++) {
			for (int ix = -r; ix <= r; ix++) {
				s = ix * ix + iy * iy;
				out[iy + r][ix + r] = coef1 * MathHelper.exp(-(s / (2.0 * (sigma * sigma))));
				sum += out[iy + r][ix + r];
			}
		}

		// normalize so that the kernel sums to 1
		for (int y = 0; y < radius; y++) {
			for (int x = 0; x < radius; x++) {
				out[y][x] = out[y][x] * (1 / sum);
			}
		}

		return out;
	}

	public static RasterBitmap blur(RasterBitmap source, double[][] mask) {
		return blur(source, mask, 1.0f, 1.0, 0);
	}

	public static RasterBitmap blur(RasterBitmap source, double[][] mask, float alphaModifier, double multiplicator, int shift) {
		RasterFrame frame = source.lockBits(new IntRectangle(0, 0, source.getWidth56(), source.getHeight50()), 1, 0x26200a);
		byte[] pixels = new byte[frame.getStride() * frame.getHeight()];
		byte[] pixelsR = new byte[frame.getStride() * frame.getHeight()];
		MemoryCopier.readBytes(frame.getBuffer(), pixels, 0, pixels.length);

		source.unlockBits(frame);

		double r = 0.0;
		double g = 0.0;
		double b = 0.0;
		double a = 0.0;
		// Only the column count sets the radius, and it is used for both axes, so the mask is read
		// as square; a 5x5 mask gives maskRadius 2.
		int maskSize = BaseArray.wrapRank(mask, 2).getDimLength(1);
		int maskHeight = BaseArray.wrapRank(mask, 2).getDimLength(0);
		int maskRadius = (maskSize - 1) / 2;
		int pos = 0;
		int sum_count = 0;


		// Rows and columns closer than maskRadius to an edge are skipped because their
		// neighbourhood would leave the buffer; width 10 with radius 2 visits x = 2..7.
		for (int y = maskRadius; y < source.getHeight50() - maskRadius; y++) {
			for (int x = maskRadius; x < source.getWidth56() - maskRadius; x++) {
				r = 0;
				g = 0;
				b = 0;
				a = 0;

				// Each pixel takes four bytes, and the stride is the length of a row in bytes.
				pos = y * frame.getStride() + x * 4;

				for (int i = -maskRadius; i <= maskRadius; i++) {
					for (int j = -maskRadius; j <= maskRadius; j++) {
						int k = pos + j * 4 + i * frame.getStride();

						r += (pixels[k] & 0xff) * mask[i + maskRadius][j + maskRadius];
						g += (pixels[k + 1] & 0xff) * mask[i + maskRadius][j + maskRadius];
						b += (pixels[k + 2] & 0xff) * mask[i + maskRadius][j + maskRadius];
						a += (pixels[k + 3] & 0xff) * mask[i + maskRadius][j + maskRadius];
					}
				}

				// Scaling and offset are applied before clamping to 0..255.
				r = multiplicator * r + shift;
				g = multiplicator * g + shift;
				b = multiplicator * b + shift;
				a = multiplicator * a + shift;

				r = r > 255 ? 255 : r < 0 ? 0 : r;
				g = g > 255 ? 255 : g < 0 ? 0 : g;
				b = b > 255 ? 255 : b < 0 ? 0 : b;
				a = a > 255 ? 255 : a < 0 ? 0 : a;

				pixelsR[pos] = TypeHelper.convertToByte(Double.valueOf(r), 14);
				pixelsR[pos + 1] = TypeHelper.convertToByte(Double.valueOf(g), 14);
				pixelsR[pos + 2] = TypeHelper.convertToByte(Double.valueOf(b), 14);
				// Alpha is scaled by alphaModifier after clamping.
				pixelsR[pos + 3] = TypeHelper.convertToByte(Double.valueOf(a * alphaModifier), 14);
			}
		}

		RasterBitmap targetImage = new RasterBitmap(source.getWidth56(), source.getHeight50());

		RasterFrame frameRes = targetImage.lockBits(new IntRectangle(0, 0, targetImage.getWidth56(), targetImage.getHeight50()), 2, 0x26200a);

		MemoryCopier.writeBytes(pixelsR, 0, frameRes.getBuffer(), pixelsR.length);
		targetImage.unlockBits(frameRes);

		return targetImage;
	}
}
