/*
 * Segments an image region with a seeded watershed over a luminance-gradient map, and writes a
 * cluster index for every pixel. getPixelValue turns each pixel into its largest luminance step to
 * a 4-neighbor. processImage links the pixels to their 8 neighbors, sorts them by that value, and
 * raises a threshold from the lowest value to the highest in about fifty steps. At each step
 * floodLevel marks the newly submerged pixels, propagateLabels spreads existing region labels
 * outward, and growRegions opens a new region for each untouched basin. Seed points then tie
 * region labels to clusters, and unseeded regions join the nearest seeded cluster.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.watershed;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.PointIndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation.SegmentationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sorting.SortUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functional.Functions.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.CircularBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Contains method for processing region of an image using Watershed algorithm.
 *
 */
public class WatershedSegmenter extends SegmentationBase {
    /**
     * Running minimum and maximum of the values getPixelValue returns. They start at opposite
     * extremes, so the first value sets both. processImage takes its threshold range and step from
     * them.
     */
    private double minLevel = Double.MAX_VALUE;
    private double maxLevel = -Double.MAX_VALUE;

    /**
     * Initializes a new instance of the {@link WatershedSegmenter}.
     *
     * @param raster The image to process.
     */
    public WatershedSegmenter(RasterImage raster, Segment region) {
        super(raster, region, true);
    }

    /**
     * Persists algorithm's internal state.
     *
     * @param writer The writer.
     */
    @Override
    public void renderTo(BinaryWriter writer) {
        // Always throws, so this segmenter's state cannot be saved through this method.
        throw new NotSupportedException("State persistence is not supported for Watershed segmentation method.");
    }

