/*
 * Creates BufferedImage instances for integer pixel-format codes and recognises one custom 4-byte
 * BGRA layout. createBufferedImageByPixelFormat validates the size and asks Image for a
 * BufferedImage type and a pixel size for the code. It then routes nine specific codes to
 * dedicated builders and passes any other code to the standard constructor with the converted
 * type. The builders either use a standard BufferedImage type, an IndexColorModel over a fixed
 * ColorPalette table, a DirectColorModel with explicit masks, or one of this package's custom
 * color models, which supply their own rasters.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ColorPalette;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class BufferedImageFactory {

    // Band offsets of a custom 4-byte BGRA image
    public static final int[] BGRA_OFFSETS = new int[]{2, 1, 0, 3};

    public static BufferedImage createBufferedImageByPixelFormat(int width, int height, int iFormat) {
        // Zero or negative dimensions are rejected before any format lookup.
        if (width <= 0 || height <= 0) {
            throw new ArgumentException(
                    "Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }
        // The converted type and pixel size are only passed to the indexed builders and the
        // fallback constructor; the other builders choose their own layout.
        int bitFormat = Image.toBufferedImageFormat(iFormat);
        int pixelSize = Image.getPixelFormatSize(iFormat);
        BufferedImage bufferedImage = null;
        if (iFormat == 1060876)
            bufferedImage = create48bppRgbImage(width, height);
        else if (iFormat == 3424269)
            bufferedImage = create64bppArgbImage(width, height);
        else if (iFormat == 1851406)
            bufferedImage = create64bppPArgbImage(width, height);
        else if (iFormat == 397319)
            bufferedImage = create16bppArgb1555Image(width, height);
        else if (iFormat == 139273)
            bufferedImage = create32bppRgbImage(width, height);
        else if (iFormat == 2498570)
            bufferedImage = create32bppArgbImage(width, height);
        else if (iFormat == 925707)
            bufferedImage = create32bppPArgbImage(width, height);
        else if (iFormat == 198659)
            bufferedImage = create8bppIndexedImage(width, height, bitFormat, pixelSize);
        else if (iFormat == 197634)
            bufferedImage = create4bppIndexedImage(width, height, bitFormat, pixelSize);
        else
            bufferedImage = new BufferedImage(width, height, bitFormat);
        return bufferedImage;
    }

    public static BufferedImage create4bppIndexedImage(int width, int height, int bif, int fsz) {
        // An IndexColorModel of 16 entries read from Palette16Indexed starting at index 0, with
        // alpha honoured, a transparent index of -1 so no entry is transparent, and transfer type
        // 0, which is DataBuffer.TYPE_BYTE; the BufferedImage constructor accepts this model only
        // when bif is TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED.
        return new BufferedImage(width, height, bif,
                new IndexColorModel(fsz, 16, ColorPalette.Palette16Indexed, 0, true, 0xFFFFFFFF, 0));
    }

    public static BufferedImage create8bppIndexedImage(int width, int height, int bif, int fsz) {
        // Same construction as the 4-bit case but with 256 entries from Palette256Indexed.
        return new BufferedImage(width, height, bif,
                new IndexColorModel(fsz, 256, ColorPalette.Palette256Indexed, 0, true, 0xFFFFFFFF, 0));
    }

    public static BufferedImage create16bppArgb1555Image(int width, int height) {
        // The top bit is alpha and each color gets 5 bits, for example red in bits 10..14; with 16
        // pixel bits the compatible raster stores unsigned shorts.
        int alphaMask = 0x8000, redMask = 0x7C00, greenMask = 0x03E0, blueMask = 0x001F;
        ColorModel cm = new DirectColorModel(16, redMask, greenMask, blueMask, alphaMask);
        WritableRaster wr = cm.createCompatibleWritableRaster(width, height);
        // Passing a color model and raster gives a TYPE_CUSTOM image with non-premultiplied data.
        return new BufferedImage(cm, wr, false, null);
    }

    private static BufferedImage create32bppRgbImage(int width, int height) {
        // TYPE_INT_RGB packs each pixel in an int whose top byte is unused.
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage create32bppArgbImage(int width, int height) {
        // 32-bit ARGB is stored byte-interleaved as TYPE_4BYTE_ABGR rather than as packed ints.
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    }

    public static boolean isCustom4ByteBgra(BufferedImage bufferedImage) {
        // Each check below must pass; the first mismatch returns false.
        if (bufferedImage.getType() != BufferedImage.TYPE_CUSTOM) {
            return false;
        }
        if (!(bufferedImage.getColorModel() instanceof ComponentColorModel)) {
            return false;
        }
        if (!(bufferedImage.getSampleModel() instanceof ComponentSampleModel)) {
            return false;
        }
        ComponentColorModel colorModel = (ComponentColorModel) bufferedImage.getColorModel();
        ComponentSampleModel sampleModel = (ComponentSampleModel) bufferedImage.getSampleModel();
        // Matches four 8-bit byte components whose sample band offsets equal BGRA_OFFSETS exactly;
        // the same components in any other order do not match.
        if (colorModel.getNumComponents() == 4 && Arrays.equals(colorModel.getComponentSize(), new int[]{8, 8, 8, 8})
                && colorModel.getTransferType() == DataBuffer.TYPE_BYTE
                && sampleModel.getTransferType() == DataBuffer.TYPE_BYTE
                && Arrays.equals(sampleModel.getBandOffsets(), BGRA_OFFSETS)) {
            return true;
        }
        return false;
    }

    private static BufferedImage create32bppPArgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage create48bppRgbImage(int width, int height) {
        // The custom color model creates its own interleaved unsigned-short raster, so the
        // resulting image is TYPE_CUSTOM.
        ColorModel cm = new ColorModel48bppRgb();
        WritableRaster wr = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, wr, false, null);
    }

    public static BufferedImage create64bppArgbImage(int width, int height) {
        ColorModel cm = new ColorModel64bppArgb();
        WritableRaster wr = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, wr, false, null);
    }

    public static BufferedImage create64bppPArgbImage(int width, int height) {
        ColorModel cm = new ColorModel64bppPArgb();
        WritableRaster wr = cm.createCompatibleWritableRaster(width, height);
        return new BufferedImage(cm, wr, false, null);
    }
}
