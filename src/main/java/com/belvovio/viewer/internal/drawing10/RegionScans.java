package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.core.engine.toolkit.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.toolkit.system.imaging.ClipContext;
import com.belvovio.viewer.internal.reflection4.Holder;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a ClipRegion into rectangles one pixel high. Runs with the same left edge and width in
 * consecutive rows are merged into a taller rectangle.
 */
final class RegionScans {
    static class RegionSource {
        /**
         * 256 << 10 is 262144. canAllocate shifts it left by 5 to allow 8388608 bytes, which is
         * 2097152 pixels at 4 bytes each.
         */
        private static int maxBufferSize = 256 << 10;
        private final ClipRegion region;
        private byte[] buffer;

        /**
         * Each call asks the region for its bounds again and rounds half up, e.g. 2.5 becomes 3.
         */
        public int getX() {
            return (int) Math.round(this.region.getBounds().getX());
        }

        public int getY() {
            return (int) Math.round(this.region.getBounds().getY());
        }

        public int getWidth() {
            return (int) Math.round(this.region.getBounds().getWidth());
        }

        public int getHeight() {
            return (int) Math.round(this.region.getBounds().getHeight());
        }

        public RegionSource(ClipRegion clipRegion) {
            this.region = clipRegion;
            this.buffer = null;
        }

        private static boolean canAllocate(ClipContext currContext) {
            // Checks in advance whether a 4-byte-per-pixel buffer covering the clip box
            // stays within the allowed size and can be allocated.

            IntRectangle destRect = IntRectangle.Empty.copy();
            Holder<IntRectangle> dest = new Holder<IntRectangle>(destRect);

            int bpp = currContext.getBitsPerPixel();

            // A zero bits-per-pixel context cannot be rendered, so no scan is attempted.
            if (bpp == 0)
                return false;

            if (!currContext.getClipBox(dest, null, null))
                return false;

            // An empty clip box would yield no pixels to scan.
            if (destRect.getWidth() == 0 || destRect.getHeight() == 0)
                return false;

            // For example, a 1000 x 500 clip box needs 2000000 bytes, which is under the limit.
            long totalBufferSize = (4L * destRect.getWidth() * destRect.getHeight());

            // at most 32 times maxBufferSize bytes
            if ((totalBufferSize < 1) || totalBufferSize > RegionSource.maxBufferSize << 5)
                return false;

            // The buffer only probes whether the memory can be had and is thrown away. An
            // OutOfMemoryError propagates rather than returning false.
            byte[] testBuffer = new byte[(int) totalBufferSize];
            if (testBuffer.length == 0)
                return false;

            return true;
        }
    }

    private static Boolean findRun(RegionSource source, int y, Holder<Integer> start, Holder<Integer> length) {
        // Looks for the next run of visible pixels in row y, beginning at start;
        // on success stores the run's start and length.

        int x = start.value;
        start.value = -1;
        length.value = -1;

        // Scans up to the rounded right bound, exclusive.
        for (; x < source.getX() + source.getWidth(); ++x) {
            boolean ISet = source.region.isVisible(x, y);

            // start.value is -1 until a run begins, so adding x + 1 to it stores exactly x.
            if (start.value == -1) {
                //have not found a run yet

                if (ISet) {
                    //a run's start has been found

                    start.value += (x + 1);
                }
            } else {
                //otherwise, search for the run's end
                if (!ISet) {
                    //calculate the run's length and return
                    length.value = (x - start.value);

                    return true;
                }
            }
        }

        // A run still open at the right bound ends there. Visible pixels at 7..9 with right bound
        // 10 give start 7, length 3.
        if (start.value != -1) {
            //the run reaches the right edge

            length.value = (x - start.value);

            return true;
        }

        // No run was found, so start and length are both left at -1.
        return false;
    }

    /**
     * With rects null, this only counts. No cache entries are added in that mode, so every run
     * counts as new, and the count is an upper bound on what the fill pass produces.
     */
    private static int collectRects(RegionSource source, FloatRectangle[] rects, int count) {
        int y = source.getY();

        // The key is left:width:bottom. A run at x=2, width 3 in row 5 matches rectangle
        // (2,4,3,1), whose bottom is 5. That rectangle grows to height 2 and is re-keyed as 2:3:6.
        Map<String, Integer> hCache = new HashMap<String, Integer>();

        //if rects are to be filled in, hCache is the cache of rectangles that
        //may be resized in vertical dimension. hCache's keys are string
        //representations of left edge, width, and bottom edge for each horizontal run.
        //hCache's values are indices in rects[ ]

        IntRectangle curr = new IntRectangle(-(4 << 20), 0, (8 << 20), 0);

        int counter = 0;
        Holder<Integer> xHolder = new Holder<Integer>(0);
        Holder<Integer> widthHolder = new Holder<Integer>(0);

        for (; y < source.getY() + source.getHeight(); ++y) {
            // Every row starts its search at the left bound.
            xHolder.value = source.getX();
            while (findRun(source, y, xHolder, widthHolder)) {
                String key = xHolder.value + ":" + widthHolder.value + ":" + y;

                if (hCache.containsKey(key)) {
                    //will have to increase hCache[ k ]'s height

                    int p = hCache.get(key).intValue();

                    if (rects != null && p >= 0) {
                        //can safely write into rects[ ]

                        rects[p].setHeight(rects[p].getHeight() + 1);

                        //re-key the grown rectangle by its new bottom edge
                        hCache.remove(key);
                        // The fields hold whole pixel values, so the int casts rebuild the same
                        // key format used when the rectangle was stored.
                        key = (int) rects[p].getX() + ":" + (int) rects[p].getWidth() + ":"
                                + (int) (rects[p].getY() + rects[p].getHeight());
                        hCache.put(key, p);
                    }
                } else {
                    //add a new rectangle to the cache
                    curr.setX(xHolder.value.intValue());
                    curr.setY(y);
                    curr.setWidth(widthHolder.value.intValue());
                    curr.setHeight(1);

                    // Runs beyond the capacity are counted but neither stored nor cached, so later
                    // rows cannot merge into them.
                    if (rects != null && counter < count) {
                        //can safely write a new rectangle into rects[ ]

                        rects[counter].setX(curr.getX());
                        rects[counter].setY(curr.getY());
                        rects[counter].setWidth(curr.getWidth());
                        rects[counter].setHeight(curr.getHeight());

                        // note that the key holds the width,
                        //not the right edge

                        String cKey = curr.getX() + ":" + curr.getWidth() + ":" + (curr.getY() + curr.getHeight());

                        hCache.put(cKey, counter);
                    }

                    ++counter;
                }

                // Skips the run and the pixel that ended it, which is known not to be visible.
                // Start 3 with width 3 resumes the search at 7.
                xHolder.value += (widthHolder.value + 1);
            }
        }

        return counter;
    }

