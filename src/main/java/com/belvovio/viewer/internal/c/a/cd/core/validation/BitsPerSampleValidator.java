/*
 * Adds a bit-depth gate in front of the base validator for compression 6 or 7: the options must
 * hold exactly one sample of 2 to 8 bits, otherwise validation fails or throws with code 7. For
 * any other compression, or once the gate passes, the base validate decides the result.
 */
package com.belvovio.viewer.internal.c.a.cd.core.validation;

import com.belvovio.viewer.internal.c.a.cd.common.errors.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Validates bits per sample for single-sample images.
 */
public class BitsPerSampleValidator extends BaseTiffValidator {
    public BitsPerSampleValidator(TiffOptions2 options) {
        super(options);
    }

    @Override
    public boolean validate(boolean sink) {
        if (this.compression != 7 && this.compression != 6) {
            return super.validate(sink);
        }

        // For example [8] and [2] pass, while [1], [16] and [8, 8] fail.
        if (this.bitsPerSample.length == 1 && (this.bitsPerSample[0] & 65535) >= 2 && (this.bitsPerSample[0] & 65535) <= 8) {
            return super.validate(sink);
        } else if (sink) {
            return false;
        } else {
            String message = Strings.format("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]", new Object[]{BaseTiffValidator.formatSamples(this.bitsPerSample), this.photometric, this.compression, 2, 8});
            throw new InvalidValueException(message, 7);
        }
    }
}
