/*
 * Turns block rectangles of a grayscale raster into point sets. splitRegions handles each region
 * in turn: it loads the region's pixels, derives a threshold from RegionAnalyzer's folded
 * brightness and the contrast percentage, and sizes the top corners against neighbouring segments.
 * It then scans dark runs and edge contacts into the boundaries list and adds mid-height dark runs
 * to colors. addCentralLines separately appends a thick vertical line of points per region. The
 * helpers share the region's pixel array, indexed row by row from the region's top-left with the
 * region width as stride, and return results through one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageops;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.rendering.tiling.PointHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Collects boundary, edge and dark-run points for block regions of an image,
 * and adds central-line points for each region.
 */
public final class BlockSplitter {

    private BlockSplitter() {
    }

    /**
     * Each region is processed on its own. segments should already hold the page's segments,
     * because corner sizing compares each region with the other rectangles in that list.
     * boundaries and colors are only appended to here, never cleared.
     */
    public static void splitRegions(Rectangle2[] regions, RasterImage3 image, ObjectList<Rectangle2> segments, ObjectList<Point2> boundaries, ObjectList<Point2> colors, int contrast) {
        final double cornerRatio = 0.25d;
        final int minContrastRun = 30;
        // A contrast below 1 is raised to 1 so the percentage never reaches zero or below.
        // Contrast 0 would give a threshold of 0, and no pixel's low byte is below 0.
        int contrastPercent = contrast;
        if (contrastPercent < 1) {
            contrastPercent = 1;
        }

        for (Rectangle2 region : regions) {
            Point2 leftEdge = Point2.getEmpty();
            Point2 rightEdge = Point2.getEmpty();
            // Corners are a quarter of the region's size: a 120 by 80 region gives cornerWidth 30
            // and cornerHeight 20.
            int cornerHeight = TypeHelper.toInt(region.getHeight() * cornerRatio);
            int cornerWidth = TypeHelper.toInt(region.getWidth() * cornerRatio);
            int[] pixels = image.loadArgb32Pixels(region);
            int brightness = RegionAnalyzer.foldPixelValues(pixels);
            // The threshold is a percentage of the folded brightness; for example, brightness 180
            // with contrast 50 gives 90. The helpers below rebuild the same value from brightness
            // and contrastPercent.
            int threshold = TypeHelper.toInt(brightness * contrastPercent / 100.0d);
            int[][] leftMap = new int[][]{null};
            int[][] fillMap = new int[][]{null};
            int[][] rightMap = new int[][]{null};
            RegionAnalyzer.computeContrastRatios(image, region, cornerRatio, threshold, leftMap, fillMap, rightMap);
            // Names cross over here. The array RegionAnalyzer wrote to leftMap is passed on as
            // rightMap, and the one written to rightMap becomes the leftMap that scanHorizontalRun
            // checks column by column.
            int[] rightMapData = leftMap[0];
            int[] leftMapData = rightMap[0];
            // Both extents start at cornerHeight and keep that value on a side where
            // findVerticalExtents finds no other segment.
            int rightCornerHeight = cornerHeight;
            int leftCornerHeight = cornerHeight;
            int[] rightOut = new int[]{rightCornerHeight};
            int[] leftOut = new int[]{leftCornerHeight};
            // If the region's rightmost column enters another segment at row 7 of the corner,
            // rightCornerHeight becomes 7.
            findVerticalExtents(segments, region, cornerHeight, rightOut, leftOut);
            rightCornerHeight = rightOut[0];
            leftCornerHeight = leftOut[0];
            // The notches span the corner width but only the rows above the first contact with a
            // neighbour, so a shortened extent shrinks the area scanned on that side.
            Rectangle2 leftNotch = new Rectangle2(region.getX(), region.getY(), cornerWidth, leftCornerHeight);
            // The right corner starts at getRight() - cornerWidth - 1, the same placement as rR0
            // in buildSplitRegions.
            Rectangle2 rightNotch = new Rectangle2(region.getRight() - cornerWidth - 1, region.getY(), cornerWidth, rightCornerHeight);
            Rectangle2 topStrip = new Rectangle2(region.getX(), region.getY(), region.getWidth(), cornerHeight);
            ObjectList<Rectangle2> leftOverlaps = new ObjectList<Rectangle2>();
            ObjectList<Rectangle2> rightOverlaps = new ObjectList<Rectangle2>();
            // Overlaps with other segments' corners are gathered first and the notch is appended
            // last, so each side list holds at least the notch when scanned.
            buildSplitRegions(leftOverlaps, rightOverlaps, segments, region, cornerWidth, cornerHeight, topStrip, cornerRatio);
            rightOverlaps.addItem(rightNotch.copy());
            leftOverlaps.addItem(leftNotch.copy());
            collectBoundaryRuns(leftOverlaps, rightOverlaps, boundaries, region, pixels, rightMapData, leftMapData, minContrastRun, brightness, contrastPercent);
            Point2 leftEdgeOut = leftEdge;
            Point2[] leftEdgeArr = new Point2[]{leftEdgeOut};
            Point2 rightEdgeOut = rightEdge;
            Point2[] rightEdgeArr = new Point2[]{rightEdgeOut};
            // Contacts start as Point2.getEmpty() and stay so when the outermost column already
            // holds a bright pixel; addBorderPoints skips an empty contact.
            findEdgeContacts(region, cornerWidth, leftCornerHeight, rightCornerHeight, pixels, contrastPercent, brightness, leftEdgeArr, rightEdgeArr);
            leftEdgeOut = leftEdgeArr[0];
            rightEdgeOut = rightEdgeArr[0];
            addBorderPoints(leftEdgeOut, rightEdgeOut, region, boundaries);
            collectDarkRuns(colors, contrastPercent, brightness, region, pixels);
        }
    }

