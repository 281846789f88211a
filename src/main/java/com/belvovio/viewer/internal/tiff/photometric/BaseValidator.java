/*
 * Checks a set of TIFF decoding options for a consistent pairing of photometric interpretation,
 * bit depths, compression and related tags. It reports the outcome either by throwing
 * DecodingException or, in silent mode, by returning false. The constructor copies the needed
 * values out of TiffOptions2 into protected fields once, and validate reads those fields plus
 * further getters on the kept options object. validate runs two stages in order: a photometric
 * switch, then, only if that passed, a compression switch. Subclasses override validate to add or
 * replace rules and may fall back to this one, and formatSamples builds the bit-depth text their
 * messages use.
 */
package com.belvovio.viewer.internal.tiff.photometric;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.imaging.core.engine.shared.arrays.LightingSpec;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.imaging.core.engine.shared.arrays.StringHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.PhotometricInterpretation;
import com.belvovio.viewer.internal.imaging.core.engine.system.ArgumentNullException3;

/**
 * Base implementation of Validator whose fields are filled once in the constructor and read by the
 * subclasses' validate overrides.
 */
public class BaseValidator implements Validator {
    /**
     * Holds the array from getBitsPerSample. Its length is the number of samples and each element
     * is one sample's bit depth, read as an unsigned 16-bit value through & 0xffff.
     */
    protected int[] samplesPerPixel;
    protected int photometric;
    protected int extraSamples;
    protected int compression;
    /**
     * Taken from hasExtraSamples and used, together with extraSamples, only in the JPEG
     * compression check.
     */
    protected boolean hasAlpha;
    protected int[] colorMap;
    /**
     * Kept so validate can read values that are not copied into fields, such as subsampling, image
     * size, predictor, rows per strip and tile tags.
     */
    protected TiffOptions2 options;

    /**
     * Throws ArgumentNullException3 for null options before any getter is called.
     */
    public BaseValidator(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        this.samplesPerPixel = options.getBitsPerSample();
        this.photometric = options.getPhotometric();
        this.extraSamples = options.getExtraSamples();
        this.compression = options.getCompression();
        this.colorMap = options.getColorMap();
        this.hasAlpha = options.hasExtraSamples();
        this.options = options;
    }

    /**
     * Returns true when the options pass. With silent set, every failure sets success to false and
     * breaks out of the current switch; otherwise the first failure throws DecodingException,
     * mostly with a numeric code. A photometric failure in silent mode skips the compression stage
     * entirely, because that stage runs only while success is still true.
     */
    @Override
    public boolean validate(boolean silent) {
        boolean success = true;

        //Photometric Interpretation
        switch (this.photometric) {
            // Photometric 0 and 1 demand exactly one sample; the bit depth is not checked at this
            // point.
            case 0:
            case 1: {
                if (samplesPerPixel.length != 1) {
                    if (silent) {
                        success = false;
                        // This break leaves the whole switch, not just the if, so no further
                        // photometric check runs after a silent failure.
                        break;
                    }

                    throw new DecodingException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }
                break;
            }

            // RGB needs at least three samples. Extra ones beyond the third are allowed, so four
            // samples pass here.
            case 2: {
                if (samplesPerPixel.length < 3) {
                    if (silent) {
                        success = false;
                        break;
                    }

                    throw new DecodingException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
                }
                break;
            }

            // Palette images need exactly one sample and a ColorMap whose length matches the bit
            // depth.
            case 3: {
                if (samplesPerPixel.length != 1) {
                    if (silent) {
                        success = false;
                        break;
                    }

                    throw new DecodingException("The palette TIFF images require samples per pixels to be equal 1.", 5);
                }

                int[] colormap = this.colorMap;
                if (colormap != null) {
                    // Expected length is 3 * 2^bits: 8 bits gives 3 * 256 = 768 entries, and 4
                    // bits gives 3 * 16 = 48.
                    Double len = Double.valueOf(3.0 * MathHelper.pow(2.0, (samplesPerPixel[0] & 0xffff)));
                    int lengthX = TypeHelper.toInt(len, 14);
                    if (colormap.length != lengthX) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        throw new DecodingException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
                    }
                } else {
                    if (silent) {
                        success = false;
                        break;
                    }

                    throw new DecodingException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);
                }
                break;
            }

