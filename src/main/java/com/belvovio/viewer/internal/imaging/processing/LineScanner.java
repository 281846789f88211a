/*
 * Scans each region of a filtered image for line pixels near its top corners, along its sides and
 * in its middle, and writes the points it finds into caller-supplied lists. detectRegions drives
 * the pass for each region: it derives quarter-size corner areas, trims them against neighbouring
 * bounds with findBoundaryRows and collectSideRects, and traces columns with scanRectEdges and
 * traceHorizontal. It then adds side strips from findEdgeSamples and addEdgePoints, and finishes
 * with markPatternPixels. Every helper indexes a pixel array loaded for that one region, row-major
 * with the region width as stride, so coordinates are converted relative to the region's origin,
 * and out values travel through one-element arrays. addCenterLines separately draws one line per
 * box.
 */
package com.belvovio.viewer.internal.imaging.processing;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.GeometryHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imaging.engine.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

public final class LineScanner {
    /**
     * lines are the regions to scan. existingBounds supplies the neighbours that may overlap each
     * region, and an entry equal to the current region is ignored. Side and corner points go to
     * edgeDestination, and middle-band points go to patternDestination. threshold is a percentage
     * of the region's averageColor and is raised to 1 when it is below 1.
     */
    public static void detectRegions(Rectangle2[] lines, RasterImage3 image, EntryIterable<Rectangle2> existingBounds, EntryIterable<Point2> edgeDestination, EntryIterable<Point2> patternDestination, int threshold) {
        int thresholdPercent = threshold;
        // patternRatio sizes the quarter corner areas. patternPercent becomes the distribution
        // value that traceHorizontal compares the column counts against.
        double patternRatio = 0.25;
        int patternPercent = 30;
        if (threshold < 1) {
            thresholdPercent = 1;
        }
        for (Rectangle2 rect : lines) {
            Point2 limitLeft = Point2.getEmpty();
            Point2 limitRight = Point2.getEmpty();
            // Corner areas are a quarter of the region in each direction: a 200 by 100 region
            // gives topCornersLimit 25 rows and columnsLimit 50 columns.
            int topCornersLimit = TypeHelper.toInt(rect.getHeight() * patternRatio);
            int columnsLimit = TypeHelper.toInt(rect.getWidth() * patternRatio);
            // These pixels cover only rect, so index (row * rect width + column) is relative to
            // rect's top-left corner in every helper below.
            int[] pixels = image.loadArgb32Pixels(rect);
            int averageColor = ImageAnalyzer.accumulateBytes(pixels);
            // Pixels darker than this share of the average value count as content
            int minValue = TypeHelper.toInt(averageColor * thresholdPercent / 100.0);
            int leftBottomCornerLimit = topCornersLimit;
            int rightBottomCornerLimit = topCornersLimit;
            int[][] columnCountLeft = {null};
            int[][] columnCountCenter = {null};
            int[][] columnCountRight = {null};
            // Fills the count arrays through one-element out slots; the left and right counts are
            // passed on to scanRectEdges.
            ImageAnalyzer.computeColumnDeviation(image, rect, patternRatio, minValue, columnCountLeft, columnCountCenter, columnCountRight);
            int[] columnCountLeftArray = columnCountLeft[0];
            int[] columnCountRightArray = columnCountRight[0];
            int[] refLeftBottomCornerLimit = {leftBottomCornerLimit};
            int[] refRightBottomCornerLimit = {rightBottomCornerLimit};
            // Both corner heights start at topCornersLimit and are cut to the first row where
            // another bound covers that side's edge column.
            findBoundaryRows(existingBounds, rect, topCornersLimit, refLeftBottomCornerLimit, refRightBottomCornerLimit);
            leftBottomCornerLimit = refLeftBottomCornerLimit[0];
            rightBottomCornerLimit = refRightBottomCornerLimit[0];
            Rectangle2 leftBottomCornerRect = new Rectangle2(rect.getX(), rect.getY(), columnsLimit, leftBottomCornerLimit);
            // The right corner ends one column before getRight(): with getRight() 200 and
            // columnsLimit 50, it starts at x 149.
            Rectangle2 rightBottomCornerRect = new Rectangle2(rect.getRight() - columnsLimit - 1, rect.getY(), columnsLimit, rightBottomCornerLimit);
            Rectangle2 topCornerRect = new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), topCornersLimit);
            EntryIterable<Rectangle2> leftTopCorners = new EntryIterable<Rectangle2>();
            EntryIterable<Rectangle2> rightTopCorners = new EntryIterable<Rectangle2>();
            // The side lists first get the overlaps with neighbouring bounds. The bottom corner
            // rects are appended afterwards, so scanRectEdges traces both.
            collectSideRects(leftTopCorners, rightTopCorners, existingBounds, rect, columnsLimit, topCornersLimit, topCornerRect, patternRatio);
            rightTopCorners.addItem(rightBottomCornerRect.copy());
            leftTopCorners.addItem(leftBottomCornerRect.copy());
            scanRectEdges(leftTopCorners, rightTopCorners, edgeDestination, rect, pixels, columnCountLeftArray, columnCountRightArray, patternPercent, averageColor, thresholdPercent);
            // Both limits start empty and stay empty when findEdgeSamples meets a bright pixel in
            // the outermost column of that side, or when columnsLimit is 0; addEdgePoints then
            // skips that side.
            Point2 limitLeftTop = limitLeft;
            Point2[] refLimitLeftTop0 = new Point2[]{limitLeftTop};
            Point2 limitRightTop = limitRight;
            Point2[] refLimitRightTop1 = new Point2[]{limitRightTop};
            findEdgeSamples(rect, columnsLimit, leftBottomCornerLimit, rightBottomCornerLimit, pixels, thresholdPercent, averageColor, refLimitLeftTop0, refLimitRightTop1);
            addEdgePoints(refLimitLeftTop0[0], refLimitRightTop1[0], rect, edgeDestination);
            // Middle-band points go to patternDestination and are kept apart from the edge points.
            markPatternPixels(patternDestination, thresholdPercent, averageColor, rect, pixels);
        }
    }

    /**
     * For each box, rasterises a line from the centre of a quarter-sized area near the top to a
     * point near the bottom in the middle column. Example: a box at (0,0) that is 120 wide and 200
     * high, with getBottom() 200, gives a vertical offset of 20 and a centre area of
     * (45,20,30,50). The line runs from (60,45) to (60,190), and rasterLine gets 4 and 120 as its
     * last two arguments.
     */
    public static void addCenterLines(RasterImage3 image, Rectangle2[] boxes, EntryIterable<Point2> destination) {
        double patternRatio = 0.25;
        for (Rectangle2 rect : boxes) {
            int linesVerticalOffset = rect.getHeight() / 10;
            int boxCenterOffset = rect.getWidth();
            int boxCenterWidth = TypeHelper.toInt(boxCenterOffset * patternRatio);
            int boxCenterOffsetLeft = boxCenterWidth / 2;
            int boxCenterHeight = TypeHelper.toInt(rect.getHeight() * patternRatio);
            int boxCenterX = rect.getX() + boxCenterOffset / 2;
            Rectangle2 boxCenter = new Rectangle2(boxCenterX - boxCenterOffsetLeft, rect.getY() + linesVerticalOffset, boxCenterWidth, boxCenterHeight);
            Point2 lineEnd = new Point2(rect.getX() + boxCenterOffset / 2, rect.getBottom() - linesVerticalOffset / 2);
            Point2 lineStart = new Point2(boxCenter.getX() + boxCenter.getWidth() / 2, boxCenter.getY() + boxCenter.getHeight() / 2);
            destination.addRange(GeometryHelper.rasterLine(lineStart.getX(), lineStart.getY(), lineEnd.getX(), lineEnd.getY(), boxCenterOffset / 30, boxCenterOffset));
        }
    }

    /**
     * Turns each non-empty limit into a strip that runs from the region's top down to the limit's
     * row. The strip reaches from the outer edge to a quarter of the way back from the limit, and
     * the points GeometryHelper.toPoints gives for it are added. Example on the left: rect x 0 and
     * limit x 20 give leftOffset 5 and a strip 15 wide. On the right, getRight() 200 and limit x
     * 180 give rightOffset 5 and a strip from x 185 that is 15 wide.
     */
    private static void addEdgePoints(Point2 limitLeft, Point2 limitRight, Rectangle2 rect, EntryIterable<Point2> edgeDestination) {
        if (Point2.isNotEqual(limitLeft, Point2.getEmpty())) {
            int leftOffset = (limitLeft.getX() - rect.getX()) / 4;
            Point2 limit1PerimeterLeft = new Point2(limitLeft.getX() - leftOffset, limitLeft.getY());
            Rectangle2 rectLeftLimit = new Rectangle2(rect.getX(), rect.getY(), limit1PerimeterLeft.getX() - rect.getX(), limit1PerimeterLeft.getY() - rect.getY());
            edgeDestination.addRange(Array2.toList(GeometryHelper.toPoints(rectLeftLimit)));
        }
        if (Point2.isNotEqual(limitRight, Point2.getEmpty())) {
            int rightOffset = (rect.getRight() - limitRight.getX()) / 4;
            Point2 limitRightPerimeter = new Point2(limitRight.getX() + rightOffset, limitRight.getY());
            Rectangle2 limitRectRight = new Rectangle2(limitRightPerimeter.getX(), rect.getY(), rect.getRight() - limitRightPerimeter.getX(), limitRightPerimeter.getY() - rect.getY());
            edgeDestination.addRange(Array2.toList(GeometryHelper.toPoints(limitRectRight)));
        }
    }

    /**
     * Steps inward one column per side at a time, up to cornersLimit columns. For each column it
     * checks the top cornersHeightLeft or cornersHeightRight rows for a pixel whose low byte is at
     * least the cut-off. Until such a column is met, each clear column overwrites the limit with
     * (column, top + corner height). The limit therefore ends on the last clear column before the
     * first bright one, or on the innermost checked column when none is bright. The loop stops
     * once both sides have found one.
     */
    private static void findEdgeSamples(Rectangle2 rect, int cornersLimit, int cornersHeightLeft, int cornersHeightRight, int[] pixels, int threshold, int small, Point2[] limitLeft, Point2[] limitRight) {
        int startX = rect.getX();
        int startY = rect.getY();
        int rectWidth = rect.getWidth();
        int endX = rect.getRight();
        // The cut-off is the same formula used in detectRegions: small 200 with threshold 40 gives
        // 80, and pixels at or above it count as found.
        int minValue = TypeHelper.toInt(small * threshold / 100.0);
        int leftFound = 0;
        int rightFound = 0;
        for (int i = 0; i < cornersLimit && (leftFound == 0 || (rightFound == 0)); ++i) {
            int x = startX + i;
            int xEnd = endX - 1 - i;
            if (leftFound == 0) {
                for (int y = 0; y < cornersHeightLeft; ++y) {
                    // The mask keeps only the lowest byte of each packed pixel.
                    int color = pixels[y * rectWidth + i] & 0xFF;
                    if (color < minValue) continue;
                    leftFound = 1;
                    break;
                }
            }
            if (rightFound == 0) {
                for (int y = 0; y < cornersHeightRight; ++y) {
                    // rectWidth - 1 - i mirrors i from the right edge, which matches xEnd in image
                    // coordinates.
                    int color = pixels[y * rectWidth + (rectWidth - 1 - i)] & 0xFF;
                    if (color < minValue) continue;
                    rightFound = 1;
                    break;
                }
            }
            if (leftFound == 0) {
                limitLeft[0] = new Point2(x, startY + cornersHeightLeft);
            }
            if (rightFound != 0) continue;
            limitRight[0] = new Point2(xEnd, startY + cornersHeightRight);
        }
    }

    /**
     * For each row offset from 0 up to cornersLimit, checks the region's left column and its last
     * column (getRight() - 1) against every other bound. The first row where some bound contains
     * that point becomes that side's corner height, and that side is not checked again. A side
     * with no hit keeps whatever the caller put in its slot. Example: a neighbour covering the
     * right column from row offset 10 leaves the right height at 10, and a hit at row 0 gives a
     * height of 0.
     */
    private static void findBoundaryRows(EntryIterable<Rectangle2> existingBounds, Rectangle2 rect, int cornersLimit, int[] cornersHeightLeft, int[] cornersHeightRight) {
        int leftFound = 0;
        int rightFound = 0;
        int startY = rect.getY();
        int startX = rect.getX();
        int endX = rect.getRight() - 1;
        for (int i = 0; i < cornersLimit; ++i) {
            Point2 boundaryLeftMax = new Point2(startX, startY + i);
            Point2 boundaryRightMax = new Point2(endX, startY + i);
            if (rightFound == 0) {
                Iterator<Rectangle2> iterator = existingBounds.iterator();
                try {
                    while (iterator.hasNext()) {
                        Rectangle2 obj = iterator.next();
                        // Bounds equal to rect are skipped, so the region never cuts its own
                        // corner.
                        if (Rectangle2.isEqual(obj, rect) || !obj.containsPoint(boundaryRightMax)) continue;
                        rightFound = 1;
                        cornersHeightRight[0] = i;
                        break;
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
            }
            if (leftFound != 0) continue;
            Iterator<Rectangle2> iterator = existingBounds.iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 obj = iterator.next();
                    if (Rectangle2.isEqual(obj, rect) || !obj.containsPoint(boundaryLeftMax)) continue;
                    leftFound = 1;
                    cornersHeightLeft[0] = i;
                    break;
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * For each side's top corner, collects its overlaps with the top corner areas of neighbouring
     * bounds that intersect cornersRect, unless a neighbour blocks that side. Each neighbour gets
     * its own left and right child rects, each a patternRatio share of its width and height,
     * placed at its top corners.
     */
    private static void collectSideRects(EntryIterable<Rectangle2> leftTopCorners, EntryIterable<Rectangle2> rightTopCorners, EntryIterable<Rectangle2> existingBounds, Rectangle2 rect, int columnsLimit, int cornersLimit, Rectangle2 cornersRect, double patternRatio) {
        int startX = rect.getX();
        int startY = rect.getY();
        Rectangle2 leftCorners = new Rectangle2(startX, startY, columnsLimit, cornersLimit);
        Rectangle2 rightCorners = new Rectangle2(rect.getRight() - columnsLimit - 1, startY, columnsLimit, cornersLimit);
        int leftCornersTop = leftCorners.getY();
        int rightCornersTop = rightCorners.getY();
        int cornerLeftX = leftCorners.getX() + leftCorners.getWidth() / 2;
        int cornerRightX = rightCorners.getX() + rightCorners.getWidth() / 2;
        EntryIterable<Rectangle2> tmpCleft = new EntryIterable<Rectangle2>();
        EntryIterable<Rectangle2> tmpCright = new EntryIterable<Rectangle2>();
        boolean foundLeft = false;
        boolean foundRight = false;
        Iterator<Rectangle2> iterator = existingBounds.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 bound = iterator.next();
                if (Rectangle2.isEqual(bound, rect)) continue;
                // Once both sides are blocked nothing more can be kept, so the scan ends early.
                if (foundLeft != false && foundRight != false) break;
                if (!bound.intersectsWith(cornersRect)) continue;
                int originX = bound.getX();
                int originY = bound.getY();
                int heightChilds = TypeHelper.toInt(bound.getHeight() * patternRatio);
                int lengthChilds = TypeHelper.toInt(bound.getWidth() * patternRatio);
                Rectangle2 childRight = new Rectangle2(bound.getRight() - lengthChilds - 1, originY, lengthChilds, heightChilds);
                Rectangle2 childLeft = new Rectangle2(originX, originY, lengthChilds, heightChilds);
                if (foundLeft == false) {
                    // This groups as (a && b) || c. Example: rect at x 100 with corner centre 125,
                    // and a neighbour at x 40 whose right child starts at x 130; that neighbour
                    // blocks the left side. A right child whose bottom is less than leftCornersTop
                    // also blocks it.
                    if (startX > originX && cornerLeftX < childRight.getX() || leftCornersTop > childRight.getBottom()) {
                        foundLeft = true;
                    } else {
                        // Both children are tested, so one neighbour can add up to two overlaps
                        // per side.
                        if (leftCorners.intersectsWith(childRight)) {
                            Rectangle2 intersect = leftCorners.copy();
                            intersect.intersectWith(childRight);
                            tmpCleft.addItem(intersect);
                        }
                        if (leftCorners.intersectsWith(childLeft)) {
                            Rectangle2 intersect = leftCorners.copy();
                            intersect.intersectWith(childLeft);
                            tmpCleft.addItem(intersect);
                        }
                    }
                }
                if (foundRight != false) continue;
                // Mirrors the left test. A neighbour that starts right of rect, with a left child
                // ending before the right corner's centre column, blocks the right side. So does a
                // left child whose bottom is less than the corner's top.
                if (startX < originX && cornerRightX > childLeft.getRight() || rightCornersTop > childLeft.getBottom()) {
                    foundRight = true;
                    continue;
                }
                if (rightCorners.intersectsWith(childRight)) {
                    Rectangle2 intersect = rightCorners.copy();
                    intersect.intersectWith(childRight);
                    tmpCright.addItem(intersect);
                }
                if (!rightCorners.intersectsWith(childLeft)) continue;
                Rectangle2 intersect = rightCorners.copy();
                intersect.intersectWith(childLeft);
                tmpCright.addItem(intersect);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // A blocking neighbour discards everything collected for that side
        if (foundLeft != false) {
            tmpCleft.clear();
        }
        if (foundRight != false) {
            tmpCright.clear();
        }
        leftTopCorners.addRange(tmpCleft);
        rightTopCorners.addRange(tmpCright);
    }

    /**
     * Starts six traces in each left area and six in each right area, mirrored about the region's
     * sides. They start at the middle column from the top and from half height, at the outer
     * column from the top and from half height, and a quarter width either side of the middle from
     * half height. Traces from the top run the area's full height, and the others run half of it.
     */
    private static void scanRectEdges(EntryIterable<Rectangle2> lefAreas, EntryIterable<Rectangle2> rightAreas, EntryIterable<Point2> destination, Rectangle2 rect, int[] pixels, int[] lineCountsLeft, int[] lineCountsRight, int distribution, int small, int threshold) {
        // Uses the same cut-off formula as detectRegions and findEdgeSamples, so all three agree
        // for a given averageColor and threshold.
        int minValue = TypeHelper.toInt(small * threshold / 100.0);
        Iterator<Rectangle2> iterator = lefAreas.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 area = iterator.next();
                int height = area.getHeight();
                int length = area.getWidth();
                int areaLeft = area.getLeft();
                int areaTop = area.getY();
                // These start points are in image coordinates; traceHorizontal converts them using
                // rect's origin.
                traceHorizontal(new Point2(areaLeft + length / 2, areaTop), destination, rect, height, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaLeft + length / 2, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaLeft, areaTop), destination, rect, height, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaLeft, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaLeft + length / 2 - length / 4, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaLeft + length / 2 + length / 4, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        iterator = rightAreas.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 area = iterator.next();
                int height = area.getHeight();
                int length = area.getWidth();
                int areaRight = area.getRight();
                int areaTop = area.getY();
                traceHorizontal(new Point2(areaRight - length / 2, areaTop), destination, rect, height, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaRight - length / 2, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaRight - 1, areaTop), destination, rect, height, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaRight - 1, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaRight - length / 2 - length / 4, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
                traceHorizontal(new Point2(areaRight - length / 2 + length / 4, areaTop + height / 2), destination, rect, height / 2, pixels, lineCountsLeft, lineCountsRight, distribution, minValue);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Traces from the region's centre column through four bands of height / 8 rows each, starting
     * an eighth of the height above the middle. Example: height 80 and width 160 give bands
     * starting 30, 40, 50 and 60 rows below the top, with divider8Width 20 and maxWidth 79. The
     * offsets passed are then 0; 0 and 20; 0 and 20; and 0, 20 and 40. A height under 8 makes
     * every band empty.
     */
    private static void markPatternPixels(EntryIterable<Point2> destination, int threshold, int small, Rectangle2 rect, int[] pixels) {
        int minValue = TypeHelper.toInt(small * threshold / 100.0);
        int divider8Perimeter = rect.getHeight() / 8;
        int startTopDots = rect.getHeight() / 2 - divider8Perimeter;
        int divider8Width = rect.getWidth() / 8;
        int x = rect.getX() + rect.getWidth() / 2;
        int begin = rect.getY() + startTopDots;
        int end = begin + divider8Perimeter;
        int maxWidth = rect.getWidth() / 2 - 1;
        // Four bands below the middle, traced at one, two, two and three horizontal offsets
        for (int y = begin; y < end; ++y) {
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, 0, x, maxWidth, y);
        }
        startTopDots += divider8Perimeter;
        begin = rect.getY() + startTopDots;
        end = begin + divider8Perimeter;
        for (int y = begin; y < end; ++y) {
            int offsetLeft = 0;
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, 0, x, maxWidth, y);
            // offsetLeft restarts at 0 on every row, so each row passes divider8Width here rather
            // than a value that grows across rows.
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, offsetLeft += divider8Width, x, maxWidth, y);
        }
        startTopDots += divider8Perimeter;
        begin = rect.getY() + startTopDots;
        end = begin + divider8Perimeter;
        for (int y = begin; y < end; ++y) {
            int offsetLeft = 0;
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, 0, x, maxWidth, y);
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, offsetLeft += divider8Width, x, maxWidth, y);
        }
        startTopDots += divider8Perimeter;
        begin = rect.getY() + startTopDots;
        end = begin + divider8Perimeter;
        for (int y = begin; y < end; ++y) {
            int offsetLeft = 0;
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, 0, x, maxWidth, y);
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, offsetLeft += divider8Width, x, maxWidth, y);
            ImageAnalyzer.traceLinePoints(destination, rect, pixels, minValue, offsetLeft += divider8Width, x, maxWidth, y);
        }
    }

    // Walks right and left from the start point while the column counts stay at or above the distribution value
    private static void traceHorizontal(Point2 startPoint, EntryIterable<Point2> destination, Rectangle2 rect, int count, int[] pixels, int[] minvalues, int[] maxvalues, int distributionValue, int matchValue) {
        int x0 = startPoint.getX();
        int y = startPoint.getY();
        int offsetLeft = 0;
        int leftFinished = 0;
        int rightFinished = 0;
        int x = rect.getX();
        int startY = rect.getY();
        int rectWidth = rect.getWidth();
        int maxX = rect.getRight();
        int minX = rect.getLeft();
        while (leftFinished == 0 || rightFinished == 0) {
            // A side closes on reaching the region's edge: the right side at getRight(), the left
            // side below getLeft().
            if (x0 + offsetLeft >= maxX) {
                rightFinished = 1;
            }
            if (x0 - offsetLeft < minX) {
                leftFinished = 1;
            }
            // When both sides are closed the loop ends here, before any index is read for an
            // out-of-range column.
            if (leftFinished != 0 && rightFinished != 0) break;
            if (rightFinished == 0) {
                // A column is walked only when its count in maxvalues is at least
                // distributionValue; the first lower count closes that side.
                if (maxvalues[x0 - x + offsetLeft] < distributionValue) {
                    rightFinished = 1;
                } else {
                    for (int i = 0; i < count; ++i) {
                        int gray = pixels[(y - startY + i) * rectWidth + (x0 - x + offsetLeft)] & 0xFF;
                        if (gray >= matchValue) break;
                        destination.addItem(new Point2(x0 + offsetLeft, y + i));
                    }
                }
            }
            if (leftFinished == 0) {
                // At offset 0 both sides visit column x0, so that column's points are added once
                // by each side.
                if (maxvalues[x0 - x - offsetLeft] < distributionValue) {
                    leftFinished = 1;
                } else {
                    for (int i = 0; i < count; ++i) {
                        int gray = pixels[(y - startY + i) * rectWidth + (x0 - x - offsetLeft)] & 0xFF;
                        if (gray >= matchValue) break;
                        destination.addItem(new Point2(x0 - offsetLeft, y + i));
                    }
                }
                // offsetLeft grows by exactly one per pass on either path; when the left side is
                // closed, the increment below is taken instead.
                ++offsetLeft;
                continue;
            }
            ++offsetLeft;
        }
    }

    private LineScanner() {
    }
}
