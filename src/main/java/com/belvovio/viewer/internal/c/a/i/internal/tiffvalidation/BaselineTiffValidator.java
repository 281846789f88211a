/*
 * Checks export options against a fixed table of photometric, bits-per-sample and compression
 * combinations, and accepts only options whose encoding mode is 0. Its validate replaces the
 * inherited checks entirely rather than calling them, so the base strip layout, YCbCr and
 * compression-switch rules are not applied. It uses only the photometric, compression and
 * bits-per-sample values that the base constructor stored. A failed check throws a DecodeException
 * with a numeric code, unless nothrow is set, in which case it returns false.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation;

import com.belvovio.viewer.internal.core.lib.imaging.codec.exceptions.DecodeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * TIFF baseline validator. Verifies whether the TIFF settings are matched the TIFF Base standard requirements.
 */
public class BaselineTiffValidator extends BaseTiffValidator implements TiffValidator
{
    /**
     * The base constructor runs first and rejects null options. Any encoding mode other than 0
     * then throws, whatever nothrow value is later passed to validate.
     */
    public BaselineTiffValidator(TiffImageOptions tiff)
    {
        super(tiff);
        
        int encodingMode = tiff.getEncodingMode();
        if (encodingMode != 0)
        {
            throw new DecodeException(StringHelper.format("Invalid photometric validator for {0} TIFF file standard.", new Object[]{Integer.valueOf(encodingMode)}));
        }
    }

    @Override
    public boolean validate(boolean nothrow)
    {
        // Starts true and becomes false only on a failed check in nothrow mode. Each failure
        // breaks out of the switch, so only the first failing rule counts.
        boolean result = true;
        int photometric = this.photometric;
        int compressor = this.compression;
        int[] bits = this.bitsPerSample;
        switch(photometric)
        {
            case 0: // MinIsWhite
            case 1: // MinIsBlack
            {
                // Exactly one sample is required; bitsPerSample and bits are the same field here.
                if (bitsPerSample.length != 1)
                {
                    if (nothrow) result = false;
                    else throw new DecodeException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                    break;
                }

                // Bit depth decides which compressions are allowed: 1 bit allows 1, 2 or 32773,
                // and 4 or 8 bits allow 1 or 32773. Any other depth fails with code 7, and a
                // disallowed compression fails with code 4. For example, 8 bits with compression 2
                // fails with code 4.
                if ((bits[0] & 0xFFFF) == 1)
                {
                    if (compressor != 1 && compressor != 32773 && compressor != 2)
                    {
                        if (nothrow) result = false;
                        else throw new DecodeException(StringHelper.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.", new Object[]{Integer.valueOf(compressor), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(32773)}), 4);
                        break;
                    }
                }
                else if ((bits[0] & 0xFFFF) == 4 || (bits[0] & 0xFFFF) == 8)
                {
                    if (compressor != 1 && compressor != 32773)
                    {
                        if (nothrow) result = false;
                        else throw new DecodeException(StringHelper.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(compressor), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
                        break;
                    }
                }
                else
                {
                    if (nothrow) result = false;
                    else throw new DecodeException(StringHelper.format("For photometric {0} expected 1, {1} or {2} bit per sample values.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(4), Integer.valueOf(8)}), 7);
                    break;
                }

                break;
            }
            case 2: // RGB
            {
                // RGB needs at least three samples, and the first three must each be 8 bits; any
                // further samples are not checked. The compression must then be 1 or 32773.
                if (bits.length < 3)
                {
                    if (nothrow) result = false;
                    else throw new DecodeException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                    break;
                }

                if ((bits[0] & 0xFFFF) != 8 || (bits[1] & 0xFFFF) != 8 || (bits[2] & 0xFFFF) != 8)
                {
                    if (nothrow) result = false;
                    else throw new DecodeException(StringHelper.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(8)}), 7);
                    break;
                }

                if (compressor != 1 && compressor != 32773)
                {
                    if (nothrow) result = false;
                    else throw new DecodeException(StringHelper.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(compressor), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
                    break;
                }

                break;
            }
            case 3: // Palette
            {
                // Palette images need one sample of 4 or 8 bits and compression 1 or 32773. The
                // compression test comes last, so it needs no break of its own.
                if (bits.length != 1)
                {
                    if (nothrow) result = false;
                    else throw new DecodeException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                    break;
                }

                if ((bits[0] & 0xFFFF) != 4 && (bits[0] & 0xFFFF) != 8)
                {
                    if (nothrow) result = false;
                    else throw new DecodeException(StringHelper.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(4), Integer.valueOf(8)}), 7);
                    break;
                }

                if (compressor != 1 && compressor != 32773)
                {
                    if (nothrow) result = false;
                    else throw new DecodeException(StringHelper.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(compressor), Integer.valueOf(1), Integer.valueOf(32773)}), 4);

                }

                break;
            }
            // Any other photometric, including 5 and 6, is rejected with code 8. The message shows
            // the bit depths through formatBitsPerSample.
            default:
            {
                if (nothrow) result = false;
                else throw new DecodeException(StringHelper.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don\'t conform to TIFF Baseline 6.0 standard.", new Object[]{Integer.valueOf(photometric), Integer.valueOf(compressor), BaseTiffValidator.formatBitsPerSample(bits)}), 8);
            }
        }

        return result;
    }
}
