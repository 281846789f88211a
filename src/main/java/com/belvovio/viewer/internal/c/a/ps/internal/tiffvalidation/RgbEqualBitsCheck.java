/*
 * Adds an equal-depth, three-sample rule for compression 6 and 7 before the base checks. Other
 * compressions go straight to BaseImageValidator.validate. For 6 or 7 the sample array must have
 * exactly three entries, all equal when read as unsigned 16-bit and between 2 and 8; only then do
 * the inherited photometric and compression checks run.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.TiffImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class RgbEqualBitsCheck extends BaseImageValidator implements ImageValidator {
    
    public RgbEqualBitsCheck(ImageData options) {
        super(options);
    }
    
    @Override
    public boolean validate(boolean throwOnValidationFailed) {
        final int expectedSamplesPerPixel = 3;
        final int minBitsPerSample = 2;
        final int maxBitsPerSample = 8;
        // Compressions other than 6 and 7 are checked by the base rules alone.
        if (this.compression != 7 && this.compression != 6) {
            return super.validate(throwOnValidationFailed);
        }
        
        // [8,8,8] and [5,5,5] pass; [8,8,4] fails on equality, [1,1,1] on the lower bound and
        // [8,8,8,8] on length. A failure uses code 5 and lists the formatted array.
        if (this.bitsPerSample.length != 3 || (this.bitsPerSample[0] & 0xFFFF) != (this.bitsPerSample[1] & 0xFFFF) || (this.bitsPerSample[0] & 0xFFFF) != (this.bitsPerSample[2] & 0xFFFF) || (this.bitsPerSample[0] & 0xFFFF) < minBitsPerSample || (this.bitsPerSample[0] & 0xFFFF) > maxBitsPerSample) {
            if (throwOnValidationFailed) {
                return false;
            }
            
            throw new TiffImageException(StringFormatter.format(StringFormatter.concat(new String[]{"Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ", "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"}), new Object[]{BaseImageValidator.formatArray(this.bitsPerSample), Integer.valueOf(this.photometric), Integer.valueOf(this.compression)}), 5);
        } else {
            // Passing here is not enough, because the base validate still decides the result.
            return super.validate(throwOnValidationFailed);
        }
    }
}
