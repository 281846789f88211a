/*
 * Adds one rule for compression codes 6 and 7 that is checked before any inherited rule. A failure
 * returns false with ignoreErrors and otherwise throws with code 7; passing options, and all
 * options with other compressions, go to the inherited validate. Example: {8} with compression 7
 * reaches the base checks, while {1} or {8, 8, 8} is stopped here.
 */
package com.belvovio.viewer.internal.c.a.a.c.photometric;

import com.belvovio.viewer.internal.c.a.a.c.tiff.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.c.a.a.c.misc.NumberFormatter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class JpegSampleValidator extends BaseValidator {
	public JpegSampleValidator(TiffOptions2 options) {
		super(options);
	}

	@Override
	public boolean validate(boolean ignoreErrors) {
		// JPEG compressions need a single sample of 2 to 8 bits
		if (compression != 7 && compression != 6 || bitsPerSample.length == 1 && (bitsPerSample[0] & 0xffff) >= 2 && (bitsPerSample[0] & 0xffff) <= 8) {
			return super.validate(ignoreErrors);
		}

		if (ignoreErrors) {
			return false;
		}

		throw new JpegCodeException(StringUtils.format("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]", new Object[]{formatIntArray(bitsPerSample), NumberFormatter.format(PhotometricInterpretation.class, photometric), NumberFormatter.format(TiffCompression.class, compression), 2, 8}), 7);
	}
}
