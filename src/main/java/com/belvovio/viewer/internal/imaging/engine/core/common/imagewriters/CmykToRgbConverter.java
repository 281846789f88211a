/*
 * Reads four planar byte channels and inverts each one. The first three pass through YCbCr-style
 * equations to RGB-like values, which go with the fourth channel through an ICC transform to three
 * interleaved output bytes per pixel. Profiles are loaded as in CmykIccConverter, with a built-in
 * profile replacing any supplied stream that raises DataException.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

import com.belvovio.viewer.internal.c.a.a.c.icc2.ColorConverter2;
import com.belvovio.viewer.internal.imaging.engine.core.common.icc.IccColorConverter;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.errors.DataException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts YCCK pixel data to RGB through an ICC transform
 */
public class CmykToRgbConverter extends ImageWriter2 {

	protected ColorConverter2 colorTransform;

	public CmykToRgbConverter(int width, int height, StreamWrapper profileCmyk, StreamWrapper profileRgb, BufferedImage image) {
		super(width, height, image);
		colorTransform = new IccColorConverter();
		try {
			colorTransform.addProfile(profileCmyk.getBaseStream());
		} catch (DataException e) {
			colorTransform.addProfile(IccProfiles.getSwopProfile().toStream());
		}
		try {
			colorTransform.addProfile(profileRgb.getBaseStream());
		} catch (DataException e) {
			colorTransform.addProfile(IccProfiles.getDefaultProfile().toStream());
		}
	}

	@Override
	protected void writeRows(byte[][] channels, int stride) {
		int width = this.width;
		int height = this.height;
		int idxSrc = 0;
		int idxDest = 0;
		int componentsCount = 4;
		int destComponentsCount = 3;
		double[] input = new double[componentsCount];
		double[] output = new double[destComponentsCount];
		DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
		byte[] dest = dataBuffer.getData();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// All four source bytes are inverted before use, so a stored 0 becomes 255.
				// Channel 0 feeds k, 1 feeds y1, 2 feeds m and 3 feeds c.
				int k = (255 - (((int) channels[0][idxSrc]) & 255));
				int y1 = (255 - (((int) channels[1][idxSrc]) & 255));
				int m = (255 - (((int) channels[2][idxSrc]) & 255));
				int c = (255 - (((int) channels[3][idxSrc]) & 255));
				// The constants re-centre the chroma around 128: 179.456 is 1.402 × 128 and
				// 135.45984 is (0.34414 + 0.71414) × 128. With source bytes 127 in channels 1 and
				// 2, y1 and m are 128, and all three values come out near 255 − k; for example, k
				// = 55 gives about 200 each.
				double selectedR = (255.0d - (k + m * 1.402d - 179.456d));
				double selectedG = (255.0d - (k - 0.34414d * y1 - 0.71414d * m + 135.45984d));
				double selectedB = (255.0d - (k + 1.7718d * y1 - 226.816d));
				// The fourth input is the inverted channel 3 with no mixing; only inputs 0 to 2
				// are recomputed.
				double c_i = (double) c;
				input[0] = selectedR / 255.0d;
				input[1] = selectedG / 255.0d;
				input[2] = selectedB / 255.0d;
				input[3] = c_i / 255.0d;
				colorTransform.transform(input, output);
				for (int i = 0; i < destComponentsCount; i++) {
					dest[idxDest++] = (byte) (output[i] * 255.0d);
				}
				idxSrc++;
			}
			// Skips row padding so that each row starts idxSrc at a multiple of stride.
			idxSrc += stride - width;
		}
	}
}
