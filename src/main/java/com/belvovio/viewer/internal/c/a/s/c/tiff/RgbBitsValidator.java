/*
 * Puts the same three-equal-samples, 2-to-8-bit rule as ColorBitsValidator in front of the base
 * TIFF checks when compression is 6 or 7.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiff;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.imaging.runtime.media.tiffenums.TiffCodecType;
import com.belvovio.viewer.internal.ported.imaging.runtime.media.tiffenums.TiffPhotometric;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class RgbBitsValidator extends BaseTiffValidator {

	public RgbBitsValidator(TiffOptions2 tiffOptions) {
		super(tiffOptions);
	}

	@Override
	public boolean validate(boolean quiet) {
		boolean res = true;
		// Checking the length first keeps the index reads in range. [5,5,5] passes, [8,8] fails on
		// length, and [8,8,4] fails on inequality.
		if ((compression == 7 || compression == 6)
				&& (bitsPerSample.length != 3 || bitsPerSample[0] != bitsPerSample[1] || bitsPerSample[0] != bitsPerSample[2]
						|| (bitsPerSample[0] & 0xFFFF) < 2 || (bitsPerSample[0] & 0xFFFF) > 8)) {

			if (quiet)
				return false;
			else
				throw new JpegMarkerException(
							StringUtil.format(
											StringUtil.concat("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ",
														"The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"),
										formatArray(bitsPerSample), EnumConverter.getName(TiffPhotometric.class, photometric),
										EnumConverter.getName(TiffCodecType.class, compression)), 5);
		}

		// Reached only when the rule above passed or did not apply, so the base checks decide the
		// result.
		res &= super.validate(quiet);
		return res;
	}
}
