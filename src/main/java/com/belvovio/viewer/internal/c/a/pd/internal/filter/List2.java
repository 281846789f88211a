package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;

/**
 * Separable blur over four-byte pixels. Pixels are read as consecutive four-byte groups with no
 * row padding, so the image stride must equal width * 4.
 */
public class List2 {
	private int radius; // Kernel radius setting
	private int mode; // Convolution mode: 0 both passes, 1 horizontal only, 2 vertical only
	private int weightSum; // The sum of all pixel weights used to normalize the
							// convolution function
	private int[] tapWeights; // The weights used for each channel value
	private int[][] weights; // The weights for each channel value multiplied by
								// each possible color channel value
	

	public List2(int radius, int mode) {
		this.radius = radius;
		this.mode = mode;
		
		buildWeights();
	}

	public List2(int radius) {
		this(radius, 0);
	}

	public List2() {
		this(1, 0);
	}

	private void buildWeights() {
		// allocate the tap wieghts array
		tapWeights = new int[radius * 2 + 1];
		// Each row holds a tap weight times every channel value, so the convolution loops only
		// index and add.
		weights = new int[radius * 2 + 1][256];
		weightSum = 0;

		// calculate the weights
		for (int radiusIndex = 1; radiusIndex <= radius; radiusIndex++) {
			// construct the symmetric pixel weights
			int weightIndex1 = radius - radiusIndex;
			int weightIndex2 = radius + radiusIndex;
			// Each tap weight is its distance from the kernel edge plus one, squared. E.g. radius
			// 2 gives taps 1, 4, 9, 4, 1 and weightSum 19.
			int factor = (weightIndex1 + 1) * (weightIndex1 + 1);
			tapWeights[weightIndex1] = factor;
			tapWeights[weightIndex2] = factor;
			weightSum += tapWeights[weightIndex2] + tapWeights[weightIndex1];

			for (int colorValue = 0; colorValue < 256; colorValue++) {
				int weight = tapWeights[weightIndex2];

				weights[weightIndex1][colorValue] = weight * colorValue;
				weights[weightIndex2][colorValue] = weight * colorValue;
			}
		}

		// assign the center
		tapWeights[radius] = (radius + 1) * (radius + 1);
		weightSum += tapWeights[radius];
		for (int colorValue = 0; colorValue < 256; colorValue++) {
			weights[radius][colorValue] = tapWeights[radius] * colorValue;
		}
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Any value other than 1 or 2 runs both passes.
	 */
	public void setMode(int value) {
		mode = value;
	}

	public int getRadius() {
		return radius;
	}

	/**
	 * The weights depend on the radius, so they are rebuilt here; setMode needs no rebuild.
	 */
	public void setRadius(int value) {
		radius = value;
		buildWeights();
	}

	public BitmapImage2 apply(ImageReader2 image) {
		PixelBuffer workBuffer = new PixelBuffer(new BitmapImage2(image));

		try {
			PixelBuffer destBuffer = new PixelBuffer(new BitmapImage2(image.getWidth(), image.getHeight()));

			try {
				int imageWidth = workBuffer.getWidth();
				int imageHeight = workBuffer.getHeight();
				int length = imageWidth * imageHeight;
				// The tmpac arrays hold the source channels, and the tmpbc arrays hold the
				// horizontal results that feed the vertical pass.
				int[] tmpac2 = new int[length];
				int[] tmpac3 = new int[length];
				int[] tmpac4 = new int[length];
				int[] tmpac5 = new int[length];
				int[] tmpbc2 = new int[length];
				int[] tmpbc3 = new int[length];
				int[] tmpbc4 = new int[length];
				int[] tmpbc5 = new int[length];
				int idx = 0;

				// get the channel values
				for (int i = 0; i < length; i++) {
					tmpac2[i] = workBuffer.getBytes()[idx] & 0xff;
					idx++;

					tmpac3[i] = workBuffer.getBytes()[idx] & 0xff;
					idx++;

					tmpac4[i] = workBuffer.getBytes()[idx] & 0xff;
					idx++;

					tmpac5[i] = workBuffer.getBytes()[idx] & 0xff;
					idx++;
				}

				idx = 0;
				// index of the first pixel of the current row
				int lineOffset = 0;

				// calculate the horizontal component of the convolution
				if (mode != 2) {
					for (int i = 0; i < length; i++) {
						// lineOffset advances once per row, so horizontal taps clamp to the edge
						// pixel of the same row instead of reading the neighbouring row.
						if (i > 0 && i % imageWidth == 0) {
							lineOffset += imageWidth;
						}

						int imageIndex = i;
						int weightAlpha = 0;
						int weightRed = 0;
						int weightGreen = 0;
						int weightBlue = 0;

						// index of the first pixel covered by the kernel
						int weightIndex1 = imageIndex - radius;

						for (int j = 0; j < tapWeights.length; j++) {
							// get the color values, clamped to the current row
							int offset;
							if (weightIndex1 < lineOffset) {
								offset = lineOffset;
							} else if (weightIndex1 > lineOffset + imageWidth - 1) {
								offset = lineOffset + imageWidth - 1;
							} else {
								offset = weightIndex1;
							}

							// apply the color values to the weights,
							// sum the weighted colors
							weightAlpha += weights[j][tmpac2[offset]];
							weightRed += weights[j][tmpac3[offset]];
							weightGreen += weights[j][tmpac4[offset]];
							weightBlue += weights[j][tmpac5[offset]];
							weightIndex1++;
						}

						// calculate the color value by normalizing the
						// convolution
						tmpbc2[imageIndex] = weightAlpha / weightSum;
						tmpbc3[imageIndex] = weightRed / weightSum;
						tmpbc4[imageIndex] = weightGreen / weightSum;
						tmpbc5[imageIndex] = weightBlue / weightSum;

						if (mode == 1) {
							// set the calculated value in the destination
							// buffer
							destBuffer.getBytes()[idx] = (byte) (weightAlpha / weightSum);
							idx++;
							destBuffer.getBytes()[idx] = (byte) (weightRed / weightSum);
							idx++;
							destBuffer.getBytes()[idx] = (byte) (weightGreen / weightSum);
							idx++;
							destBuffer.getBytes()[idx] = (byte) (weightBlue / weightSum);
							idx++;
						}
					}
				}

				// Mode 1 has already filled destBuffer and stops before the vertical pass.
				if (mode == 1) {
					return destBuffer.toImage();
				}

				idx = 0;

				// calculate the vertical component of the convolution
				for (int y = 0; y < workBuffer.getHeight(); y++) {
					// compute the first row covered by the kernel
					int startRow = y - radius;

					// compute the row offset
					int rowOffset = startRow * workBuffer.getWidth();

					for (int x = 0; x < workBuffer.getWidth(); x++) {
						// imageIndex may be negative for the top rows; it is used as an offset
						// only when the sampled row lies inside the image.
						int imageIndex = rowOffset + x;

						int weightAlpha = 0;
						int weightRed = 0;
						int weightGreen = 0;
						int weightBlue = 0;

						// row of the current kernel sample
						int weightIndex1 = startRow;

						for (int i = 0; i < tapWeights.length; i++) {
							// Mode 2 skipped the horizontal pass, so it reads the source channels;
							// the other modes read the horizontal results.
							if (mode == 2) {
								// get the color values
								int offset;
								if (weightIndex1 < 0) {

									offset = x;
								} else if (weightIndex1 > workBuffer.getHeight() - 1) {

									offset = x + (imageWidth * (workBuffer.getHeight() - 1));
								} else {
									offset = imageIndex;
								}

								// apply the color values to the weights,
								// sum the weighted colors
								weightAlpha += weights[i][tmpac2[offset]];
								weightRed += weights[i][tmpac3[offset]];
								weightGreen += weights[i][tmpac4[offset]];
								weightBlue += weights[i][tmpac5[offset]];
							} else {
								// get the color values
								int offset;
								if (weightIndex1 < 0) {

									offset = x;
								} else if (weightIndex1 > workBuffer.getHeight() - 1) {

									// Same pixel as the mode 2 branch picks: column x of the last
									// row, since length is width * height.
									offset = length - (workBuffer.getWidth() - x);
								} else {
									offset = imageIndex;
								}

								// apply the color values to the weights,
								// sum the weighted colors
								weightAlpha += weights[i][tmpbc2[offset]];
								weightRed += weights[i][tmpbc3[offset]];
								weightGreen += weights[i][tmpbc4[offset]];
								weightBlue += weights[i][tmpbc5[offset]];
							}
							// get the next pixel
							imageIndex += workBuffer.getWidth();
							weightIndex1++;
						}

						// set the normalized values in the destination buffer
						destBuffer.getBytes()[idx] = (byte) (weightAlpha / weightSum);
						idx++;
						destBuffer.getBytes()[idx] = (byte) (weightRed / weightSum);
						idx++;
						destBuffer.getBytes()[idx] = (byte) (weightGreen / weightSum);
						idx++;
						destBuffer.getBytes()[idx] = (byte) (weightBlue / weightSum);
						idx++;
					}
				}

				// toImage copies the bytes back while the region is still locked; the finally
				// blocks unlock afterwards.
				return destBuffer.toImage();
			} finally {
				if (destBuffer != null) {
					destBuffer.dispose();
				}
			}
		} finally {
			if (workBuffer != null) {
				workBuffer.dispose();
			}
		}
	}
}
