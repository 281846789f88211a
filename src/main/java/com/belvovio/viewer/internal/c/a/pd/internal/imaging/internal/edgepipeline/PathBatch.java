/*
 * For each input rectangle, collectPaths reads its pixels, derives thresholds from their largest
 * value and works on the top quarter band. findOverlapRows sets the corner box heights from where
 * other rectangles overlap, and splitByNeighbours adds overlaps with neighbours' corner boxes.
 * scanRegionEdges and scanScanline then spread outward from those boxes, adding pixels below the
 * threshold to one point list. findEdgeBorders and addEdgeSpans add corner strips to the same
 * list, and scanGridLines casts rays through the middle bands into a second list.
 * collectSeedPoints separately draws a line of points through each region; results travel through
 * caller lists and one-element arrays used as output slots.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgepipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversions.EnumerableConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class PathBatch {
    /**
     * Private constructor; the class only holds static methods.
     */
    private PathBatch() {
    }

    /**
     * Walks columns inward from both sides of r for up to vHEdges steps. For the left it checks
     * the top leftEdge rows of column i, and for the right the top rightEdge rows of column
     * width-1-i, looking for a pixel whose low byte reaches ml. While a side has found none, its
     * corner moves to that column at height yStart plus its edge, so it ends on the last column
     * checked before the first bright one. If column 0 is already bright, the corner keeps the
     * value the caller put in.
     */
    private static void findEdgeBorders(final Rectangle2 r, final int vHEdges, final int leftEdge, final int rightEdge, final int[] data, final int levelPerc, final int maxValuePercent, final Point2[] lbCorner, final Point2[] rbCorner) {
        final int xStart = r.getX();
        final int yStart = r.getY();
        final int width = r.getWidth();
        final int xEnd = r.getRight();
        // The threshold is maxValuePercent scaled by levelPerc percent; for example 200 and 10
        // give 20.0 before Operators.uniqueId.
        final int ml = Operators.uniqueId(maxValuePercent * levelPerc / 100.0);
        int hitRightCorner = 0;
        int hitLeftCorner = 0;
        for (int i = 0; i < vHEdges; i++) {
            // Once both sides have hit, no later column can change either corner, so the loop
            // stops.
            if (hitLeftCorner != 0 && hitRightCorner != 0) {
                //dont waste time.
                break;
            }

            final int left = xStart + i;
            final int right = xEnd - 1 - i;
            if (hitLeftCorner == 0) {
                for (int j = 0; j < leftEdge; j++) {
                    // data holds r's pixels row by row with stride width, so indices are relative
                    // to r, while the stored points use image coordinates (xStart + i, xEnd - 1 -
                    // i).
                    final int index = width * j + i;
                    final int pixel = data[index] & 255;
                    if (pixel >= ml) {
                        hitLeftCorner = 1;
                        break;
                    }
                }
            }

            if (hitRightCorner == 0) {
                for (int j = 0; j < rightEdge; j++) {
                    final int index = width * j + (width - 1 - i);
                    final int pixel = data[index] & 255;
                    if (pixel >= ml) {
                        hitRightCorner = 1;
                        break;
                    }
                }
            }

            if (hitLeftCorner == 0) {
                lbCorner[0] = new Point2(left, yStart + leftEdge);
            }

            if (hitRightCorner == 0) {
                rbCorner[0] = new Point2(right, yStart + rightEdge);
            }
        }
    }

    /**
     * For each of the first heightPercent rows of r, tests the point on its last column (rp) and
     * on its first column (lp) against every rectangle in rects, skipping any equal to r. The
     * first row where some rectangle contains rp goes to rightHorizontal[0], guarded by hitLeft.
     * The first row where one contains lp goes to leftHorizontal[0], guarded by hitRight. An
     * output that never hits keeps the caller's value, and each row rescans the whole list.
     */
    private static void findOverlapRows(final ItemList<Rectangle2> rects, final Rectangle2 r, final int heightPercent, final int[] leftHorizontal, final int[] rightHorizontal) {
        int hitLeft = 0;
        int hitRight = 0;

        final int yStart = r.getY();
        final int xStart = r.getX();
        final int xEnd = r.getRight() - 1;
        for (int i = 0; i < heightPercent; i++) {
            final Point2 lp = new Point2(xStart, yStart + i);
            final Point2 rp = new Point2(xEnd, yStart + i);
            if (hitLeft == 0) {
                final Iterator it = rects.iterator();
                try {
                    while (it.hasNext()) {
                        final Rectangle2 rect = (Rectangle2)it.next();
                        if (Rectangle2.op_Equality(rect, r)) {
                            continue;
                        }
                        if (rect.contains(rp)) {
                            hitLeft = 1;
                            rightHorizontal[0] = i;
                            break;
                        }
                    }
                }
                finally {
                    // Disposal sits in finally so a break or an exception still releases the
                    // iterator.
                    if (Operators.isInstanceOf(it, Disposable.class)) {
                        ((Disposable)it).dispose();
                    }
                }
            }
            if (hitRight == 0) {
                final Iterator it2 = rects.iterator();
                try {
                    while (it2.hasNext()) {
                        final Rectangle2 rect = (Rectangle2)it2.next();
                        if (Rectangle2.op_Equality(rect, r)) {
                            continue;
                        }
                        if (rect.contains(lp)) {
                            hitRight = 1;
                            leftHorizontal[0] = i;
                            break;
                        }
                    }
                }
                finally {
                    if (Operators.isInstanceOf(it2, Disposable.class)) {
                        ((Disposable)it2).dispose();
                    }
                }
            }
        }
    }

    /**
     * For each non-empty corner point, pulls it a quarter of the way back toward r's matching
     * side. It then adds every point PointGenerator.rectanglePoints gives for the box between r's
     * top, that side and the moved point. Example: r.getX() 100 and a left corner at x 140 give dx
     * 10, lp.x 130 and a box 30 wide; r.getRight() 300 and a right corner at 260 give a box from
     * 270, 30 wide. The box height is the corner's y minus r's top.
     */
    private static void addEdgeSpans(final Point2 leftOffeset, final Point2 rightOffset, final Rectangle2 r, final ItemList<Point2> scanLine) {
        // An empty point marks a side whose first column was already bright, and that side adds
        // nothing.
        if (Point2.op_Inequality(leftOffeset, Point2.getEmpty())) {
            final int dx = (leftOffeset.getX() - r.getX()) / 4;
            final Point2 lp = new Point2(leftOffeset.getX() - dx, leftOffeset.getY());
            final Rectangle2 rect = new Rectangle2(r.getX(), r.getY(), lp.getX() - r.getX(), lp.getY() - r.getY());
            scanLine.addRange(EnumerableConverter.toArray(PointGenerator.rectanglePoints(rect)));
        }
        if (Point2.op_Inequality(rightOffset, Point2.getEmpty())) {
            final int dx2 = (r.getRight() - rightOffset.getX()) / 4;
            final Point2 rp = new Point2(rightOffset.getX() + dx2, rightOffset.getY());
            final Rectangle2 rect = new Rectangle2(rp.getX(), r.getY(), r.getRight() - rp.getX(), rp.getY() - r.getY());
            scanLine.addRange(EnumerableConverter.toArray(PointGenerator.rectanglePoints(rect)));
        }
    }

    /**
     * Builds maxWidth by maxHeight boxes at r's top-left (lrect) and top-right (rrect). For each
     * other rectangle touching clip, it builds the same kind of boxes at that rectangle's top
     * corners, scaled by heightPercent, and keeps the overlaps of r's boxes with them in lfree and
     * rfree. A neighbour meeting a side's test marks that side, and a marked side contributes
     * nothing to lfull or rfull.
     */
    private static void splitByNeighbours(final ItemList<Rectangle2> lfull, final ItemList<Rectangle2> rfull, final ItemList<Rectangle2> rects, final Rectangle2 r, final int maxWidth, final int maxHeight, final Rectangle2 clip, final double heightPercent) {
        final int xStart = r.getX();
        final int yStart = r.getY();
        final Rectangle2 lrect = new Rectangle2(xStart, yStart, maxWidth, maxHeight);
        final Rectangle2 rrect = new Rectangle2(r.getRight() - maxWidth - 1, yStart, maxWidth, maxHeight);
        final int rrectTop = rrect.getY();
        final int lrectTop = lrect.getY();
        final int rrectCenter = rrect.getX() + rrect.getWidth() / 2;
        final int lrectCenter = lrect.getX() + lrect.getWidth() / 2;
        final ItemList lfree = new ItemList();
        final ItemList rfree = new ItemList();
        int hitLeftCorner = 0;
        int hitRightCorner = 0;
        final Iterator it = rects.iterator();
        try {
            while (it.hasNext()) {
                final Rectangle2 neighbour = (Rectangle2)it.next();
                if (Rectangle2.op_Equality(neighbour, r)) {
                    //Skip current one
                    continue;
                }
                // Checked after the self-skip; with both sides marked, both lists will be cleared
                // anyway.
                if (hitLeftCorner != 0 && hitRightCorner != 0) {
                    //dont waste time for nothing.
                    break;
                }
                if (neighbour.intersectsWith(clip)) {
                    final int x1 = neighbour.getX();
                    final int y1 = neighbour.getY();
                    final int height = Operators.uniqueId(neighbour.getHeight() * heightPercent);
                    final int width = Operators.uniqueId(neighbour.getWidth() * heightPercent);
                    final Rectangle2 rrect2 = new Rectangle2(neighbour.getRight() - width - 1, y1, width, height);
                    final Rectangle2 lrect2 = new Rectangle2(x1, y1, width, height);
                    if (hitLeftCorner == 0) {
                        // && binds tighter than ||. The left is marked when the neighbour starts
                        // left of r and r's left box centre lies before the neighbour's right box,
                        // or when r's left box top is below that box's bottom. Example: xStart 100
                        // and maxWidth 40 give centre 120; a neighbour at x1 50 whose right box
                        // starts at x 150 marks the left side.
                        if (xStart > x1 && lrectCenter < rrect2.getX() || lrectTop > rrect2.getBottom()) {
                            hitLeftCorner = 1;
                        }
                        else {
                            if (lrect.intersectsWith(rrect2)) {
                                final Rectangle2 intersected = lrect.Clone();
                                intersected.intersect(rrect2);
                                lfree.addItem(intersected);
                            }
                            if (lrect.intersectsWith(lrect2)) {
                                final Rectangle2 intersected2 = lrect.Clone();
                                intersected2.intersect(lrect2);
                                lfree.addItem(intersected2);
                            }
                        }
                    }
                    // Once the right side is marked its overlaps will be dropped, so further work
                    // on it is skipped.
                    if (hitRightCorner != 0) {
                        continue;
                    }
                    // Mirror of the left test, comparing the right box centre with the neighbour's
                    // left box.
                    if (xStart < x1 && rrectCenter > lrect2.getRight() || rrectTop > lrect2.getBottom()) {
                        hitRightCorner = 1;
                    }
                    else {
                        if (rrect.intersectsWith(rrect2)) {
                            final Rectangle2 intersected3 = rrect.Clone();
                            intersected3.intersect(rrect2);
                            rfree.addItem(intersected3);
                        }
                        if (!rrect.intersectsWith(lrect2)) {
                            continue;
                        }
                        final Rectangle2 intersected4 = rrect.Clone();
                        intersected4.intersect(lrect2);
                        rfree.addItem(intersected4);
                    }
                }
            }
        }
        finally {
            if (Operators.isInstanceOf(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }
        }
        // Clearing happens after the loop, so overlaps gathered before the marking neighbour are
        // discarded too.
        if (hitLeftCorner != 0) {
            lfree.clear();
        }
        if (hitRightCorner != 0) {
            rfree.clear();
        }
        lfull.addRange(lfree);
        rfull.addRange(rfree);
    }

    /**
     * Scans four stacked bands of r, each height/8 rows tall, starting height/8 above the vertical
     * middle, and calls PixelScanner.scanRay on every row with threshold ml. The first band uses
     * one ray start, the next two use starts 0 and hRayWidth, and the last adds 2 * hRayWidth.
     * Example: height 80 and width 64 give 10-row bands at rows 30, 40, 50 and 60 below r's top,
     * with hRayWidth 8, xEnd 31 and yCenter xStart + 32.
     */
    private static void scanGridLines(final ItemList<Point2> destList, final int senstivityPerc, final int maxValuePercent, final Rectangle2 r, final int[] data) {
        final int ml = Operators.uniqueId(maxValuePercent * senstivityPerc / 100.0);
        final int xStart = r.getX();
        final int yStart = r.getY();
        // With a height below 8 the band heights are 0 and no rays are scanned.
        final int nGrid = 8;
        final int vRayHeight = r.getHeight() / nGrid;
        final int hRayHeight = r.getHeight() / nGrid;
        final int hRayIdx = r.getHeight() / 2 - vRayHeight;
        final int yCenter = xStart + r.getWidth() / 2;
        final int hRayWidth = r.getWidth() / nGrid;
        int yStartAdj = yStart + hRayIdx;
        int yEndAdj = yStartAdj + vRayHeight;
        int xEnd = r.getWidth() / 2 - 1;
        for (int j = yStartAdj; j < yEndAdj; j++) {
            PixelScanner.scanRay(destList, r, data, ml, 0, yCenter, xEnd, j);
        }
        final int vRayIdx = hRayIdx + vRayHeight;
        yStartAdj = yStart + vRayIdx;
        yEndAdj = yStartAdj + hRayHeight;
        xEnd = r.getWidth() / 2 - 1;
        for (int j = yStartAdj; j < yEndAdj; j++) {
            PixelScanner.scanRay(destList, r, data, ml, 0, yCenter, xEnd, j);
            PixelScanner.scanRay(destList, r, data, ml, 0 + hRayWidth, yCenter, xEnd, j);
        }
        final int hRayIdx2 = vRayIdx + hRayHeight;
        yStartAdj = yStart + hRayIdx2;
        yEndAdj = yStartAdj + vRayHeight;
        xEnd = r.getWidth() / 2 - 1;
        for (int j = yStartAdj; j < yEndAdj; j++) {
            PixelScanner.scanRay(destList, r, data, ml, 0, yCenter, xEnd, j);
            PixelScanner.scanRay(destList, r, data, ml, 0 + hRayWidth, yCenter, xEnd, j);
        }
        final int vRayIdx2 = hRayIdx2 + vRayHeight;
        yStartAdj = yStart + vRayIdx2;
        yEndAdj = yStartAdj + hRayHeight;
        xEnd = r.getWidth() / 2 - 1;
        for (int j = yStartAdj; j < yEndAdj; j++) {
            PixelScanner.scanRay(destList, r, data, ml, 0, yCenter, xEnd, j);
            PixelScanner.scanRay(destList, r, data, ml, 0 + hRayWidth, yCenter, xEnd, j);
            PixelScanner.scanRay(destList, r, data, ml, 0 + hRayWidth * 2, yCenter, xEnd, j);
        }
    }

    /**
     * For each left box, scanScanline starts from six points: the top and the middle of its centre
     * column, the top and the middle of its left column, and the middle row a quarter width either
     * side of centre. Starts on the middle row scan half the box height. Right boxes mirror this
     * from rr.getRight(). All starts use threshold ml, maxValuePercent times levelPerc percent,
     * and append to destList.
     */
    private static void scanRegionEdges(final ItemList<Rectangle2> lfull, final ItemList<Rectangle2> rfull, final ItemList<Point2> destList, final Rectangle2 r, final int[] data, final int[] lineCumulativeH, final int[] lineCumulativeV, final int sensitivityPerc, final int maxValuePercent, final int levelPerc) {

        final int ml = Operators.uniqueId(maxValuePercent * levelPerc / 100.0);
        final Iterator lrectIt = lfull.iterator();
        try {
            while (lrectIt.hasNext()) {
                final Rectangle2 lr = (Rectangle2)lrectIt.next();
                final int rayHeight = lr.getHeight();
                final int rayWidth = lr.getWidth();
                final int xStart = lr.getLeft();
                final int yStart = lr.getY();
                Point2 currentPoint = new Point2(xStart + rayWidth / 2, yStart);
                scanScanline(currentPoint, destList, r, rayHeight, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart + rayWidth / 2, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart, yStart);
                scanScanline(currentPoint, destList, r, rayHeight, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart + rayWidth / 2 - rayWidth / 4, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart + rayWidth / 2 + rayWidth / 4, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
            }
        }
        finally {
            if (Operators.isInstanceOf(lrectIt, Disposable.class)) {
                ((Disposable)lrectIt).dispose();
            }
        }
        final Iterator rrectIt = rfull.iterator();
        try {
            while (rrectIt.hasNext()) {
                final Rectangle2 rr = (Rectangle2)rrectIt.next();
                final int rayHeight = rr.getHeight();
                final int rayWidth = rr.getWidth();
                final int xStart = rr.getRight();
                final int yStart = rr.getY();
                Point2 currentPoint = new Point2(xStart - rayWidth / 2, yStart);
                scanScanline(currentPoint, destList, r, rayHeight, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart - rayWidth / 2, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart - 1, yStart);
                scanScanline(currentPoint, destList, r, rayHeight, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart - 1, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart - rayWidth / 2 - rayWidth / 4, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
                currentPoint = new Point2(xStart - rayWidth / 2 + rayWidth / 4, yStart + rayHeight / 2);
                scanScanline(currentPoint, destList, r, rayHeight / 2, data, lineCumulativeH, lineCumulativeV, sensitivityPerc, ml);
            }
        }
        finally {
            if (Operators.isInstanceOf(rrectIt, Disposable.class)) {
                ((Disposable)rrectIt).dispose();
            }
        }
    }

    /**
     * Grows outward from startPoint one column per step on each side. A side ends when it leaves
     * r's columns, or when its column's entry in lineCumulativeV, indexed from r's left edge, is
     * below sensitivity. Otherwise the column is walked down from y for up to maxHeight rows,
     * adding each point until a pixel's low byte reaches maxLevel. At offset 0 both sides walk
     * column x, so its points can be added twice.
     */
    private static void scanScanline(final Point2 startPoint, final ItemList<Point2> destList, final Rectangle2 r, final int maxHeight, final int[] data, final int[] lineCumulativeH, final int[] lineCumulativeV, final int sensitivity, final int maxLevel) {
        final int x = startPoint.getX();
        final int y = startPoint.getY();
        int horizontalOffset = 0;
        int endLeft = 0;
        int endRight = 0;
        final int xStart = r.getX();
        final int yStart = r.getY();
        final int width = r.getWidth();
        final int xEnd = r.getRight();
        final int xMin = r.getLeft();
        // horizontalOffset grows every pass, so the bound tests end both sides. Example: x 110
        // with r.getLeft() 100 and r.getRight() 120 ends the right side at offset 10 and the left
        // at 11.
        while (endLeft == 0 || endRight == 0) {
            if (x + horizontalOffset >= xEnd) {
                endRight = 1;
            }
            if (x - horizontalOffset < xMin) {
                endLeft = 1;
            }
            if (endLeft != 0 && endRight != 0) {
                break;
            }
            if (endRight == 0) {
                final int lineValue = lineCumulativeV[x - xStart + horizontalOffset];
                if (lineValue < sensitivity) {
                    endRight = 1;
                }
                else {
                    for (int i = 0; i < maxHeight; ++i) {
                        final int rayIndex = width * (y - yStart + i) + (x - xStart + horizontalOffset);
                        final int data2 = data[rayIndex] & 255;
                        if (data2 >= maxLevel) {
                            break;
                        }
                        destList.addItem(new Point2(x + horizontalOffset, y + i));
                    }
                }
            }
            if (endLeft == 0) {
                final int lineValue = lineCumulativeV[x - xStart - horizontalOffset];
                if (lineValue < sensitivity) {
                    endLeft = 1;
                }
                else {
                    for (int i = 0; i < maxHeight; ++i) {
                        final int rayIndex = width * (y - yStart + i) + (x - xStart - horizontalOffset);
                        final int data3 = data[rayIndex] & 255;
                        if (data3 >= maxLevel) {
                            break;
                        }
                        destList.addItem(new Point2(x - horizontalOffset, y + i));
                    }
                }
            }
            ++horizontalOffset;
        }
    }

    /**
     * rs holds the rectangles tested as neighbours, and any equal to the current rectangle is
     * skipped. ds gets the edge scans and corner strips, and ss gets the grid rays. An
     * artifactRemovalPerc below 1 is raised to 1, so no threshold is built from zero percent.
     */
    public static void collectPaths(final Rectangle2[] rects, final RasterImage2 image, final ItemList<Rectangle2> rs, final ItemList<Point2> ds, final ItemList<Point2> ss, int artifactRemovalPerc) {
        final double vHPercent = 0.25;
        final double leftRatio = vHPercent;
        final int hLimitPerc = 30;
        if (artifactRemovalPerc < 1) {
            artifactRemovalPerc = 1;
        }
        for (final Rectangle2 rr : rects) {
            final Point2 lbc = Point2.getEmpty();
            final Point2 rbc = Point2.getEmpty();
            // Both sizes are a quarter of the rectangle; a 200 by 80 rectangle gives 20.0 rows and
            // 50.0 columns before Operators.uniqueId.
            final int r1Height = Operators.uniqueId(rr.getHeight() * leftRatio);
            final int r2 = Operators.uniqueId(rr.getWidth() * leftRatio);
            final int[] data = image.loadArgb32Pixels(rr);
            final int maxValue = PixelScanner.getMaxValue(data);
            final int levelPerc = Operators.uniqueId(maxValue * artifactRemovalPerc / 100.0);
            int leftEdge = r1Height;
            int rightEdge = r1Height;
            // One-element arrays act as output slots filled by
            // PixelScanner.computeLineCumulatives.
            final int[][] lineCumulativeH = {null};
            final int[][] lineCumulativeV = {null};
            final int[][] lineCumulativeColumns = {null};
            PixelScanner.computeLineCumulatives(image, rr, leftRatio, levelPerc, lineCumulativeH, lineCumulativeV, lineCumulativeColumns);
            final int[] lc = lineCumulativeH[0];
            final int[] rc = lineCumulativeColumns[0];
            // Pre-filled with r1Height, so a side with no overlapping neighbour keeps the full
            // quarter height.
            final int[] leftHorizontal = {leftEdge};
            final int[] rightHorizontal = {rightEdge};
            // Must run before lrect and rrect are built, since its results set their heights, and
            // before findEdgeBorders, which uses the same edges as row counts.
            findOverlapRows(rs, rr, r1Height, leftHorizontal, rightHorizontal);
            leftEdge = leftHorizontal[0];
            rightEdge = rightHorizontal[0];
            final Rectangle2 lrect = new Rectangle2(rr.getX(), rr.getY(), r2, leftEdge);
            final Rectangle2 rrect = new Rectangle2(rr.getRight() - r2 - 1, rr.getY(), r2, rightEdge);
            final Rectangle2 regionRow = new Rectangle2(rr.getX(), rr.getY(), rr.getWidth(), r1Height);
            final ItemList lfull = new ItemList();
            final ItemList rfull = new ItemList();
            // regionRow, the top quarter band of rr, limits which neighbours are considered.
            splitByNeighbours(lfull, rfull, rs, rr, r2, r1Height, regionRow, leftRatio);
            // The plain corner boxes are always scanned, whether or not splitByNeighbours added
            // overlaps.
            rfull.addItem(rrect.Clone());
            lfull.addItem(lrect.Clone());
            // rc, the column values, is what scanScanline reads as lineCumulativeV, and hLimitPerc
            // 30 is the sensitivity each column must reach.
            scanRegionEdges(lfull, rfull, ds, rr, data, lc, rc, hLimitPerc, maxValue, artifactRemovalPerc);
            final Point2[] lbCorner = {lbc};
            final Point2[] rbCorner = {rbc};
            // lbCorner and rbCorner start empty, so addEdgeSpans skips a side whose first column
            // was already bright.
            findEdgeBorders(rr, r2, leftEdge, rightEdge, data, artifactRemovalPerc, maxValue, lbCorner, rbCorner);
            final Point2 lbc2 = lbCorner[0];
            final Point2 rbc2 = rbCorner[0];
            addEdgeSpans(lbc2, rbc2, rr, ds);
            scanGridLines(ss, artifactRemovalPerc, maxValue, rr, data);
        }
    }

    /**
     * For each region, PointGenerator.linePoints draws a line of points from the centre of a box
     * near the top middle to a point just above the bottom middle. Example: a 120 by 100 region at
     * the origin gives yOffset 10 and xCenter 60, a box top at 10 and an end point at (60,
     * getBottom() - 5), with 4 and 120 as the last two arguments.
     */
    public static void collectSeedPoints(final RasterImage2 image, final Rectangle2[] regions, final ItemList<Point2> out) {
        final double lineWidthPerc = 0.25;
        for (final Rectangle2 f : regions) {
            final int yOffset = f.getHeight() / 10;
            final int fWidth = f.getWidth();
            final int sLineWidth = Operators.uniqueId(fWidth * lineWidthPerc);
            final int halWidth = sLineWidth / 2;
            final int height = Operators.uniqueId(f.getHeight() * lineWidthPerc);
            final int xCenter = f.getX() + fWidth / 2;
            final Rectangle2 seedRect = new Rectangle2(xCenter - halWidth, f.getY() + yOffset, sLineWidth, height);
            final Point2 islandCenter = new Point2(f.getX() + fWidth / 2, f.getBottom() - yOffset / 2);
            final Point2 seedCenter = new Point2(seedRect.getX() + seedRect.getWidth() / 2, seedRect.getY() + seedRect.getHeight() / 2);
            out.addRange(PointGenerator.linePoints(seedCenter.getX(), seedCenter.getY(), islandCenter.getX(), islandCenter.getY(), fWidth / 30, fWidth));
        }
    }
}
