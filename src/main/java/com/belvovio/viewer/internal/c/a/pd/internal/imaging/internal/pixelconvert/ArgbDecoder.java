package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.ColorMapSpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imageformats.PaletteRasterImage;

/**
 * Decodes the color map and rectangular regions of raster images to packed
 * ARGB pixels ({@code int[]}).
 */
public final class ArgbDecoder
{
    private ArgbDecoder()
    {
    }

    /**
     * Decodes the palette colors of {@code image} into packed ARGB
     * values, writing into {@code argb32Values} when it is not {@code null}.
     * Returns {@code null} when the color map has an unsupported entry size.
     */
    public static int[] decodeColors(PaletteRasterImage image, int[] argb32Values)
    {
        return decodeColorsCore(image, argb32Values);
    }

    /**
     * Decodes the palette colors of {@code image} into a newly allocated array.
     */
    public static int[] decodeColors(PaletteRasterImage image)
    {
        return decodeColorsInto(image, (int[]) null);
    }

    /**
     * Decodes the palette colors of {@code image} into {@code dest}, or into a
     * new array when {@code dest} is {@code null}. For color-mapped images at
     * most {@code min(dest.length, colorMapLength)} entries are decoded.
     *
     * <p>Returns the filled buffer, or {@code null} for unsupported
     * color map entry sizes.</p>
     */
    public static int[] decodeColorsInto(PaletteRasterImage image, int[] dest)
    {
        return decodeColorsCore(image, dest);
    }

    /**
     * Decodes the rectangular region {@code rect} of {@code image} into
     * packed ARGB pixels. Returns {@code null} when the image's color
     * type is not handled.
     */
    public static int[] decodeRegion(PaletteRasterImage image, Rectangle2 rect)
    {
        return decodeRegionCore(image, rect);
    }

    /**
     * Returns the packed ARGB palette of {@code image} in a newly allocated
     * array, or {@code null} for unsupported formats.
     */
    protected static int[] getPalette(PaletteRasterImage image)
    {
        return decodeColorsCore(image, (int[]) null);
    }

    // ─────────────────────────────────────────────────────────────────
    // Core palette decoder
    // ─────────────────────────────────────────────────────────────────

    /**
     * 8-bit indexed images get a grayscale ramp; color-mapped images
     * (color type 1 or 9) have their 15/16, 24 or 32 bit color map entries
     * decoded. Returns {@code null} for other entry sizes; in every other
     * case {@code dest} is returned unchanged.
     */
    private static int[] decodeColorsCore(PaletteRasterImage image, int[] dest)
    {
        int[] decodedColors = dest;

        // 8-bit indexed images use a grayscale ramp as palette.
        if (image.getBitDepth() == 8 && image.isIndexedColor())
        {
            if (decodedColors == null)
            {
                decodedColors = new int[256];
            }

            for (int ix = 0; ix < decodedColors.length; ++ix)
            {
                decodedColors[ix] = (255 << 24) | (ix << 16) | (ix << 8) | ix;
            }
        }
        else
        {
            byte imageType = image.getColorType();
            if (image.isInterlaced()
                && (imageType == 9 || imageType == 1))
            {
                ColorMapSpecification colorMapSpec =
                    image.getHeaderData().getColorMapSpecification();

                if (decodedColors == null)
                {
                    decodedColors = new int[colorMapSpec.getColorMapLength()];
                }

                switch (colorMapSpec.getEntrySize())
                {
                    case 24:
                    {
                        long len = MathUtils.min(
                            decodedColors.length, colorMapSpec.getColorMapLength() & 65535);
                        byte[] metadata = image.getMetadata().getColorMapBytes();

                        for (int ix = 0; ix < (int) len; ++ix)
                        {
                            int colorMapIndex = ix * 3;
                            decodedColors[ix] = ColorPacker.packRgb(
                                metadata[colorMapIndex + 2] & 255,
                                metadata[colorMapIndex + 1] & 255,
                                metadata[colorMapIndex] & 255);
                        }
                        break;
                    }

                    case 15:
                    case 16:
                    {
                        long len15 = MathUtils.min(
                            decodedColors.length, colorMapSpec.getColorMapLength() & 65535);

                        for (int ix = 0; ix < (int) len15; ++ix)
                        {
                            int color = ByteConverter2.toUInt16(
                                image.getMetadata().getColorMapBytes(), ix * 2);

                            int alpha = image.hasAlpha() ? (color & 65535 & 32768) >> 15 : 1;
                            int r = (color & 65535 & 31744) >> 10;
                            int g = (color & 65535 & 992) >> 5;
                            int b = color & 65535 & 31;

                            decodedColors[ix] = ColorPacker.packArgb(
                                alpha * 255,
                                TypeHelper.toInt32(255f / 31f * r),
                                TypeHelper.toInt32(255f / 31f * g),
                                TypeHelper.toInt32(255f / 31f * b));
                        }
                        break;
                    }

                    case 32:
                    {
                        long len32 = MathUtils.min(
                            decodedColors.length, colorMapSpec.getColorMapLength() & 65535);
                        byte[] metadata = image.getMetadata().getColorMapBytes();

                        for (int ix = 0; ix < (int) len32; ++ix)
                        {
                            decodedColors[ix] = ColorPacker.packValue(
                                ByteConverter2.toInt32(metadata, ix * 4));
                        }
                        break;
                    }

                    default:
                        // Unsupported entry size.
                        decodedColors = null;
                        break;
                }
            }
        }

        return decodedColors;
    }