    /**
     * For each region, appends the points of a thick vertical line from the centre of a notch near
     * the top to just above the bottom. Example: a region at (0, 0) sized 120 by 200 gives
     * vertPadding 20 and a notch (45, 20, 30, 50) with centre (60, 45). The lower point is (60,
     * 190) and the thickness is 120 / 30 = 4.
     */
    public static void addCentralLines(RasterImage3 image, Rectangle2[] regions, ObjectList<Point2> lines) {
        final double notchRatio = 0.25d;

        for (Rectangle2 region : regions) {
            int vertPadding = region.getHeight() / 10;
            int regionWidth = region.getWidth();
            int oWidth = TypeHelper.toInt(regionWidth * notchRatio);
            int widthHalf = oWidth / 2;
            int oHeight = TypeHelper.toInt(region.getHeight() * notchRatio);
            // The notch is centred on oX by subtracting half its width, so both ends of the line
            // share one x.
            int oX = region.getX() + regionWidth / 2;
            int oY = region.getY();
            Rectangle2 notch = new Rectangle2(oX - widthHalf, oY + vertPadding, oWidth, oHeight);
            Point2 lowerPoint = new Point2(region.getX() + regionWidth / 2, region.getBottom() - vertPadding / 2);
            Point2 notchCenter = new Point2(notch.getX() + notch.getWidth() / 2, notch.getY() + notch.getHeight() / 2);
            ObjectList<Point2> linePts = PointHelper.drawThickLine(notchCenter.getX(), notchCenter.getY(), lowerPoint.getX(), lowerPoint.getY(), regionWidth / 30, regionWidth);
            lines.addRange(linePts);
        }
    }

    /**
     * Turns each found contact into a rectangle that spans from the region's top down to the
     * contact row and from the side edge to a point pulled a quarter of the way back toward that
     * edge. Example: region x 10 with left contact x 30 gives delta 5, a corner at x 25 and a
     * width of 15. On the right, getRight() 110 with contact 90 gives a rectangle starting at 95,
     * 15 wide.
     */
    private static void addBorderPoints(Point2 leftEdge, Point2 rightEdge, Rectangle2 region, ObjectList<Point2> boundaries) {
        if (Point2.isNotEqual(leftEdge, Point2.getEmpty())) {
            int delta = (leftEdge.getX() - region.getX()) / 4;
            Point2 ep = new Point2(leftEdge.getX() - delta, leftEdge.getY());
            Rectangle2 er = new Rectangle2(region.getX(), region.getY(), ep.getX() - region.getX(), ep.getY() - region.getY());
            ObjectList<Point2> pts = PointHelper.rectanglesToPoints(er);
            boundaries.addRange(pts);
        }
        if (Point2.isNotEqual(rightEdge, Point2.getEmpty())) {
            int delta = (region.getRight() - rightEdge.getX()) / 4;
            Point2 ep = new Point2(rightEdge.getX() + delta, rightEdge.getY());
            Rectangle2 er = new Rectangle2(ep.getX(), region.getY(), region.getRight() - ep.getX(), ep.getY() - region.getY());
            ObjectList<Point2> pts = PointHelper.rectanglesToPoints(er);
            boundaries.addRange(pts);
        }
    }

