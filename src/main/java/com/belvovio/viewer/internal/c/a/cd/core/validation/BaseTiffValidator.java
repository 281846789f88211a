/*
 * Checks a TIFF option set for consistency between photometric interpretation, samples per pixel,
 * bits per sample, compression and YCbCr layout. The constructor caches the relevant values from
 * TiffOptions2 into protected fields, while validate also reads some values directly from the kept
 * options object. validate runs in two phases: a photometric-specific check, then, only if that
 * passed, a compression-specific check. Subclasses in this package either add bit-depth gates
 * before deferring here or replace the checks entirely. formatSamples renders sample arrays for
 * their error messages.
 */
package com.belvovio.viewer.internal.c.a.cd.core.validation;

import com.belvovio.viewer.internal.c.a.cd.common.errors.InvalidValueException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt16Helper;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Base validator for tiff color options.
 */
public class BaseTiffValidator implements Validator {
    /**
     * Photometric code compared below against 0, 1, 2, 3, 5 and 6; the error messages name 0 and 1
     * as MinIsWhite or MinIsBlack, 2 as RGB, 3 as palette and 6 as YCbCr.
     */
    protected int photometric;
    protected int extraSamples;
    protected int compression;
    /**
     * One entry per sample, so the array length is the samples-per-pixel count; each entry is read
     * as an unsigned 16-bit value by masking with 65535.
     */
    protected int[] bitsPerSample;
    /**
     * Taken from hasAlphaStorage; with compression 6 or 7 it is rejected when extraSamples is 0.
     */
    protected boolean hasUnspecifiedData;

    /**
     * Palette entries; for photometric 3 the length must equal 3 * 2^bitsPerSample[0].
     */
    protected int[] colorMap;

    /**
     * Kept so validate can read values that are not cached in fields: subsampling, image size,
     * predictor, rows per strip and tile tags.
     */
    protected TiffOptions2 options;

    /**
     * Values are cached once here, so later changes to options reach validate only through the
     * getters it calls on options directly. A null options throws ArgumentNullException2 before
     * any field is set.
     */
    public BaseTiffValidator(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        this.bitsPerSample = options.getBitsPerSample();
        this.photometric = options.getPhotometric();
        this.extraSamples = options.getAlphaStorage();
        this.compression = options.getCompression();
        this.colorMap = options.getColorMap();
        this.hasUnspecifiedData = options.hasAlphaStorage();
        this.options = options;
    }

