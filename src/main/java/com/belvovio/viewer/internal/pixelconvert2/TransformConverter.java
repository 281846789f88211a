package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.values.CachingConverter;
import com.belvovio.viewer.internal.c.a.cd.g.values.ProfileTransform;
import com.belvovio.viewer.internal.c.a.cd.g.values.ValidationException;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Pixel format converter capable of performing color transformation due to the {@link ProfileTransform} implementation.
 */
public class TransformConverter extends PixelConverter {

	/**
	 * The color transform.
	 */
	protected ProfileTransform transform;

	/**
	 * The transform cache.
	 */
	private Dictionary2<Object, double[]> transformCache = new Dictionary2<Object, double[]>();

	/**
	 * Creates pixel converter capable of performing color transformation due to the {@link ProfileTransform} implementation.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 * @param sourceIccProfile Input ICC profile
	 * @param targetIccProfile Target(output) ICC profile.
	 */
	public TransformConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat,
			int outputBpp, SubStream sourceIccProfile, SubStream targetIccProfile) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp);

		// The source profile is added first, then the target, in the same order as the constructor
		// parameters.
		this.transform = new CachingConverter();
		// If the source profile fails validation, a SWOP profile is used in its place. Only
		// ValidationException is caught here. A null sourceIccProfile throws NullPointerException.
		try {
			this.transform.addProfile(sourceIccProfile.getBaseStream());
		} catch (ValidationException ex) {
			this.transform.addProfile(IccProfiles.createSwopProfile().getProfile());
		}

		// If the target profile fails validation, the system profile is used in its place. The
		// fallback call itself is not guarded.
		try {
			this.transform.addProfile(targetIccProfile.getBaseStream());
		} catch (ValidationException ex) {
			this.transform.addProfile(IccProfiles.createSystemProfile().getProfile());
		}
	}

	/**
	 * Converts pixels data by applying the color transform.
	 * @param src Source pixel data
	 * @param srcOff Source offset
	 * @param lineOff The line offset.
	 * @param width Pixels data width
	 * @param height Pixels data height
	 * @param dst Destination buffer
	 * @param dstOffset Destination buffer offset
	 * @param dstStride Destination stride
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		int inputColors = this.srcFormat.getChannelCount();
		int outputColors = this.dstFormat.getChannelCount();

		for (int j = 0; j < height; j++) {
			int srcPos = srcOff + this.srcStride * j;
			int dstIdx = j * dstStride + dstOffset;

			// Allocated once per row and reused for every pixel. transform fills outputValue in
			// place.
			double[] inputValue = new double[inputColors];
			double[] outputValue = new double[outputColors];

			for (int i = 0; i < width; i++) {
				// Every source channel, including any alpha the format reports, is scaled to 0..1
				// and passed to the transform.
				for (int color = 0; color < inputColors; color++) {
					inputValue[color] = ((int) src[srcPos++] & 0xFF) / 255d;
				}

				this.transform.transform(inputValue, outputValue);

				for (int color = 0; color < outputColors; color++) {
					// Expects values in 0..1. The cast truncates, so 0.5 gives 127 and 1.0 gives
					// 255.
					dst[dstIdx++] = (byte) (outputValue[color] * 255d);
				}
			}
		}
	}
}