    /**
     * Runs the algorithm over a given {@link RasterImage} in pixel -&gt; neighbors representation.
     *
     * @param progress The progress handler provided by user.
     * @param inPlace  Flag indicating whether to process the {@link RasterImage} in place. If set to {@code true}
     *                 - values in the existing {@link RasterImage} will be changed; if set to {@code false} - a new
     *                 values array will be created.
     */
    @Override
    public void processImage(ProgressHandler progress, boolean inPlace) {
        // Reserves two progress steps: one reported here at the start, and one reported after the
        // labels are written.
        progress.incrementProgressMaxValue(2);
        progress.indicateProgress(ProgressStage.RelativeProgress);
        ClusterParameters options = getValidatedOptions();
        // Uses minLevel and maxLevel as they stand at this point, since only getPixelValue changes
        // them. With values from 0 to 100 the step is 2, giving thresholds 0, 2, ..., 100. Before
        // any getPixelValue call maxLevel is below minLevel, so the level loop below does not run.
        double levelStep = (this.maxLevel - this.minLevel) / 50D;

        // Every pixel starts UNLABELED with distance 0. The array is in ascending mask-value
        // order, which floodLevel and growRegions rely on to stop at the first pixel above the
        // threshold.
        PixelArray<WatershedPixel> sortedPixels = this.createPixelGraph();
        // One FIFO queue shared by all three per-level steps. floodLevel fills it, propagateLabels
        // drains it, and growRegions uses it for its own search and drains it again.
        PixelQueue current = new PixelQueue();
        // Collects the first pixel, in sort order, of every region that growRegions creates.
        // partitionRegions later maps these minima to clusters.
        ItemList<WatershedPixel> newBoundaries = new ItemList<>();

        // Position in sortedPixels where the next floodLevel pass resumes. growRegions keeps its
        // own position over the same array in growStartIndexRef.
        int currentPixIndex = 0;
        int growingLevel = 0;

        int nclusters;
        {
            // Single-element arrays serve as out parameters, because Java passes ints by value.
            // buildSeedMap writes the cluster count into slot 0.
            int[] nclustersRef = {0};
            PointIndexMap<Point> seeds = this.buildSeedMap(options, nclustersRef);
            nclusters = nclustersRef[0];

            // Maps a region label to the seed cluster index first found inside that region.
            // assignSeedLabel fills it as pixels get labels.
            IntIntMap grown = new IntIntMap();
            {
                int[] growStartIndexRef = {0};
                int[] lastGrownLabelRef = {0};

                // Each pass raises the threshold by levelStep. When all values are equal the step
                // is 0, so the increment becomes infinity and exactly one pass runs, at minLevel.
                for (double level = this.minLevel; level <= maxLevel; level += levelStep > 0D ? levelStep : Double.POSITIVE_INFINITY) {
                    int[] currentPixIndexRef = {currentPixIndex};
                    // Marks the pixels up to this level as QUEUED and queues those that touch an
                    // already settled pixel. The resume index comes back through the array.
                    this.floodLevel(level, sortedPixels, current, currentPixIndexRef);
                    currentPixIndex = currentPixIndexRef[0];

                    // Only pixels that just took a positive label from a neighbor come back here,
                    // so only they can bind their region to a seed at this step.
                    Iterator iterator = propagateLabels(current).iterator();
                    try {
                        while (iterator.hasNext()) {
                            WatershedPixel pixel = (WatershedPixel) iterator.next();
                            this.assignSeedLabel(pixel, seeds, grown);
                        }
                    } finally {
                        // The iterator is disposed when it implements Disposable, whether or not
                        // the loop ended normally.
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // After propagation, growRegions gives each remaining group of QUEUED pixels a
                    // fresh label. Seeds inside those new regions are recorded the same way.
                    Iterator grownIterator = this.growRegions(
                            level,
                            sortedPixels,
                            newBoundaries,
                            current,
                            growStartIndexRef,
                            lastGrownLabelRef).iterator();
                    try {
                        while (grownIterator.hasNext()) {
                            WatershedPixel pixel = (WatershedPixel) grownIterator.next();
                            this.assignSeedLabel(pixel, seeds, grown);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(grownIterator, Disposable.class)) {
                            ((Disposable) grownIterator).dispose();
                        }
                    }
                }
            }
            // Runs once, after all levels, and turns the region minima and seed bindings into a
            // map from region label to cluster index.
            IntIntMap lroots = partitionRegions(newBoundaries, nclusters, grown);

            this.getByteSizeInfo(nclusters);
            int count = sortedPixels.getLength();
            for (int i = 0; i < count; i++) {
                WatershedPixel pixel = sortedPixels.get(i);
                // Labels missing from the map are written as 0, the same value as cluster 0. These
                // are negative codes, 0, and every region label when there are no clusters.
                if (lroots.containsKey(pixel.getLabel())) {
                    this.setValue(pixel.getX(), pixel.getY(), lroots.get(pixel.getLabel()));
                } else {
                    this.setValue(pixel.getX(), pixel.getY(), 0);
                }
            }
        }
        progress.indicateProgress(ProgressStage.RelativeProgress);

        // Called only after the write loop, which is the last reader of sortedPixels.
        BufferUtils.disposeBuffer(sortedPixels);
    }

    /**
     * Compute a single pixel data value for the image.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @return Pixel data value.
     */
    @Override
    protected double getPixelValue(int x, int y) {
        // The result is the largest absolute luminance difference to the in-bounds left, right,
        // upper and lower neighbors; a side past the image edge is skipped. For a center of 10
        // with left 4, right 13, up 10 and no row below, the differences are 6, 3 and 0, giving 6.
        double difference = 0.0;

        double value = ColorConverter.toLuminance(this.getPixelAt(x, y));

        double tmp;
        if (x > 0) {
            tmp = value - ColorConverter.toLuminance(this.getPixelAt(x - 1, y));
            if (MathHelper.abs(tmp) > difference) {
                difference = MathHelper.abs(tmp);
            }
        }

        if (x < this.getRaster().getWidth() - 1) {
            tmp = value - ColorConverter.toLuminance(this.getPixelAt(x + 1, y));
            if (MathHelper.abs(tmp) > difference) {
                difference = MathHelper.abs(tmp);
            }
        }

        if (y > 0) {
            tmp = value - ColorConverter.toLuminance(this.getPixelAt(x, y - 1));
            if (MathHelper.abs(tmp) > difference) {
                difference = MathHelper.abs(tmp);
            }
        }

        if (y < this.getRaster().getHeight() - 1) {
            tmp = value - ColorConverter.toLuminance(this.getPixelAt(x, y + 1));
            if (MathHelper.abs(tmp) > difference) {
                difference = MathHelper.abs(tmp);
            }
        }

        // Every computed value widens the running range that processImage later splits into
        // levels.
        if (this.minLevel > difference) {
            this.minLevel = difference;
        }

        if (this.maxLevel < difference) {
            this.maxLevel = difference;
        }

        return difference;
    }

    /**
     * Maps labels of the seeds to pixels or their regions.
     *
     * @param pixel The pixel.
     * @param seeds Seed map.
     * @param grown Existing assignments.
     */
    private static void assignSeedLabel(WatershedPixel pixel, PointIndexMap<Point> seeds, IntIntMap grown) {
        // A region label is bound only once: the first seed met inside a region decides its
        // cluster, and later seeds in the same region are ignored. Pixels at non-seed positions
        // leave the map unchanged.
        Point pixelPos = new Point(pixel.getX(), pixel.getY());
        if (seeds.contains(pixelPos) && !grown.containsKey(pixel.getLabel())) {
            grown.put(pixel.getLabel(), seeds.get(pixelPos));
        }
    }

    /**
     * Creates the pixel graph.
     *
     * @return Sorted list of labeled pixels.
     */
    private PixelArray<WatershedPixel> createPixelGraph() {
        // Pixels are stored row-major, so (x, y) sits at index y * width + x.
        PixelArray<WatershedPixel> pixels = this.createArray(WatershedPixel.class, this.getRaster().getWidth() * this.getRaster().getHeight());

        int width = this.getRaster().getWidth();
        int height = this.getRaster().getHeight();

        // initialize pixels components
        for (int y = 0, nextIndex = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels.set(nextIndex++, new WatershedPixel(x, y));
            }
        }

        for (int y = 0; y < height; y++) {
            // index is the start of row y, upper the start of row y + 1, and lower the start of
            // row y - 1. The bounds checks below limit each pixel to its in-image neighbors, at
            // most eight.
            int index = y * width;
            int upper = index + width;
            int lower = index - width;

            for (int x = 0; x < width; x++) {
                WatershedPixel pixelComponent = pixels.get(x + index);
                // Neighbors are added in a fixed order: the right column, then the left column,
                // then straight above and below. propagateLabels takes the first positive label it
                // meets in this order.
                if (x + 1 < width) {
                    pixelComponent.addNeighbor(pixels.get(x + index + 1)); // right
                    if (y - 1 >= 0) {
                        pixelComponent.addNeighbor(pixels.get(x + lower + 1));
                    }

                    if (y + 1 < height) {
                        pixelComponent.addNeighbor(pixels.get(x + upper + 1));
                    }
                }

                if (x - 1 >= 0) {
                    pixelComponent.addNeighbor(pixels.get(x + index - 1)); // left
                    if (y - 1 >= 0) {
                        pixelComponent.addNeighbor(pixels.get(x + lower - 1));
                    }

                    if (y + 1 < height) {
                        pixelComponent.addNeighbor(pixels.get(x + upper - 1));
                    }
                }

                if (y - 1 >= 0) {
                    pixelComponent.addNeighbor(pixels.get(x + lower));
                }

                if (y + 1 < height) {
                    pixelComponent.addNeighbor(pixels.get(x + upper));
                }
            }
        }

        // Ascending mask-value order lets each pass stop at the first pixel above its threshold.
        this.sortPixels(pixels, new IntensityComparator(this));
        return pixels;
    }

