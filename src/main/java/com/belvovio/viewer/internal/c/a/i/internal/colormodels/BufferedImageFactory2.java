/*
 * Builds BufferedImage instances for numeric pixel-format codes and checks whether an image uses
 * one particular 8-bit byte layout. createImageByType is the entry point. It validates the size
 * and resolves the format through ImageBase. Specific format codes go to dedicated builders, and
 * any other code falls back to a plain BufferedImage of the resolved type. The builders pair a
 * color model with a raster that matches it: 16-bit-per-channel models from this package, indexed
 * palettes from ColorPalette2, a 5-5-5 packed model or standard JDK image types. isAbgr8 and
 * createInterleavedRgba both use BGRA_BAND_OFFSETS for the byte order of a pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colormodels;

import com.belvovio.viewer.internal.thirdparty.graphics.raster.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.thirdparty.graphics.raster.internal.image.InterleavedBufferedImage;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BufferedImageFactory2 {
    /**
     * Gives the byte position of red, green, blue and alpha within each 4-byte pixel: red at byte
     * 2, green at 1, blue at 0 and alpha at 3. In memory each pixel therefore reads B, G, R, A.
     */
    public final static int[] BGRA_BAND_OFFSETS = new int[]{2, 1, 0, 3};

    /**
     * Passes useAlphaChannel as false, which only affects the format handled by createAlphaImage;
     * there it selects TYPE_4BYTE_ABGR.
     */
    public static BufferedImage createImage(int width, int height, int pixelFormat) {
        return createImageByType(width, height, pixelFormat, false);
    }

    /**
     * The size check runs before anything else. The image type and bits per pixel are resolved
     * before the format checks, although only the two indexed builders and the final fallback use
     * them. A code that matches none of the checks goes to the standard BufferedImage constructor,
     * which throws IllegalArgumentException when imageType is not a predefined type.
     */
    public static BufferedImage createImageByType(int width, int height, int pixelFormat, boolean useAlphaChannel) {
        // A zero or negative value in either dimension fails, for example width 0 with height 10,
        // and the message reports both values.
        if (width <= 0 || height <= 0)
            throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");

        int imageType = ImageBase.toImageType(pixelFormat);
        int bitsPerPixel = ImageBase.getBitsPerPixel(pixelFormat);

        // Pixel formats that need a dedicated color model or palette
        if (pixelFormat == 1060876)
            return createRgb48Image(width, height);

        if (pixelFormat == 3424269)
            return createRgba64Image(width, height);

        if (pixelFormat == 1851406)
            return createCustomImage(width, height);

        if (pixelFormat == 397319)
            return createRgb555(width, height);

        if (pixelFormat == 139273)
            return createIntRgb(width, height);

        if (pixelFormat == 2498570)
            return createAlphaImage(width, height, useAlphaChannel);

        if (pixelFormat == 925707) {
            return createAbgrPremultiplied(width, height);
        }

        if (pixelFormat == 198659)
            return createIndexed256(width, height, imageType, bitsPerPixel);

        if (pixelFormat == 197634)
            return createIndexed16(width, height, imageType, bitsPerPixel);

        return new BufferedImage(width, height, imageType);
    }

    /**
     * The palette is read from entry 0 with hasalpha true, so each entry's alpha comes from its
     * top byte. A trans value of -1 marks no index as transparent. imageType must be
     * TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED, because this BufferedImage constructor rejects any
     * other type for an IndexColorModel.
     */
    public static BufferedImage createIndexed16(int width, int height, int imageType, int bitsPerPixel) {
        return new BufferedImage(
                width,
                height,
                imageType,
                new IndexColorModel(bitsPerPixel, 16, ColorPalette2.PALETTE_16, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    /**
     * Same construction as createIndexed16, but with 256 palette entries; the same rule on
     * imageType applies.
     */
    public static BufferedImage createIndexed256(int width, int height, int imageType, int bitsPerPixel) {
        return new BufferedImage(
                width,
                height,
                imageType,
                new IndexColorModel(bitsPerPixel, 256, ColorPalette2.PALETTE_256, 0, true, -1, DataBuffer.TYPE_BYTE));
    }
    /**
     * Each 16-bit pixel packs red in bits 10-14, green in bits 5-9, blue in bits 0-4 and a one-bit
     * alpha in bit 15, so each color has 32 levels. For example, 0xFC00 is opaque full red with no
     * green or blue.
     */
    public static BufferedImage createRgb555(int width, int height) {
        ColorModel colorModel =
                new DirectColorModel(
                        16,
                        0x7C00,
                        0x03E0,
                        0x001F,
                        0x8000
                );

        // The raster comes from the model itself, so its layout always matches the masks; the
        // image is not premultiplied and has no properties.
        WritableRaster writableRaster =
                colorModel.createCompatibleWritableRaster(width, height);

        return new BufferedImage(
                colorModel, writableRaster, false, null);
    }

    private static BufferedImage createIntRgb(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Both choices carry alpha; the flag only picks the storage: one packed int per pixel for
     * ARGB, or four separate bytes for ABGR.
     */
    private static BufferedImage createAlphaImage(int width, int height, boolean useAlpha) {
        int imageType;
        if (useAlpha) {
            imageType = BufferedImage.TYPE_INT_ARGB;
        } else {
            imageType = BufferedImage.TYPE_4BYTE_ABGR;
        }
        return new BufferedImage(width, height, imageType);
    }

    /**
     * Returns true only for a TYPE_CUSTOM image with four 8-bit byte components whose band offsets
     * are B, G, R, A. A standard TYPE_4BYTE_ABGR image returns false because its type is not
     * TYPE_CUSTOM.
     */
    public static boolean isAbgr8(BufferedImage bufferedImage) {
        if (bufferedImage.getType() == BufferedImage.TYPE_CUSTOM &&
                bufferedImage.getColorModel() instanceof ComponentColorModel &&
                bufferedImage.getSampleModel() instanceof ComponentSampleModel) {

            ComponentColorModel colorModel = (ComponentColorModel) bufferedImage.getColorModel();
            ComponentSampleModel sampleModel = (ComponentSampleModel) bufferedImage.getSampleModel();

            if (colorModel.getNumComponents() == 4 &&
                    Arrays.equals(colorModel.getComponentSize(), new int[]{8, 8, 8, 8}) &&
                    colorModel.getTransferType() == DataBuffer.TYPE_BYTE &&
                    sampleModel.getTransferType() == DataBuffer.TYPE_BYTE)
            {
                // Arrays.equals compares contents, so any sample model with offsets {2, 1, 0, 3}
                // matches, whatever array instance it holds.
                return Arrays.equals(sampleModel.getBandOffsets(), BufferedImageFactory2.BGRA_BAND_OFFSETS);
            }
        }

        return false;
    }

    /**
     * Pairs an sRGB byte color model (four 8-bit components, alpha not premultiplied) with a
     * raster of 4 bytes per pixel in B, G, R, A order.
     */
    public static BufferedImage createInterleavedRgba(int width, int height) {
        final ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        final int[] bits = new int[] {8, 8, 8, 8};
        final int[] bandOffsets = BGRA_BAND_OFFSETS;
        final ComponentColorModel cm = new ComponentColorModel(
                colorSpace,
                bits,
                true,
                false,
                Transparency.TRANSLUCENT,
                DataBuffer.TYPE_BYTE
        );
        // The row stride is width * 4 and the pixel stride is 4. For width 10 a row takes 40
        // bytes, and the red byte of pixel (3, 0) sits at 3 * 4 + 2 = 14. A null location puts the
        // raster origin at (0, 0).
        final WritableRaster wr = Raster.createInterleavedRaster(
                DataBuffer.TYPE_BYTE,
                width,
                height,
                width * 4,
                4,
                bandOffsets,
                (Point)null
        );

        return new InterleavedBufferedImage(cm, wr);
    }

    private static BufferedImage createAbgrPremultiplied(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    /**
     * The raster comes from Rgb48ColorModel itself, so each pixel holds three interleaved unsigned
     * shorts.
     */
    public static BufferedImage createRgb48Image(int width, int height) {
        final ColorModel colorModel = new Rgb48ColorModel();
        final WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(width, height);

        return new BufferedImage(
                colorModel,
                writableRaster,
                false,
                null
        );
    }

    /**
     * The raster comes from Rgba64ColorModel itself, so each pixel holds four interleaved unsigned
     * shorts.
     */
    public static BufferedImage createRgba64Image(int width, int height) {
        final ColorModel colorModel = new Rgba64ColorModel();
        final WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(width, height);

        return new BufferedImage(
                colorModel,
                writableRaster,
                false,
                null
        );
    }

    /**
     * Same construction as createRgba64Image, but with Rgba64AltColorModel as the model.
     */
    public static BufferedImage createCustomImage(int width, int height) {
        final ColorModel colorModel = new Rgba64AltColorModel();
        final WritableRaster writableRaster = colorModel.createCompatibleWritableRaster(width, height);

        return new BufferedImage(
                colorModel,
                writableRaster,
                false,
                null
        );
    }
}
