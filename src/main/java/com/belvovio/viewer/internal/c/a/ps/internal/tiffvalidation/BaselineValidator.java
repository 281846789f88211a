/*
 * Checks TIFF options against a fixed baseline rule set and accepts only options whose standard is
 * 0; any other standard makes the constructor throw. Its validate replaces the inherited one and
 * never calls it, so the base color map, YCbCr and compression-pass checks do not run here. Only
 * photometric 0, 1, 2 and 3 are accepted, each with its own allowed bit depths and compression
 * codes. The flag decides between returning false and throwing, as in the base class.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.TiffImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class BaselineValidator extends BaseImageValidator implements ImageValidator {
    
    public BaselineValidator(ImageData options) {
        super(options);
        // This check runs after super, so null options still raise ArgumentNullException first;
        // this exception is thrown regardless of any validate flag.
        int standard = options.getStandard();
        if (standard != 0) {
            throw new TiffImageException(StringFormatter.format("Invalid photometric validator for {0} TIFF file standard.", new Object[]{Integer.valueOf(standard)}));
        }
    }
    
    @Override
    public boolean validate(boolean throwOnValidationFailed) {
        // These are local copies of the values the base constructor copied from the options.
        int photometric = this.photometric;
        int compression = this.compression;
        int[] bitsPerSample = this.bitsPerSample;
        
        switch (photometric) {
            case 0:
            case 1:
                if (bitsPerSample.length != 1) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }
                
                // In the bi-level case, one bit allows only compression 1, 2 or 32773.
                if ((bitsPerSample[0] & 0xFFFF) == 1) {
                    if (compression != 1 && compression != 32773 && compression != 2) {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException(StringFormatter.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.", new Object[]{Integer.valueOf(compression), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(32773)}), 4);
                    }
                } else {
                    // For grey images, 4 or 8 bits allow compression 1 or 32773; 2 bits, for
                    // example, reaches the else below and fails with code 7.
                    if ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8) {
                        // The empty branch means this pair of bit depth and compression is
                        // accepted.
                        if (compression == 1 || compression == 32773) {
                        } else {
                            if (throwOnValidationFailed) {
                                return false;
                            }
                            
                            throw new TiffImageException(StringFormatter.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(compression), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
                        }
                    } else {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException(StringFormatter.format("For photometric {0} expected 1, {1} or {2} bit per sample values.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(4), Integer.valueOf(8)}), 7);
                    }
                }
                
                break;

            case 2:
                if (bitsPerSample.length < 3) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                }
                
                // Only the first three samples must be 8 bits each; any further samples are not
                // checked, so [8,8,8,16] passes this test.
                if ((bitsPerSample[0] & 0xFFFF) != 8 || (bitsPerSample[1] & 0xFFFF) != 8 || (bitsPerSample[2] & 0xFFFF) != 8) {
                    if (throwOnValidationFailed) {
                        return false;
                    }

                    throw new TiffImageException(StringFormatter.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(8)}), 7);
                }
                
                // Full color images allow only compression 1 or 32773.
                if (compression != 1 && compression != 32773) {
                    if (throwOnValidationFailed) {
                        return false;
                    }

                    throw new TiffImageException(StringFormatter.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(compression), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
                }
                
                break;
            case 3:
                if (bitsPerSample.length != 1) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                }
                
                // Palette images need one sample of 4 or 8 bits; the color map is not examined in
                // this class.
                if ((bitsPerSample[0] & 0xFFFF) != 4 && (bitsPerSample[0] & 0xFFFF) != 8) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException(StringFormatter.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(4), Integer.valueOf(8)}), 7);
                }
                
                // An accepted compression leaves the switch; any other falls through to the throw,
                // which needs no break after it.
                if (compression == 1 || compression == 32773) {
                    break;
                }
                
                if (throwOnValidationFailed) {
                    return false;
                }
                
                throw new TiffImageException(StringFormatter.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(compression), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
            // Photometric 5, 6 and any other value fail with code 8, and the message lists
            // photometric, compression and the formatted sample array.
            default:
                if (throwOnValidationFailed) {
                    return false;
                }
                
                throw new TiffImageException(StringFormatter.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(compression), BaseImageValidator.formatArray(bitsPerSample)}), 8);
        }
        
        // Reached only if the photometric case accepted every one of its settings.
        return true;
    }
}