    /**
     * Walks columns outward from start on both sides at once; at dx 0 both sides examine the start
     * column. In a column whose leftMap entry (indexed by the column's offset from the region's
     * left) is at least minContrast, it adds points downward from startY for up to rowCount rows.
     * It stops that column at the first pixel whose low byte is not below threshold. A side ends
     * at its first column under minContrast or past the region's horizontal bounds.
     */
    private static void scanHorizontalRun(Point2 start, ObjectList<Point2> boundaries, Rectangle2 region, int rowCount, int[] pixels, int[] rightMap, int[] leftMap, int minContrast, int threshold) {
        int startX = start.getX();
        int startY = start.getY();
        int dx = 0;
        boolean leftDone = false;
        boolean rightDone = false;
        int rx = region.getX();
        int ry = region.getY();
        int rw = region.getWidth();
        int regionRight = region.getRight();
        int regionX = region.getLeft();
        while (!leftDone || !rightDone) {
            // Horizontal bounds are tested before leftMap or pixels is indexed for that side.
            if (startX + dx >= regionRight) {
                rightDone = true;
            }
            if (startX - dx < regionX) {
                leftDone = true;
            }
            if (leftDone && rightDone) {
                break;
            }
            if (!rightDone) {
                if (leftMap[startX - rx + dx] >= minContrast) {
                    for (int r = 0; r < rowCount; r++) {
                        // The row offset is taken from the region's top with stride rw; the low
                        // byte of the ARGB value is compared with threshold.
                        if ((pixels[(startY - ry + r) * rw + (startX - rx + dx)] & 0xFF) < threshold) {
                            boundaries.addItem(new Point2(startX + dx, startY + r));
                        } else {
                            break;
                        }
                    }
                } else {
                    rightDone = true;
                }
            }
            if (!leftDone) {
                if (leftMap[startX - rx - dx] >= minContrast) {
                    for (int r = 0; r < rowCount; r++) {
                        if ((pixels[(startY - ry + r) * rw + (startX - rx - dx)] & 0xFF) < threshold) {
                            boundaries.addItem(new Point2(startX - dx, startY + r));
                        } else {
                            break;
                        }
                    }
                } else {
                    leftDone = true;
                }
            }
            dx++;
        }
    }

