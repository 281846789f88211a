package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.c.a.s.c.shape.BezierPath;
import com.belvovio.viewer.internal.chart.area.render.core.holders.ValueHolder;
import com.belvovio.viewer.internal.chart.area.render.exceptions.ArgumentException2;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a region into rectangles row by row. A run is merged into the rectangle directly above it
 * when both have the same x and width.
 */
final class GdiRegionScans {

    /**
     * Finds the next run of pixels inside the region on row y, starting at runStart.
     * On success runStart holds the first x of the run and runLength its length.
     */
    private static Boolean findNextRun(GdiRegionScans.RegionBounds bounds, int y, ValueHolder<Integer> runStart, ValueHolder<Integer> runLength) {

        // scan until we reach a pixel inside the region
        int i = runStart.value;
        // Both holders are reset to -1. A false return leaves them at -1, and the loop below uses
        // -1 to tell that no run has started yet.
        runStart.value = -1;
        runLength.value = -1;
        for (; i < bounds.getX() + bounds.getWidth(); i++) {
            boolean insideRegion = bounds.region.contains(i, y);

            // determined run start
            if (runStart.value == -1) {
                // runStart is -1 here, so adding i + 1 stores i itself; for example, i = 5 gives
                // -1 + 6 = 5.
                if (insideRegion)
                    runStart.value += i + 1;
            } else {
                if (!insideRegion) {
                    runLength.value = i - runStart.value;
                    return true;
                }
            }
        }
        // A run still open at the right edge ends there, so its length runs up to x + width.
        if (runStart.value != -1) {
            runLength.value = i - runStart.value;
            return true;
        }

        return false;
    }


    /**
     * Returns the number of scans. With rects null nothing goes into rectsMap, so every run on
     * every row counts as its own scan. That count is never smaller than the merged count returned
     * when rects is given.
     */
    private static int collectScans(GdiRegionScans.RegionBounds bounds, RectangleF2[] rects, int maxRects) {
        int scansCount;

        // Keys are "x:width:y", where y is the row just below a stored rectangle. A run on row y
        // therefore finds the rectangle that ends right above it.
        Map<String, Integer> rectsMap = new HashMap<String, Integer>();

        IntRect elementRect = new IntRect(-4194304, 0, 8388608, 0);
        ValueHolder<Integer> runStart = new ValueHolder<Integer>(0);
        ValueHolder<Integer> runLength = new ValueHolder<Integer>(0);

        scansCount = 0;

        // obviously, scans can only be on the same 'y'
        for (int y = bounds.getY(); y < bounds.getY() + bounds.getHeight(); y++) {
            runStart.value = bounds.getX();

            // find all scans in this same line
            while (findNextRun(bounds, y, runStart, runLength)) {
                String rectKey = runStart.value + ":" + runLength.value + ":" + (int) y;

                // A match extends that rectangle one row down and re-keys it to its new bottom
                // edge; a rectangle at y 10 with height 2 is keyed at row 12, and after this step
                // at row 13.
                if (rectsMap.containsKey(rectKey)) {
                    int k = rectsMap.get(rectKey);

                    if (rects != null && k >= 0) {
                        rects[k].setHeight(rects[k].getHeight() + 1);
                        rectsMap.remove(rectKey);
                        rectsMap.put((int) rects[k].getX() + ":" + (int) rects[k].getWidth() + ":" +
                                (int) (rects[k].getY() + rects[k].getHeight()), k);
                    }
                } else {
                    elementRect.setX(runStart.value);
                    elementRect.setY(y);
                    elementRect.setWidth(runLength.value);
                    elementRect.setHeight(1);

                    // Runs past maxRects are still counted but are neither stored nor keyed, so
                    // they are never extended.
                    if (rects != null && scansCount < maxRects) {
                        rects[scansCount].setX(elementRect.getX());
                        rects[scansCount].setY(elementRect.getY());
                        rects[scansCount].setWidth(elementRect.getWidth());
                        rects[scansCount].setHeight(elementRect.getHeight());

                        rectsMap.put(elementRect.getX() + ":" + elementRect.getWidth() + ":" +
                                (elementRect.getY() + elementRect.getHeight()), scansCount);
                    }

                    scansCount++;
                }

                // The pixel right after a run is already known to be outside, so the search
                // resumes one past it; a run at 5 of length 3 resumes at 9.
                runStart.value += runLength.value + 1;
            }
        }

        return scansCount;
    }


    /// Counts how many rectangles it takes to cover the given region with scan lines; used to
    /// decide how many rectangles to allocate before collecting the scans.
    ///
    /// <param name="count">A count of rectangles needed.</param>
    static private boolean countScans(Comparison region, ValueHolder<Integer> count) {
        if (region == null || count.value == null) {
            throw new ArgumentException2("count or region");
        }

        BezierPath path = new BezierPath();
        path.appendShape(region.getShape());

        // The size check uses the bounds of region.getShape(), while the scan below walks
        // region.getScanRegion().
        if (!GdiRegionScans.RegionBounds.isSizeValid(path)) {
            count.value = 0;
            return true;
        }

        GdiRegionScans.RegionBounds bounds = new GdiRegionScans.RegionBounds(region.getScanRegion());
        // Null rects make collectScans count without merging, so this count can exceed what
        // collectRegionScans later finds.
        count.value = collectScans(bounds, null, -1);

        return true;
    }

