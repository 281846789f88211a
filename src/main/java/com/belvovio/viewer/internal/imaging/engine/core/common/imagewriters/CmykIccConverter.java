/*
 * Converts four planar byte channels into interleaved three-byte pixels through an ICC color
 * transform. The constructor adds a CMYK-side profile and then an RGB-side profile. If a supplied
 * stream raises DataException, a built-in profile takes its place. writeRows then maps every pixel
 * from four normalised inputs to three outputs and stores them straight into the image's byte
 * raster.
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
 * Decoder for cmyk pixel data
 */
public class CmykIccConverter extends ImageWriter2 {

	protected ColorConverter2 colorTransform;

	/**
	 * Because a fallback replaces a failed profile at the same point, the call order stays the
	 * same: the first profile added is always CMYK-side and the second always RGB-side.
	 */
	public CmykIccConverter(int width, int height, StreamWrapper profileCmyk, StreamWrapper profileRgb, BufferedImage image) {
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
				for (int i = 0; i < componentsCount; i++) {
					// Each byte is masked to 0..255 and scaled to 0.0..1.0, so 0xFF becomes 1.0
					// and 0x80 becomes about 0.502.
					input[i] = ((channels[i][idxSrc]) & 255) / 255.0d;
				}
				colorTransform.transform(input, output);
				for (int i = 0; i < destComponentsCount; i++) {
					// The cast truncates, so an output of 0.5 gives 127, not 128.
					dest[idxDest++] = (byte) (output[i] * 255.0d);
				}
				idxSrc++;
			}
			// Skips row padding: with width 3 and stride 4, idxSrc moves from 3 to 4 for the next
			// row.
			idxSrc += stride - width;
		}
	}
}
