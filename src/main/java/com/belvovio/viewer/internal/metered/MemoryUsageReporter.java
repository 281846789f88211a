/*
 * Turns a page raster's size into an estimated memory figure in megabytes and stores it in
 * MeteredState; the region list starts with one rectangle covering the whole page.
 */
package com.belvovio.viewer.internal.metered;

import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;

import java.util.ArrayList;
import java.util.List;

public class MemoryUsageReporter {

    private final RasterImage2 page;
    private final List<Rectangle2> regions = new ArrayList<Rectangle2>();

    public MemoryUsageReporter(RasterImage2 page) {
        this.page = page;
        this.regions.add(new Rectangle2(0, 0, page.getWidth(), page.getHeight()));
    }

    public void report() {
        // The summed area, capped at the page area, is divided by 4 and then by 1024*1024; a
        // 2048x2048 page gives 4194304 / 4 = 1048576, which reports as 1.0.
        double unpackedSize = getTotalArea() / 4;
        double unpackedSizeInMegaBytes = unpackedSize / (1024 * 1024); // Convert b to MB
        MeteredState.getInstance().setMemoryUsage(unpackedSizeInMegaBytes);
    }
    
    private double getTotalArea() {

        double totalIntersectedArea = 0;
        for (Rectangle2 r1 : regions) {
            totalIntersectedArea += r1.getWidth() * r1.getHeight();

        }
        return Math.min(totalIntersectedArea, page.getWidth() * page.getHeight());
    }
}