    @Override
    public boolean validate(boolean sink) {
        boolean result = true;
        int[] bits;
        switch (this.photometric) {
            case 0:
            case 1:
                // MinIsWhite and MinIsBlack need exactly one sample; its bit depth is checked only
                // later, for the single-bit compression group.
                if (this.bitsPerSample.length != 1) {
                    if (sink) {
                        result = false;
                    } else {
                        throw new InvalidValueException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                    }
                }
                break;
            case 2:
                // RGB needs at least three samples, so four or more are also accepted here.
                if (this.bitsPerSample.length < 3) {
                    if (sink) {
                        result = false;
                    } else {
                        throw new InvalidValueException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
                    }
                }
                break;
            case 3:
                // Palette images need one sample and a color map; the map length is checked only
                // once both hold, so bitsPerSample[0] is never read from an empty array here.
                if (this.bitsPerSample.length != 1) {
                    if (sink) {
                        result = false;
                    } else {
                        throw new InvalidValueException("The palette TIFF images require samples per pixels to be equal 1.", 5);
                    }
                } else if (this.colorMap == null) {
                    if (sink) {
                        result = false;
                    } else {
                        throw new InvalidValueException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);
                    }
                } else {
                    bits = this.colorMap;
                    // Expected map length is three channels times 2^bits: 8 bits give 3 * 256 =
                    // 768 entries, 4 bits give 3 * 16 = 48.
                    int paletteLength = TypeHelper.toInt((double) 3 * MathOps.pow((double) 2, (long) (this.bitsPerSample[0] & 65535L)));
                    if (bits.length != paletteLength) {
                        if (sink) {
                            result = false;
                        } else {
                            throw new InvalidValueException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
                        }
                    }
                }
                break;
            case 5:
                if (sink) {
                    result = false;
                }
                break;
            case 6:
                // YCbCr needs exactly three samples; with compression 6 or 7 the subsampling,
                // size, predictor, strip and tile checks below are all skipped.
                if (this.bitsPerSample.length != 3) {
                    if (sink) {
                        result = false;
                    } else {
                        throw new InvalidValueException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
                    }
                } else if (this.compression != 7 && this.compression != 6) {
                    bits = options.getYCbCrSubsampling();
                    // Accepts only a two-entry subsampling array whose horizontal and vertical
                    // factors are each 1, 2 or 4, with vertical not above horizontal: [2, 2] and
                    // [2, 1] pass, [1, 2] and [3, 1] fail.
                    if (bits.length != 2 || (bits[0] & 65535) != 1 && (bits[0] & 65535) != 2 && (bits[0] & 65535) != 4 || (bits[1] & 65535) != 1 && (bits[1] & 65535) != 2 && (bits[1] & 65535) != 4 || (bits[1]
                        & 65535) > (bits[0] & 65535)) {
                        if (sink) {
                            result = false;
                        } else {
                            throw new InvalidValueException(
                                    Strings.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}", new Object[]{bits[0],
                                            bits[1]}));
                        }
                        // Leaving the outer switch here keeps the later checks from indexing bits
                        // when its length is not 2.
                        break;
                    }

                    int horizontalSubsampling = bits[0];
                    int verticalSubsampling = bits[1];
                    // Width, read as unsigned 32-bit, must divide evenly by the horizontal factor:
                    // width 101 with factor 2 leaves remainder 1 and fails, width 100 passes.
                    if (((this.options.getImageWidth() & 4294967295L) % (long) (horizontalSubsampling & 65535) & 4294967295L) != 0L) {
                        if (sink) {
                            result = false;
                            break;
                        } else {
                            throw new InvalidValueException(
                                    Strings.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{this.options.getImageWidth(), horizontalSubsampling}));
                        }
                    }

                    // Same rule for the image length against the vertical factor, e.g. length 75
                    // with factor 2 fails.
                    if (((this.options.getImageLength() & 4294967295L) % (long) (verticalSubsampling & 65535) & 4294967295L) != 0L) {
                        if (sink) {
                            result = false;
                            break;
                        } else {
                            throw new InvalidValueException(
                                    Strings.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{this.options.getImageLength(), verticalSubsampling}));
                        }
                    }

                    // Predictor value 2 is refused for YCbCr images.
                    if (this.options.getPredictor() == 2) {
                        if (sink) {
                            result = false;
                            break;
                        } else {
                            throw new InvalidValueException("The horizontal differencing isn't supported for YCbCr images.");
                        }
                    }

                    long rowsPerStrip = this.options.getRowsPerStrip();
                    // A rows-per-strip value with all 32 bits set skips this test; any other value
                    // must be a multiple of the vertical factor, so 16 rows with factor 2 passes
                    // and 15 fails.
                    if ((rowsPerStrip & 4294967295L) != 4294967295L && ((rowsPerStrip & 4294967295L) % (long) (verticalSubsampling & 65535) & 4294967295L) != 0L) {
                        if (sink) {
                            result = false;
                            break;
                        } else {
                            throw new InvalidValueException(
                                    Strings.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", new Object[]{rowsPerStrip,
                                            verticalSubsampling}));
                        }
                    }

                    // Only compressions 1, 5 and 32946 are allowed for YCbCr here; any other code
                    // fails in the default branch. Breaks inside this switch leave only the inner
                    // switch, and the break after it then ends the YCbCr case.
                    int compression = this.compression;
                    switch (compression) {
                        case 1:
                        case 5:
                        case 32946:
                            // Tile dimensions are checked only when tile data is present; each is
                            // masked to 16 bits before the modulo, e.g. tile width 256 with factor
                            // 2 passes.
                            if (this.options.hasTileData()) {
                                // tags 322 and 323 hold the tile width and tile height
                                int tileWidth = TypeHelper.cast(this.options.getTag(322).getValue(), int[].class)[0];
                                if ((tileWidth & 65535) % (horizontalSubsampling & 65535) != 0) {
                                    if (sink) {
                                        result = false;
                                        break;
                                    } else {
                                        throw new InvalidValueException(
                                                Strings.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{tileWidth, horizontalSubsampling}));
                                    }
                                }

                                int tileHeight = TypeHelper.cast(this.options.getTag(323).getValue(), int[].class)[0];
                                if ((tileHeight & 65535) % (verticalSubsampling & 65535) != 0) {
                                    if (sink) {
                                        result = false;
                                        break;
                                    } else {
                                        throw new InvalidValueException(
                                                Strings.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{tileHeight, verticalSubsampling}));
                                    }
                                }
                            }
                            break;
                        default:
                            if (sink) {
                                result = false;
                            } else {
                                throw new InvalidValueException(Strings.format("The compression {0} is not supported fro YCbCr images.", new Object[]{compression}));
                            }
                    }
                }
                break;
            // Any photometric code not listed above is rejected.
            default:
                if (sink) {
                    result = false;
                } else {
                    throw new InvalidValueException(Strings.format("The Photometric={0} format is not supported at the moment.", new Object[]{this.photometric}));
                }
        }

        // The compression rules use the cached compression and run only if the photometric phase
        // found no failure.
        if (result) {
            switch (this.compression) {
                // These compression codes impose no further constraint.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // These codes require a single 1-bit sample with photometric 0 or 1; the checks
                // run in that order, and with sink true each break stops at the first failure.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (this.bitsPerSample.length != 1) {
                        if (sink) {
                            result = false;
                            break;
                        }
                        throw new InvalidValueException(Strings.format("For compression {0} expected 1 sample per pixel.", new Object[]{this.compression}), 3);
                    }

                    if (this.photometric != 1 && this.photometric != 0) {
                        if (sink) {
                            result = false;
                            break;
                        }
                        throw new InvalidValueException(
                                Strings.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", new Object[]{this.compression}), 4);
                    }

                    if ((this.bitsPerSample[0] & 65535) != 1) {
                        if (sink) {
                            result = false;
                        } else {
                            throw new InvalidValueException(
                                    Strings.format("For compression {0} expected 1 bit per sample.", new Object[]{this.compression}), 3);
                        }
                    }
                    break;
                // Compressions 6 and 7 allow only MinIsBlack, RGB or YCbCr, and reject the
                // hasUnspecifiedData flag when extraSamples is 0.
                case 6:
                case 7:
                    if (this.photometric != 1 && this.photometric != 2 && this.photometric != 6) {
                        if (sink) {
                            result = false;
                            break;
                        }
                        throw new InvalidValueException(
                                Strings.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", new Object[]{this.compression}), 4);
                    }
                    if (this.hasUnspecifiedData && this.extraSamples == 0) {
                        if (sink) {
                            result = false;
                            break;
                        }
                        throw new InvalidValueException(Strings.format("The unspecified data is not supported by {0} compression", new Object[]{this.compression}), 6);
                    }
                    break;
                // Any other compression code fails.
                default:
                    if (sink) {
                        result = false;
                    } else {
                        throw new InvalidValueException(Strings.format("The compression {0} is not supported at the moment.", new Object[]{this.compression}));
                    }
            }
        }

        return result;
    }

    /**
     * Builds a bracketed, comma-separated list for error messages, so {8, 8, 8} becomes "[8,8,8]";
     * each value is formatted through UInt16Helper with format "G".
     */
    public static String formatSamples(int[] vals) {
        StringBuilderWrapper builder = new StringBuilderWrapper("[");
        int[] array = vals;
        for (int val : array) {
            builder.append(UInt16Helper.formatWithFormat(val, "G"));
            // A comma follows every value, the last one included, and the step below overwrites
            // that final comma.
            builder.append((char) 44);
        }

        // replace the trailing separator with the closing bracket
        builder.setCharAt(builder.getLength() - 1, (char) 93);
        return builder.toString();
    }
}
