/*
 * Builds java.awt BufferedImage instances from numeric image-format codes and detects
 * byte-interleaved BGRA images. createTyped rejects non-positive sizes, then compares the whole
 * format code against a fixed set of values. Each matching code goes to a helper that picks a
 * standard BufferedImage type, an IndexColorModel over a shared palette, or one of this package's
 * 16-bit-per-channel colour models together with the raster that model creates. Any other code
 * falls through to the plain type constructor. The bit count and high byte are read from
 * BaseImage, and only the indexed and fallback paths use them.
 */
package com.belvovio.viewer.internal.imagetype;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorPalette2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BufferedImageFactory2 {
    /**
     * Layout that isBgra requires: band 0 sits at byte 2 of each pixel, band 1 at byte 1, band 2
     * at byte 0 and band 3 at byte 3.
     */
    public static final int[] bgraBandOffsets = new int[] {2, 1, 0, 3};

    /**
     * Passes false for premultiplication; the createArgb branch is the only one that reads that
     * flag.
     */
    public static BufferedImage create(int width, int height, int imageFormat) {
        return createTyped(width, height, imageFormat, false);
    }

    public static BufferedImage createTyped(int width, int height, int imageFormat, boolean isPremultiplied) {
        // The size check runs before any format lookup, so a zero width fails here with
        // ArgumentException2 even when the format code is unknown.
        if ((width <= 0) || (height <= 0)) {
            throw new ArgumentException2(
                "Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }
        int bitCount = BaseImage.getBitCount(imageFormat);
        int typeByte = BaseImage.getHighByte(imageFormat);

        // Each test is an exact match on the whole code, so a code that differs in any byte skips
        // every branch and reaches the generic constructor below.
        if (imageFormat == 1060876) {
            return createRgb48(width, height);
        }
        if (imageFormat == 3424269) {
            return createRgba64(width, height);
        }
        if (imageFormat == 1851406) {
            return createRgba64Premultiplied(width, height);
        }
        if (imageFormat == 397319) {
            return createRgb555(width, height);
        }
        if (imageFormat == 139273) {
            return createRgb(width, height);
        }
        if (imageFormat == 2498570) {
            return createArgb(width, height, isPremultiplied);
        }
        if (imageFormat == 925707) {
            return createGray(width, height);
        }
        if (imageFormat == 198659) {
            return createIndexed256(width, height, bitCount, typeByte);
        }
        if (imageFormat == 197634) {
            return createIndexed16(width, height, bitCount, typeByte);
        }
        // The bit count is passed to BufferedImage as its image-type constant, and the JDK
        // constructor throws IllegalArgumentException for a value that is not a known type.
        return new BufferedImage(width, height, bitCount);
    }

    /**
     * typeByte sets the IndexColorModel bit depth and bitCount is the BufferedImage type; the
     * 7-argument constructor reads PALETTE_16 as packed ARGB ints with alpha honoured and no
     * transparent index (-1).
     */
    public static BufferedImage createIndexed16(int width, int height, int bitCount, int typeByte) {
        return new BufferedImage(width, height, bitCount,
            new IndexColorModel(typeByte, 16, ColorPalette2.PALETTE_16, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    /**
     * Same construction as createIndexed16, but with 256 entries taken from PALETTE_256.
     */
    public static BufferedImage createIndexed256(int width, int height, int bitCount, int typeByte) {
        return new BufferedImage(width, height, bitCount,
            new IndexColorModel(typeByte, 256, ColorPalette2.PALETTE_256, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    /**
     * Each pixel is one 16-bit value: the top bit is alpha, then 5 bits each of red, green and
     * blue. For example, 0xFFFF is opaque white and 0x7C00 is red with alpha 0, because alpha has
     * only one bit.
     */
    public static BufferedImage createRgb555(int width, int height) {
        final int alpha = 0x8000;
        final int red = 0x7C00;
        final int green = 0x03E0;
        final int blue = 0x001F;

        ColorModel colorModel = new DirectColorModel(16, red, green, blue, alpha);
        // The raster comes from the colour model, so its single-band packed layout matches the
        // four masks.
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    private static BufferedImage createRgb(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createArgb(int width, int height, boolean isPremultiplied) {
        int imageType =
            (isPremultiplied ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
        return new BufferedImage(width, height, imageType);
    }

    /**
     * Returns true only for a TYPE_CUSTOM image whose ComponentColorModel has four 8-bit byte
     * components and whose ComponentSampleModel stores them at offsets 2,1,0,3. A standard type
     * such as TYPE_4BYTE_ABGR returns false before any offsets are compared.
     */
    public static boolean isBgra(BufferedImage image) {
        if (image.getType() == BufferedImage.TYPE_CUSTOM &&
            image.getColorModel() instanceof ComponentColorModel &&
            image.getSampleModel() instanceof ComponentSampleModel) {
            ComponentColorModel colorModel = (ComponentColorModel) image.getColorModel();
            ComponentSampleModel sampleModel = (ComponentSampleModel) image.getSampleModel();
            return colorModel.getNumComponents() == 4 &&
                   Arrays.equals(colorModel.getComponentSize(), new int[] {8, 8, 8, 8}) &&
                   colorModel.getTransferType() == DataBuffer.TYPE_BYTE &&
                   sampleModel.getTransferType() == DataBuffer.TYPE_BYTE &&
                   Arrays.equals(sampleModel.getBandOffsets(), bgraBandOffsets);
        }
        return false;
    }

    private static BufferedImage createGray(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    /**
     * The three 16-bit factories share one pattern: the colour model builds its own ushort raster,
     * and the image wraps it with isRasterPremultiplied false and no properties.
     */
    public static BufferedImage createRgb48(int width, int height) {
        ColorModel colorModel = new Rgb48ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64(int width, int height) {
        ColorModel colorModel = new Rgba64ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64Premultiplied(int width, int height) {
        ColorModel colorModel = new Rgba64PremultipliedColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }
}