    private static boolean countScans(ClipRegion region, Holder<Integer> count) {
        //counts the rectangles needed to fill in the region

        if (region == null || count.value == null) {
            throw new ArgumentException("count or region");
        }

        ClipContext clipContext = new ClipContext();
        clipContext.setClip(region.getShape());

        boolean ok = RegionSource.canAllocate(clipContext);

        // A clip box that is too large, empty or unusable gives a count of 0 rather than an error.
        if (!ok) {
            count.value = 0;

            return true;
        }

        // Works on a clone of the region, so the caller's region is left untouched.
        RegionSource source = new RegionSource(region.cloneRegion());

        // A capacity of -1 together with null rects selects counting mode.
        count.value = collectRects(source, null, -1);

        return true;
    }

    private static boolean fillScans(ClipRegion region, FloatRectangle[] rects, Holder<Integer> count) {
        //fills in the rectangles needed to cover the region
        if (region == null || rects == null || count == null) {
            throw new ArgumentException("region or rects or count");
        }

        RegionSource source = new RegionSource(region.cloneRegion());
        // On entry count holds the array capacity; on exit it holds the number of merged
        // rectangles actually written.
        count.value = collectRects(source, rects, count.value);

        return true;
    }

    protected static FloatRectangle[] getRegionScans(ClipRegion region) {
        //Splits the region into rectangles

        //to start off, count the resulting floatRectangle number to be further
        //allocated

        Holder<Integer> count = new Holder<Integer>(0);

        // A null region yields an empty array rather than an exception.
        if (region == null)
            return new FloatRectangle[0];

        //if the region is composed of a floatRectangle anyway, extract it
        //and return

        Rectangle2D bounds = region.getBounds2D();

        // A region that fills its whole bounding box is returned as that single box, without
        // scanning pixels.
        if (region.contains(bounds)) {
            FloatRectangle[] hScans1 = {new FloatRectangle((float) bounds.getX(), (float) bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight())};
            return hScans1;
        }

        //otherwise, compute the number of 1-pixel floatRectangle structures
        //needed

        if (!countScans(region, count)) {
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }

        // Negative coordinates are subtracted before the 1-pixel test. Bounds (-5,0,5.5,2) leave a
        // width of 0.5, fail the test and produce an empty array.
        if (count.value == 0) {
            //no rectangles were found; if the bounds are at least one pixel
            //in each direction, treat the region as a simple rect

            Rectangle2D rect = region.getBounds2D();

            double width = rect.getWidth();
            double height = rect.getHeight();

            if (rect.getX() < 0f) {
                //only the part right of the origin counts
                width += rect.getX();
            }

            if (rect.getY() < 0f) {
                height += rect.getY();
            }

            // The test uses the clipped size, but the full bounds, including any negative part,
            // are returned.
            if (width >= 1f && height >= 1f) {
                FloatRectangle[] rects = {new FloatRectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight())};

                return rects;
            }
        }

        // Sized by the counting pass, which is never less than what the fill pass produces.
        FloatRectangle[] hScans = new FloatRectangle[count.value];
        for (int i = 0; i < hScans.length; i++) {
            // Each slot gets its own copy, because collectRects mutates the entries and must never
            // change the shared Empty.
            hScans[i] = FloatRectangle.Empty.copy();
        }


        if (count.value > 0) {
            if (!fillScans(region, hScans, count)) {
                throw new RuntimeException("unknown error in gdiGetRegionScans");
            }
        }

        //return the result

        FloatRectangle[] returnRects = hScans;

        // Merging rows usually leaves fewer rectangles than counted, so the array is trimmed to
        // the filled prefix.
        if (count.value < hScans.length) {
            //adjust the array size

            returnRects = new FloatRectangle[count.value];

            for (int i = 0; i < count.value; ++i) {
                returnRects[i] = hScans[i];
            }
        }

        return returnRects;
    }
}