    /**
     * For the region's leftmost and rightmost columns, finds the first of the top cornerHeight
     * rows that lies inside a segment not equal to the region, and writes that row offset to the
     * matching extent. Each side stops searching once found, and a side with no hit keeps the
     * caller's value.
     */
    private static void findVerticalExtents(ObjectList<Rectangle2> segments, Rectangle2 region, int cornerHeight, int[] rightExtent, int[] leftExtent) {
        boolean hasRightStripe = false;
        boolean hasLeftStripe = false;
        int rx = region.getY();
        int startX = region.getX();
        int endX = region.getRight() - 1;
        for (int r = 0; r < cornerHeight; r++) {
            Point2 leftPt = new Point2(startX, rx + r);
            Point2 rightPt = new Point2(endX, rx + r);
            if (!hasRightStripe) {
                Iterator<Rectangle2> it = segments.iterator();
                try {
                    while (it.hasNext()) {
                        Rectangle2 seg = it.next();
                        if (!Rectangle2.areEqual(seg, region) && seg.containsPoint(rightPt)) {
                            hasRightStripe = true;
                            rightExtent[0] = r;
                            break;
                        }
                    }
                } finally {
                    // The iterator is disposed in finally when it implements Disposable; every
                    // loop over an ObjectList in these classes follows this pattern.
                    if (TypeHelper.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            }
            if (!hasLeftStripe) {
                Iterator<Rectangle2> it = segments.iterator();
                try {
                    while (it.hasNext()) {
                        Rectangle2 seg = it.next();
                        if (!Rectangle2.areEqual(seg, region) && seg.containsPoint(leftPt)) {
                            hasLeftStripe = true;
                            leftExtent[0] = r;
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            }
        }
    }

    /**
     * For each other segment touching the top strip, builds that segment's quarter-size top
     * corners oL and oR. It adds their intersections with this region's left corner rL0 to dL and
     * with its right corner rR0 to dR. The left side is blocked when the segment starts left of
     * the region while rL0's centre lies left of oR, or when the region's top is below oR's
     * bottom. The right side mirrors this with oL. The loop stops once both sides are blocked.
     */
    private static void buildSplitRegions(ObjectList<Rectangle2> leftOverlaps, ObjectList<Rectangle2> rightOverlaps, ObjectList<Rectangle2> segments, Rectangle2 region, int cornerWidth, int cornerHeight, Rectangle2 topStrip, double ratio) {
        int rx = region.getX();
        int ry = region.getY();
        Rectangle2 rL0 = new Rectangle2(rx, ry, cornerWidth, cornerHeight);
        Rectangle2 rR0 = new Rectangle2(region.getRight() - cornerWidth - 1, ry, cornerWidth, cornerHeight);
        // topY and bottomY both equal the region's top, since rL0 and rR0 share ry.
        int topY = rL0.getY();
        int bottomY = rR0.getY();
        int centerX = rL0.getX() + rL0.getWidth() / 2;
        int rightCenterX = rR0.getX() + rR0.getWidth() / 2;
        ObjectList<Rectangle2> dL = new ObjectList<Rectangle2>();
        ObjectList<Rectangle2> dR = new ObjectList<Rectangle2>();
        int lyt = topY;
        int ryt = bottomY;
        int cx = centerX;
        int cr = rightCenterX;
        boolean leftBlocked = false;
        boolean rightBlocked = false;
        Iterator<Rectangle2> it = segments.iterator();
        try {
            while (it.hasNext()) {
                Rectangle2 other = it.next();
                if (Rectangle2.areEqual(other, region)) {
                    continue;
                }
                if (leftBlocked && rightBlocked) {
                    break;
                }
                if (other.intersects(topStrip)) {
                    int ox = other.getX();
                    int oy = other.getY();
                    int oH = TypeHelper.toInt(other.getHeight() * ratio);
                    int oW = TypeHelper.toInt(other.getWidth() * ratio);
                    Rectangle2 oR = new Rectangle2(other.getRight() - oW - 1, oy, oW, oH);
                    Rectangle2 oL = new Rectangle2(ox, oy, oW, oH);
                    if (!leftBlocked) {
                        if ((rx > ox && cx < oR.getX()) || lyt > oR.getBottom()) {
                            leftBlocked = true;
                        } else {
                            if (rL0.intersects(oR)) {
                                Rectangle2 r = rL0.copy();
                                r.intersectWith(oR);
                                dL.addItem(r);
                            }
                            if (rL0.intersects(oL)) {
                                Rectangle2 r = rL0.copy();
                                r.intersectWith(oL);
                                dL.addItem(r);
                            }
                        }
                    }
                    if (!rightBlocked) {
                        if ((rx < ox && cr > oL.getRight()) || ryt > oL.getBottom()) {
                            rightBlocked = true;
                        } else {
                            if (rR0.intersects(oR)) {
                                Rectangle2 r = rR0.copy();
                                r.intersectWith(oR);
                                dR.addItem(r);
                            }
                            if (rR0.intersects(oL)) {
                                Rectangle2 r = rR0.copy();
                                r.intersectWith(oL);
                                dR.addItem(r);
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Clearing after the loop also discards overlaps that were collected from segments seen
        // before the blocking one.
        if (leftBlocked) {
            dL.clear();
        }
        if (rightBlocked) {
            dR.clear();
        }
        leftOverlaps.addRange(dL);
        rightOverlaps.addRange(dR);
    }

    /**
     * Starts six scans per overlap rectangle. Two start at the horizontal middle and two at the
     * edge, each at the top with all h rows and at mid-height with h/2 rows; two more start at
     * mid-height a quarter width either side of the middle. Right-side rectangles mirror this from
     * getRight(), with getRight() - 1 as the edge column. Example: a left rectangle at (10, 100)
     * sized 30 by 20 starts scans at x 25 and x 10 on rows 100 and 110, and at x 18 and x 32 on
     * row 110.
     */
    private static void collectBoundaryRuns(ObjectList<Rectangle2> leftOverlaps, ObjectList<Rectangle2> rightOverlaps, ObjectList<Point2> boundaries, Rectangle2 region, int[] pixels, int[] rightMap, int[] leftMap, int minContrast, int brightness, int contrast) {
        int threshold = TypeHelper.toInt(brightness * contrast / 100.0d);
        Iterator<Rectangle2> it = leftOverlaps.iterator();
        try {
            while (it.hasNext()) {
                Rectangle2 r = it.next();
                int h = r.getHeight();
                int w = r.getWidth();
                int x = r.getLeft();
                int y = r.getY();
                scanHorizontalRun(new Point2(x + w / 2, y), boundaries, region, h, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x + w / 2, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x, y), boundaries, region, h, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x + w / 2 - w / 4, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x + w / 2 + w / 4, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        Iterator<Rectangle2> it2 = rightOverlaps.iterator();
        try {
            while (it2.hasNext()) {
                Rectangle2 r = it2.next();
                int h = r.getHeight();
                int w = r.getWidth();
                int x = r.getRight();
                int y = r.getY();
                scanHorizontalRun(new Point2(x - w / 2, y), boundaries, region, h, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x - w / 2, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x - 1, y), boundaries, region, h, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x - 1, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x - w / 2 - w / 4, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
                scanHorizontalRun(new Point2(x - w / 2 + w / 4, y + h / 2), boundaries, region, h / 2, pixels, rightMap, leftMap, minContrast, threshold);
            }
        } finally {
            if (TypeHelper.isInstance(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
    }

    /**
     * Moves inward from both side edges one column at a time, for up to cornerWidth columns,
     * checking only the top leftExtent or rightExtent rows of each column. While none of those
     * pixels reaches threshold, the contact moves to that column at the row just below the extent.
     * A side stops at its first column holding such a pixel. Example: with region x 10, columns 0
     * to 2 dark and column 3 bright, leftContact ends at (12, ry + leftExtent).
     */
    private static void findEdgeContacts(Rectangle2 region, int cornerWidth, int leftExtent, int rightExtent, int[] pixels, int contrast, int brightness, Point2[] leftContact, Point2[] rightContact) {
        int rx = region.getX();
        int ry = region.getY();
        int rw = region.getWidth();
        int rightX = region.getRight();
        int threshold = TypeHelper.toInt(brightness * contrast / 100.0d);
        boolean leftFound = false;
        boolean rightFound = false;
        for (int i = 0; i < cornerWidth && (!leftFound || !rightFound); i++) {
            int xl = rx + i;
            int xr = rightX - 1 - i;
            if (!leftFound) {
                boolean found = false;
                for (int r = 0; r < leftExtent; r++) {
                    if ((pixels[r * rw + i] & 0xFF) >= threshold) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    leftFound = true;
                }
            }
            if (!rightFound) {
                boolean found = false;
                for (int r = 0; r < rightExtent; r++) {
                    if ((pixels[r * rw + (rw - 1 - i)] & 0xFF) >= threshold) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    rightFound = true;
                }
            }
            if (!leftFound) {
                leftContact[0] = new Point2(xl, ry + leftExtent);
            }
            if (!rightFound) {
                rightContact[0] = new Point2(xr, ry + rightExtent);
            }
        }
    }

    /**
     * Calls RegionAnalyzer.findRegionEdges on every row of four bands, each height / 8 rows tall,
     * starting height / 2 - height / 8 below the region's top. The first band passes offset 0, the
     * next two add a call with stepX (width / 8), and the last adds one more with 2 * stepX.
     * Example: height 80 gives bands on rows 30-39, 40-49, 50-59 and 60-69 below the top.
     */
    private static void collectDarkRuns(ObjectList<Point2> colors, int contrast, int brightness, Rectangle2 region, int[] pixels) {
        int threshold = TypeHelper.toInt(brightness * contrast / 100.0d);
        int offsetY = region.getHeight() / 8;
        int height = region.getHeight() / 2 - offsetY;
        int stepX = region.getWidth() / 8;
        int centerX = region.getX() + region.getWidth() / 2;
        int startY0 = region.getY() + height;
        int endY0 = startY0 + offsetY;
        int maxX = region.getWidth() / 2 - 1;
        for (int y = startY0; y < endY0; y++) {
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, 0, centerX, maxX, y);
        }
        height += offsetY;
        startY0 = region.getY() + height;
        endY0 = startY0 + offsetY;
        for (int y = startY0; y < endY0; y++) {
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, 0, centerX, maxX, y);
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, stepX, centerX, maxX, y);
        }
        height += offsetY;
        startY0 = region.getY() + height;
        endY0 = startY0 + offsetY;
        for (int y = startY0; y < endY0; y++) {
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, 0, centerX, maxX, y);
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, stepX, centerX, maxX, y);
        }
        height += offsetY;
        startY0 = region.getY() + height;
        endY0 = startY0 + offsetY;
        for (int y = startY0; y < endY0; y++) {
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, 0, centerX, maxX, y);
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, stepX, centerX, maxX, y);
            RegionAnalyzer.findRegionEdges(colors, region, pixels, threshold, stepX * 2, centerX, maxX, y);
        }
    }
}
