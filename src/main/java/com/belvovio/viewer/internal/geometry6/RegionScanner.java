/*
 * Breaks a DefaultGraphics region into rectangles by scanning each pixel row of its rounded bounds
 * for runs of set pixels, then stacking runs with equal start and width on consecutive rows.
 * getRegionScans is the entry point. It returns the bounding box alone when the region contains
 * it. Otherwise it counts runs with a null array, allocates that many rectangles, fills them in a
 * second pass and trims the unused tail. RegionBounds wraps the region and supplies the rounded
 * scan bounds and the size check.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.shaded.lib.core.system.drawing.NativePath;
import com.belvovio.viewer.internal.shaded.lib.core.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.ifc.types.Holder;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionScanner
{
    // Finds the next run of set pixels in the row, starting the search at runStart.value
    private static Boolean nextRun(final RegionBounds regionBounds, final int row, final Holder<Integer> runStart, final Holder<Integer> runLength) {
        // The search starts where the caller left off; both holders are reset to -1, so a row with
        // no further run leaves them at -1.
        int i = runStart.value;
        runStart.value = -1;
        runLength.value = -1;
        for (; i < regionBounds.getBoundsX() + regionBounds.getBoundsWidth(); ++i) {
            final boolean set = regionBounds.region.isSet(i, row);
            if (runStart.value == -1) {
                if (!set) {
                    continue;
                }
                // runStart is -1 here, so adding i + 1 stores i itself: a first set pixel at
                // column 7 gives runStart 7.
                runStart.value += i + 1;
            }
            else {
                if (set) {
                    continue;
                }
                // The first clear pixel ends the run: set pixels at 7, 8 and 9 with 10 clear give
                // length 10 - 7 = 3.
                runLength.value = i - runStart.value;
                return true;
            }
        }
        // A run still open at the right bound ends there, and its length is measured to the bound.
        if (runStart.value != -1) {
            runLength.value = i - runStart.value;
            return true;
        }
        return false;
    }
    
    // Runs with the same start and width on consecutive rows are merged into one rectangle
    private static int fillRects(final RegionBounds regionBounds, final FloatRectangle[] array, final int capacity) {
        // Keys are start:width:row, where the row is the one just below a rectangle; each maps to
        // the array index of the rectangle waiting to be extended.
        final Map<String, Integer> map = new HashMap<String, Integer>();
        // Scratch rectangle; all four fields are overwritten before each use.
        final IntRectangle intRectangle = new IntRectangle(-4194304, 0, 8388608, 0);
        final Holder<Integer> runStart = new Holder<Integer>(0);
        final Holder<Integer> runLength = new Holder<Integer>(0);
        int count = 0;
        for (int i = regionBounds.getBoundsY(); i < regionBounds.getBoundsY() + regionBounds.getBoundsHeight(); ++i) {
            // After each run the search resumes one past its end, skipping the clear pixel that
            // closed it; if the run reached the bound, the search starts past it and nextRun
            // returns false.
            for (runStart.value = regionBounds.getBoundsX(); nextRun(regionBounds, i, runStart, runLength); runStart.value += runLength.value + 1) {
                final String key = runStart.value + ":" + runLength.value + ":" + i;
                if (map.containsKey(key)) {
                    final int index = map.get(key);
                    if (array != null && index >= 0) {
                        // Grows the matched rectangle by one row and re-keys it to the row below
                        // its new bottom: a rectangle at y 4 with height 2 waits for row 6, then
                        // for row 7.
                        array[index].setHeight(array[index].getHeight() + 1.0f);
                        map.remove(key);
                        map.put((int)array[index].getX() + ":" + (int)array[index].getWidth() + ":" + (int)(array[index].getY() + array[index].getHeight()), index);
                    }
                }
                else {
                    intRectangle.setX(runStart.value);
                    intRectangle.setY(i);
                    intRectangle.setWidth(runLength.value);
                    intRectangle.setHeight(1);
                    // Without an array, or once capacity is reached, a run is counted but never
                    // keyed, so counting mode returns the number of runs, which is at least the
                    // number of rectangles the fill pass produces.
                    if (array != null && count < capacity) {
                        array[count].setX(intRectangle.getX());
                        array[count].setY(intRectangle.getY());
                        array[count].setWidth(intRectangle.getWidth());
                        array[count].setHeight(intRectangle.getHeight());
                        map.put(intRectangle.getX() + ":" + intRectangle.getWidth() + ":" + (intRectangle.getY() + intRectangle.getHeight()), count);
                    }
                    ++count;
                }
            }
        }
        return count;
    }
    
    private static boolean countScans(final DefaultGraphics defaultGraphics, final Holder<Integer> count) {
        if (defaultGraphics == null || count.value == null) {
            throw new ArgumentException("count or region");
        }
        final NativePath nativePath = new NativePath();
        nativePath.load(defaultGraphics.getNativeData());
        // A path that fails the size check reports zero runs, which sends getRegionScans to its
        // bounding-box fallback.
        if (!RegionBounds.isValidSize(nativePath)) {
            count.value = 0;
        }
        else {
            count.value = fillRects(new RegionBounds(defaultGraphics.getRegion()), null, -1);
        }
        return true;
    }
    
    private static boolean fillScans(final DefaultGraphics defaultGraphics, final FloatRectangle[] array, final Holder<Integer> count) {
        if (defaultGraphics == null || array == null || count == null) {
            throw new ArgumentException("region or rects or count");
        }
        // The holder's value is the capacity on entry and receives the rectangle count on return.
        count.value = fillRects(new RegionBounds(defaultGraphics.getRegion()), array, count.value);
        return true;
    }
    
    protected static FloatRectangle[] getRegionScans(final DefaultGraphics defaultGraphics) {
        final Holder<Integer> count = new Holder<Integer>(0);
        if (defaultGraphics == null) {
            return new FloatRectangle[0];
        }
        final Rectangle2D bounds2D = defaultGraphics.getBounds2D();
        if (defaultGraphics.contains(bounds2D)) {
            return new FloatRectangle[] { new FloatRectangle((float)bounds2D.getX(), (float)bounds2D.getY(), (float)bounds2D.getWidth(), (float)bounds2D.getHeight()) };
        }
        if (!countScans(defaultGraphics, count)) {
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }
        // With no runs, the bounds are used if at least one unit of them lies at or past the
        // origin on each axis: x -3 with width 5 leaves 2 and passes, while x -5 with width 5
        // leaves 0 and falls through to an empty array.
        if (count.value == 0) {
            final Rectangle2D bounds2D2 = defaultGraphics.getBounds2D();
            double width = bounds2D2.getWidth();
            double height = bounds2D2.getHeight();
            if (bounds2D2.getX() < 0.0) {
                width += bounds2D2.getX();
            }
            if (bounds2D2.getY() < 0.0) {
                height += bounds2D2.getY();
            }
            if (width >= 1.0 && height >= 1.0) {
                return new FloatRectangle[] { new FloatRectangle((float)bounds2D2.getX(), (float)bounds2D2.getY(), (float)bounds2D2.getWidth(), (float)bounds2D2.getHeight()) };
            }
        }
        final FloatRectangle[] array = new FloatRectangle[count.value];
        for (int i = 0; i < array.length; ++i) {
            // Each slot gets its own copy, so fillRects writes into separate rectangles and not
            // into the shared Empty.
            array[i] = FloatRectangle.Empty.copy();
        }
        if (count.value > 0 && !fillScans(defaultGraphics, array, count)) {
            throw new RuntimeException("unknown error in gdiGetRegionScans");
        }
        // Merged runs can leave the fill pass with fewer rectangles than the count pass, so the
        // unused tail is cut off.
        if (count.value < array.length) {
            final FloatRectangle[] trimmed = new FloatRectangle[count.value];
            System.arraycopy(array, 0, trimmed, 0, (int)count.value);
            return trimmed;
        }
        return array;
    }
    
    static class RegionBounds
    {
        private final DefaultGraphics region;
        private byte[] buffer;
        
        public RegionBounds(final DefaultGraphics region) {
            this.region = region;
            this.buffer = null;
        }
        
        public int getBoundsX() {
            // Each read rounds the bounds with Math.round, so the scan covers whole pixel columns
            // and rows.
            return (int)Math.round(this.region.getBounds().getX());
        }
        
        public int getBoundsY() {
            return (int)Math.round(this.region.getBounds().getY());
        }
        
        public int getBoundsWidth() {
            return (int)Math.round(this.region.getBounds().getWidth());
        }
        
        public int getBoundsHeight() {
            return (int)Math.round(this.region.getBounds().getHeight());
        }
        
        // A 4-byte-per-pixel buffer of the bounds must stay within 8 MB
        private static boolean isValidSize(final NativePath nativePath) {
            final IntRectangle empty = IntRectangle.Empty.copy();
            if (nativePath.getCount() == 0) {
                return false;
            }
            if (!nativePath.getBounds(new Holder<IntRectangle>(empty), null, null)) {
                return false;
            }
            if (empty.getWidth() == 0 || empty.getHeight() == 0) {
                return false;
            }
            // The product is taken in long so large sides cannot overflow int: 1024 x 2048 gives
            // 8,388,608 bytes, exactly at the limit and accepted, while 1024 x 2049 is rejected.
            final long byteCount = (long)empty.getWidth() * 4 * empty.getHeight();
            return byteCount >= 1L && byteCount <= 8388608L;
        }
    }
}
