/*
 * Creates BufferedImages for pixel format codes. createImageWithFormat rejects non-positive sizes
 * and looks up the AWT image type and bits per pixel from PixelFormats. It then matches the code
 * against a fixed set of values, and each match goes to a helper that builds one of three things:
 * a custom colour model with the raster it creates, an indexed palette image or a standard AWT
 * type. Any other code falls back to a plain BufferedImage of the looked-up type. isBgraImage
 * recognises a byte-interleaved layout by inspecting an image's models rather than a format code.
 */
package com.belvovio.viewer.internal.colormodel2;

import com.belvovio.viewer.internal.thirdparty.ported.library.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.imaging2.Palette;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class ImageFactory {

    /**
     * Band offsets for red, green, blue and alpha when each pixel's bytes are stored blue, green,
     * red, alpha; isBgraImage compares against them.
     */
    public static final int[] bgraBandOffsets = new int[] { 2, 1, 0, 3 };

    public static BufferedImage createImage(int width, int height, int pixelFormat) {
        return createImageWithFormat(width, height, pixelFormat, false);
    }

    public static BufferedImage createImageWithFormat(int width, int height, int pixelFormat, boolean useIntArgb) {
        // Checked before any lookup, so a zero or negative size fails with ArgumentException2
        // whatever the format.
        if (width <= 0 || height <= 0) {
            throw new ArgumentException2("Argument width[" + width
                    + "] or height[" + height + "] cannot be less or equal to zero");
        }

        // imageType is used only by the indexed branches and the fallback, and bpp only by the
        // indexed ones.
        int imageType = PixelFormats.getImageType(pixelFormat);
        int bpp = PixelFormats.getBitsPerPixel(pixelFormat);

        // Codes are compared for exact equality in this order, and the first match decides the
        // helper.
        if (pixelFormat == 1060876) {
            return createPackedImage(width, height);
        } else if (pixelFormat == 3424269) {
            return createArgb64Image(width, height);
        } else if (pixelFormat == 1851406) {
            return createAuxiliaryImage(width, height);
        } else if (pixelFormat == 397319) {
            return createArgb1555Image(width, height);
        } else if (pixelFormat == 139273) {
            return createRgbImage(width, height);
        } else if (pixelFormat == 2498570) {
            return createArgbImage(width, height, useIntArgb);
        } else if (pixelFormat == 925707) {
            return createAbgrPremultipliedImage(width, height);
        } else if (pixelFormat == 198659) {
            return createIndexed256Image(width, height, imageType, bpp);
        } else if (pixelFormat == 197634) {
            return createIndexed16Image(width, height, imageType, bpp);
        } else {
            return new BufferedImage(width, height, imageType);
        }
    }

    public static BufferedImage createIndexed16Image(int width, int height, int imageType, int bpp) {
        // Uses the int[] constructor, so each palette entry is a packed ARGB int whose alpha is
        // honoured; -1 means no transparent index, and bpp sets the bits per index.
        return new BufferedImage(width, height, imageType,
                new IndexColorModel(bpp, 16, Palette.colors16, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createIndexed256Image(int width, int height, int imageType, int bpp) {
        return new BufferedImage(width, height, imageType,
                new IndexColorModel(
                        bpp, 256, Palette.colorTable, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createArgb1555Image(int width, int height) {
        // One alpha bit on top and five bits for each colour; for example the pixel 0xFC00 is
        // opaque with red 31, green 0 and blue 0.
        int redMask = 0b0111110000000000;
        int greenMask = 0b0000001111100000;
        int blueMask = 0b0000000000011111;
        int alphaMask = 0b1000000000000000;

        ColorModel cm = new DirectColorModel(16, redMask, greenMask, blueMask, alphaMask);
        // The raster comes from the model so its layout matches the masks; the image is marked not
        // premultiplied and gets no properties.
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    private static BufferedImage createRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createArgbImage(int width, int height, boolean useIntArgb) {
        // TYPE_INT_ARGB packs each pixel into one int, while TYPE_4BYTE_ABGR keeps four separate
        // bytes per pixel.
        return new BufferedImage(
                width,
                height,
                useIntArgb ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
    }

    public static boolean isBgraImage(BufferedImage image) {
        // Images of any predefined type, or with other model classes, are rejected here, so the
        // casts below cannot throw.
        if (image.getType() != BufferedImage.TYPE_CUSTOM
                || !(image.getColorModel() instanceof ComponentColorModel)
                || !(image.getSampleModel() instanceof ComponentSampleModel)) {
            return false;
        }

        ComponentColorModel cm = (ComponentColorModel) image.getColorModel();
        ComponentSampleModel sm = (ComponentSampleModel) image.getSampleModel();

        // All conditions must hold: four 8-bit components, a byte transfer type in both models and
        // band offsets exactly {2, 1, 0, 3}.
        if (cm.getNumComponents() != 4
                || !Arrays.equals(cm.getComponentSize(), new int[]{8, 8, 8, 8})
                || cm.getTransferType() != DataBuffer.TYPE_BYTE
                || sm.getTransferType() != DataBuffer.TYPE_BYTE
                || !Arrays.equals(sm.getBandOffsets(), bgraBandOffsets)) {
            return false;
        }

        return true;
    }

    private static BufferedImage createAbgrPremultipliedImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createPackedImage(int width, int height) {
        // Rgb16ColorModel supplies its own raster, so the image uses whatever layout that model
        // defines.
        ColorModel cm = new Rgb16ColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    public static BufferedImage createArgb64Image(int width, int height) {
        ColorModel cm = new Argb64ColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

    public static BufferedImage createAuxiliaryImage(int width, int height) {
        ColorModel cm = new PremultipliedArgbColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, raster, false, null);
    }

}