            // YCbCr needs exactly three samples, unlike RGB, which accepts more.
            case 6: {
                if (samplesPerPixel.length != 3) {
                    if (silent) {
                        success = false;
                        break;
                    }

                    throw new DecodingException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
                }

                // Compression 6 and 7 skip every subsampling, size, predictor, strip and tile rule
                // below and end the photometric stage as passed.
                if ((this.compression == 7) || (this.compression == 6)) {
                    //For YCbCr JPEG compression, the YCbCr subsampling factors below do not apply:
                    break;
                }

                int[] ycbcrSubsampling = options.getYCbCrSubsampling();
                // Accepts only a two-element pair whose factors are each 1, 2 or 4 and whose
                // vertical factor does not exceed the horizontal one. For example, [2,1] and [2,2]
                // pass, while [1,2] and [3,1] skip this block and reach the error after it.
                if (((ycbcrSubsampling.length == 2))
                        && (((ycbcrSubsampling[0] & 0xffff) == 1) || ((ycbcrSubsampling[0] & 0xffff) == 2) || ((ycbcrSubsampling[0] & 0xffff) == 4))
                        && (((ycbcrSubsampling[1] & 0xffff) == 1) || ((ycbcrSubsampling[1] & 0xffff) == 2) || ((ycbcrSubsampling[1] & 0xffff) == 4))
                        && ((ycbcrSubsampling[1] & 0xffff) <= (ycbcrSubsampling[0] & 0xffff))) {
                    //Check image dimensions
                    int horizontalSamples = ycbcrSubsampling[0];
                    int verticalSamples = ycbcrSubsampling[1];

                    // Width is widened to unsigned 32 bits and the factor masked to 16 bits before
                    // the remainder. With factor 2, a width of 641 leaves remainder 1 and fails,
                    // while 640 passes.
                    if (((options.getImageWidth() & 0xffffffffL) % (horizontalSamples & 0xffff) & 0xffffffffL) != 0L) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                new Object[]{Long.valueOf(options.getImageWidth()),
                                Integer.valueOf(horizontalSamples)});
                        throw new DecodingException(message);
                    }

