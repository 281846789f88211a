/*
 * Supplies the clipping arithmetic and per-pixel loops that RgbBitmap uses to draw through a level
 * mask. The clipping helpers work out how many rows and columns overlap and return counts through
 * one-element int arrays. blendPixels paints a solid color and resampleInto copies a scaled image;
 * both weight each destination pixel by the mask level. Both loops receive counts and start
 * offsets packed into rectangle fields, and use 16.16 fixed-point weights where 65536 means full
 * weight.
 */
package com.belvovio.viewer.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Raster-level clipping, blending, and resampling operations.
 */
public final class RasterOps {

    private RasterOps() {
    }

    /**
     * Returns the smallest of the three heights and stores the smallest width in
     * resultSizeHolder[0], the area all three cover.
     */
    public static int intersectSize(AdaptiveResampler source, DiagonalPaintContext rect,
                                    int[] resultSizeHolder, RgbBitmap destination) {
        int minHeight = destination.height();
        if (source.height() < minHeight) minHeight = source.height();
        if (rect.height() < minHeight) minHeight = rect.height();
        resultSizeHolder[0] = destination.width();
        if (source.width() < resultSizeHolder[0]) resultSizeHolder[0] = source.width();
        if (rect.width() < resultSizeHolder[0]) resultSizeHolder[0] = rect.width();
        return minHeight;
    }

    /**
     * A null rect falls back to source; any edge of rect past source throws ArgumentException.
     */
    public static DiagonalPaintContext intersectRect(DiagonalPaintContext rect, DiagonalPaintContext source) {
        if (rect != null) {
            if (rect.left() < source.left()
                    || rect.top() < source.top()
                    || rect.right() > source.right()
                    || rect.bottom() > source.bottom()) {
                throw new ArgumentException(StringHelper.concat(new String[]{"rectangle out of bounds", "bounds=(",
                        IntFormatter.format(rect.left()), ",", IntFormatter.format(rect.top()), ",",
                        IntFormatter.format(rect.right()), ",", IntFormatter.format(rect.bottom()),
                        "),rect=(", IntFormatter.format(source.left()), ",", IntFormatter.format(source.top()),
                        ",", IntFormatter.format(source.right()), ",", IntFormatter.format(source.bottom()), ")"}));
            }
            return rect;
        }
        return source;
    }

    /**
     * Copies item 0 of sources into item 1 with nearest-pixel scaling, masked by source levels.
     * rect supplies row count (getX), start pixel index (getY), start column (getWidth) and column
     * count (getHeight). filter supplies column fraction (getX), scale step (getY), row fraction
     * (getWidth) and full-opacity level (getHeight).
     */
    public static void resampleInto(AdaptiveResampler source, AntiDiagonalPaintContext sourceImage,
                                    Rectangle2 rect, ObjectList<AntiDiagonalPaintContext> sources,
                                    RectangleF2 filter, int[] gammaTable, int[] alphaWeights) {
        // Fractional accumulators advance the source row/column each time they pass the scale factor.
        float rowFraction = filter.getWidth();
        int srcRowStart = rect.getY();
        AntiDiagonalPaintContext dstBmp = sources.get_Item(1);
        AntiDiagonalPaintContext srcBmp = sources.get_Item(0);
        // srcRowStart counts pixels, so the step is added per row and only multiplied by srcBpp
        // when a row begins.
        int srcStride = sourceImage.step();
        byte[] srcData = srcBmp.data();
        byte[] dstData = dstBmp.data();
        int dstRed = dstBmp.redIndex();
        int dstGreen = dstBmp.greenIndex();
        int dstBlue = dstBmp.blueIndex();
        int srcRed = srcBmp.redIndex();
        int srcGreen = srcBmp.greenIndex();
        int srcBlue = srcBmp.blueIndex();
        int dstBpp = dstBmp.bytesPerPixel();
        int srcBpp = srcBmp.bytesPerPixel();
        int rowCount = rect.getX();
        int columnCount = rect.getHeight();
        int maxLevel = TypeHelper.castToInt(filter.getHeight());
        for (int row = 0; row < rowCount; row++) {
            // Each row restarts at the source start column, and destination rows always begin at
            // column 0.
            int srcOff = (srcRowStart + rect.getWidth()) * srcBpp;
            double columnFraction = filter.getX();
            int dstOff = PixelConversions.computePixelOffset(dstBmp, row, 0);
            int maskOffset = source.rowOffset(row);
            int column = 0;
            while (column < columnCount) {
                // Level 0 leaves the pixel untouched, maxLevel or above copies raw source bytes,
                // and levels in between blend.
                int level = source.levelAt(maskOffset + column);
                if (level > 0) {
                    if (level >= maxLevel) {
                        dstData[dstOff + dstRed] = srcData[srcOff + srcRed];
                        dstData[dstOff + dstGreen] = srcData[srcOff + srcGreen];
                        dstData[dstOff + dstBlue] = srcData[srcOff + srcBlue];
                    } else {
                        int alpha = alphaWeights[level];
                        byte srcRedVal = srcData[srcOff + srcRed];
                        byte srcGreenVal = srcData[srcOff + srcGreen];
                        byte srcBlueVal = srcData[srcOff + srcBlue];
                        byte dstRedVal = dstData[dstOff + dstRed];
                        byte dstGreenVal = dstData[dstOff + dstGreen];
                        byte dstBlueVal = dstData[dstOff + dstBlue];
                        // Only this branch passes source bytes through gammaTable. With alpha
                        // 16384, destination 200 and mapped source 100: (200 * 49152 + 16384 *
                        // 100) >> 16 = 175.
                        dstData[dstOff + dstRed] = (byte) ((((dstRedVal & 255) * (65536 - alpha))
                                + (alpha * gammaTable[srcRedVal & 255])) >> 16);
                        dstData[dstOff + dstGreen] = (byte) ((((dstGreenVal & 255) * (65536 - alpha))
                                + (alpha * gammaTable[srcGreenVal & 255])) >> 16);
                        dstData[dstOff + dstBlue] = (byte) ((((dstBlueVal & 255) * (65536 - alpha))
                                + (alpha * gammaTable[srcBlueVal & 255])) >> 16);
                    }
                }
                // Each destination column adds 1, and the source moves a pixel only when the
                // fraction reaches the scale step. With step 2 and start 0, columns 0 and 1 read
                // one source pixel and column 2 reads the next.
                columnFraction += 1.0;
                if (columnFraction >= filter.getY()) {
                    columnFraction -= filter.getY();
                    srcOff += srcBpp;
                }
                column++;
                dstOff += dstBpp;
            }
            // Rows step the same way, moving the source start down one stride.
            rowFraction += 1.0F;
            if (rowFraction >= filter.getY()) {
                rowFraction -= filter.getY();
                srcRowStart += srcStride;
            }
        }
    }

