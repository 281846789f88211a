/*
 * Segments a raster image by flooding a pixel graph level by level and mapping the resulting
 * regions onto marker categories. buildGraph links each pixel to its 8-connected neighbours and
 * sorts the pixels by ascending membership. render then raises a threshold in 50 steps between the
 * smallest and largest weight seen by getWeight. At each level, enqueueLevelMarkers and
 * collectLevelMarkers grow existing regions into newly reached pixels, and detectBoundaries starts
 * a new region for each remaining pending area. Regions that contain a marker take its category,
 * fillEmptyBasins gives the rest the category of the nearest marked region, and setCategory writes
 * the result per pixel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.segmentation;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.c.a.ps.events.ProgressListener;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.segmentation.FuzzySegmentation;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SegmentationArgs;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.CircularQueue;
import com.belvovio.viewer.internal.c.a.ps.internal.sorting.ArraySorter;
import com.belvovio.viewer.internal.c.a.ps.internal.storage.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.TileRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.progress.CrossPaintContext;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

/// <summary>
/// Performs image segmentation with a watershed-based algorithm.
/// 
/// Image pixels data is prepared as a graph using 8-connectivity, basing on
/// initially calculated gradients.
/// 
/// Then a modified watershed algorithm is performed on this graph.
/// </summary>
public class WatershedSegmenter extends FuzzySegmentation {
    /**
     * Lowest and highest weight seen by getWeight. Both start inverted so the first weight sets
     * both, and render reads them as the level range.
     */
    private double minLevel = Double.MAX_VALUE;
    private double maxLevel = -Double.MAX_VALUE;

    public WatershedSegmenter(RasterImage rasterImage, SegmentationOptions options) {
        super(rasterImage, options, true);
    }

    @Override
    public void writeTo(DataWriter writer) {
        // Always throws; this segmenter has no writable state.
        throw new NotSupportedException("State persistence is not supported for Watershed segmentation method.");
    }

    @Override
    public void render(CrossPaintContext v, boolean canUseZoomCorrection) {
        // Two progress steps are reserved: one is reported here at the start, the other after the
        // categories are written.
        v.incrementProgressMaxValue(2);
        v.indicateProgress(ProgressListener.RelativeProgress);
        SegmentationArgs r = validateArgs();
        double levels = 50.0d;
        // Fifty equal steps between the extreme weights: for min 0 and max 100 the step is 2, so
        // levels run 0, 2, 4 and so on up to 100. Only getWeight fills these limits; if it has not
        // run, minLevel stays above maxLevel, the loop below never runs, and every pixel ends in
        // category 0.
        double levelsRange = (maxLevel - minLevel) / levels;
        // The pixels come back sorted by ascending membership, which lets each level scan stop at
        // the first pixel above the level.
        IArray<Pixel> elementToPixels = buildGraph();
        Queue2 queued = new Queue2();
        // Receives the first pixel of every region created by detectBoundaries, one per region
        // label; fillEmptyBasins later uses these seeds to stand for their regions.
        EntryIterable<Pixel> neighborlessElements = new EntryIterable<>();
        int levelProcessedElements = 0;
        int i = 0;
        int[] categoriesCount = {0};
        IntDictionary2<Point2> pixelsIndices = buildPixelsIndices(r, categoriesCount);
        // The number of marker categories, not of pixels.
        int elementsCount = categoriesCount[0];
        IntDictionary pixelsToCategories = new IntDictionary();
        // enqueueLevelMarkers and detectBoundaries each keep their own resume index into the
        // sorted pixels, because both scan the same pixels of a level one after the other.
        int[] boundaryProcessedElements = {0};
        // Last region label handed out. Starting at 0 gives the first region label 1, so region
        // labels never clash with MIN_LABEL or the negative states.
        int[] currentIntLabel = {0};
        for (double level = minLevel; level <= maxLevel; level += levelsRange > 0D ? levelsRange : Double.POSITIVE_INFINITY) {
            int[] enqueuedElements = {levelProcessedElements};
            // Existing regions grow into this level's pixels before new regions are created, so a
            // pixel touching an existing region joins it instead of starting its own.
            enqueueLevelMarkers(level, elementToPixels, queued, enqueuedElements);
            levelProcessedElements = enqueuedElements[0];
            Iterator it = collectLevelMarkers(queued).iterator();
            try {
                while (it.hasNext()) {
                    // Each pixel that just received a region label is checked against the marker
                    // points; the first marker found inside a region fixes that region's category.
                    labelNeighborCategory((Pixel) it.next(), pixelsIndices, pixelsToCategories);
                }
            } finally {
                if (TypeHelper.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // queued is empty here because collectLevelMarkers only returns after draining it, so
            // detectBoundaries can reuse it for its flood fill.
            Iterator it3 = detectBoundaries(level, elementToPixels, neighborlessElements, queued, boundaryProcessedElements, currentIntLabel).iterator();
            try {
                while (it3.hasNext()) {
                    labelNeighborCategory((Pixel) it3.next(), pixelsIndices, pixelsToCategories);
                }
            } finally {
                if (TypeHelper.is(it3, Disposable.class)) {
                    ((Disposable) it3).dispose();
                }
            }
            // A flat gradient range gives no step to advance by; one pass covers all levels.
            if (levelsRange <= 0) {
                break;
            }
        }
        // Every region label has exactly one seed in neighborlessElements, so with at least one
        // category every region ends up in the returned map.
        IntDictionary pixelsToCategories2 = fillEmptyBasins(neighborlessElements, elementsCount, pixelsToCategories);
        setCategoriesCount(elementsCount);
        for (int i2 = 0; i2 < elementToPixels.length(); i2++) {
            Pixel pixel = elementToPixels.get(i2);
            // Labels missing from the map fall back to category 0. These are MIN_LABEL, unlabelled
            // or still pending pixels, and every region when there are no categories.
            if (pixelsToCategories2.containsKey(pixel.getLabel())) {
                setCategory(pixel.getX(), pixel.getY(), pixelsToCategories2.get(pixel.getLabel()));
            } else {
                setCategory(pixel.getX(), pixel.getY(), 0);
            }
        }
        v.indicateProgress(ProgressListener.RelativeProgress);
        // The pixel graph is released only after all categories have been written from it.
        MemoryLimits.release(elementToPixels);
    }

    /**
     * Returns the largest absolute luminance difference to the left, right, upper and lower pixels
     * (diagonals are not used) and widens minLevel and maxLevel as a side effect. For luminance
     * 100 with a left neighbour at 90, a right neighbour at 130 and no vertical neighbours, the
     * weight is 30; a 1x1 image gives 0.
     */
    @Override
    protected double getWeight(int x, int y) {
        double currentColorLum = TileRenderer.luminance(getPixel(x, y));
        double absDelta2 = 0.0d;
        if (x > 0) {
            double absDelta = MathUtils.abs(currentColorLum - TileRenderer.luminance(getPixel(x - 1, y)));
            if (absDelta > absDelta2) {
                absDelta2 = absDelta;
            }
        }
        if (x < getImage().getWidth() - 1) {
            double absDelta = MathUtils.abs(currentColorLum - TileRenderer.luminance(getPixel(x + 1, y)));
            if (absDelta > absDelta2) {
                absDelta2 = absDelta;
            }
        }
        if (y > 0) {
            double absDelta3 = MathUtils.abs(currentColorLum - TileRenderer.luminance(getPixel(x, y - 1)));
            if (absDelta3 > absDelta2) {
                absDelta2 = absDelta3;
            }
        }
        if (y < getImage().getHeight() - 1) {
            double absDelta4 = MathUtils.abs(currentColorLum - TileRenderer.luminance(getPixel(x, y + 1)));
            if (absDelta4 > absDelta2) {
                absDelta2 = absDelta4;
            }
        }
        if (minLevel > absDelta2) {
            minLevel = absDelta2;
        }
        if (maxLevel < absDelta2) {
            maxLevel = absDelta2;
        }
        return absDelta2;
    }

    /**
     * Maps a region label to the category of the marker at this pixel's position. Only the first
     * marker found for a label counts: if a pixel of region 5 on a category 2 marker is seen
     * first, a later category 0 marker in region 5 is ignored.
     */
    private static void labelNeighborCategory(Pixel neighbor, IntDictionary2<Point2> pixelsIndices, IntDictionary pixelsToCategories) {
        Point2 neighborLoc = new Point2(neighbor.getX(), neighbor.getY());
        if (pixelsIndices.containsKey(neighborLoc) && !pixelsToCategories.containsKey(neighbor.getLabel())) {
            pixelsToCategories.put(neighbor.getLabel(), pixelsIndices.get(neighborLoc));
        }
    }

    /**
     * Creates one Pixel per position in row-major order (index row*width+col) and links its
     * neighbours, so corners get 3 links, border pixels 5 and interior pixels 8. The final sort
     * reorders the array, but the links are object references and stay valid.
     */
    private IArray<Pixel> buildGraph() {
        IArray<Pixel> elementToPixels = createArray(Pixel.class, getImage().getWidth() * getImage().getHeight());
        int n = 0;
        int width = getImage().getWidth();
        int height = getImage().getHeight();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                elementToPixels.set(n++, new Pixel(col, row));
            }
        }
        // Link every pixel with its 8-connected neighbours.
        for (int row3 = 0; row3 < height; row3++) {
            int thisRowElements = row3 * width;
            int nextRowElements = thisRowElements + width;
            // Negative on the first row, but used only behind row3 - 1 >= 0 checks.
            int prevRowElements = thisRowElements - width;
            for (int col3 = 0; col3 < width; col3++) {
                Pixel e = elementToPixels.get(col3 + thisRowElements);
                // Right side: the same-row pixel, then upper-right and lower-right where those
                // rows exist. The col3 - 1 block mirrors this on the left.
                if (col3 + 1 < width) {
                    e.addNeighbor(elementToPixels.get(col3 + thisRowElements + 1));
                    if (row3 - 1 >= 0) {
                        e.addNeighbor(elementToPixels.get(col3 + prevRowElements + 1));
                    }
                    if (row3 + 1 < height) {
                        e.addNeighbor(elementToPixels.get(col3 + nextRowElements + 1));
                    }
                }
                if (col3 - 1 >= 0) {
                    e.addNeighbor(elementToPixels.get(col3 + thisRowElements - 1));
                    if (row3 - 1 >= 0) {
                        e.addNeighbor(elementToPixels.get(col3 + prevRowElements - 1));
                    }
                    if (row3 + 1 < height) {
                        e.addNeighbor(elementToPixels.get(col3 + nextRowElements - 1));
                    }
                }
                if (row3 - 1 >= 0) {
                    e.addNeighbor(elementToPixels.get(col3 + prevRowElements));
                }
                if (row3 + 1 < height) {
                    e.addNeighbor(elementToPixels.get(col3 + nextRowElements));
                }
            }
        }
        sortElements(elementToPixels, new GradientComparator(this));
        return elementToPixels;
    }

    /**
     * Sorts through a plain Pixel array. It is copied directly when the IArray exposes one;
     * otherwise it is read from the storage and written back after sorting.
     */
    private static void sortElements(IArray<Pixel> elements, Comparator<Pixel> comparator) {
        int length = elements.length();
        Pixel[] sorted = new Pixel[length];
        if (elements.hasArray()) {
            System.arraycopy(elements.getArray(), 0, sorted, 0, length);
            ArraySorter.sort(sorted, comparator);
            Arrays.sort(sorted, comparator);
            System.arraycopy(sorted, 0, elements.getArray(), 0, length);
        } else {
            ArrayWrapper wrapper = new ArrayWrapper<>(sorted);
            ArrayBase storage = elements.getStorage();
            storage.readTo(wrapper);
            ArraySorter.sort(sorted, comparator);
            Arrays.sort(sorted, comparator);
            storage.writeFrom(0L, wrapper, 0L, sorted.length);
        }
    }

    // Marks the pixels up to the given level and queues those touching an already labelled pixel.
    private void enqueueLevelMarkers(double level, IArray<Pixel> elementToPixels, Queue2 queued, int[] lastLabelledByLevelElement) {
        int elementsCount = elementToPixels.length();
        elements:
        for (int i = lastLabelledByLevelElement[0]; i < elementsCount; i++) {
            Pixel e = elementToPixels.get(i);
            if (getMembership(e.getX(), e.getY()) > level) {
                lastLabelledByLevelElement[0] = i;
                break;
            }
            // Unlabelled and MIN_LABEL pixels become pending; pixels that already hold a region
            // label keep it.
            if (e.getLabel() <= Pixel.MIN_LABEL) {
                e.setLabel(Pixel.PENDING);
            }
            Iterator it = e.getNeighbors().iterator();
            try {
                // The do-while skips the pixel when no neighbour has a label of at least
                // MIN_LABEL. At the first such neighbour it falls through and queues the pixel at
                // distance 1.
                do {
                    if (!it.hasNext()) {
                        continue elements;
                    }
                } while (((Pixel) it.next()).getLabel() < Pixel.MIN_LABEL);
                e.setDistance(1);
                queued.enqueue(e);
            } finally {
                if (TypeHelper.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    // Propagates existing labels breadth-first; a sentinel separates the distance rings.
    private static EntryIterable<Pixel> collectLevelMarkers(Queue2 queue) {
        EntryIterable<Pixel> regionNeighbors2 = new EntryIterable<>();
        int distance = 1;
        // The sentinel after the distance-1 pixels ends the first ring. Each time it comes back
        // with work left, a new one is pushed and distance grows by 1. If the queue held nothing,
        // the list comes back empty at once.
        queue.pushSentinel();
        while (true) {
            Pixel current = queue.dequeue();
            if (current.getLabel() == Pixel.SENTINEL) {
                if (queue.isEmpty()) {
                    return regionNeighbors2;
                }
                queue.pushSentinel();
                distance++;
                current = queue.dequeue();
            }
            Iterator it = current.getNeighbors().iterator();
            try {
                while (it.hasNext()) {
                    Pixel neighbor = (Pixel) it.next();
                    // A labelled neighbour that is no farther out settles a pending pixel: a
                    // region label is copied and recorded, while MIN_LABEL makes the pixel
                    // MIN_LABEL. Only the first such neighbour counts, because the pixel is no
                    // longer pending afterwards.
                    if (neighbor.getDistance() <= distance && neighbor.getLabel() >= Pixel.MIN_LABEL) {
                        if (neighbor.getLabel() > Pixel.MIN_LABEL) {
                            if (current.getLabel() == Pixel.PENDING) {
                                current.setLabel(neighbor.getLabel());
                                regionNeighbors2.addItem(current);
                            }
                            continue;
                        }
                        if (current.getLabel() == Pixel.PENDING) {
                            current.setLabel(Pixel.MIN_LABEL);
                        }
                        continue;
                    }
                    // A pending pixel with distance 0 has not been queued yet. Giving it the next
                    // ring's distance places it in that ring and keeps it from being queued twice.
                    if (neighbor.getLabel() == Pixel.PENDING && neighbor.getDistance() == 0) {
                        neighbor.setDistance(distance + 1);
                        queue.enqueue(neighbor);
                    }
                }
            } finally {
                if (TypeHelper.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    // Gives every still pending pixel of the level a new label, flooding its connected pending area.
    private EntryIterable<Pixel> detectBoundaries(double level, IArray<Pixel> elementToPixels, EntryIterable<Pixel> regionNeighbors, Queue2 queued, int[] lastLabelledByLevelElement, int[] lastUmbrellaId) {
        EntryIterable<Pixel> levelMarkers = new EntryIterable<>();
        int elementsCount = elementToPixels.length();
        for (int i = lastLabelledByLevelElement[0]; i < elementsCount; i++) {
            Pixel e = elementToPixels.get(i);
            if (getMembership(e.getX(), e.getY()) > level) {
                lastLabelledByLevelElement[0] = i;
                break;
            }
            // Resetting distance to 0 readies this level's pixels for the not-yet-queued test in
            // collectLevelMarkers at the next level.
            e.setDistance(0);
            if (e.getLabel() == Pixel.PENDING) {
                // A new id is taken only for a pending pixel that no earlier flood reached. The
                // flood then labels every pending pixel connected to it, so each pending area gets
                // a single id.
                lastUmbrellaId[0]++;
                e.setLabel(lastUmbrellaId[0]);
                levelMarkers.addItem(e);
                queued.enqueue(e);
                // Only the seed goes into regionNeighbors, giving one entry per new label.
                regionNeighbors.addItem(e);
                while (!queued.isEmpty()) {
                    Iterator it = queued.dequeue().getNeighbors().iterator();
                    try {
                        while (it.hasNext()) {
                            Pixel n = (Pixel) it.next();
                            if (n.getLabel() == Pixel.PENDING) {
                                n.setLabel(lastUmbrellaId[0]);
                                levelMarkers.addItem(n);
                                queued.enqueue(n);
                            }
                        }
                    } finally {
                        if (TypeHelper.is(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                }
            }
        }
        return levelMarkers;
    }

    // Maps every marker point to the index of its category; categoriesCount receives the number of categories.
    private static IntDictionary2<Point2> buildPixelsIndices(SegmentationArgs args, int[] categoriesCount) {
        IntDictionary2<Point2> pixelsIndices = new IntDictionary2<>();
        Point2[][] markers = args.getMarkers();
        if (markers == null) {
            categoriesCount[0] = 0;
            return pixelsIndices;
        }
        // Only categories that have both a count and a marker row are used: a count of 3 with 2
        // marker rows gives 2 categories.
        categoriesCount[0] = MathUtils.min(args.getCategoriesCount(), markers.length);
        for (int i = 0; i < categoriesCount[0]; i++) {
            Point2[] categoryMarkers = markers[i];
            if (categoryMarkers != null) {
                for (Point2 marker : categoryMarkers) {
                    // A point listed under several categories keeps the lowest index.
                    if (!pixelsIndices.containsKey(marker)) {
                        pixelsIndices.put(marker, i);
                    }
                }
            }
        }
        return pixelsIndices;
    }

    /**
     * Builds the final label-to-category map from region seeds. Seeds whose label already has a
     * category form that category's islands; each other seed goes to the category whose island
     * seeds give the lowest priority value. Both groups are then written into a new map keyed by
     * label.
     */
    private IntDictionary fillEmptyBasins(EntryIterable<Pixel> regionNeighbors, int categoriesCount, IntDictionary pixelsToCategories) {
        EntryIterable[] regionIslands = new EntryIterable[categoriesCount];
        EntryIterable[] neighborlessElements = new EntryIterable[categoriesCount];
        for (int i = 0; i < neighborlessElements.length; i++) {
            regionIslands[i] = new EntryIterable<>();
            neighborlessElements[i] = new EntryIterable<>();
        }
        EntryIterable<Pixel> unlabelledNeighborlessElements = new EntryIterable<>();
        Iterator it = regionNeighbors.iterator();
        try {
            while (it.hasNext()) {
                Pixel e = (Pixel) it.next();
                if (pixelsToCategories.containsKey(e.getLabel())) {
                    regionIslands[pixelsToCategories.get(e.getLabel())].addItem(e);
                    continue;
                }
                unlabelledNeighborlessElements.addItem(e);
            }
        } finally {
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Regions without a category go to the category of the closest labelled region.
        Iterator it3 = unlabelledNeighborlessElements.iterator();
        try {
            // With no categories there is nothing to assign to, so unmatched regions stay out of
            // the map and render gives them category 0.
            while (categoriesCount > 0 && it3.hasNext()) {
                Pixel n = (Pixel) it3.next();
                double minDistance = Double.MAX_VALUE;
                int category = 0;
                for (int i2 = 0; i2 < regionIslands.length; i2++) {
                    double d = getMinDistanceToRegion(regionIslands[i2], n);
                    // The strict comparison keeps the lowest category index on ties, and category
                    // stays 0 if no island scores below Double.MAX_VALUE.
                    if (minDistance > d) {
                        minDistance = d;
                        category = i2;
                    }
                }
                neighborlessElements[category].addItem(n);
            }
        } finally {
            if (TypeHelper.is(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        IntDictionary pixelsToCategories2 = new IntDictionary();
        for (int i3 = 0; i3 < regionIslands.length; i3++) {
            Iterator it5 = neighborlessElements[i3].iterator();
            while (it5.hasNext()) {
                pixelsToCategories2.put(((Pixel) it5.next()).getLabel(), i3);
            }
            Iterator it6 = regionIslands[i3].iterator();
            while (it6.hasNext()) {
                pixelsToCategories2.put(((Pixel) it6.next()).getLabel(), i3);
            }
        }
        return pixelsToCategories2;
    }

    /**
     * Returns the smallest priority value between the given pixel and any seed in the region.
     */
    private double getMinDistanceToRegion(IGenericArray<Pixel> region, Pixel neighborlessMember) {
        return EnumerableOps.from(Pixel.class, region).min(new ResultFunctions.Func1<Pixel, Double>() {
            @Override
            public Double execute(Pixel element) {
                return WatershedSegmenter.this.calculatePixelLabelingPriority(neighborlessMember, element);
            }
        });
    }

    /**
     * Adds the RGB distance to the Euclidean pixel distance: two same-coloured pixels at (0,0) and
     * (3,4) give 0 + 5 = 5.
     */
    private double calculatePixelLabelingPriority(Pixel labelled, Pixel neighborlessMember) {
        int dx = labelled.getX() - neighborlessMember.getX();
        int dy = labelled.getY() - neighborlessMember.getY();
        double spatialDistance = Math.sqrt((double) (dx * dx) + dy * dy);
        return getPixelsByteDifferenceMetric(getPixel(labelled.getX(), labelled.getY()), getPixel(neighborlessMember.getX(), neighborlessMember.getY())) + spatialDistance;
    }

    /**
     * Euclidean distance over the red, green and blue channels, with alpha ignored: colours
     * (10,20,30) and (13,24,30) give 5.
     */
    private double getPixelsByteDifferenceMetric(int pixel1, int pixel2) {
        int redDiff = ColorUtils.getRed(pixel1) - ColorUtils.getRed(pixel2);
        int greenDiff = ColorUtils.getGreen(pixel1) - ColorUtils.getGreen(pixel2);
        int blueDiff = ColorUtils.getBlue(pixel1) - ColorUtils.getBlue(pixel2);
        return Math.sqrt((double) (redDiff * redDiff) + greenDiff * greenDiff + blueDiff * blueDiff);
    }

    /**
     * Pixel queue that also carries ring sentinels; each sentinel is a fresh no-arg Pixel,
     * recognised only by its SENTINEL label.
     */
    private static class Queue2 extends CircularQueue<Pixel> {
        public final boolean isEmpty() {
            return size() == 0;
        }

        final void pushSentinel() {
            enqueue(new Pixel());
        }
    }

    /**
     * Orders pixels by ascending membership; Double.compare gives a consistent order even for NaN
     * values.
     */
    private static class GradientComparator implements Comparator {
        private final WatershedSegmenter ws;

        GradientComparator(WatershedSegmenter ws) {
            this.ws = ws;
        }

        public final int compareByGradient(Pixel x, Pixel y) {
            return Double.compare(this.ws.getMembership(x.getX(), x.getY()), this.ws.getMembership(y.getX(), y.getY()));
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareByGradient((Pixel) arg0, (Pixel) arg1);
        }
    }
}