                    // Same rule for the image length against the vertical factor: length 480 with
                    // factor 4 passes, 481 fails.
                    if (((options.getImageLength() & 0xffffffffL) % (verticalSamples & 0xffff) & 0xffffffffL) != 0L) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.",
                                new Object[]{Long.valueOf(options.getImageLength()),
                                Integer.valueOf(verticalSamples)});
                        throw new DecodingException(message);
                    }

                    // A predictor value of 2 is rejected for subsampled YCbCr even when every size
                    // check passed.
                    if (options.getPredictor() == 2) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        throw new DecodingException("The horizontal differencing isn't supported for YCbCr images.");
                    }

                    long rowsPerStrip = options.getRowsPerStrip();
                    // The all-ones 32-bit value 4294967295 is exempt. Any other rows-per-strip
                    // value must be a multiple of the vertical factor, so 16 passes with factor 2
                    // and 15 fails.
                    if (((rowsPerStrip & 0xffffffffL) != 4294967295L)
                            && (((rowsPerStrip & 0xffffffffL) % (verticalSamples & 0xffff) & 0xffffffffL) != 0L)) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}",
                                new Object[]{Long.valueOf(rowsPerStrip),
                                Integer.valueOf(verticalSamples)});
                        throw new DecodingException(message);
                    }

                    int compression = this.compression;
                    // Outside compression 6 and 7, only compression 1, 5 and 32946 are accepted
                    // together with YCbCr.
                    if ((compression != 1)
                            && (compression != 5)
                            && (compression != 32946)) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "The compression {0} is not supported fro YCbCr images.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, compression)});

                        throw new DecodingException(message);
                    }

                    // Tiled images also need tile sizes divisible by the factors. Each tag value
                    // is coerced to int[], its first element is taken, and it is masked to 16 bits
                    // before the remainder.
                    if (options.isTiled()) {
                        // TileWidth tag
                        int tileWidth = TypeHelper.coerce(options.getTag(322).getValue(), int[].class)[0];
                        if (((tileWidth & 0xffff) % (horizontalSamples & 0xffff)) != 0) {
                            if (silent) {
                                success = false;
                                break;
                            }

                            String message = StringHelper.format(
                                    "Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                    new Object[]{Integer.valueOf(tileWidth),
                                    Integer.valueOf(horizontalSamples)});
                            throw new DecodingException(message);
                        }

                        // TileLength tag
                        int tileHeight = TypeHelper.coerce(options.getTag(323).getValue(), int[].class)[0];
                        if (((tileHeight & 0xffff) % (verticalSamples & 0xffff)) != 0) {
                            if (silent) {
                                success = false;
                                break;
                            }

                            String message = StringHelper.format(
                                    "Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.",
                                    new Object[]{Integer.valueOf(tileHeight),
                                    Integer.valueOf(verticalSamples)});

                            throw new DecodingException(message);
                        }
                    }
                    // All subsampling rules passed, so this break ends the YCbCr case. The error
                    // below is reached only for a bad subsampling pair.
                    break;
                }

                if (silent) {
                    success = false;
                    break;
                }

                String message = StringHelper.format(
                        "Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}",
                        new Object[]{Integer.valueOf(ycbcrSubsampling[0]),
                        Integer.valueOf(ycbcrSubsampling[1])});

                throw new DecodingException(message);
            }

            case 5: {
                if (silent) {
                    success = false;
                }
                break;
            }

            // Any photometric value not handled by a case above is rejected.
            default: {
                if (silent) {
                    success = false;
                    break;
                }

                String message = StringHelper.format(
                        "The Photometric={0} format is not supported at the moment.",
                        new Object[]{EnumFormatter.formatEnum(PhotometricInterpretation.class, photometric)});
                throw new DecodingException(message);
            }
        }

        // Compression rules run only after the photometric stage passed, so in silent mode at most
        // one stage sets success to false.
        if (success){
            //Compression
            switch (this.compression)
            {
                // These compression values need no further checks and leave success unchanged.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // Compression 2, 3, 4 and 32771 need one sample, photometric 0 or 1, and a bit
                // depth of exactly 1. The checks run in that order, and the first failure decides
                // the message and the code.
                case 2:
                case 3:
                case 4:
                case 32771:
                {
                    if (samplesPerPixel.length != 1){
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "For compression {0} expected 1 sample per pixel.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, this.compression)});

                        throw new DecodingException(message, 3);
                    }

                    if ((this.photometric != 1) && (this.photometric != 0)){
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "For compression {0} the photometric should be MinIsWhite or MinIsBlack only.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, this.compression)});
                        throw new DecodingException(message, 4);
                    }

                    if ((this.samplesPerPixel[0] & 0xffff) != 1){
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "For compression {0} expected 1 bit per sample.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, this.compression)});

                        throw new DecodingException(message, 3);
                    }
                }
                break;
                // Compression 6 and 7 need photometric 1, 2 or 6, and refuse options that report
                // extra samples while extraSamples is 0.
                case 6:
                case 7:
                {
                    if ((this.photometric != 1)
                            && (this.photometric != 2)
                            && (this.photometric != 6)){
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, this.compression)});
                        throw new DecodingException(message, 4);
                    }

                    if (hasAlpha && (this.extraSamples == 0)) {
                        if (silent) {
                            success = false;
                            break;
                        }

                        String message = StringHelper.format(
                                "The unspecified data is not supported by {0} compression",
                                new Object[]{EnumFormatter.formatEnum(CompressionType.class, this.compression)});
                        throw new DecodingException(message, 6);
                    }
                } break;
                // Any compression value not listed in a case above is rejected.
                default:
                    // unsupported compression
                    if (silent) {
                        success = false;
                        break;
                    }

                    String message = StringHelper.format("The compression {0} is not supported at the moment.",
                            new Object[]{EnumFormatter.formatEnum(CompressionType.class, this.compression)});
                    throw new DecodingException(message);
            }
        }

        // True only when both stages passed; false can only arise when silent was set.
        return success;
    }

    /**
     * Builds a bracketed, comma-separated text of the values for error messages. Each value is
     * formatted through LightingSpec.format with "G" and followed by a comma, then the last comma
     * is overwritten, so three values give "[a,b,c]".
     */
    public static String formatSamples(int[] values) {
        TextBuilder builder = new TextBuilder("[");
        for (int value : values) {
            builder.appendString(LightingSpec.format(value, "G"));
            builder.appendChar(',');
        }

        // Relies on at least one value having been appended, so that the last character is a comma
        // to replace.
        builder.setCharAt(builder.getLength() - 1, ']');
        return builder.toString();
    }
}