    /**
     * Writes the visible rows and columns of the mask placed at (dstX, dstY) and returns true when
     * nothing shows. Height 100 at dstY 30 in a 120-row destination gives min(130, 120) - 30 = 90
     * rows. At dstY -20 it gives 80, because negative offsets are not subtracted.
     */
    public static boolean clipToImage(AdaptiveResampler source, int dstX, int dstY,
                                      int[] clippedHeight, int[] clippedWidth, RgbBitmap destination) {
        clippedHeight[0] = source.height() + dstY;
        if (clippedHeight[0] > destination.height()) clippedHeight[0] = destination.height();
        if (dstY > 0) clippedHeight[0] -= dstY;
        clippedWidth[0] = source.width() + dstX;
        if (clippedWidth[0] > destination.width()) clippedWidth[0] = destination.width();
        if (dstX > 0) clippedWidth[0] -= dstX;
        return clippedHeight[0] <= 0 || clippedWidth[0] <= 0;
    }

    /**
     * A null color zeroes both holders and reports nothing visible without measuring.
     */
    public static boolean clipToImageWithColor(AdaptiveResampler source, int dstX, int dstY,
                                               Integer color, int[] clippedHeight, int[] clippedWidth,
                                               RgbBitmap destination) {
        clippedWidth[0] = 0;
        clippedHeight[0] = 0;
        if (color == null) {
            return true;
        }
        clippedHeight[0] = source.height() + dstY;
        if (clippedHeight[0] > destination.height()) clippedHeight[0] = destination.height();
        if (dstY > 0) clippedHeight[0] -= dstY;
        clippedWidth[0] = source.width() + dstX;
        if (clippedWidth[0] > destination.width()) clippedWidth[0] = destination.width();
        if (dstX > 0) clippedWidth[0] -= dstX;
        return clippedHeight[0] <= 0 || clippedWidth[0] <= 0;
    }

    /**
     * Paints color where the mask level is nonzero. region supplies row count (getX), first
     * destination pixel (getY), column count (getWidth) and first mask index (getHeight). color
     * supplies the solid-paint level (getX) and blue, green, red (getY, getWidth, getHeight).
     */
    public static void blendPixels(AdaptiveResampler source, Rectangle2 region,
                                   AntiDiagonalPaintContext destination, Rectangle2 color,
                                   int[] alphaWeights, byte[] clamp) {
        int pixelIndex = region.getY();
        int maskIndex = region.getHeight();
        int dstStride = destination.step();
        int srcStride = source.stride();
        byte[] dstData = destination.data();
        int dstRed = destination.redIndex();
        int dstGreen = destination.greenIndex();
        int dstBlue = destination.blueIndex();
        int dstBpp = destination.bytesPerPixel();
        int rowCount = region.getX();
        int columnCount = region.getWidth();
        for (int j = 0; j < rowCount; j++) {
            int offset = pixelIndex * dstBpp;
            int x = 0;
            while (x < columnCount) {
                int level = source.levelAt(maskIndex + x);
                if (level != 0) {
                    if (level >= color.getX()) {
                        dstData[offset + dstBlue] = (byte) color.getY();
                        dstData[offset + dstGreen] = (byte) color.getWidth();
                        dstData[offset + dstRed] = (byte) color.getHeight();
                    } else {
                        // alphaWeights[level] is the share the destination keeps and the rest goes
                        // to the color; weight 49152, destination 200 and color 0 give (200 *
                        // 49152) >> 16 = 150.
                        int weight = alphaWeights[level];
                        int alpha = 65536 - weight;
                        int p = ((dstData[offset + dstBlue] & 0xFF) * weight + color.getY() * alpha) >> 16;
                        dstData[offset + dstBlue] = (byte) clampToByte(p);
                        p = ((dstData[offset + dstGreen] & 0xFF) * weight + color.getWidth() * alpha) >> 16;
                        dstData[offset + dstGreen] = (byte) clampToByte(p);
                        p = ((dstData[offset + dstRed] & 0xFF) * weight + color.getHeight() * alpha) >> 16;
                        dstData[offset + dstRed] = (byte) clampToByte(p);
                    }
                }
                x++;
                offset += dstBpp;
            }
            pixelIndex += dstStride;
            maskIndex += srcStride;
        }
    }

    /**
     * Values below 256 pass unchanged; larger ones become 255.
     */
    private static int clampToByte(int value) {
        return value < 256 ? value : 255;
    }
}
