/*
 * For compression 6 and 7, requires a single sample of 2 to 8 bits before the base TIFF checks
 * run.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiff;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.imaging.runtime.media.tiffenums.TiffCodecType;
import com.belvovio.viewer.internal.ported.imaging.runtime.media.tiffenums.TiffPhotometric;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class GrayscaleBitsValidator extends BaseTiffValidator {

	public GrayscaleBitsValidator(TiffOptions2 tiffOptions) {
		super(tiffOptions);
	}

	@Override
	public boolean validate(boolean quiet) {
		boolean res = true;
		// [8] and [2] pass, while [1] and [16] fail. The bit count is masked as unsigned 16-bit,
		// and the message fills the bounds 2 and 8 into its placeholders.
		if ((compression == 7 || compression == 6)
				&& (bitsPerSample.length != 1 || (bitsPerSample[0] & 0xFFFF) < 2 || (bitsPerSample[0] & 0xFFFF) > 8)) {

			if (quiet)
				return false;
			else
				throw new JpegMarkerException(
					StringUtil.format("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]"
					, formatArray(bitsPerSample), EnumConverter.getName(TiffPhotometric.class, photometric)
					, EnumConverter.getName(TiffCodecType.class, compression), Integer.valueOf(2), Integer.valueOf(8)), 7);
		}

		// A one-bit MinIsBlack image with code 7 passes every base check, so the rule above is
		// what rejects it.
		res &= super.validate(quiet);
		return res;
	}
}
