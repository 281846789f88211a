/*
 * Converts rectangles between the pixel space and the scaled space of a file header, using the
 * ratio of its two palette sizes and a factor of 100. computeRect reads the header's end rectangle
 * into pixels. applyRegion writes a pixel region back as new start and end rectangles. scaleRect
 * does the scaled-to-pixel mapping for an arbitrary rectangle.
 */
package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class RegionUtils {
    /**
     * Each field goes through scaleCoord. Width and height get 1 added first, so the stored extent
     * is treated as inclusive.
     */
    public static RectangleF2 computeRect(FileHeader header) {
        Rectangle2 headerEnd = header.getHeaderEnd();
        Size2 sizeA = header.getPaletteA();
        Size2 sizeB = header.getPaletteB();
        return new RectangleF2(
                scaleCoord(headerEnd.getLeft(), sizeA.getWidth(), sizeB.getWidth()),
                scaleCoord(headerEnd.getTop(), sizeA.getHeight(), sizeB.getHeight()),
                scaleCoord(headerEnd.getWidth() + 1, sizeA.getWidth(), sizeB.getWidth()),
                scaleCoord(headerEnd.getHeight() + 1, sizeA.getHeight(), sizeB.getHeight()));
    }

    public static void applyRegion(FileHeader header, Rectangle2 rect, boolean checkRegion) {
        RectangleF2 bounds = computeRect(header);
        bounds.setX(0);
        bounds.setY(0);
        // Only checked when checkRegion is set; the bounds were moved to the origin, so rect is
        // compared in image-relative pixels.
        if (checkRegion && !bounds.containsRectangle(RectangleF2.fromRectangle(rect))) {
            throw new ArgumentOutOfRangeException2("rectangle",
                    "The rectangle must entirely contained within the image bounds.");
        }

        Rectangle2 headerStart = header.getHeaderStart();
        // rect is taken as relative to the current start, so its position is added to the header's
        // start point.
        Rectangle2 startRect = new Rectangle2(headerStart.getX() +  rect.getX(), headerStart.getY() +  rect.getY(),  rect.getWidth(),  rect.getHeight());

        Size2 sizeA = header.getPaletteA();
        Size2 sizeB = header.getPaletteB();
        double scaleX = (double)(sizeA.getWidth()) / sizeB.getWidth();
        double scaleY = (double)(sizeA.getHeight()) / sizeB.getHeight();

        // Inverse scaling: scale 1000/254 is about 3.937, so x 10 becomes 10*100/3.937 = 254.
        // Extents subtract 1 before scaling.
        Rectangle2 endRect = new Rectangle2(
                TypeHelper.castToInt((startRect.getX() * 100)/scaleX),
                TypeHelper.castToInt((startRect.getY() * 100)/scaleY),
                TypeHelper.castToInt(MathOps.roundExtent(((startRect.getWidth() - 1)*100.0)/scaleX)),
                TypeHelper.castToInt(MathOps.roundExtent(((startRect.getHeight() - 1)*100.0)/scaleY)));

        // The header is changed only here, after the range check and both rectangles are built.
        header.copyHeaderStartTo(startRect);
        header.copyHeaderEndTo(endRect);
    }

    public static Rectangle2 scaleRect(Rectangle2 rect, Size2 oldSize, Size2 newSize) {
        // Floating-point division keeps the fractional ratio, so 1000 / 254 gives 3.94.
        double scaleX = (double)(oldSize.getWidth()) / newSize.getWidth();
        double scaleY = (double)(oldSize.getHeight()) / newSize.getHeight();
        // Position 254 with sizes 1000 and 254 gives 254/100*3.937 = 10. Widths and heights drop 1
        // before scaling.
        return new Rectangle2(
                TypeHelper.castToInt(rect.getX()/ 100.0 * scaleX),
                TypeHelper.castToInt(rect.getY()/ 100.0 * scaleY),
                TypeHelper.castToInt(MathOps.roundExtent((rect.getWidth() - 1)/ 100.0 * scaleX)),
                TypeHelper.castToInt(MathOps.roundExtent((rect.getHeight() - 1)/ 100.0 * scaleY)));
    }

    /**
     * coord 2540, src 1000, factor 254 gives 2540*1000/(254*100) = 100, rounded to an int.
     */
    private static int scaleCoord(float coord, int src, int factor) {
        return TypeHelper.castToInt(MathOps.round(coord * src / (factor * 100.0)));
    }
}
