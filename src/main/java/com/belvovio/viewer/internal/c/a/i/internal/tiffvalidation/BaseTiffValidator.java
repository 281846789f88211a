/*
 * Checks a set of TIFF export options for combinations the encoder accepts. On a failed check it
 * either throws a DecodeException, or a NotSupportedException for the strip layout, or it returns
 * false when nothrow is set. The constructor stores bits per sample, photometric, alpha storage,
 * compression, color map and the extra-samples flag in protected fields. Validate reads image
 * size, predictor, rows per strip, subsampling, tiling and tag values from the options as it runs.
 * Validation runs in three stages: the strip layout check, a switch on photometric, then a switch
 * on compression that runs only if the result is still true. Subclasses either run their own
 * checks before delegating here or replace validate outright.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation;

import com.belvovio.viewer.internal.core.lib.imaging.codec.exceptions.DecodeException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class BaseTiffValidator implements TiffValidator
{
    /**
     * The options being validated; kept so that validate can read the values the constructor does
     * not store in fields.
     */
    protected TiffImageOptions options;

    /**
     * Rejects null before any getter is called; the exception names the parameter as options.
     */
    public BaseTiffValidator(TiffImageOptions tiff)
    {
        if (tiff == null)
        {
            throw new ArgumentNullException("options");
        }

        // These values are read once, here, into fields; the other option values are read from
        // options each time validate runs.
        bitsPerSample = tiff.getBitsPerSample();
        photometric = tiff.getPhotometric();
        alphaStorage = tiff.getAlphaStorage();
        compression = tiff.getCompression();
        colorMap = tiff.getColorMap();
        unspecifiedData = tiff.hasExtraSamples();

        options = tiff;
    }

    /**
     * Returns true when every check passes. A check fails only when nothrow is true, because
     * otherwise it throws, so result can become false only in nothrow mode. Each failing case sets
     * result to false and breaks out of its switch, which skips the later checks in that case.
     */
    @Override
    public boolean validate(boolean nothrow)
    {
        // A false result from the strip layout check is kept even if the photometric checks pass,
        // and it also stops the compression switch below from running.
        boolean result = checkStripLayout(options, nothrow);
        // Samples per pixel is taken as the number of bits-per-sample entries.
        int samplesPerPixel = bitsPerSample.length;
        switch (photometric)
        {
            case 0: // MinIsWhite
            case 1: // MinIsBlack
            {
                // Two samples are also accepted when the integer half of the bits per pixel is 16.
                // For example, 2 samples at 32 bits per pixel give 32 / 2 = 16 and pass; because
                // of integer division, 33 bits pass too.
                boolean isHDRJPEG = samplesPerPixel == 2 && options.getBitsPerPixel() / 2 == 16;
                if (samplesPerPixel != 1 && !isHDRJPEG)
                {
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);

                    break;
                }

                break;
            }
            case 3: // Palette
            {
                if (samplesPerPixel != 1)
                {
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException("The palette TIFF images require samples per pixels to be equal 1.", 5);

                    break;
                }

                int[] colorMapArray = colorMap;
                // A palette image without a color map fails with code 1 before its length is
                // checked.
                if (colorMapArray == null)
                {
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);

                    break;
                }

                // Check length corresponds to the formula: 3*(2^BitsPerSample)
                double paletteItemsCount = 3.0 * MathHelper.pow(2.0, this.bitsPerSample[0] & 0xFFFFL);
                int expectedColorMapLength = TypeHelper.toInt(paletteItemsCount);
                if (colorMapArray.length != expectedColorMapLength)
                {
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);

                    break;
                }

                break;
            }
            case 5:
            {
                // Reported as invalid only when not throwing
                if (nothrow) result = false;
                break;
            }
            case 2: // RGB
            {
                // Any count of three or more passes, so samples beyond the first three are allowed
                // here.
                if (samplesPerPixel < 3)
                {
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);

                    break;
                }

                break;
            }
            case 6: // YCbCr
            {
                // Exactly three samples are required; any other count fails with code 5.
                if (samplesPerPixel != 3)
                {
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);

                    break;
                }

                // Compressions 6 and 7 skip the subsampling checks
                if (this.compression == 6 || this.compression == 7)
                {
                    break;
                }
                int[] subsampling = options.getYCbCrSubsampling();
                
                // Both entries must be present and each must be 1, 2 or 4 after masking to 16
                // bits. The vertical factor must also be no greater than the horizontal one. For
                // example, [2, 1] and [4, 4] pass, while [1, 2] and [3, 1] go to the else branch
                // below.
                if (subsampling.length == 2 && ((subsampling[0] & 0xFFFF) == 1 || (subsampling[0] & 0xFFFF) == 2 || (subsampling[0] & 0xFFFF) == 4) && ((subsampling[1] & 0xFFFF) == 1 || (subsampling[1] & 0xFFFF) == 2 || (subsampling[1] & 0xFFFF) == 4) && (subsampling[1] & 0xFFFF) <= (subsampling[0] & 0xFFFF))
                {
                    int ss0 = subsampling[0];
                    int ss1 = subsampling[1];
                    
                    // Check that image width and height are integer multiples of YCbCrSubsampleHoriz and YCbCrSubsampleVert
                    if (((options.getImageWidth() & 0xFFFFFFFFL) % (ss0 & 0xFFFF) & 0xFFFFFFFFL) != 0)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{Long.valueOf(options.getImageWidth()), Integer.valueOf(ss0)}));

                        break;
                    }
                    else if (((options.getImageLength() & 0xFFFFFFFFL) % (ss1 & 0xFFFF) & 0xFFFFFFFFL) != 0)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{Long.valueOf(options.getImageLength()), Integer.valueOf(ss1)}));

                        break;
                    }

                    // Check that horizontal predictor isn't used for YCbCr images
                    if (options.getPredictor() == 2)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException("The horizontal differencing isn't supported for YCbCr images.");

                        break;
                    }

                    // Check that RowsPerStrip is an integer multiple of YCbCrSubsampleVert
                    long rowsPerStrip = options.getRowsPerStrip();
                    // The all-ones RowsPerStrip value skips the multiple check. TIFF uses 2^32 - 1
                    // as the default, meaning the whole image is one strip.
                    if ((rowsPerStrip & 0xFFFFFFFFL) != 0xFFFFFFFFL)
                    {
                        if (((rowsPerStrip & 0xFFFFFFFFL) % (ss1 & 0xFFFF) & 0xFFFFFFFFL) != 0)
                        {
                            if (nothrow)
                                result = false;
                            else
                                throw new DecodeException(StringHelper.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", new Object[]{Long.valueOf(rowsPerStrip), Integer.valueOf(ss1)}));

                            break;
                        }
                    }
                    
                    // Check that the compression scheme is supported
                    if (compression != 1 && 
                        compression != 5 && 
                        compression != 32946)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("The compression {0} is not supported fro YCbCr images.", new Object[]{Integer.valueOf(compression)}));

                        break;
                    }

                    // Additional checks for the tiled images (tags 322 and 323 hold the tile width and length)
                    if (options.isTiled())
                    {
                        int[] tileWidth = TypeHelper.cast(options.getTag(322).getValue(), int[].class);
                        if ((tileWidth[0] & 0xFFFF) % (ss0 & 0xFFFF) != 0)
                        {
                            if (nothrow)
                                result = false;
                            else
                                throw new DecodeException(StringHelper.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{Integer.valueOf(tileWidth[0]), Integer.valueOf(ss0)}));

                            break;
                        }
                        else
                        {
                            int[] tileLength = TypeHelper.cast(options.getTag(323).getValue(), int[].class);
                            if ((tileLength[0] & 0xFFFF) % (ss1 & 0xFFFF) != 0)
                            {
                                if (nothrow)
                                    result = false;
                                else
                                    throw new DecodeException(StringHelper.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{Integer.valueOf(tileLength[0]), Integer.valueOf(ss1)}));

                                break;
                            }
                        }
                    }

                    break;
                }
                else
                {
                    // Reached when the subsampling array does not have exactly two entries or its
                    // factors break the rules above.
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException(StringHelper.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}", new Object[]{Integer.valueOf(subsampling[0]), Integer.valueOf(subsampling[1])}));

                    break;
                }
            }

            // Photometric values without a case of their own, such as 4, are rejected outright.
            default:
            {
                if (nothrow)
                    result = false;
                else
                    throw new DecodeException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{Integer.valueOf(photometric)}));

                break;
            }
        }

        // The compression rules run only when every earlier check passed. In throwing mode, result
        // is always true at this point.
        if (result)
        {
            switch (this.compression)
            {
                // These compressions need a single 1-bit sample with MinIsWhite or MinIsBlack
                // photometric. The conditions are tested in that order and the first failure sets
                // the error code: 3 for sample count, 4 for photometric, 3 for bit depth.
                case 2:
                case 3:
                case 4:
                case 32771:
                {
                    if (samplesPerPixel != 1)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("For compression {0} expected 1 sample per pixel.", new Object[]{Integer.valueOf(this.compression)}), 3);

                        break;
                    }
                    else if (photometric != 0 && photometric != 1)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", new Object[]{Integer.valueOf(this.compression)}), 4);

                        break;
                    }
                    else if ((this.bitsPerSample[0] & 0xFFFF) != 1)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("For compression {0} expected 1 bit per sample.", new Object[]{Integer.valueOf(this.compression)}), 3);

                        break;
                    }

                    break;
                }
                // These compressions allow only photometric 1, 2 or 6. They also reject options
                // that report extra samples while alpha storage is 0, with code 6.
                case 6:
                case 7:
                {
                    if (photometric != 1 && photometric != 2 && photometric != 6)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", new Object[]{Integer.valueOf(this.compression)}), 4);

                        break;
                    }
                    else if (this.unspecifiedData && this.alphaStorage == 0)
                    {
                        if (nothrow)
                            result = false;
                        else
                            throw new DecodeException(StringHelper.format("The unspecified data is not supported by {0} compression", new Object[]{Integer.valueOf(this.compression)}), 6);

                        break;
                    }

                    break;
                }
                // Compressions listed here have no further constraint at this stage.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                {
                    break;
                }
                // Any compression not listed above is rejected.
                default:
                {
                    if (nothrow)
                        result = false;
                    else
                        throw new DecodeException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(this.compression)}));

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Values stored by the constructor and read by the subclasses' checks as well. unspecifiedData
     * holds whether the options report extra samples.
     */
    protected int[] bitsPerSample;
    protected int photometric;
    protected int alphaStorage;
    protected int compression;
    protected boolean unspecifiedData;
    protected int[] colorMap;

    /**
     * Builds a bracketed, comma-separated list of the values, each formatted by UInt16.Format, for
     * use in error messages. For example, {8, 8, 8} gives "[8,8,8]" once the trailing comma is
     * turned into the bracket.
     */
    public static String formatBitsPerSample(int[] bits)
    {
        TextBuilder sb = new TextBuilder("[");
        for (int bs : bits)
        {
            sb.append(UInt16.Format(bs, "G"));
            sb.append(',');
        }
        // Replace the trailing comma with the closing bracket
        sb.setCharAt(sb.length() - 1, ']');

        return sb.toString();
    }

    /**
     * Only a planar configuration other than contiguous (1) is restricted. The whole image height
     * must fit in one tile when the image is tiled, or else in one strip, with all values compared
     * as unsigned 32-bit. For example, image length 600 with 600 rows per strip passes, while 601
     * fails. On failure it throws NotSupportedException unless nothrow is set, in which case it
     * returns false.
     */
    private static boolean checkStripLayout(TiffImageOptions tiff, boolean nothrow)
    {
        // The contiguous planar configuration (1) needs no further checks
        if (tiff.getPlanarConfiguration() != 1)
        {
            long imageLength = tiff.getImageLength();
            boolean stripLayoutValid = (tiff.isTiled() && (imageLength & 0xFFFFFFFFL) <= (tiff.getTileLength() & 0xFFFFFFFFL))
                    || (imageLength & 0xFFFFFFFFL) <= (tiff.getRowsPerStrip() & 0xFFFFFFFFL);

            if (!stripLayoutValid)
            {
                if (!nothrow)
                {
                    String exMsg = StringHelper.concat(new String[]{"TIFF image export with TiffOptions: { PlanarConfiguration = Separate, RowsPerStrip or TileLength < ImageLength } is not supported. ",
                                                    "Use PlanarConfiguration = Contiguous when exporting TIFF image with Strip or Tile settings."});
                    
                    throw new NotSupportedException(exMsg);
                }
            }
            return stripLayoutValid;
        }
        else
        {
            return true;
        }
    }
}
