/*
 * Finds content in a raster image by running a Sobel pass over a grayscale copy and handing the
 * result to ImageAnalyzer and LineScanner, and also gathers region bounds from scan results.
 * detectObjects owns the temporary copy and its ImageOptions, and it fills the caller's point
 * lists as outputs. collectBounds and unionBounds only read ScanResults or a region list. Every
 * iterator taken from these collections is disposed in a finally block when it implements
 * Disposable.
 */
package com.belvovio.viewer.internal.imaging.processing;

import com.belvovio.viewer.internal.imaging.engine.ps.OutputHelper;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.ps.events.ProgressListener;
import com.belvovio.viewer.internal.imaging.engine.ps.events.ProgressState;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.edges.SobelFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.GeometryHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.scanning.ScanRegion;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.scanning.ScanResults;
import com.belvovio.viewer.internal.imaging.engine.ps.options.ImageOptions;
import com.belvovio.viewer.internal.imaging.engine.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.engine.ps.sources.DefaultSource;

import java.util.Iterator;

public final class ContentDetector {
    /**
     * Fills occuppied, everything and lines as outputs, and passes borders to both the pixel
     * collection and the line scan. The order of steps matters: the copy is grayscaled before
     * Sobel, and Sobel writes back into the same copy, so every later step reads the filtered
     * pixels rather than the original colours.
     */
    public static void detectObjects(RasterImage3 image, ScanResults scanningResults, EntryIterable<Rectangle2> borders, int tolerance, int luminance, EntryIterable<Point2> occuppied, EntryIterable<Point2> everything, EntryIterable<Point2> lines, ProgressState progress) {
        ProgressUtils.advanceInfo(progress, 5);
        ImageOptions options = new ImageOptions();
        try {
            options.setSource(new DefaultSource());
            // The copy has the same size as the source, so the ARGB transfer below can use the
            // source bounds for both the read and the write.
            RasterImage3 copy = (RasterImage3)OutputHelper.create(options, image.getWidth(), image.getHeight());
            try {
                ProgressUtils.addInfoListener(progress, ProgressListener.RelativeProgress);
                copy.saveArgb32Pixels(image.getBounds(), image.loadArgb32Pixels(image.getBounds()));
                copy.grayscale();
                SobelFilter.applySobel(copy, copy, scanningResults.getFilterSettings());
                ProgressUtils.addInfoListener(progress, ProgressListener.RelativeProgress);
                ImageAnalyzer.collectRegionPixels(copy, borders, tolerance, occuppied);
                ProgressUtils.addInfoListener(progress, ProgressListener.RelativeProgress);
                // exclusions receives the pattern points found by LineScanner.detectRegions, and
                // it is appended to lines only after the center lines are in.
                EntryIterable<Point2> exclusions = new EntryIterable<Point2>();
                EntryIterable<Rectangle2> corners = new EntryIterable<Rectangle2>();
                Iterator regions = scanningResults.getRegions().iterator();
                try {
                    while (regions.hasNext()) {
                        ScanRegion zone = (ScanRegion)regions.next();
                        // Only regions whose kind is 0 take part in the line scan; other kinds are
                        // skipped here.
                        if (zone.getKind() != 0) continue;
                        corners.addItem(zone.getBounds().copy());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(regions, Disposable.class)) {
                        ((Disposable)regions).dispose();
                    }
                }
                LineScanner.detectRegions(corners.toArray(new Rectangle2[0]), copy, borders, everything, exclusions, luminance);
                ProgressUtils.addInfoListener(progress, ProgressListener.RelativeProgress);
                LineScanner.addCenterLines(copy, corners.toArray(new Rectangle2[0]), lines);
                ProgressUtils.addInfoListener(progress, ProgressListener.RelativeProgress);
                // Pattern points go after the center lines, so lines ends with the exclusions in
                // the order they were found.
                lines.addRange(exclusions);
            } finally {
                // The nested finally blocks close the copy first and then the options it was
                // created with, even when an earlier step throws.
                copy.close();
            }
        } finally {
            options.close();
        }
    }

    /**
     * Appends the bounds of every scanned region to regions. It then returns, through
     * background[0] as a one-element out slot, the points of the sketch bounds that fall outside
     * all of those rectangles. Any rectangles regions already held before the call are part of
     * that exclusion too.
     */
    public static void collectBounds(RasterImage3 sketch, ScanResults data, EntryIterable<Rectangle2> regions, Point2[][] background) {
        Iterator iterator = data.getRegions().iterator();
        try {
            while (iterator.hasNext()) {
                ScanRegion get = (ScanRegion)iterator.next();
                regions.addItem(get.getBounds());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        background[0] = GeometryHelper.pointsNotIn(sketch.getBounds(), regions.toArray(new Rectangle2[0]));
    }

    /**
     * Returns the empty rectangle when the input is null or empty, and otherwise returns one
     * rectangle from GeometryHelper.unionRect over the bounds of every region.
     */
    public static Rectangle2 unionBounds(EntryIterable<ScanRegion> searchResults) {
        Rectangle2 boundsTotal = Rectangle2.getEmpty();
        EntryIterable<Rectangle2> rects = new EntryIterable<Rectangle2>();
        if (searchResults != null && searchResults.size() > 0) {
            Iterator<ScanRegion> iterator = searchResults.iterator();
            try {
                while (iterator.hasNext()) {
                    ScanRegion next = iterator.next();
                    rects.addItem(next.getBounds());
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }
        if (!rects.isEmpty()) {
            boundsTotal = GeometryHelper.unionRect(rects.toArray(new Rectangle2[0]));
        }
        return boundsTotal;
    }

    private ContentDetector() {
    }
}
