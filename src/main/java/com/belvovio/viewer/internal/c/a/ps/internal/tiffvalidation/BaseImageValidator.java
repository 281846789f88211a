/*
 * Checks whether the encoding settings of a TIFF image fit together. The constructor copies bits
 * per sample, photometric, alpha storage, compression, color map and the unspecified-data flag out
 * of an ImageData into protected fields. It also keeps the ImageData itself, because subsampling,
 * size, predictor, rows per strip and tile tags are read later. validate runs two switch passes,
 * first on photometric and then on compression, and returns true only when both accept the
 * settings. formatArray renders sample arrays for error messages.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.TiffImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

public class BaseImageValidator implements ImageValidator {
    
    /**
     * One entry per sample, so the length is the samples-per-pixel count; each entry is read as an
     * unsigned 16-bit value.
     */
    protected int[] bitsPerSample;
    
    /**
     * Drives the first switch; the messages name 0 and 1 as MinIsWhite/MinIsBlack, 2 as RGB, 3 as
     * palette and 6 as YCbCr.
     */
    protected int photometric;
    
    protected int alphaStorage;
    
    protected int compression;
    
    /**
     * Together with an alphaStorage of 0, this makes the second pass reject compression 6 and 7.
     */
    protected boolean unspecifiedData;
    
    /**
     * Read only for photometric 3, where its length must equal 3 * 2^bits.
     */
    protected int[] colorMap;

    /**
     * Kept because the YCbCr checks read values that are not copied into fields.
     */
    protected ImageData options;
    
    /**
     * Null options throw ArgumentNullException at once. The int settings below are copied once
     * here, while subsampling, size and tile values are read only when validate runs.
     */
    public BaseImageValidator(ImageData options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        
        this.bitsPerSample = options.getBitsPerSample();
        this.photometric = options.getPhotometric();
        this.alphaStorage = options.getAlphaStorage();
        this.compression = options.getCompression();
        this.colorMap = options.getColorMap();
        this.unspecifiedData = options.isUnspecifiedData();
        this.options = options;
    }
    
    @Override
    public boolean validate(boolean throwOnValidationFailed) {
        switch (this.photometric) {
            case 0:             
            case 1:             
                // Grey images must carry exactly one sample, so a two-entry bitsPerSample fails
                // here.
                if (this.bitsPerSample.length != 1) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }
                
                break; 
             
            case 2:              
                // RGB needs at least three samples, so a fourth extra sample still passes.
                if (this.bitsPerSample.length < 3) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
                }
                
                break;
            case 3:              
                // Palette images need a single sample and a non-null color map before the length
                // rule applies.
                if (this.bitsPerSample.length != 1) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The palette TIFF images require samples per pixels to be equal 1.", 5);
                }
                
                if (this.colorMap == null) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);
                }
                
                // The pow result is a double and is converted back to int. For 4 bits the map must
                // hold 3 * 16 = 48 values, and for 8 bits it must hold 3 * 256 = 768.
                int colorsCount = TypeHelper.toInt(3.0 * MathUtils.pow(2.0, this.bitsPerSample[0] & 0xFFFFL));
                if (this.colorMap.length != colorsCount) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
                } 

                break;
            case 5:              
                if (throwOnValidationFailed) {
                    return false;
                } 

                break;
            case 6:             
                // YCbCr needs exactly three samples, which is stricter than the RGB case.
                if (this.bitsPerSample.length != 3) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
                }
                
                // For compression 6 or 7, every remaining YCbCr check is skipped and only the
                // second pass applies.
                if (this.compression == 7 || this.compression == 6) {
                    break;
                } else {
                    int[] subsampling = this.options.getYCbCrSubsampling();
                    // Exactly two factors are required, each 1, 2 or 4 when read as unsigned
                    // 16-bit, and the vertical factor may not exceed the horizontal one. [2,1] and
                    // [2,2] pass, [1,2] fails on the last test and [3,1] fails on the first.
                    if (subsampling.length != 2 || ((subsampling[0] & 0xFFFF) != 1 && (subsampling[0] & 0xFFFF) != 2 && (subsampling[0] & 0xFFFF) != 4) || ((subsampling[1] & 0xFFFF) != 1 && (subsampling[1] & 0xFFFF) != 2 && (subsampling[1] & 0xFFFF) != 4) || (subsampling[1] & 0xFFFF) > (subsampling[0] & 0xFFFF)) {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException(StringFormatter.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}", new Object[]{Integer.valueOf(subsampling[0]), Integer.valueOf(subsampling[1])}));
                    }
                    
                    // The check above keeps both factors at 1, 2 or 4, so the modulo divisors
                    // below are never zero.
                    int horiz = subsampling[0];
                    int vert = subsampling[1];
                    
                    // Width is widened to long and masked as unsigned 32-bit before the modulo.
                    // With horiz 2, a width of 640 passes, while 641 leaves a remainder of 1 and
                    // fails.
                    if (((long)this.options.getImageWidth() & 0xFFFFFFFFL) % ((long)horiz & 0xFFFF) != 0) {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException(StringFormatter.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{Long.valueOf(this.options.getImageWidth()), Integer.valueOf(horiz)}));
                    }
                    
                    // Height follows the same rule against the vertical factor; for example, 480
                    // with vert 2 passes and 481 fails.
                    if (((long)this.options.getImageLength() & 0xFFFFFFFFL) % ((long)vert & 0xFFFF) != 0) {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException(StringFormatter.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{Long.valueOf(this.options.getImageLength()), Integer.valueOf(vert)}));
                    }
                    
                    // A predictor of 2 ends validation for YCbCr images on this path.
                    if (this.options.getPredictor() == 2) {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException("The horizontal differencing isn't supported for YCbCr images.");
                    }
                    
                    // A value of 0xFFFFFFFF skips the strip alignment check.
                    long rowsPerStrip = this.options.getRowsPerStrip();
                    // Apart from that value, rows per strip must divide by vert; for example, 16
                    // rows pass with vert 4 and 10 rows fail.
                    if (((long)rowsPerStrip & 0xFFFFFFFFL) != 4294967295L && ((long)rowsPerStrip & 0xFFFFFFFFL) % ((long)vert & 0xFFFF) != 0) {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException(StringFormatter.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", new Object[]{Long.valueOf(rowsPerStrip), Integer.valueOf(vert)}));
                    }
                                        
                    // On this path only compression 1, 5 and 32946 are allowed, since 6 and 7
                    // already left at the earlier break.
                    if (this.compression != 1 && this.compression != 5 && this.compression != 32946) {
                        if (throwOnValidationFailed) {
                            return false;
                        }
                        
                        throw new TiffImageException(StringFormatter.format("The compression {0} is not supported fro YCbCr images.", new Object[]{Integer.valueOf(this.compression)}));
                    }        
                    
                    if (this.options.isTiled()) {
                        // Tags 322 and 323 are read only for tiled images, and only the first
                        // element of each converted array is used; it must divide by the matching
                        // subsampling factor.
                        int tileWidth = TypeHelper.convert(this.options.getTagEntry(322).getValue(), int[].class)[0];
                        if ((tileWidth & 0xFFFF) % (horiz & 0xFFFF) != 0) {
                            if (throwOnValidationFailed) {
                                return false;
                            }
                            
                            throw new TiffImageException(StringFormatter.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{Integer.valueOf(tileWidth), Integer.valueOf(horiz)}));
                        }
                        
                        int tileHeight = TypeHelper.convert(this.options.getTagEntry(323).getValue(), int[].class)[0];
                        if ((tileHeight & 0xFFFF) % (vert & 0xFFFF) != 0) {
                            if (throwOnValidationFailed) {
                                return false;
                            }
                            
                            throw new TiffImageException(StringFormatter.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{Integer.valueOf(tileHeight), Integer.valueOf(vert)}));
                        }
                    }
                }
                
                break;
            // Any photometric not listed above, such as 4, is rejected.
            default:
                if (throwOnValidationFailed) {
                    return false;
                }
                
                throw new TiffImageException(StringFormatter.format("The Photometric={0} format is not supported at the moment.", new Object[]{Integer.valueOf(this.photometric)}));
        }
        
        // The second pass checks compression against the photometric and the sample layout
        // accepted above.
        switch (this.compression) {
            case 7: 
            case 6: 
                // Compression 6 and 7 allow only photometric 1, 2 or 6, so 0 and 3 fail here with
                // code 4.
                if (this.photometric != 1 && this.photometric != 2 && this.photometric != 6) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException(StringFormatter.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", new Object[]{Integer.valueOf(this.compression)}), 4);
                } 
             
                // This rule fires only when unspecified data is set and alpha storage is 0.
                if (this.unspecifiedData && this.alphaStorage == 0) {
                    if (throwOnValidationFailed) {
                        return false;
                    }

                    throw new TiffImageException(StringFormatter.format("The unspecified data is not supported by {0} compression", new Object[]{Integer.valueOf(this.compression)}), 6);
                } 

                break;
            case 4: 
            case 3: 
            case 2: 
            case 32771: 
                // Compression 2, 3, 4 and 32771 accept only a single one-bit sample with
                // photometric 0 or 1.
                if (this.bitsPerSample.length != 1) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException(StringFormatter.format("For compression {0} expected 1 sample per pixel.", new Object[]{Integer.valueOf(this.compression)}), 3);
                }
                
                if (this.photometric != 1 && this.photometric != 0) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException(StringFormatter.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", new Object[]{Integer.valueOf(this.compression)}), 4);
                }
                
                // An 8-bit grey image with compression 4 passes the two checks above and fails
                // here.
                if ((this.bitsPerSample[0] & 0xFFFF) != 1) {
                    if (throwOnValidationFailed) {
                        return false;
                    }
                    
                    throw new TiffImageException(StringFormatter.format("For compression {0} expected 1 bit per sample.", new Object[]{Integer.valueOf(this.compression)}), 3);
                }
                
                break;
            // These compression codes add no further rule.
            case 8: 
            case 32946: 
            case 32773: 
            case 5: 
            case 1: 
                break;
            // Any other compression code fails, whatever the photometric.
            default:
                if (throwOnValidationFailed) {
                    return false;
                }
                
                throw new TiffImageException(StringFormatter.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(this.compression)}));
        }
        
        // Reached only when both passes accept the settings.
        return true;
    }
    
    /**
     * Builds a bracketed, comma-separated list: each value is formatted with "G" and followed by a
     * comma, and the final comma is then overwritten with the closing bracket.
     */
    public static String formatArray(int[] arr) {
        StringBuilder builder = new StringBuilder("[");
        
        for (int i : arr) {
            builder.append(FontMetricsBase.format(i, "G"));
            builder.append(',');
        }
        
        builder.setCharAt(builder.length() - 1, ']');
        return builder.toString();
    }    
}
