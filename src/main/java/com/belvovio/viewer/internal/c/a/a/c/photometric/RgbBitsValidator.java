/*
 * Puts one extra rule for compression codes 6 and 7 ahead of the base validation. Options failing
 * it return false with ignoreErrors or throw with code 5, and the message shows the depths through
 * formatIntArray. Every other set goes to the inherited validate. Example: {2, 2, 2} passes on,
 * while {8, 8, 5} is stopped for unequal depths and {16, 16, 16} for range.
 */
package com.belvovio.viewer.internal.c.a.a.c.photometric;

import com.belvovio.viewer.internal.c.a.a.c.tiff.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.c.a.a.c.misc.NumberFormatter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class RgbBitsValidator extends BaseValidator {
	public RgbBitsValidator(TiffOptions2 options) {
		super(options);
	}

	@Override
	public boolean validate(boolean ignoreErrors) {
		// JPEG compressions need three equal samples of 2 to 8 bits
		if (compression != 7 && compression != 6 || bitsPerSample.length == 3 && bitsPerSample[0] == bitsPerSample[1] && bitsPerSample[0] == bitsPerSample[2] && (bitsPerSample[0] & 0xffff) >= 2 && (bitsPerSample[0] & 0xffff) <= 8) {
			return super.validate(ignoreErrors);
		}

		if (ignoreErrors) {
			return false;
		}

		throw new JpegCodeException(StringUtils.format(StringUtils.concat(new String[]{"Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ", "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"}), new Object[]{formatIntArray(bitsPerSample), NumberFormatter.format(PhotometricInterpretation.class, photometric), NumberFormatter.format(TiffCompression.class, compression)}), 5);
	}
}
