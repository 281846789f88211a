/*
 * Checks that the photometric, bits-per-sample and compression values inherited from
 * BaseTiffValidator form a combination this validator accepts. The constructor rejects any TIFF
 * format other than 0. validate branches on photometric and, within that, on sample count and bits
 * per sample before checking compression. With checkOnly set, a failed rule makes validate return
 * false; otherwise the failed rule throws a JpegMarkerException whose numeric code gives the kind
 * of failure: 5 for sample count, 7 for bits per sample, 4 for compression and 8 for an
 * unsupported photometric.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiff;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.common.tiffconstants.PhotometricType;
import com.belvovio.viewer.internal.core.engine.shared.common.tiffconstants.TiffCodecType;
import com.belvovio.viewer.internal.core.engine.shared.common.tiffconstants.TiffFormat;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class BaselinePhotometricValidator extends BaseTiffValidator {
    public BaselinePhotometricValidator(TiffOptions2 options) {
        super(options);

        // Construction succeeds only when the options report format 0; any other value throws
        // here.
        int format = options.getFormat();
        switch (format) {
            case 0:
                break;

            default:
                throw new JpegMarkerException(StringUtil.format("Invalid photometric validator for {0} TIFF file standard.", EnumConverter.getName(TiffFormat.class, format)));
        }
    }

    @Override
    public boolean validate(boolean checkOnly) {
        // Without checkOnly, every failure throws before this value is read, so a returned false
        // only ever happens in check mode.
        boolean isValid = true;

        switch (this.photometric) {
            case 0:
            case 1:
                // The samples-per-pixel count is taken as the length of bitsPerSample; photometric
                // 0 and 1 need exactly one entry.
                if (this.bitsPerSample.length != 1) {
                    if (checkOnly) {
                        isValid = false;
                    } else {
                        throw new JpegMarkerException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                    }
                } else {
                    // Masking with 0xFFFF reads the entry as an unsigned 16-bit value, so 8 stays
                    // 8 while -8 becomes 65528 and falls to the bits-per-sample error.
                    if ((this.bitsPerSample[0] & 0xFFFFL) == 1L) {
                        // A 1-bit sample allows compression 1, 2 or 32773; each other code is
                        // rejected.
                        switch (this.compression) {
                            case 1:
                            case 2:
                            case 32773:
                                break;
                            default:
                                if (checkOnly) {
                                    isValid = false;
                                } else {
                                    // The message names the rejected code and the three allowed
                                    // ones through EnumConverter lookups on TiffCodecType.
                                    throw new JpegMarkerException(StringUtil.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.",
                                            EnumConverter.getName(TiffCodecType.class, this.compression),
                                            EnumConverter.getName(TiffCodecType.class, 1L),
                                            EnumConverter.getName(TiffCodecType.class, 2L),
                                            EnumConverter.getName(TiffCodecType.class, 32773L)), 4);
                                }

                                break;
                        }
                    } else if ((this.bitsPerSample[0] & 0xFFFFL) == 4 || (this.bitsPerSample[0] & 0xFFFFL) == 8) {
                        switch (this.compression) {
                            case 1:
                            case 32773:
                                break;
                            default:
                                if (checkOnly) {
                                    isValid = false;
                                } else {
                                    throw new JpegMarkerException(StringUtil.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.",
                                            EnumConverter.getName(TiffCodecType.class, this.compression),
                                            EnumConverter.getName(TiffCodecType.class, 1L),
                                            EnumConverter.getName(TiffCodecType.class, 32773L)), 4);
                                }

                                break;
                        }
                    } else if (checkOnly) {
                        isValid = false;
                    } else {
                        // The arguments 4 and 8 fill placeholders {1} and {2}, so the message
                        // lists 1, 4 or 8.
                        throw new JpegMarkerException(StringUtil.format("For photometric {0} expected 1, {1} or {2} bit per sample values.",
                                EnumConverter.getName(PhotometricType.class, this.photometric), 4, 8), 7);
                    }
                }

                break;

            case 3:
                // Palette images follow the same single-sample rule as photometric 0 and 1 but
                // accept only 4 or 8 bits, never 1.
                if (this.bitsPerSample.length != 1) {
                    if (checkOnly) {
                        isValid = false;
                    } else {
                        throw new JpegMarkerException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                    }
                } else {
                    if ((this.bitsPerSample[0] & 0xFFFFL) == 4 || (this.bitsPerSample[0] & 0xFFFFL) == 8) {
                        // Allowed compressions for palette images are the same pair as for 4-bit
                        // and 8-bit grayscale: 1 or 32773.
                        switch (this.compression) {
                            case 1:
                            case 32773:
                                break;
                            default:
                                if (checkOnly) {
                                    isValid = false;
                                } else {
                                    throw new JpegMarkerException(StringUtil.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.",
                                            EnumConverter.getName(TiffCodecType.class, this.compression),
                                            EnumConverter.getName(TiffCodecType.class, 1L),
                                            EnumConverter.getName(TiffCodecType.class, 32773L)), 4);
                                }

                                break;
                        }
                    } else if (checkOnly) {
                        isValid = false;
                    } else {
                        throw new JpegMarkerException(StringUtil.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.",
                                EnumConverter.getName(PhotometricType.class, this.photometric), 4, 8), 7);
                    }
                }

                break;

            case 2:
                // Three or more entries are required, and only the first three are checked below,
                // so [8, 8, 8, 16] passes the bits test.
                if (this.bitsPerSample.length < 3) {
                    if (checkOnly) {
                        isValid = false;
                    } else {
                        throw new JpegMarkerException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                    }
                } else {
                    // All three of the first entries must be exactly 8; [8, 8, 16] falls to the
                    // bits-per-sample error.
                    if ((this.bitsPerSample[0] & 0xFFFFL) == 8 && (this.bitsPerSample[1] & 0xFFFFL) == 8 && (this.bitsPerSample[2] & 0xFFFFL) == 8) {
                        // RGB images with three 8-bit samples accept compression 1 or 32773 and
                        // reject every other code, including 2.
                        switch (this.compression) {
                            case 1:
                            case 32773:
                                break;
                            default:
                                if (checkOnly) {
                                    isValid = false;
                                } else {
                                    throw new JpegMarkerException(StringUtil.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.",
                                            EnumConverter.getName(TiffCodecType.class, this.compression),
                                            EnumConverter.getName(TiffCodecType.class, 1L),
                                            EnumConverter.getName(TiffCodecType.class, 32773L)), 4);
                                }

                                break;
                        }
                    } else if (checkOnly) {
                        isValid = false;
                    } else {
                        // {1} appears three times but takes the single argument 8, giving [8, 8,
                        // 8] in the message.
                        throw new JpegMarkerException(StringUtil.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.",
                                EnumConverter.getName(PhotometricType.class, this.photometric), 8), 7);
                    }
                }

                break;

            default:

                // Any photometric other than 0 to 3 fails here whatever the other values are, with
                // formatArray used to show bitsPerSample.
                if (checkOnly) {
                    isValid = false;
                } else {
                    throw new JpegMarkerException(StringUtil.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.",
                            EnumConverter.getName(PhotometricType.class, this.photometric),
                            EnumConverter.getName(TiffCodecType.class, this.compression),
                            formatArray(this.bitsPerSample)), 8);
                }

                break;
        }

        // At most one branch runs per call, so isValid changes at most once, from true to false.
        return isValid;
    }
}
