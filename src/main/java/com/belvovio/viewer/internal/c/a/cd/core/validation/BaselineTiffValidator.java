/*
 * Applies a fixed Baseline table of allowed photometric, bits-per-sample and compression
 * combinations in place of the base class rules. The constructor accepts only options whose pixel
 * type is 0 and throws otherwise, whatever sink later is. validate never calls the base validate:
 * it picks the photometric case, checks the sample count, then matches the bit depth to an allowed
 * compression list. The first failure returns false when sink is true or throws
 * InvalidValueException otherwise.
 */
package com.belvovio.viewer.internal.c.a.cd.core.validation;

import com.belvovio.viewer.internal.c.a.cd.common.errors.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class BaselineTiffValidator extends BaseTiffValidator {
    public BaselineTiffValidator(TiffOptions2 options) {
        super(options);

        // The pixel-type check runs after super, so a null options still fails first in the base
        // constructor with ArgumentNullException2.
        int mode = options.getPixelType();
        if (mode != 0) {
            throw new InvalidValueException(
                Strings.format("Invalid photometric validator for {0} TIFF file standard.", new Object[]{mode}));
        }
    }

    @Override
    public boolean validate(boolean sink) {
        boolean result = true;

        // Local copies of the cached fields; the switch below reads this.photometric, which holds
        // the same value.
        int photometric = this.photometric;
        int compression = this.compression;
        int[] bitsPerSampleLocal = this.bitsPerSample;

        // Accepted sets: photometric 0 or 1 with one sample of 1 bit (compression 1, 2 or 32773)
        // or of 4 or 8 bits (1 or 32773); photometric 2 with the first three samples at 8 bits (1
        // or 32773); photometric 3 with one sample of 4 or 8 bits (1 or 32773).
        switch (this.photometric) {
            case 0:
            case 1:
                // With sink true the break leaves the outer switch, so bitsPerSampleLocal[0] is
                // never read from an empty array.
                if (bitsPerSampleLocal.length != 1) {
                    if (sink) {
                        result = false;
                        break;
                    } else {
                        throw new InvalidValueException(
                            "The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.",
                            5);
                    }
                }

                if ((bitsPerSampleLocal[0] & 65535) == 1) {
                    switch (compression) {
                        case 1:
                        case 2:
                        case 32773:
                            break;
                        default:
                            if (sink) {
                                result = false;
                                // This break leaves only the inner switch; the break after the
                                // if-chain then ends the case.
                                break;
                            } else {
                                throw new InvalidValueException(Strings.format(
                                    "Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.",
                                    new Object[]{compression, 1, 2, 32773}), 4);
                            }
                    }
                } else if ((bitsPerSampleLocal[0] & 65535) == 4 || (bitsPerSampleLocal[0] & 65535) == 8) {
                    switch (compression) {
                        case 1:
                        case 32773:
                            break;
                        default:
                            if (sink) {
                                result = false;
                                break;
                            } else {
                                throw new InvalidValueException(Strings.format(
                                    "Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.",
                                    new Object[]{compression, 1, 32773}), 4);
                            }
                    }
                } else if (sink) {
                    // Bit depths other than 1, 4 or 8, such as 2 or 16, fail here.
                    result = false;
                    break;
                } else {
                    throw new InvalidValueException(
                        Strings.format("For photometric {0} expected 1, {1} or {2} bit per sample values.", new Object[]{photometric, 4, 8}),
                        7);
                }
                break;
            case 2:
                // Three or more samples pass this test; only the first three are checked for bit
                // depth, so extra samples are not inspected.
                if (bitsPerSampleLocal.length < 3) {
                    if (sink) {
                        result = false;
                        break;
                    } else {
                        throw new InvalidValueException(
                            "The RGB full color images with RGB photometric require 3 or more samples per pixels.",
                            5);
                    }
                }

                // For example [8, 8, 8] or [8, 8, 8, 8] with compression 1 passes, while [8, 8,
                // 16] fails on bit depth.
                if ((bitsPerSampleLocal[0] & 65535) == 8 && (bitsPerSampleLocal[1] & 65535) == 8 && (bitsPerSampleLocal[2] & 65535) == 8) {
                    switch (compression) {
                        case 1:
                        case 32773:
                            break;
                        default:
                            if (sink) {
                                result = false;
                                break;
                            } else {
                                throw new InvalidValueException(Strings.format(
                                    "Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.",
                                    new Object[]{compression, 1, 32773}), 4);
                            }
                    }
                } else if (sink) {
                    result = false;
                    break;
                } else {
                    throw new InvalidValueException(
                        Strings.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[]{this.photometric, 8}), 7);
                }
                break;
            case 3:
                // Palette images need one sample of 4 or 8 bits; the color map is not examined in
                // this override.
                if (bitsPerSampleLocal.length != 1) {
                    if (sink) {
                        result = false;
                        break;
                    } else {
                        throw new InvalidValueException(
                            "The palette-color images with Palette photometric require samples per pixels to be equal 1.",
                            5);
                    }
                }

                if ((bitsPerSampleLocal[0] & 65535) == 4 || (bitsPerSampleLocal[0] & 65535) == 8) {
                    switch (compression) {
                        case 1:
                        case 32773:
                            break;
                        default:
                            if (sink) {
                                result = false;
                                break;
                            } else {
                                throw new InvalidValueException(Strings.format(
                                    "Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.",
                                    new Object[]{compression, 1, 32773}), 4);
                            }
                    }
                } else if (sink) {
                    result = false;
                    break;
                } else {
                    throw new InvalidValueException(Strings.format(
                        "Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.", new Object[]{photometric, 4, 8}), 7);
                }
                break;
            // Every other photometric, YCbCr included, fails; the message lists photometric,
            // compression and the formatted bits per sample.
            default:

                if (sink) {
                    result = false;
                    break;
                } else {
                    throw new InvalidValueException(Strings.format(
                        "The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.", new Object[]{photometric, compression,
                        BaseTiffValidator.formatSamples(bitsPerSampleLocal)}), 8);
                }
        }
        // True only if the selected case found no failure.
        return result;
    }
}
