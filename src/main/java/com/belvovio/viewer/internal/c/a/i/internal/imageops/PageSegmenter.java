/*
 * Makes a filtered working copy of an image and drives region analysis on it. detectRegions copies
 * the pixels into a new raster, converts it to grayscale and applies a Sobel magnitude filter. It
 * then lets RegionAnalyzer work on the segment and boundary lists, hands the index-0 items'
 * rectangles to BlockSplitter, and merges the outputs into the caller's lists. The other two
 * methods read the same item lists for plain bounds: every item rectangle plus the image points
 * outside them, or the union of all rectangles.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageops;

import com.belvovio.viewer.internal.drawing3.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.analysis.blocks.ExtendedMethodItem;
import com.belvovio.viewer.internal.c.a.i.analysis.blocks.IndexedItem;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.c.a.i.internal.edge.SobelMagnitudeFilter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.rendering.tiling.PointHelper;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.options.AllocatorFactory;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Runs region detection on a grayscale, filtered copy of the image and fills
 * the caller's collections with the resulting segments and points.
 */
public final class PageSegmenter {

    private PageSegmenter() {
    }

    /**
     * The caller's lists are only appended to. segments is passed to extractPixelPoints before
     * splitRegions reads it, because splitting compares each block with the other segments.
     */
    public static void detectRegions(RasterImage3 image, ExtendedMethodItem input, ObjectList<Rectangle2> segments, int borderType, int contrast, ObjectList<Point2> boundaries, ObjectList<Point2> details, ObjectList<Point2> centers, ProgressTracker progress) {
        ProgressUtils.advanceProgress(progress, 5);

        AllocatorFactory factory = new AllocatorFactory();
        try {
            factory.setSource(new StreamSource2());
            // The copy has the source's size, so the full-image bounds used for loading and saving
            // fit both rasters.
            RasterImage3 sourceCopy = (RasterImage3) OneArgOperation.create(factory, image.getWidth(), image.getHeight());
            try {
                ProgressUtils.notifyProgress(progress, ProgressType.RelativeProgress);
                sourceCopy.saveArgb32Pixels(image.getBounds(), image.loadArgb32Pixels(image.getBounds()));
                // Grayscale and then edge magnitude are written back in place; the later threshold
                // tests read the low byte of these filtered pixels.
                sourceCopy.grayscale();
                SobelMagnitudeFilter.apply(sourceCopy, sourceCopy, input.getThreshold());

                ProgressUtils.notifyProgress(progress, ProgressType.RelativeProgress);
                RegionAnalyzer.extractPixelPoints(sourceCopy, segments, borderType, boundaries);

                ProgressUtils.notifyProgress(progress, ProgressType.RelativeProgress);

                ObjectList<Point2> colorBuf = new ObjectList<Point2>();
                ObjectList<Rectangle2> blockBuf = new ObjectList<Rectangle2>();
                // Only items with index 0 become blocks, and their rectangles are copied, so
                // blockBuf shares no rectangle with the input items.
                Iterator<IndexedItem> it = input.getItems().iterator();
                try {
                    while (it.hasNext()) {
                        IndexedItem item = it.next();
                        int k = item.getIndex();
                        if (k == 0) {
                            blockBuf.addItem(item.getRectangle().copy());
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }

                BlockSplitter.splitRegions(blockBuf.toArray(new Rectangle2[0]), sourceCopy, segments, details, colorBuf, contrast);

                ProgressUtils.notifyProgress(progress, ProgressType.RelativeProgress);
                BlockSplitter.addCentralLines(sourceCopy, blockBuf.toArray(new Rectangle2[0]), centers);

                ProgressUtils.notifyProgress(progress, ProgressType.RelativeProgress);
                // Dark-run points are appended after the central lines, so centers lists the lines
                // first.
                centers.addRange(colorBuf);
            } finally {
                // The copy is closed before the factory that allocated it, in reverse order of
                // creation.
                sourceCopy.close();
            }
        } finally {
            factory.close();
        }
    }

    /**
     * Adds every item's rectangle to segments as is, without copying. It then stores in
     * strayPoints[0] the points PointHelper.pointsExcluding returns for the image bounds minus all
     * segments, including any the list held beforehand.
     */
    public static void collectRegionBounds(RasterImage3 image, ExtendedMethodItem input, ObjectList<Rectangle2> segments, Point2[][] strayPoints) {
        Iterator<IndexedItem> it = input.getItems().iterator();
        try {
            while (it.hasNext()) {
                IndexedItem item = it.next();
                segments.addItem(item.getRectangle());
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        strayPoints[0] = PointHelper.pointsExcluding(image.getBounds(), segments.toArray(new Rectangle2[0]));
    }

    /**
     * Returns Rectangle2.empty() for null or empty input, and otherwise the union of all item
     * rectangles from PointHelper.unionRect.
     */
    public static Rectangle2 computeUnionBounds(ObjectList<IndexedItem> input) {
        Rectangle2 bounds = Rectangle2.empty();
        ObjectList<Rectangle2> accum = new ObjectList<Rectangle2>();
        if (input != null && input.size() > 0) {
            Iterator<IndexedItem> it = input.iterator();
            try {
                while (it.hasNext()) {
                    IndexedItem block = it.next();
                    accum.addItem(block.getRectangle());
                }
            } finally {
                if (TypeHelper.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        if (!accum.isEmpty()) {
            bounds = PointHelper.unionRect(accum.toArray(new Rectangle2[0]));
        }
        return bounds;
    }
}
