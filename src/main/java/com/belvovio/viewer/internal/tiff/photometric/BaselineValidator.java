/*
 * Enforces the TIFF Baseline combinations of photometric, bit depth and compression, replacing the
 * base rules rather than adding to them. The constructor first runs the base constructor to copy
 * the option values, then throws DecodingException unless getOrientation returns 0, so validate
 * only sees options with that value zero. validate never calls super.validate, so the base
 * ColorMap, YCbCr subsampling and compression-switch checks do not run here. In silent mode, each
 * failure becomes a false return, as in the base class.
 */
package com.belvovio.viewer.internal.tiff.photometric;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.imaging.core.engine.shared.arrays.StringHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.JpegProcess;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.PhotometricInterpretation;

public class BaselineValidator extends BaseValidator {
    public BaselineValidator(TiffOptions2 options) {
        super(options);

        int orientation = options.getOrientation();
        // Any non-zero value aborts construction; the message formats the value through the
        // JpegProcess enumeration.
        if (orientation != 0) {
            String message = StringHelper.format(
                    "Invalid photometric validator for {0} TIFF file standard.",
                    new Object[]{EnumFormatter.formatEnum(JpegProcess.class, orientation)});

            throw new DecodingException(message);
        }
    }

    /**
     * Checks one photometric case and returns. Each case fixes the allowed sample count, bit
     * depths and compression values, and the first mismatch either throws with a code or, when
     * silent, breaks out with false.
     */
    @Override
    public boolean validate(boolean silent) {
        // Local copies of the fields keep the case bodies short; they hold the same values and the
        // same array as the fields.
        int photometric = this.photometric;
        int compression = this.compression;
        int[] samplesPerPixel = this.samplesPerPixel;

        boolean success = true;

        switch (photometric) {
            // Photometric 0 and 1 need exactly one sample, and its bit depth then selects which
            // compressions are allowed.
            case 0:
            case 1: {
                if (this.samplesPerPixel.length != 1) {
                    if (silent) {
                        success = false;
                        break;
                    }

                    throw new DecodingException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }

                // A 1-bit sample is bi-level and allows compression 1, 32773 or 2. A 4- or 8-bit
                // sample is grayscale and allows only 1 or 32773. Any other depth, such as 2 or
                // 16, fails with code 7.
                if ((samplesPerPixel[0] & 0xffff) == 1) {
                    //bilevel
                    if ((compression != 1) && (compression != 32773) && (compression != 2)) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, compression),
                                EnumFormatter.formatEnum(CompressionType.class, 1L),
                                EnumFormatter.formatEnum(CompressionType.class, 2L),
                                EnumFormatter.formatEnum(CompressionType.class, 32773L)});

                        throw new DecodingException(message, 4);
                    }
                } else if (((samplesPerPixel[0] & 0xffff) == 4) || ((samplesPerPixel[0] & 0xffff) == 8)) {
                    //grayscale
                    if ((compression != 1) && (compression != 32773)) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, compression),
                                EnumFormatter.formatEnum(CompressionType.class, 1L),
                                EnumFormatter.formatEnum(CompressionType.class, 32773L)});

                        throw new DecodingException(message, 4);
                    }
                } else {
                    if (silent) {
                        success = false;
                        break;
                    }

                    String message = StringHelper.format("For photometric {0} expected 1, {1} or {2} bit per sample values.",
                            new Object[]{EnumFormatter.formatEnum(PhotometricInterpretation.class, photometric),
                            Integer.valueOf(4),
                            Integer.valueOf(8)});
                    throw new DecodingException(message, 7);
                }
                break;
            }

            // RGB needs at least three samples with the first three at exactly 8 bits, and later
            // samples are not checked. With compression 1, [8,8,8,8] passes, while [8,8,16] fails
            // with code 7.
            case 2: {
                //RGB full color
                if (samplesPerPixel.length < 3) {
                    if (silent) {
                        success = false;
                        break;
                    }

                    throw new DecodingException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                }

                if (((samplesPerPixel[0] & 0xffff) == 8) && ((samplesPerPixel[1] & 0xffff) == 8) && ((samplesPerPixel[2] & 0xffff) == 8)) {
                    // 8-bit RGB allows only compression 1 or 32773; others fail with code 4.
                    if ((compression != 1) && (compression != 32773)) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, compression),
                                EnumFormatter.formatEnum(CompressionType.class, 1L),
                                EnumFormatter.formatEnum(CompressionType.class, 32773L)});

                        throw new DecodingException(message, 4);
                    }
                } else {
                    if (silent) {
                        success = false;
                        break;
                    }

                    String message = StringHelper.format(
                            "Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.",
                            new Object[]{EnumFormatter.formatEnum(PhotometricInterpretation.class, this.photometric),
                            Integer.valueOf(8)});

                    throw new DecodingException(message, 7);
                }
                break;
            }

            // Palette images need one sample of 4 or 8 bits and compression 1 or 32773. Unlike the
            // base class, this case does not check the ColorMap.
            case 3: {
                if (samplesPerPixel.length != 1) {
                    if (silent) {
                        success = false;
                        break;
                    }
                    throw new DecodingException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                }

                if (((samplesPerPixel[0] & 0xffff) == 4) || ((samplesPerPixel[0] & 0xffff) == 8)) {
                    if ((compression != 1) && (compression != 32773)) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, compression),
                                EnumFormatter.formatEnum(CompressionType.class, 1L),
                                EnumFormatter.formatEnum(CompressionType.class, 32773L)});

                        throw new DecodingException(message, 4);
                    }
                } else {
                    if (silent) {
                        success = false;
                        break;
                    }

                    String message = StringHelper.format(
                            "Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.",
                            new Object[]{EnumFormatter.formatEnum(PhotometricInterpretation.class, photometric),
                            Integer.valueOf(4),
                            Integer.valueOf(8)});

                    throw new DecodingException(message, 7);
                }
                break;
            }

            // Every other photometric value, including 6, is outside these Baseline rules and
            // fails with code 8. The message lists photometric, compression and the bit depths
            // through formatSamples.
            default: {
                if (silent) {
                    success = false;
                    break;
                }

                String message = StringHelper.format(
                        "The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.",
                        new Object[]{EnumFormatter.formatEnum(PhotometricInterpretation.class, photometric),
                        EnumFormatter.formatEnum(CompressionType.class, compression),
                        formatSamples(samplesPerPixel)});

                throw new DecodingException(message, 8);
            }
        }

        // True only when the selected case found no mismatch.
        return success;
    }
}