    /**
     * Sorts a plain array copy. An array-backed store is copied out of and back into its backing
     * array; any other store goes through its base with copyTo and copyFromRange. The final order
     * is ascending under the comparator.
     */
    private static void sortPixels(PixelArray<WatershedPixel> pixels, Comparator<WatershedPixel> comparator) {
        int count = pixels.getLength();

        WatershedPixel[] array = new WatershedPixel[count];
        if (pixels.isArrayBacked()) {
            System.arraycopy(pixels.getArray(), 0, array, 0, count);
            SortUtils.sort(array, comparator);
            java.util.Arrays.sort(array, comparator);
            System.arraycopy(array, 0, pixels.getArray(), 0, count);
        } else {
            ArrayWrapper<WatershedPixel> wrapper = new ArrayWrapper<>(array);
            ArrayBase<WatershedPixel> base = pixels.getBase();
            base.copyTo(wrapper);

            SortUtils.sort(array, comparator);
            java.util.Arrays.sort(array, comparator);
            base.copyFromRange(0L, wrapper, 0L, array.length);
        }
    }

    /**
     * Floods all unassigned pixels with lower intensity than the given level.
     *
     * @param level      The level.
     * @param pixels     Sorted list of pixels.
     * @param neighbors  Queue to use for watershed algorithm.
     * @param startIndex The reference to an index in list of sorted pixels to start with.
     */
    private void floodLevel(double level, PixelArray<WatershedPixel> pixels, PixelQueue neighbors, int[] startIndex) {
        int count = pixels.getLength();
        for (int i = startIndex[0]; i < count; i++) {
            WatershedPixel pixel = pixels.get(i);
            if (this.getMaskValue(pixel.getX(), pixel.getY()) > level) {
                // Finish this pass.
                startIndex[0] = i;
                break;
            }

            // Any non-positive code, BACKGROUND included, becomes QUEUED; pixels that already hold
            // a region label keep it.
            if (pixel.getLabel() <= WatershedPixel.BACKGROUND) {
                pixel.setLabel(WatershedPixel.QUEUED);
            }

            Iterator iterator = pixel.getNeighbors().iterator();
            try {
                while (iterator.hasNext()) {
                    WatershedPixel neighbor = (WatershedPixel) iterator.next();
                    // A pixel is queued once, at distance 1, when any neighbor is BACKGROUND or
                    // carries a region label, so propagation starts from the rim of settled areas.
                    // On the first pass no pixel is settled yet, so nothing is queued.
                    if (neighbor.getLabel() >= WatershedPixel.BACKGROUND) {
                        // Add to FIFO queue of pixels to process.
                        pixel.setDistance(1);
                        neighbors.enqueue(pixel);
                        break;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Runs iterative dilation on the queued pixels to propagate their labels.
     *
     * @param neighbors Queue of pixels to expand.
     */
    private static ItemList<WatershedPixel> propagateLabels(PixelQueue neighbors) {
        // Breadth-first search in rings: level is the distance of the ring being processed, and a
        // BOUNDARY marker pixel ends each ring. With an empty queue the first dequeue returns the
        // marker, and the loop exits at once with an empty result.
        int level = 1;
        ItemList<WatershedPixel> result = new ItemList<>();
        neighbors.addBoundaryMarker();

        while (true) {
            WatershedPixel pixel = neighbors.dequeue();
            // A marker with more pixels behind it closes the current ring. A new marker goes
            // behind those pixels, and the distance rises by one.
            if (pixel.getLabel() == WatershedPixel.BOUNDARY) {
                if (neighbors.isEmpty()) {
                    break;
                }

                neighbors.addBoundaryMarker();
                level++;
                pixel = neighbors.dequeue();
            }

            Iterator iterator = pixel.getNeighbors().iterator();
            try {
                while (iterator.hasNext()) {
                    WatershedPixel neighbor = (WatershedPixel) iterator.next();
                    // A neighbor counts as settled when its label is 0 or positive and it lies no
                    // farther out than the current ring. Pixels settled in earlier passes had
                    // their distance reset to 0 by growRegions, so they always pass this test.
                    if (neighbor.getDistance() <= level && neighbor.getLabel() >= WatershedPixel.BACKGROUND) {
                        // The first labeled neighbor, in neighbor order, decides the label. A
                        // pixel that has left QUEUED, including one just set to BACKGROUND, is not
                        // changed again.
                        if (neighbor.getLabel() > WatershedPixel.BACKGROUND) {
                            if (pixel.getLabel() == WatershedPixel.QUEUED) {
                                pixel.setLabel(neighbor.getLabel());
                                result.addItem(pixel);
                            }
                        } else if (pixel.getLabel() == WatershedPixel.QUEUED) {
                            pixel.setLabel(WatershedPixel.BACKGROUND);
                        }
                    } else {
                        // Distance 0 marks a QUEUED pixel not yet placed in any ring. Each such
                        // pixel is enqueued once, one ring farther out.
                        if (neighbor.getLabel() == WatershedPixel.QUEUED && neighbor.getDistance() == 0) {
                            neighbor.setDistance(level + 1);
                            neighbors.enqueue(neighbor);
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return result;
    }

    /**
     * Expands regions by assigning connected pixels to them.
     *
     * @param level             The level.
     * @param sortedPixels      Sorted list of pixels.
     * @param newBoundaries     Contains all valid boundaries encountered so far.
     * @param neighbors         Queue to use for watershed algorithm.
     * @param startIndex        The reference to an index in list of sorted pixels to start with.
     * @param lastGrownLabelRef Reference to a last assigned cluster label.
     * @return New boundary pixels.
     */
    private ItemList<WatershedPixel> growRegions(double level, PixelArray<WatershedPixel> sortedPixels, ItemList<WatershedPixel> newBoundaries, PixelQueue neighbors, int[] startIndex, int[] lastGrownLabelRef) {
        ItemList<WatershedPixel> growMinima = new ItemList<>();

        int count = sortedPixels.getLength();
        for (int i = startIndex[0]; i < count; i++) {
            WatershedPixel pixel = sortedPixels.get(i);

            if (this.getMaskValue(pixel.getX(), pixel.getY()) > level) {
                // Finish this pass.
                startIndex[0] = i;
                break;
            }

            // Resets the distance so that the next propagation treats this pixel as unvisited if
            // it is still QUEUED, and as settled within any ring if it is labeled.
            pixel.setDistance(0);
            // A pixel still QUEUED after propagation touches no settled area, so it starts a new
            // basin. Labels count up from 1. The search below gives the same label to every QUEUED
            // pixel connected to it, and all such pixels lie at or below this level.
            if (pixel.getLabel() == WatershedPixel.QUEUED) // Submerged.
            {
                // As the pixel is submerged, create new cluster for the pixel.
                lastGrownLabelRef[0]++;
                pixel.setLabel(lastGrownLabelRef[0]);

                growMinima.addItem(pixel);
                neighbors.enqueue(pixel);
                newBoundaries.addItem(pixel);

                while (!neighbors.isEmpty()) {
                    WatershedPixel dequeue = neighbors.dequeue();

                    Iterator iterator = dequeue.getNeighbors().iterator();
                    try {
                        while (iterator.hasNext()) {
                            WatershedPixel q = (WatershedPixel) iterator.next();
                            if (q.getLabel() == WatershedPixel.QUEUED) {
                                q.setLabel(lastGrownLabelRef[0]);

                                growMinima.addItem(q);
                                neighbors.enqueue(q);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }

        // Holds every pixel labeled in this pass, so processImage can check each one against the
        // seed map.
        return growMinima;
    }

    /**
     * Builds the map from seed points to their cluster indices.
     *
     * @param options      The clustering options holding seed points.
     * @param clusterCount Receives the number of clusters taken from the options.
     * @return Seed map.
     */
    private static PointIndexMap<Point> buildSeedMap(ClusterParameters options, int[] clusterCount) {
        PointIndexMap<Point> seeds = new PointIndexMap<>();
        Point[][] clusterPoints = options.getClusterPoints();
        // When cluster points are missing there are zero clusters and the map stays empty.
        if (clusterPoints == null) {
            clusterCount[0] = 0;
            return seeds;
        }

        // The count is the smaller of the requested count and the number of point lists. With 3
        // requested and 2 lists only clusters 0 and 1 exist, so every stored index is a valid
        // cluster index.
        clusterCount[0] = MathHelper.min(options.getClusterCount(), clusterPoints.length);
        for (int i = 0; i < clusterCount[0]; i++) {
            Point[] points = clusterPoints[i];
            if (points != null) {
                for (Point point : points) {
                    // A point listed by several clusters stays with the lowest cluster index. Null
                    // point lists are skipped.
                    if (!seeds.contains(point)) {
                        seeds.put(point, i);
                    }
                }
            }
        }

        return seeds;
    }

    /**
     * A region minimum goes to its seed's cluster when its label has one; otherwise it joins the
     * cluster whose seeded minima are nearest by pixelDistance. The result maps each minimum's
     * label to that cluster index. With zero clusters both arrays are empty, every minimum stays
     * unassigned, and the map comes back empty.
     */
    private IntIntMap partitionRegions(ItemList<WatershedPixel> minimaPixels, int backgroundCluster, IntIntMap labeledNeighborRegions) {
        ItemList<WatershedPixel>[] localProtoRegions = new ItemList[backgroundCluster];
        ItemList<WatershedPixel>[] grownProtoRegions = new ItemList[backgroundCluster];
        for (int i = 0; i < grownProtoRegions.length; i++) {
            localProtoRegions[i] = new ItemList<>();
            grownProtoRegions[i] = new ItemList<>();
        }

        ItemList<WatershedPixel> remainingMinima = new ItemList<>();

        // for each self-growing minimum
        Iterator iterator = minimaPixels.iterator();
        try {
            while (iterator.hasNext()) {
                WatershedPixel minPixelList = (WatershedPixel) iterator.next();
                // Values in this map come from buildSeedMap, so they index the arrays within
                // bounds.
                if (labeledNeighborRegions.containsKey(minPixelList.getLabel())) {
                    localProtoRegions[labeledNeighborRegions.get(minPixelList.getLabel())].addItem(minPixelList);
                } else {
                    remainingMinima.addItem(minPixelList);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // assign remaining minima to the closest cluster.
        Iterator remainingIterator = remainingMinima.iterator();
        try {
            // Without clusters there is nothing to join, so the loop ends at once.
            while (backgroundCluster > 0 && remainingIterator.hasNext()) {
                WatershedPixel minPixel = (WatershedPixel) remainingIterator.next();
                double minDistance = Double.MAX_VALUE;
                int grownRegionLabel = 0;
                // Distances are measured only to seeded minima, never to minima added to
                // grownProtoRegions in this loop, so the outcome does not depend on the order of
                // remainingMinima. On equal distances the lowest cluster index wins, because the
                // comparison is strict.
                for (int lRegionLabel = 0; lRegionLabel < localProtoRegions.length; lRegionLabel++) {
                    double distance = distanceToRegion(localProtoRegions[lRegionLabel], minPixel);
                    if (minDistance > distance) {
                        minDistance = distance;
                        grownRegionLabel = lRegionLabel;
                    }
                }

                grownProtoRegions[grownRegionLabel].addItem(minPixel);
            }
        } finally {
            if (TypeHelper.isInstanceOf(remainingIterator, Disposable.class)) {
                ((Disposable) remainingIterator).dispose();
            }
        }

        // combine and map all the localProtoRegions together
        IntIntMap lroots = new IntIntMap();

        // Each minimum is in exactly one of the two lists, so each label is written once.
        for (int l = 0; l < localProtoRegions.length; l++) {
            for (WatershedPixel minima : grownProtoRegions[l]) {
                lroots.put(minima.getLabel(), l);
            }

            for (WatershedPixel minima : localProtoRegions[l]) {
                lroots.put(minima.getLabel(), l);
            }
        }

        return lroots;
    }

    /**
     * Computes a distance between pixel and the minimum region.
     *
     * @param ministRegion The minimum region.
     * @param pixel        The opixel.
     * @return Minimal distance value.
     */
    private double distanceToRegion(ReadOnlyList<WatershedPixel> ministRegion, final WatershedPixel pixel) {
        // The smallest pixelDistance from the pixel to any member of the region, found through
        // minBy.
        return EnumerableFactory.fromEnumerable(WatershedPixel.class, ministRegion).minBy(new Predicate<WatershedPixel, Double>() {
            @Override
            public Double apply(WatershedPixel q) {
                return WatershedSegmenter.this.pixelDistance(pixel, q);
            }
        });
    }

    /**
     * Computes a distance between pixels based on spatial proximity and value disparity.
     *
     * @param px1 The pixel 1.
     * @param px2 The pixel 2.
     * @return Distance between the pixels.
     */
    private double pixelDistance(WatershedPixel px1, WatershedPixel px2) {
        // Adds the Euclidean distance between the positions to the Euclidean distance between the
        // three color channels. For dx 3, dy 4 and channel differences 2, 3 and 6 this gives 5 + 7
        // = 12.
        int dx = px1.getX() - px2.getX();
        int dy = px1.getY() - px2.getY();
        double posDiff = Math.sqrt((double) (dx * dx) + dy * dy);

        int color1 = this.getPixelAt(px1.getX(), px1.getY());
        int color2 = this.getPixelAt(px2.getX(), px2.getY());

        int ldr = ColorChannels.getChannel1(color1) - ColorChannels.getChannel1(color2);
        int ldg = ColorChannels.getChannel2(color1) - ColorChannels.getChannel2(color2);
        int ldb = ColorChannels.getChannel3(color1) - ColorChannels.getChannel3(color2);
        double colorDiff = Math.sqrt((double) (ldr * ldr) + ldg * ldg + ldb * ldb);
        return colorDiff + posDiff;
    }

    /**
     * Orders pixels by ascending mask value through Double.compare. It holds the segmenter only to
     * read those values.
     */
    private static class IntensityComparator implements Comparator {
        private final WatershedSegmenter segmenter;

        IntensityComparator(WatershedSegmenter segmenter) {
            this.segmenter = segmenter;
        }

        public final int compareLevels(WatershedPixel q1, WatershedPixel q2) {
            return Double.compare(this.segmenter.getMaskValue(q1.getX(), q1.getY()), this.segmenter.getMaskValue(q2.getX(), q2.getY()));
        }


        @Override
        public int compare(Object o1, Object o2) {
            return compareLevels((WatershedPixel) o1, (WatershedPixel) o2);
        }
    }

    /**
     * FIFO queue of pixels built on a circular buffer.
     */
    private static class PixelQueue extends CircularBuffer<WatershedPixel> {
        public final boolean isEmpty() {
            return this.size() == 0;
        }

        // Enqueues a marker pixel that separates distance levels.
        final void addBoundaryMarker() {
            // The no-argument constructor leaves the label at BOUNDARY and adds no neighbors,
            // which is how propagateLabels tells markers apart from image pixels.
            this.enqueue(new WatershedPixel());
        }
    }
}
