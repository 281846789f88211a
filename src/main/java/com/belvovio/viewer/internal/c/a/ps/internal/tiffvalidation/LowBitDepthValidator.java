/*
 * Adds a sample-depth rule for compression 6 and 7 ahead of the base checks. For any other
 * compression it hands over straight to BaseImageValidator.validate. For 6 or 7 it first requires
 * one sample of 2 to 8 bits, read as unsigned 16-bit, and only then runs the base checks, so an
 * accepted image must satisfy both.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.TiffImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class LowBitDepthValidator extends BaseImageValidator implements ImageValidator {
        
    public LowBitDepthValidator(ImageData options) {
        super(options);
    }
    
    @Override
    public boolean validate(boolean throwOnValidationFailed) {
        final int expectedSamplesPerPixel = 1;
        final int minBitsPerSample = 2;
        final int maxBitsPerSample = 8;
        // Compressions other than 6 and 7 skip the extra rule entirely.
        if (this.compression != 7 && this.compression != 6) {
            return super.validate(throwOnValidationFailed);
        }
                
        // [8] and [2] pass, [1] fails for being below 2, and [8,8,8] fails for having three
        // samples; a failure uses code 7.
        if (this.bitsPerSample.length != 1 || (this.bitsPerSample[0] & 0xFFFF) < minBitsPerSample || (this.bitsPerSample[0] & 0xFFFF) > maxBitsPerSample) {
            if (throwOnValidationFailed) {
                return false;
            }
            
            throw new TiffImageException(StringFormatter.format("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]", new Object[]{BaseImageValidator.formatArray(this.bitsPerSample), Integer.valueOf(this.photometric), Integer.valueOf(this.compression), Integer.valueOf(minBitsPerSample), Integer.valueOf(maxBitsPerSample)}), 7);
        } else {
            // The base checks still run, so photometric and compression rules can reject a
            // one-sample image that passed here.
            return super.validate(throwOnValidationFailed);
        }
    }
}
