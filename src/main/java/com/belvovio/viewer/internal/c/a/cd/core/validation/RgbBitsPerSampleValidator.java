/*
 * Applies, for compression 6 or 7, a rule of three equal samples of 2 to 8 bits before handing
 * over to the base validator. On a failing gate it returns false when sink is true, or throws
 * InvalidValueException with code 5 listing the formatted samples. Other compressions go straight
 * to the base validate.
 */
package com.belvovio.viewer.internal.c.a.cd.core.validation;

import com.belvovio.viewer.internal.c.a.cd.common.errors.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Validator for RGB bits per sample.
 */
public class RgbBitsPerSampleValidator extends BaseTiffValidator {
    public RgbBitsPerSampleValidator(TiffOptions2 options) {
        super(options);
    }

    @Override
    public boolean validate(boolean sink) {
        if (this.compression != 7 && this.compression != 6) {
            return super.validate(sink);
        }

        // For example [6, 6, 6] passes, while [8, 8, 8, 8], [8, 6, 8] and [9, 9, 9] fail; equality
        // means the range test on the first value covers all three.
        if (this.bitsPerSample.length == 3 && (this.bitsPerSample[0] & 65535) == (this.bitsPerSample[1] & 65535) && (this.bitsPerSample[0] & 65535) == (this.bitsPerSample[2] & 65535) && (this.bitsPerSample[0] & 65535) >= 2 && (this.bitsPerSample[0] & 65535) <= 8) {
            return super.validate(sink);
        } else if (sink) {
            return false;
        } else {
            String template = Strings.concat(new String[]{"Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ", "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"});
            String message = Strings.format(template, new Object[]{BaseTiffValidator.formatSamples(this.bitsPerSample), this.photometric, this.compression});
            throw new InvalidValueException(message, 5);
        }
    }
}
