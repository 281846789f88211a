/*
 * Builds javax.imageio ImageTypeSpecifier objects for grayscale, grayscale with one transparent
 * level, 16-bit-per-channel RGB and ARGB, byte CMYK and indexed PNG palettes. The grayscale
 * builders use the ramp from createGrayscaleColors as the red, green and blue tables of an indexed
 * model. The high-depth and CMYK builders pair a custom color model from this package with a 1x1
 * PixelInterleavedSampleModel whose band count and offsets come from that model's constants. The
 * palette builder resizes the caller's channel arrays to a power-of-two length before creating the
 * indexed specifier.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.sources.StreamSource;

import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class AsposeImageTypeSpecifier {

    /**
     * Spreads 2^bitDepth entries evenly over 0..255 with integer division, so bitDepth 2 gives 0,
     * 85, 170, 255; bitDepth must be at least 1, because at 0 the divisor colorsCount - 1 is zero.
     */
    public static byte[] createGrayscaleColors(int bitDepth) {
        int colorsCount = 1 << bitDepth;
        byte[] colors = new byte[colorsCount];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = (byte) (i * 255 / (colorsCount - 1));
        }
        return colors;
    }

    public static ImageTypeSpecifier createGrayscale(int bitDepth) {
        byte[] colors = createGrayscaleColors(bitDepth);
        // The same array serves all three channels, so every entry is a gray; depths up to 8 use
        // byte storage and larger depths such as 16 use unsigned short.
        return ImageTypeSpecifier.createIndexed(colors, colors, colors, null, bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    /**
     * Every ramp entry is opaque except the one at transparentGray, which must lie in
     * 0..2^bitDepth-1 or the alpha store throws ArrayIndexOutOfBoundsException.
     */
    public static ImageTypeSpecifier createGrayscaleAlpha(int bitDepth, int transparentGray) {
        int colorsCount = 1 << bitDepth;
        byte[] alphas = new byte[colorsCount];
        Arrays.fill(alphas, 0, colorsCount, (byte) 255);
        alphas[transparentGray] = 0;
        byte[] colors = createGrayscaleColors(bitDepth);
        return ImageTypeSpecifier.createIndexed(colors, colors, colors, alphas, bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    public static ImageTypeSpecifier create48bppRgb() {
        // Pixel stride and scanline stride are both NUM_BANDS, which describes a single
        // interleaved pixel; the specifier only carries the layout, not an image size.
        return new ImageTypeSpecifier(new ColorModel48bppRgb(), new PixelInterleavedSampleModel(
                DataBuffer.TYPE_USHORT, 1, 1, ColorModel48bppRgb.NUM_BANDS, ColorModel48bppRgb.NUM_BANDS,
                ColorModel48bppRgb.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier create64bppArgb() {
        // Four interleaved unsigned-short bands per pixel.
        return new ImageTypeSpecifier(new ColorModel64bppArgb(), new PixelInterleavedSampleModel(
                DataBuffer.TYPE_USHORT, 1, 1, 4, 4,
                ColorModel64bppArgb.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier create64bppPArgb() {
        // The premultiplied model uses the same band offsets as the non-premultiplied 64-bit
        // model.
        return new ImageTypeSpecifier(new ColorModel64bppPArgb(), new PixelInterleavedSampleModel(
                DataBuffer.TYPE_USHORT, 1, 1, 4, 4,
                ColorModel64bppArgb.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier create32bppCmyk(StreamSource cmykProfile, StreamSource rgbProfile) {
        // One byte per CMYK band; the color model builds its ICC converters from the two profile
        // sources when it is constructed.
        return new ImageTypeSpecifier(new ColorModel32bppCmyk(cmykProfile, rgbProfile), new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, ColorModel32bppCmyk.NUM_BANDS, ColorModel32bppCmyk.NUM_BANDS, ColorModel32bppCmyk.BAND_OFFSETS));
    }

    public static ImageTypeSpecifier createPngPaletteSpecifier(int bitDepth, byte[] redPalette, byte[] greenPalette, byte[] bluePalette) {
        // Only depths 1, 4 and 8 pass; any other depth throws ArgumentOutOfRangeException.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        } else {
            int paletteSize = 1 << bitDepth;
            byte[] red = redPalette;
            byte[] green = greenPalette;
            byte[] blue = bluePalette;
            // A channel shorter than the palette is zero-padded, so unused indices read as 0 in
            // that channel.
            if (red.length < paletteSize) {
                red = Arrays.copyOf(red, paletteSize);
            }
            if (green.length < paletteSize) {
                green = Arrays.copyOf(green, paletteSize);
            }
            if (blue.length < paletteSize) {
                blue = Arrays.copyOf(blue, paletteSize);
            }
            int length = Math.max(Math.max(red.length, green.length), blue.length);
            // If any channel is longer than 2^bitDepth, the longest length picks a new depth when
            // it is 2, 4, 16 or 256; for example bitDepth 4 with a 256-entry red array becomes
            // bitDepth 8.
            if (length > paletteSize) {
                switch (length) {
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
                        // For any other oversize length the depth is kept and each channel is
                        // rebuilt from the caller's original array, truncated to its first
                        // paletteSize entries.
                        red = new byte[paletteSize];
                        System.arraycopy(redPalette, 0, red, 0, paletteSize);
                        green = new byte[paletteSize];
                        System.arraycopy(greenPalette, 0, green, 0, paletteSize);
                        blue = new byte[paletteSize];
                        System.arraycopy(bluePalette, 0, blue, 0, paletteSize);
                }
                // For the matched lengths this pads all three channels to the new table size with
                // zeros; after the truncation branch size equals paletteSize, so the copies are
                // unchanged.
                int size = 1 << bitDepth;
                red = Arrays.copyOf(red, size);
                green = Arrays.copyOf(green, size);
                blue = Arrays.copyOf(blue, size);
            }

            return ImageTypeSpecifier.createIndexed(red, green, blue, null, bitDepth, DataBuffer.TYPE_BYTE);
        }
    }
}
