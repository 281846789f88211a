/*
 * Builds empty BufferedImages from a numeric pixel-format code, and tests whether an image stores
 * its bytes in BGRA order. create checks the size and compares the code against a fixed set of
 * values. Each matching code goes to its own builder, and any other code gets a plain
 * BufferedImage of the type that ImageReader2 reports. The 48-bit builder and the two RGBA
 * builders take both the raster and the color model from a single model object, so the two layouts
 * agree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * Image factory.
 */
public class ImageFactory {
    /**
     * These are the per-band byte offsets that isBgraLayout requires. Band 0 (red in sRGB) is at
     * byte 2, green at 1, blue at 0 and alpha at 3, so each pixel lies in memory as B, G, R, A.
     */
    public static final int[] bandOffsets = {2, 1, 0, 3};

    public static BufferedImage create(int width, int height, int pixelFormat) {
        // Zero or negative sizes are rejected before any format lookup, so a 0 by 5 request fails
        // here rather than inside BufferedImage.
        if (width <= 0 || height <= 0) {
            throw new ArgumentException3("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }
        // Both values are looked up for every code, but only the two indexed builders and the
        // final fallback use them.
        int imageType = ImageReader2.getImageType(pixelFormat);
        int bitsPerPixel = ImageReader2.getBitsPerPixel(pixelFormat);
        if (pixelFormat == 1060876) {
            return createRgb48Image(width, height);
        }
        if (pixelFormat == 3424269) {
            return createRgba16Image(width, height);
        }
        if (pixelFormat == 1851406) {
            return createRgba8Image(width, height);
        }
        if (pixelFormat == 0x61007) {
            return createRgb16Image(width, height);
        }
        if (pixelFormat == 0x22009) {
            return createIntRgb(width, height);
        }
        if (pixelFormat == 0x26200A) {
            return createAbgr(width, height);
        }
        if (pixelFormat == 0xE200B) {
            return createAbgrPre(width, height);
        }
        if (pixelFormat == 0x30803) {
            return createIndexed256Image(width, height, imageType, bitsPerPixel);
        }
        if (pixelFormat == 0x30402) {
            return createIndexed16Image(width, height, imageType, bitsPerPixel);
        }

        // A code not matched above uses the reported type as it is, and BufferedImage throws
        // IllegalArgumentException if that type is not one of its predefined types.
        return new BufferedImage(width, height, imageType);
    }

    /**
     * The palette is read as packed ARGB from entry 0, with its alpha honored and no transparent
     * index (-1). imageType must be TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED, or this BufferedImage
     * constructor throws.
     */
    public static BufferedImage createIndexed16Image(int width, int height, int imageType, int bitsPerPixel) {
        return new BufferedImage(width, height, imageType, new IndexColorModel(bitsPerPixel, 16, ColorPalette2.DEFAULT_16_COLORS, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createIndexed256Image(int width, int height, int imageType, int bitsPerPixel) {
        return new BufferedImage(width, height, imageType, new IndexColorModel(bitsPerPixel, 256, ColorPalette2.PALETTE_256, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createRgb16Image(int width, int height) {
        // The masks give one alpha bit and 5 bits per color: red in bits 10 to 14, green in 5 to 9
        // and blue in 0 to 4. So 0x7C00 is full red with the alpha bit clear.
        int rmask = 0x7c00;
        int gmask = 0x3e0;
        int bmask = 0x1f;
        int amask = 0x8000;
        DirectColorModel rgb16cm = new DirectColorModel(16, rmask, gmask, bmask, amask);
        WritableRaster raster = rgb16cm.createCompatibleWritableRaster(width, height);
        // The false flag marks the samples as not premultiplied, and the null means no properties.
        return new BufferedImage(rgb16cm, raster, false, null);
    }

    private static BufferedImage createIntRgb(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createAbgr(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * Checks whether the specified image has BGRA data layout.
     *
     * @param image The image.
     * @return Returns whether the specified image has BGRA data layout.
     */
    public static boolean isBgraLayout(BufferedImage image) {
        // Only TYPE_CUSTOM images can match, so predefined types such as TYPE_4BYTE_ABGR return
        // false at once.
        if (image.getType() == BufferedImage.TYPE_CUSTOM) {
            if (image.getColorModel() instanceof ComponentColorModel
                    && image.getSampleModel() instanceof ComponentSampleModel) {
                ComponentColorModel colorModel = (ComponentColorModel) image.getColorModel();
                ComponentSampleModel sampleModel = (ComponentSampleModel) image.getSampleModel();
                // Every condition must hold: four 8-bit components, byte transfer in both models,
                // and offsets equal to bandOffsets. A 16-bit or three-band image falls through to
                // false.
                if (colorModel.getNumComponents() == 4 && Arrays.equals(colorModel.getComponentSize(), new int[] {8, 8, 8, 8})
                        && colorModel.getTransferType() == DataBuffer.TYPE_BYTE && sampleModel.getTransferType() == DataBuffer.TYPE_BYTE
                        && Arrays.equals(sampleModel.getBandOffsets(), bandOffsets)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BufferedImage createAbgrPre(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createRgb48Image(int width, int height) {
        Rgb48ColorModel rgb48ColorModel = new Rgb48ColorModel();
        WritableRaster raster = rgb48ColorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(rgb48ColorModel, raster, false, null);
    }

    public static BufferedImage createRgba16Image(int width, int height) {
        Rgba16ColorModel rgb48ColorModel = new Rgba16ColorModel();
        WritableRaster raster = rgb48ColorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(rgb48ColorModel, raster, false, null);
    }

    public static BufferedImage createRgba8Image(int width, int height) {
        Rgba8ColorModel rgb48ColorModel = new Rgba8ColorModel();
        WritableRaster raster = rgb48ColorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(rgb48ColorModel, raster, false, null);
    }
}
