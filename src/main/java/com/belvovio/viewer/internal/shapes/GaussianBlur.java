/*
 * Approximates a Gaussian blur of a bitmap with three successive box blurs per channel. The
 * constructor splits each pixel into alpha, red, green and blue int arrays indexed y * width + x.
 * apply blurs each channel using box widths from boxSizes, clamps the results to 0..255 and builds
 * a new bitmap. Each box blur is a horizontal sliding-window average followed by a vertical one,
 * with the edge pixels repeated past the borders.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.MathUtil;
import com.belvovio.viewer.internal.color.Bitmap2;

class GaussianBlur {

	private final int[] alpha;

	private final int[] red;

	private final int[] green;

	private final int[] blue;

	private final int width;

	private final int height;

	public GaussianBlur(Bitmap2 image) {
		this.width = image.getWidth();
		this.height = image.getHeight();

		// Each pixel is first packed into one int with alpha in the top byte, then split into
		// channels below.
		int original[] = new int[this.width * this.height];
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				ArgbColor argbColor = image.getPixel(x, y);
				original[y * this.width + x] = (int) (((argbColor.getA() & 0xFF) << 24 & 0xffffffffL) |
						((argbColor.getR() & 0xFF) << 16 & 0xffffffffL) |
						((argbColor.getG() & 0xFF) << 8 & 0xffffffffL) |
						(argbColor.getB() & 0xFF & 0xffffffffL));
			}
		}
		this.alpha = new int[this.width * this.height];
		this.red = new int[this.width * this.height];
		this.green = new int[this.width * this.height];
		this.blue = new int[this.width * this.height];
		for (int i = 0; i < original.length; i++) {
			// Masking with a long keeps alpha positive, because shifting the int itself would
			// sign-extend an alpha of 200 into a negative number.
			this.alpha[i] = (int) ((original[i] & 0xff000000L) >> 24);
			this.red[i] = (original[i] & 0x00ff0000) >> 16;
			this.green[i] = (original[i] & 0x0000ff00) >> 8;
			this.blue[i] = original[i] & 0x000000ff;
		}
	}

	public Bitmap2 apply(int radius) {
		int[] newAlpha = new int[this.width * this.height];
		int[] newRed = new int[this.width * this.height];
		int[] newGreen = new int[this.width * this.height];
		int[] newBlue = new int[this.width * this.height];
		int[] image = new int[this.width * this.height];

		// Each call leaves the blurred result in the new array and overwrites the field with an
		// intermediate pass, so the fields no longer hold the source pixels afterwards.
		this.blurChannel(this.alpha, newAlpha, radius);
		this.blurChannel(this.red, newRed, radius);
		this.blurChannel(this.green, newGreen, radius);
		this.blurChannel(this.blue, newBlue, radius);

		// Clamping keeps every rounded average inside one byte before the channels are packed back
		// together.
		for (int i = 0; i < image.length; i++) {
			if (newAlpha[i] > 0x000000ff)
				newAlpha[i] = 0x000000ff;
			if (newRed[i] > 0x000000ff)
				newRed[i] = 0x000000ff;
			if (newGreen[i] > 0x000000ff)
				newGreen[i] = 0x000000ff;
			if (newBlue[i] > 0x000000ff)
				newBlue[i] = 0x000000ff;
			if (newAlpha[i] < 0)
				newAlpha[i] = 0;
			if (newRed[i] < 0)
				newRed[i] = 0;
			if (newGreen[i] < 0)
				newGreen[i] = 0;
			if (newBlue[i] < 0)
				newBlue[i] = 0;
			image[i] = (int) ((newAlpha[i] << 24) & 0xffffffffL | (newRed[i] << 16) & 0xffffffffL |
					(newGreen[i] << 8) & 0xffffffffL | newBlue[i] & 0xffffffffL);
		}
		Bitmap2 bitmap = new Bitmap2(this.width, this.height);

		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				int argb = image[this.width * y + x];
				bitmap.setPixel(x, y, ArgbColor.fromRgba((int) ((argb & 0xff000000L) >> 24),(argb & 0x00ff0000) >> 16,(argb & 0x0000ff00) >> 8, argb & 0x000000ff));
			}
		}
		return bitmap;
	}

	private void blurChannel(int[] channel, int[] temp, int radius) {
		// The three box blurs alternate between channel and temp, so the final result ends up in
		// temp.
		int boxSizes[] = this.boxSizes(radius, 3);
		this.boxBlur(channel, temp, this.width, this.height, (boxSizes[0] - 1) / 2);
		this.boxBlur(temp, channel, this.width, this.height, (boxSizes[1] - 1) / 2);
		this.boxBlur(channel, temp, this.width, this.height, (boxSizes[2] - 1) / 2);
	}

	private int[] boxSizes(int radius, int n) {
		// Integer division happens before sqrt; for radius 2, 12*4/3 is 16, sqrt(17) floors to 4,
		// and the even value drops to the odd width 3.
		int wIdeal = (int) Math.floor(Math.sqrt((12 * radius * radius / n) + 1));
		if (wIdeal % 2 == 0)
			wIdeal--;
		int wl = wIdeal;
		int wu = wIdeal + 2;

		// mIdeal decides how many of the n boxes use the smaller width wl; for radius 2 it is
		// (48-27-36-9)/(-16) = 1.5, and boxes with an index below the rounded m get 3 while the
		// rest get 5.
		double mIdeal = (double) (12 * radius * radius - n * wl * wl - 4 * n * wl - 3 * n) / (-4 * wl - 4);
		double m = MathUtil.round(mIdeal);

		int array[] = new int[n];
		for (int i = 0; i < n; i++)
			array[i] = (i < m) ? wl : wu;

		return array;
	}

	/**
	 * Blurs rows from target into image, then columns from image back into target, so image is
	 * overwritten as scratch space.
	 */
	private void boxBlur(int[] image, int[] target, int width, int height, int radius) {
		for (int i = 0; i < image.length; i++)
			target[i] = image[i];

		this.horizontalPass(target, image, width, height, radius);
		this.verticalPass(image, target, width, height, radius);
	}

	private void horizontalPass(int[] image, int[] target, int width, int height, int radius) {
		// Each output is the running window sum val times this reciprocal of 2r+1; for radius 1
		// the row 10, 20, 30 gives 13.33, 20 and 26.67 before rounding.
		double iarr = 1d / (radius + radius + 1);
		for (int i = 0; i < height; i++) {
			int ti = i * width;
			int li = ti;
			int ri = ti + radius;

			int fv = image[ti];
			int lv = image[ti + width - 1];
			// Seeds the window with r+1 copies of the first pixel, and the loop below adds the
			// first r pixels.
			int val = (radius + 1) * fv;

			for (int j = 0; j < radius; j++) {
				if (ti + j > image.length - 1)
					break;
				val += image[ti + j];
			}
			// Left edge: each of the first r+1 outputs adds the next pixel and drops one repeated
			// fv.
			for (int j = 0; j <= radius; j++) {
				if (ri > image.length - 1)
					break;
				if (ti > target.length - 1)
					break;

				val += image[ri++] - fv;
				target[ti++] = (int) MathUtil.round((val * iarr));
			}
			for (int j = radius + 1; j < width - radius; j++) {
				if (ri > image.length - 1)
					break;
				if (li > target.length - 1)
					break;
				if (ti > target.length - 1)
					break;

				val += image[ri++] - image[li++];
				target[ti++] = (int) MathUtil.round((val * iarr));
			}
			// Right edge: the last pixel lv stands in for positions past the end of the row.
			for (int j = width - radius; j < width; j++) {
				if (li > image.length - 1)
					break;
				if (ti > target.length - 1)
					break;

				val += lv - image[li++];
				target[ti++] = (int) MathUtil.round((val * iarr));
			}
		}
	}

	private void verticalPass(int[] image, int[] target, int width, int height, int radius) {
		// Uses the same sliding window as horizontalPass but runs down a column, stepping by
		// width; lv is the column's bottom pixel.
		double iarr = 1d / (radius + radius + 1);
		for (int i = 0; i < width; i++) {
			int ti = i;
			int li = ti;
			int ri = ti + radius * width;

			int fv = image[ti];
			int lv = image[ti + width * (height - 1)];
			int val = (radius + 1) * fv;

			for (int j = 0; j < radius; j++) {
				if (ti + j * width > image.length - 1)
					break;
				val += image[ti + j * width];
			}
			for (int j = 0; j <= radius; j++) {
				if (ri > image.length - 1)
					break;
				val += image[ri] - fv;
				target[ti] = (int) MathUtil.round((val * iarr));
				ri += width;
				ti += width;
			}
			for (int j = radius + 1; j < height - radius; j++) {
				if (ri > image.length - 1)
					break;
				if (li > image.length - 1)
					break;

				val += image[ri] - image[li];
				target[ti] = (int) MathUtil.round((val * iarr));
				li += width;
				ri += width;
				ti += width;
			}
			for (int j = height - radius; j < height; j++) {
				if (li > image.length - 1)
					break;
				val += lv - image[li];
				target[ti] = (int) MathUtil.round((val * iarr));
				li += width;
				ti += width;
			}
		}
	}

}
