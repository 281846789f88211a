/*
 * Builds empty BufferedImages from a numeric native format code. createImageWithAlpha first checks
 * the size, then derives an image type and a bit depth from the code through ImageBase. It then
 * matches the code against fixed values to pick a custom colour model or a standard image type,
 * and any unmatched code falls back to the derived type. The 16-bit-per-channel builders pair the
 * Rgb48 and Rgba64 models with rasters those models create, and the paletted builders wrap the
 * PaletteTable colour maps.
 */
package com.belvovio.viewer.internal.colormodel;

import com.belvovio.viewer.internal.c.a.a.c.imaging2.PaletteTable;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

public class BufferedImageFactory2
{
    public static final int[] bandOrderBgra = { 2, 1, 0, 3 };

    public static BufferedImage createImage(int width, int height, int nativeFormat)
    {
        return createImageWithAlpha(width, height, nativeFormat, false);
    }

    public static BufferedImage createImageWithAlpha(int width, int height, int nativeFormat, boolean hasAlpha)
    {
        // A zero or negative size is rejected before any format lookup, so nothing is allocated
        // for it.
        if (width <= 0 || height <= 0)
        {
            throw new ArgumentException2("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");
        }
        // Both values are derived for every code, but only the two paletted branches and the
        // fallback read them.
        int imageType = ImageBase.fromNativeFormat(nativeFormat);
        int bitDepth = ImageBase.extractByteValue(nativeFormat);
        // Formats that need a custom colour model or image type
        if (nativeFormat == 1060876)
        {
            return createRgb48Image(width, height);
        }
        else if (nativeFormat == 3424269)
        {
            return createRgba64Image(width, height);
        }
        else if (nativeFormat == 1851406)
        {
            return createPremultipliedRgba64Image(width, height);
        }
        else if (nativeFormat == 397319)
        {
            return createRgb555Image(width, height);
        }
        else if (nativeFormat == 139273)
        {
            return createIntRgbImage(width, height);
        }
        else if (nativeFormat == 2498570)
        {
            return createAlphaImage(width, height, hasAlpha);
        }
        else if (nativeFormat == 925707)
        {
            return createPremultipliedAbgrImage(width, height);
        }
        else if (nativeFormat == 198659)
        {
            return createPaletted256Image(width, height, imageType, bitDepth);
        }
        else if (nativeFormat == 197634)
        {
            return createPaletted16Image(width, height, imageType, bitDepth);
        }
        else
        {
            // The derived type must be one BufferedImage accepts, otherwise its constructor throws
            // IllegalArgumentException.
            return new BufferedImage(width, height, imageType);
        }
    }

    public static BufferedImage createPaletted16Image(int width, int height, int imageType, int bitDepth)
    {
        // With hasAlpha true, the IndexColorModel reads four bytes per entry (red, green, blue,
        // alpha), 16 entries here; -1 means no single transparent index. Given an IndexColorModel,
        // BufferedImage requires imageType to be a byte binary or byte indexed type.
        return new BufferedImage(
            width,
            height,
            imageType,
            new IndexColorModel(bitDepth, 16, PaletteTable.palette16, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createPaletted256Image(int width, int height, int imageType, int bitDepth)
    {
        return new BufferedImage(
            width,
            height,
            imageType,
            new IndexColorModel(bitDepth, 256, PaletteTable.palette256, 0, true, -1, DataBuffer.TYPE_BYTE));
    }

    public static BufferedImage createRgb555Image(int width, int height)
    {
        // The masks split a 16-bit pixel into 5 bits of red (bits 10-14), green (5-9) and blue
        // (0-4), with bit 15 as a one-bit alpha; for example 0xFC00 is opaque full red.
        int red = 0x00007C00;
        int green = 0x000003E0;
        int blue = 0x0000001F;
        int alpha = 0x00008000;
        ColorModel colorModel = new DirectColorModel(16, red, green, blue, alpha);
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    private static BufferedImage createIntRgbImage(int width, int height)
    {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage createAlphaImage(int width, int height, boolean hasAlpha)
    {
        // Both choices carry alpha: true gives packed int ARGB, false gives four interleaved bytes
        // in ABGR order.
        return new BufferedImage(width, height, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_4BYTE_ABGR);
    }

    private static BufferedImage createPremultipliedAbgrImage(int width, int height)
    {
        return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    }

    public static BufferedImage createRgb48Image(int width, int height)
    {
        // The model builds its own three-sample unsigned-short raster, and BufferedImage accepts
        // it because isCompatibleRaster always returns true.
        ColorModel colorModel = new Rgb48ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createRgba64Image(int width, int height)
    {
        ColorModel colorModel = new Rgba64ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }

    public static BufferedImage createPremultipliedRgba64Image(int width, int height)
    {
        // Uses the same raster layout as the RGBA64 image, but the model reports premultiplied
        // alpha.
        ColorModel colorModel = new PremultipliedRgba64ColorModel();
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        return new BufferedImage(colorModel, raster, false, null);
    }
}