    /// Fills the given rectangles with the scans of the region and stores how many were found.
    private static boolean collectRegionScans(Comparison region, RectangleF2[] rects, ValueHolder<Integer> count) {
        if (region == null || rects == null || count == null) {
            throw new ArgumentException2("region or rects or count");
        }

        GdiRegionScans.RegionBounds bounds = new GdiRegionScans.RegionBounds(region.getScanRegion());
        // On entry count.value holds the capacity of rects; on return it holds the number of scans
        // found.
        count.value = collectScans(bounds, rects, count.value);

        return true;
    }

    /// Allocates a set of rectangles to hold continuous areas of a region; a single region can
    /// require potentially separate boxes to handle areas chopped up by inverse regions or by
    /// overlapping areas. A zero-length array may be returned.
    protected static RectangleF2[] getRegionScans(Comparison region) {
        ValueHolder<Integer> count = new ValueHolder<Integer>(0);
        if (region == null) {
            return new RectangleF2[0];
        }

        Rectangle2D bounds = region.getBounds2D();

        // a region that fills its bounds is a single scan
        if (region.contains(bounds)) {
            return new RectangleF2[]{
                    new RectangleF2((float) bounds.getX(),
                            (float) bounds.getY(),
                            (float) bounds.getWidth(),
                            (float) bounds.getHeight())
            };
        }

        if (!countScans(region, count)) {

            // this should never happen
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }

        // Zero comes from a region that fails isSizeValid or has no pixel inside it.
        if (count.value == 0) {
            // no scans were counted: use the bounds if their visible part is at least one pixel
            Rectangle2D tmpRect = region.getBounds2D();
            double r_width = tmpRect.getWidth();
            double r_height = tmpRect.getHeight();
            // Negative origins shrink width and height to the part at non-negative coordinates; x
            // = -3 with width 5 leaves 2, enough for one rectangle. Below 1, the code falls
            // through and returns an empty array.
            if (tmpRect.getX() < 0)
                r_width += tmpRect.getX();
            if (tmpRect.getY() < 0)
                r_height += tmpRect.getY();
            if (r_width >= 1 && r_height >= 1)
                return new RectangleF2[]{
                        new RectangleF2((float) tmpRect.getX(),
                                (float) tmpRect.getY(),
                                (float) tmpRect.getWidth(),
                                (float) tmpRect.getHeight())
                };
        }

        RectangleF2[] result = new RectangleF2[count.value];

        for (int i = 0; i < result.length; i++) {
            result[i] = RectangleF2.EMPTY.copy();
        }

        // With a count of 0 the collect step is skipped and the zero-length array is returned.
        if (count.value > 0 && !collectRegionScans(region, result, count)) {
            // this should never happen
            throw new RuntimeException("unknown error in gdiGetRegionScans");
        }

        // Merging in collectScans can yield fewer scans than were counted, so the unused tail is
        // dropped.
        if (count.value < result.length) {
            RectangleF2[] newResult = new RectangleF2[count.value];
            for (int i = 0; i < count.value; i++)
                newResult[i] = result[i];

            result = newResult;
        }
        return result;
    }


    static class RegionBounds {
        private static int MAX_SCAN_BYTES = 256 * 1024;

        private final Comparison region;
        private byte[] buffer;

        public RegionBounds(Comparison region) {
            this.region = region;
            this.buffer = null;
        }

        /// Left X coordinate of the region.
        public int getX() {
            return (int) Math.round(region.getBounds().getX());
        }

        /// Top Y coordinate of the region.
        public int getY() {
            return (int) Math.round(region.getBounds().getY());
        }

        /// Width of the region in pixels.
        public int getWidth() {
            return (int) Math.round(region.getBounds().getWidth());
        }

        /// Height of the region in pixels.
        public int getHeight() {
            return (int) Math.round(region.getBounds().getHeight());
        }

        /**
         * Checks whether the path has non-empty bounds whose scan buffer stays within the size limit.
         */
        private static boolean isSizeValid(BezierPath path) {
            IntRect rect = IntRect.empty.copy();
            byte[] tempbuff;

            if (path.getPointCount() == 0)
                return false;

            if (!path.computeIntBounds(new ValueHolder<IntRect>(rect), null, null))
                return false;

            if (rect.getWidth() == 0 || rect.getHeight() == 0)
                return false;

            // This allows 4 bytes per pixel. The cap MAX_SCAN_BYTES << 5 is 8,388,608 bytes, at
            // most 2,097,152 pixels, for example 2048 by 1024. byteMem < 1 rejects negative
            // products.
            long byteMem = 4L * rect.getWidth() * rect.getHeight();

            if (byteMem < 1 || byteMem > (long) MAX_SCAN_BYTES << 5)
                return false;

            tempbuff = new byte[(int) byteMem];

            if (tempbuff.length == 0)
                return false;
            return true;
        }

    }


}