    // ─────────────────────────────────────────────────────────────────
    // Rectangle decoder
    // ─────────────────────────────────────────────────────────────────

    /**
     * Clips {@code rect} to the image and decodes it by color type:
     * color-mapped types (1, 9) through the palette, types 2, 3, 10 and 11
     * by pixel depth. Returns {@code null} for other color types.
     */
    private static int[] decodeRegionCore(PaletteRasterImage image, Rectangle2 rect)
    {
        int rectHeight = rect.getHeight();
        int rectWidth = rect.getWidth();

        if (rect.getX() + rect.getWidth() > image.getWidth())
        {
            rectWidth = image.getWidth() - rect.getX();
        }

        if (rect.getY() + rect.getHeight() > image.getHeight())
        {
            rectHeight = image.getHeight() - rect.getY();
        }

        Rectangle2 r =
            new Rectangle2(
                MathUtils.max(0, rect.getX()),
                MathUtils.max(0, rect.getY()),
                rectWidth,
                rectHeight);

        switch (image.getColorType())
        {
            case 1:
            case 9:
            {
                int[] colors = new int[r.getWidth() * r.getHeight()];
                int[] palette = getPalette(image);
                byte[] srcIndices = readRegionBytes(image, r);
                for (int ix = 0; ix < srcIndices.length; ++ix)
                {
                    colors[ix] = palette[srcIndices[ix] & 255];
                }
                return colors;
            }

            case 2:
            case 3:
            case 10:
            case 11:
            {
                return decodeRegionRgb(image, r);
            }

            default:
                return null;
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Region byte readers
    // ─────────────────────────────────────────────────────────────────

    /**
     * Reads the bytes of a rectangular region from a raster image's
     * pixel data, one byte per pixel.
     */
    protected static byte[] readRegionBytes(PaletteRasterImage image, Rectangle2 rect)
    {
        return readRegionEntries(image, rect, 1);
    }

    /**
     * Reads the bytes of a rectangular region from a raster image's
     * pixel data, copying {@code bytesPerEntry} bytes for each pixel.
     */
    private static byte[] readRegionEntries(PaletteRasterImage image, Rectangle2 rect, int bytesPerEntry)
    {
        if (bytesPerEntry < 1)
        {
            throw new ArgumentOutOfRangeException("bytesPerEntry");
        }

        int height = rect.getHeight();
        int width = rect.getWidth();
        byte[] result = new byte[width * height * bytesPerEntry];

        int rowStride = image.getWidth();
        int xOffset = rect.getX();
        int destIdx = 0;
        byte[] srcData = image.getMetadata().getPixelBytes();

        for (int y = 0; y < height; ++y)
        {
            int rowStart = xOffset + rowStride * (y + rect.getY());
            int rowEnd = rowStart + width;

            for (int srcCol = rowStart; srcCol < rowEnd; ++srcCol)
            {
                if (bytesPerEntry > 1)
                {
                    int s = srcCol * bytesPerEntry;

                    for (int k = 0; k < bytesPerEntry; ++k)
                    {
                        byte b = srcData[s + k];
                        result[destIdx++] = b;
                    }
                }
                else
                {
                    byte b = srcData[srcCol];
                    result[destIdx++] = b;
                }
            }
        }

        return result;
    }

    // ─────────────────────────────────────────────────────────────────
    // Per-RGB-type region decoders
    // ─────────────────────────────────────────────────────────────────

    /**
     * Decodes a rectangular region of a true-color or gray-scale image into
     * packed ARGB pixels according to the pixel depth (8, 16, 24 or 32 bits).
     */
    private static int[] decodeRegionRgb(PaletteRasterImage image, Rectangle2 rect)
    {
        int height = rect.getHeight();
        int width = rect.getWidth();
        int[] rgb = new int[width * height];
        int rowStride = image.getWidth();
        int xOffset = rect.getX();
        int destIdx = 0;
        byte[] srcData = image.getMetadata().getPixelBytes();

        switch (image.getHeaderData().getImageSpecification().getPixelDepth())
        {
            case 8:
            {
                for (int y = 0; y < height; ++y)
                {
                    int rowStart = xOffset + rowStride * (y + rect.getY());
                    int rowEnd = rowStart + width;

                    for (int srcCol = rowStart; srcCol < rowEnd; ++srcCol)
                    {
                        byte gray = srcData[srcCol];
                        rgb[destIdx++] = ColorPacker.packRgb(
                            gray & 255, gray & 255, gray & 255);
                    }
                }
                break;
            }

            case 16:
            {
                for (int y = 0; y < height; ++y)
                {
                    int rowStart = xOffset + rowStride * (y + rect.getY());
                    int rowEnd = rowStart + width;

                    for (int srcCol = rowStart; srcCol < rowEnd; ++srcCol)
                    {
                        int color = ByteConverter2.toUInt16(
                            srcData, srcCol * 2);

                        int alpha = image.hasAlpha() ? (color & 65535 & 32768) >> 15 : 1;
                        int r = (color & 65535 & 31744) >> 10;
                        int g = (color & 65535 & 992) >> 5;
                        int b = color & 65535 & 31;

                        boolean isMonochrome = image.getFlags() == 4;
                        rgb[destIdx++] = ColorPacker.packArgbFlagged(
                            alpha * 255,
                            TypeHelper.toInt32(255f / 31f * r),
                            TypeHelper.toInt32(255f / 31f * g),
                            TypeHelper.toInt32(255f / 31f * b),
                            isMonochrome);
                    }
                }
                break;
            }

            case 24:
            {
                for (int y = 0; y < height; ++y)
                {
                    int rowStart = xOffset + rowStride * (y + rect.getY());
                    int rowEnd = rowStart + width;

                    for (int srcCol = rowStart; srcCol < rowEnd; ++srcCol)
                    {
                        int s = srcCol * 3;
                        // BGR → RGB byte swap baked in.
                        int red = srcData[s + 2] & 255;
                        int green = srcData[s + 1] & 255;
                        int blue = srcData[s] & 255;
                        rgb[destIdx++] = ColorPacker.packRgb(red, green, blue);
                    }
                }
                break;
            }

            case 32:
            {
                for (int y = 0; y < height; ++y)
                {
                    int rowStart = xOffset + rowStride * (y + rect.getY());
                    int rowEnd = rowStart + width;

                    for (int srcCol = rowStart; srcCol < rowEnd; ++srcCol)
                    {
                        int argb = ByteConverter2.toInt32(
                            srcData, srcCol * 4);

                        boolean isMonochrome = image.getFlags() == 4;
                        rgb[destIdx++] = ColorPacker.packValueFlagged(argb, isMonochrome);
                    }
                }
                break;
            }

            default:
                // Other depths return an all-zero rgb[].
                break;
        }

        return rgb;
    }

    /** Packs color components into ARGB ints; the flag arguments do not change the result. */
    private static final class ColorPacker
    {
        public static int packArgb(int a, int r, int g, int b)
        {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        public static int packArgbFlagged(int a, int r, int g, int b, boolean swapBytes)
        {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        public static int packRgb(int r, int g, int b)
        {
            return (255 << 24) | (r << 16) | (g << 8) | b;
        }

        public static int packValue(int v)
        {
            return packValueFlagged(v, false);
        }

        public static int packValueFlagged(int v, boolean swapBytes)
        {
            return v;
        }
    }
}
