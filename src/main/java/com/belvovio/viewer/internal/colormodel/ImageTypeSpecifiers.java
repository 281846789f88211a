/*
 * Builds ImageTypeSpecifiers, each pairing a colour model with a one-pixel sample model that
 * describes the pixel layout. They cover grayscale and palette images, 16-bit RGB and RGBA, and
 * 8-bit images in a colour space built from chromaticity streams or a standard one.
 * createIndexedSpecifier checks the palette bit depth and pads short red, green and blue tables
 * with zeros. It may also raise the depth to fit a longer table before it calls
 * ImageTypeSpecifier.createIndexed.
 */
package com.belvovio.viewer.internal.colormodel;

import com.belvovio.viewer.internal.colorspace.ChromaticityColorSpace;
import com.belvovio.viewer.internal.colorspace.StandardColorSpace;
import com.belvovio.viewer.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.io.Stream2;

import java.awt.Transparency;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeSpecifiers
{
    public static final int[] identityBandOrder = { 0, 1, 2, 3 };

    // Creates a list of grayscale levels corresponding to bitDepth.
    public static byte[] createGrayscaleLevels(int bitDepth) {
        int levelsCount = 1 << bitDepth; // Calculate the number of levels based on bitDepth
        byte[] levels = new byte[levelsCount];
        for (int i = 0; i < levelsCount; i++) {
            levels[i] = (byte) (i * 255 / (levelsCount - 1)); // Generate levels
        }
        return levels;
    }

    public static ImageTypeSpecifier createGrayscaleIndexed(int bitDepth) {
        byte[] levels = createGrayscaleLevels(bitDepth);
        // One table serves red, green and blue, so each index maps to a gray; depths above 8 need
        // an unsigned-short transfer type because the indices no longer fit in a byte.
        return ImageTypeSpecifier.createIndexed(
            levels, levels, levels, null, bitDepth, (bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT));
    }

    public static ImageTypeSpecifier createRgb48Specifier(int transferType)
    {
        ColorModel colorModel = new Rgb48ColorModel(transferType);
        // A 1 by 1 size is enough because a specifier records only the layout; the Rgb48 sample
        // model throws for transfer types other than unsigned or signed short.
        return new ImageTypeSpecifier(colorModel, colorModel.createCompatibleSampleModel(1, 1));
    }

    public static ImageTypeSpecifier createRgba64Specifier()
    {
        ColorModel colorModel = new Rgba64ColorModel();
        // Pixel and scanline strides of 4 describe one pixel of four unsigned shorts in red,
        // green, blue, alpha order.
        SampleModel sampleModel = new PixelInterleavedSampleModel(
            DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.identityBandOrder4);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier createPremultipliedRgba64Specifier()
    {
        ColorModel colorModel = new PremultipliedRgba64ColorModel();
        SampleModel sampleModel = new PixelInterleavedSampleModel(
            DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.identityBandOrder4);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier createChromaticitySpecifier(Stream2 whitePoint, Stream2 rgb)
    {
        ColorModel colorModel = new ComponentColorModel(
            new ChromaticityColorSpace(whitePoint, rgb), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sampleModel = new PixelInterleavedSampleModel(
            DataBuffer.TYPE_BYTE, 1, 1, 4, 4, identityBandOrder);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier createStandardSpecifier()
    {
        ColorModel colorModel = new ComponentColorModel(
            new StandardColorSpace(), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sampleModel = new PixelInterleavedSampleModel(
            DataBuffer.TYPE_BYTE, 1, 1, 4, 4, identityBandOrder);
        return new ImageTypeSpecifier(colorModel, sampleModel);
    }

    public static ImageTypeSpecifier createIndexedSpecifier(int bitDepth, byte[] reds, byte[] greens, byte[] blues)
    {
        // Validate the bit depth
        switch (bitDepth) {
            case 1:
            case 4:
            case 8:
                // Valid bit depth
                break;
            default:
                throw new ImageFormatException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        }
        // Palette size for the bit depth
        int expectedLength = 1 << bitDepth;
        byte[] newReds = reds;
        byte[] newGreens = greens;
        byte[] newBlues = blues;
        // Pad the palettes if they are too short
        if (newReds.length < expectedLength) {
            // Arrays.copyOf pads with zero bytes, so the missing entries become black.
            newReds = Arrays.copyOf(newReds, expectedLength);
        }
        if (newGreens.length < expectedLength) {
            newGreens = Arrays.copyOf(newGreens, expectedLength);
        }
        if (newBlues.length < expectedLength) {
            newBlues = Arrays.copyOf(newBlues, expectedLength);
        }
        // Adjust the bit depth based on the longest palette
        int longestPaletteLength = Math.max(Math.max(newReds.length, newGreens.length), newBlues.length);
        // This branch runs only when a table is longer than the depth allows. A length of 2, 4, 16
        // or 256 sets a matching depth, so a 1-bit palette with 4 entries becomes 2-bit. Any other
        // length keeps the depth and cuts each table back from the caller's arrays; for example,
        // 20 entries at depth 4 become 16.
        if (longestPaletteLength > expectedLength) {
            switch (longestPaletteLength) {
                case 2:
                    bitDepth = 1;
                    break;
                case 4:
                    bitDepth = 2;
                    break;
                case 16:
                    bitDepth = 4;
                    break;
                case 256:
                    bitDepth = 8;
                    break;
                default:
                    // Truncate the original palettes to the size for the bit depth
                    newReds = new byte[expectedLength];
                    System.arraycopy(reds, 0, newReds, 0, expectedLength);
                    newGreens = new byte[expectedLength];
                    System.arraycopy(greens, 0, newGreens, 0, expectedLength);
                    newBlues = new byte[expectedLength];
                    System.arraycopy(blues, 0, newBlues, 0, expectedLength);
                    break;
            }
            // Brings all three tables to the final depth's size, padding the shorter ones with
            // zeros.
            int size = 1 << bitDepth;
            newReds = Arrays.copyOf(newReds, size);
            newGreens = Arrays.copyOf(newGreens, size);
            newBlues = Arrays.copyOf(newBlues, size);
        }
        // Create the IndexColorModel
        return ImageTypeSpecifier.createIndexed(
            newReds, newGreens, newBlues,
            /* alphas */ null, bitDepth, DataBuffer.TYPE_BYTE);
    }
}
