/*
 * Supplies javax.imageio ImageTypeSpecifier descriptions for the layouts this package handles:
 * grey and palette-indexed images, the 16-bit RGB and RGBA models, and four-byte images in a
 * profile-based or YCCK colour space. Each specifier pairs a colour model with a 1x1
 * pixel-interleaved sample model. Image I/O sizes that template to the real image, so only the
 * band count, strides and offsets matter. indexedPalette adjusts caller palettes to the lengths
 * createIndexed expects before delegating.
 */
package com.belvovio.viewer.internal.imagetype;

import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.ProfileColorSpace;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;

import java.awt.Transparency;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypes {
    /**
     * Spreads 2^bitDepth levels evenly over 0..255; at depth 2 the entries are i*255/3 = 0, 85,
     * 170, 255. Depth 0 gives size 1, which makes the divisor zero and throws ArithmeticException.
     */
    public static byte[] grayscalePalette(int bitDepth) {
        int size = 1 << bitDepth;
        byte[] values = new byte[size];
        for (int i = 0; i < size; i++) {
            values[i] = (byte) (i * 0xFF / (size - 1));
        }
        return values;
    }

    public static ImageTypeSpecifier grayscaleIndexed(int bitDepth) {
        byte[] palette = grayscalePalette(bitDepth);
        // The same table fills red, green and blue, so every index maps to a grey. Depths above 8
        // switch to a ushort transfer type because a byte sample cannot hold an index above 255.
        return ImageTypeSpecifier.createIndexed(palette, palette, palette, null, bitDepth, bitDepth > 8 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_BYTE);
    }

    /**
     * Pixel stride and scanline stride are both 3, with offsets 0,1,2, which matches the raster
     * that Rgb48ColorModel creates itself.
     */
    public static ImageTypeSpecifier rgb48() {
        return new ImageTypeSpecifier(new Rgb48ColorModel(),
            new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 3, 3, Rgb48ColorModel.rgbBandOffsets));
    }

    public static ImageTypeSpecifier rgba64() {
        return new ImageTypeSpecifier(new Rgba64ColorModel(),
            new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets));
    }

    /**
     * Reuses the straight-alpha band offsets; the colour model is the only difference from rgba64.
     */
    public static ImageTypeSpecifier rgba64Premultiplied() {
        return new ImageTypeSpecifier(new Rgba64PremultipliedColorModel(),
            new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets));
    }

    /**
     * hasAlpha is false, so the four byte bands must all be colour components; ImageTypeSpecifier
     * rejects the pair unless the ProfileColorSpace reports four components.
     */
    public static ImageTypeSpecifier forColorSpace(SourceWrapper colorProfileName, SourceWrapper renderingIntent) {
        return new ImageTypeSpecifier(
            new ComponentColorModel(new ProfileColorSpace(colorProfileName, renderingIntent),
                false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
            new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, rgbaBandOffsets));
    }

    public static ImageTypeSpecifier defaultColorSpaceRgba() {
        return new ImageTypeSpecifier(
            new ComponentColorModel(new YcckColorSpace(),
                false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
            new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, rgbaBandOffsets));
    }

    /**
     * forColorSpace and defaultColorSpaceRgba read this field only when they are called, so
     * declaring it after them has no effect on initialisation.
     */
    public static final int[] rgbaBandOffsets = new int[] {0, 1, 2, 3};

    /**
     * Only depths 1, 2, 4 and 8 are accepted. Channels shorter than 1 << bitDepth are zero-padded.
     * A longer palette of exactly 2, 4, 16 or 256 entries changes bitDepth to fit it instead, so
     * 256 entries at depth 4 give depth 8.
     */
    public static ImageTypeSpecifier indexedPalette(int bitDepth, byte[] r, byte[] g, byte[] b) {
        if (!(bitDepth == 1 || bitDepth == 2 || bitDepth == 4 || bitDepth == 8)) {
            throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }
        int size = 1 << bitDepth;
        byte[] red = r;
        byte[] green = g;
        byte[] blue = b;
        // Short channels are replaced by zero-padded copies, so the caller's arrays are never
        // written; a channel that already has size entries is used as is.
        if (red.length < size) {
            red = Arrays.copyOf(red, size);
        }
        if (green.length < size) {
            green = Arrays.copyOf(green, size);
        }
        if (blue.length < size) {
            blue = Arrays.copyOf(blue, size);
        }
        // After padding, every channel holds at least size entries, so only a channel longer than
        // size can lead into the switch.
        int maxLength = Math.max(Math.max(red.length, green.length), blue.length);
        if (maxLength > size) {
            switch (maxLength) {
                case 0x02: bitDepth = 1; break;
                case 0x04: bitDepth = 2; break;
                case 0x10: bitDepth = 4; break;
                case 0x100: bitDepth = 8; break;
                default:
                    // palettes of any other length are cut back to the given bit depth
                    red = new byte[size];
                    System.arraycopy(r, 0, red, 0, size);
                    green = new byte[size];
                    System.arraycopy(g, 0, green, 0, size);
                    blue = new byte[size];
                    System.arraycopy(b, 0, blue, 0, size);
            }
        }
        // The transfer type stays byte even after a depth change, because every accepted depth is
        // at most 8.
        return ImageTypeSpecifier.createIndexed(red, green, blue, null, bitDepth, DataBuffer.TYPE_BYTE);
    }
}
