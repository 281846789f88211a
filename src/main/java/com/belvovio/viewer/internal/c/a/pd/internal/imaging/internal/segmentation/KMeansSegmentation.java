/*
 * Groups the pixels of a raster into clusters by k-means on one value per pixel, read through
 * getMaskValue. processImage resets per-run state, then seeds the centroids from the configured
 * rectangles, from the sample point groups, or from the most common pixel values, in that order of
 * preference. It then alternates assignPixels, which labels every pixel with the nearest centroid
 * and recomputes the centroids, with hasConverged, until no centroid moves more than epsilon or
 * the iteration limit is reached. Pixels tied to a cluster by the rectangles or sample points keep
 * that cluster instead of being assigned by distance. Saving state through renderTo is not
 * supported and throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ColorConverter2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.PointIndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sorting.SequenceSorter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class KMeansSegmentation extends SegmentationBase {
    /**
     * Maps each sample point to the index of the sample group it came from; filled by storePoints
     * and read by tryGetPresetIndex.
     */
    private final PointIndexMap<PointPair> presetPoints;
    /**
     * Region left after the configured rectangles are cut out of the whole image; set only by
     * initCentroidsFromTree, and null when rectangles were not used.
     */
    private RegionSet rootNode;
    /**
     * Orders histogram entries by descending pixel count, computed as the difference of the two
     * counts.
     */
    private static final ComparisonOperation<PaintFactory.Entry> countComparer = new ComparisonOperation<PaintFactory.Entry>() {
        @Override
        public int compare(PaintFactory.Entry x, PaintFactory.Entry y) {
            return y.getCount() - x.getCount();
        }
    };

    public KMeansSegmentation(RasterImage2 source, Segment options) {
        super(source, options, true);
        this.presetPoints = new PointIndexMap<>();
    }


    @Override
    public void renderTo(BinaryWriter s) {
        throw new NotSupportedException("State persistence is not supported for K-means segmentation method.");
    }

    // Returns true when no centroid moved further than epsilon; otherwise stores the new centroids as the old ones.
    private static boolean hasConverged(Centroid[] newCentroids, Centroid[] oldCentroids, double epsilon) {
        int converged = 1;
        int i = 0;
        while (i < newCentroids.length) {
            if (Centroid.distance(newCentroids[i], oldCentroids[i]) > epsilon) {
                converged = 0;
                break;
            } else {
                i++;
            }
        }
        if (converged != 0) {
            return true;
        }
        for (int j = 0; j < newCentroids.length; j++) {
            oldCentroids[j].copyFrom(newCentroids[j]);
        }
        return false;
    }

    /**
     * Only the value of a centroid drives clustering, since Centroid.intensityDistance ignores
     * position, so seeds carry only a value.
     */
    @Override
    public void processImage(ProgressHandler progress, boolean isPreview) {
        progress.incrementProgressMaxValue(1);
        progress.indicateProgress(ProgressStage.RelativeProgress);

        ClusterParameters options = getValidatedOptions();
        // Both preset sources are cleared first, so points or a region from an earlier run cannot
        // pin pixels in this one.
        this.presetPoints.clear();
        rootNode = null;

        Centroid[] centroids;
        Rectangle2[] clusterBounds = options.getClusterBounds();
        // Rectangles are used when there are at least getFuzzifier() - 1 of them, one per cluster
        // after cluster 0, which is the rest of the image.
        if (((clusterBounds != null) && (clusterBounds.length >= (options.getFuzzifier() - 1)))) {
            centroids = initCentroidsFromTree(options.getFuzzifier(), clusterBounds);
        } else {
            if (((options.getSamples() != null) && (options.getSamples().length >= options.getFuzzifier())) && EnumerableFactory.fromEnumerable(PointPair[].class, ArrayUtils.toList(options.getSamples())).take(options.getFuzzifier()).where(new CalculatorFunctions.Predicate<PointPair[], Boolean>() {
                @Override
                public Boolean apply(PointPair[] points) {
                    return ((points != null) && (points.length > 0));
                }
            })) {
                centroids = initCentroidsFromPoints(options.getFuzzifier(), options.getSamples());
                storePoints(options.getFuzzifier(), options.getSamples());
            } else {
                centroids = initCentroidsFromHistogram(options.getFuzzifier());
            }
        }

        // The centroids are copied, not shared, because assignPixels updates them in place and
        // hasConverged must compare against the previous values.
        Centroid[] oldCentroids = new Centroid[centroids.length];
        for (int i = 0; i < centroids.length; i++) {
            Centroid oldCentroid = new Centroid();
            oldCentroid.copyFrom(centroids[i]);
            oldCentroids[i] = oldCentroid;
        }
        if (progress.isCanceled()) {
            return;
        }

        // Reserves 100 progress units per allowed iteration; each pass then reports relative
        // progress once.
        progress.incrementProgressMaxValue(options.getMaxIterations() * 100);
        int iterations = 0;
        // The do-while always runs at least one assignment pass, even when getMaxIterations() is
        // zero or negative.
        do {
            iterations++;
            assignPixels(centroids);
            progress.indicateProgress(ProgressStage.RelativeProgress);
            if (progress.isCanceled()) {
                return;
            }
        } while (!hasConverged(centroids, oldCentroids, options.getEpsilon()) && (iterations < options.getMaxIterations()));
        Logger2.log("Iterations: {0}\n", new Object[]{iterations});
        finalizeClusters(centroids.length);
    }

    @Override
    protected double getPixelValue(int x, int y) {
        return ColorConverter2.toIntensity(getColor(x, y));
    }

    // Seeds the centroids with the most frequent intensities, in the order of the sorted histogram.
    private Centroid[] initCentroidsFromHistogram(int num) {
        // Counts how often each mask value occurs across the whole image.
        PaintFactory histogram = new PaintFactory();
        Size2 size = getImageSize();

        int width = size.getWidth();
        int height = size.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double intensity = this.getMaskValue(x, y);
                if (histogram.containsKey(intensity)) {
                    histogram.set(intensity, histogram.get(intensity) + 1);
                } else {
                    histogram.add(intensity, 1);
                }
            }
        }

        ItemList<PaintFactory.Entry> items = new ItemList<>();
        Iterator iterator = histogram.iterator();
        while (iterator.hasNext()) {
            items.add((PaintFactory.Entry) iterator.next());
        }

        ItemList<PaintFactory.Entry> sorted = SequenceSorter.createSortedList(items, countComparer);
        // When the image has fewer distinct values than requested clusters, fewer centroids are
        // made: asking for 3 with only 2 distinct values gives 2.
        int centroidCount = MathUtils.min(num, histogram.size());
        Centroid[] centroidArray = new Centroid[centroidCount];
        int index = 0;

        iterator = sorted.iterator();
        try {
            while (iterator.hasNext()) {
                PaintFactory.Entry current = (PaintFactory.Entry) iterator.next();
                centroidArray[index++] = new Centroid(0.0, 0.0, current.getValue());
                if (index == centroidCount) {
                    return centroidArray;
                }
            }
        } finally {
            // The iterator is disposed even on the early return once enough centroids are filled.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return centroidArray;
    }

    /**
     * Builds one centroid per sample group, taking its value from the mask values at that group's
     * points; reads groups 0 to num - 1, which the caller has checked exist.
     */
    private Centroid[] initCentroidsFromPoints(int num, PointPair[][] points) {
        Centroid[] centroids = new Centroid[num];
        final CalculatorFunctions.Predicate intensityGetter = new CalculatorFunctions.Predicate<PointPair, Double>() {
            @Override
            public Double apply(PointPair p) {
                return KMeansSegmentation.this.getMaskValue(p.getX(), p.getY());
            }
        };

        for (int index = 0; index < num; index++) {
            double zValue = EnumerableFactory.fromEnumerable(PointPair.class, ArrayUtils.toList(points[index])).select(intensityGetter);
            centroids[index] = new Centroid(0.0, 0.0, zValue);
        }

        return centroids;
    }

    /**
     * Records, for each of the first num groups, which group every point belongs to, so those
     * pixels stay fixed to that cluster in every pass.
     */
    private void storePoints(int num, PointPair[][] points) {
        for (int index = 0; index < num; index++) {
            for (PointPair pair : points[index]) {
                this.presetPoints.add(pair.Clone(), index);
            }
        }
    }

    // The first region covers the whole image minus the given rectangles; each rectangle becomes its own region.
    private Centroid[] initCentroidsFromTree(int num, Rectangle2[] rects) {
        // One region per cluster: region 0 starts as the whole image and the rest come from the
        // rectangles.
        RegionSet[] regions = new RegionSet[num];
        regions[0] = new RegionSet(new Rectangle2(PointPair.getEmpty(), this.getImageSize()));
        rootNode = regions[0];

        // Reads rects[0] to rects[num - 2], which the caller's length check keeps in range.
        for (int i = 0; i < (num - 1); i++) {
            Rectangle2 source = rects[i];
            Rectangle2 local = this.toLocalRect(source);
            // Each rectangle is removed from region 0 in turn, so region 0 ends as the image minus
            // all of them.
            regions[0].subtractRectangle(local);
            regions[i + 1] = new RegionSet(local);
        }

        Centroid[] centroids = new Centroid[regions.length];
        final CalculatorFunctions.Predicate intensityGetter = new CalculatorFunctions.Predicate<PointPair, Double>() {
            @Override
            public Double apply(PointPair p) {
                return KMeansSegmentation.this.getMaskValue(p.getX(), p.getY());
            }
        };

        for (int j = 0; j < centroids.length; j++) {
            double zValue = EnumerableFactory.fromEnumerable(RegionSet.class, regions[j]).select(intensityGetter);
            centroids[j] = new Centroid(0.0, 0.0, zValue);
        }

        return centroids;
    }

    // Looks up the cluster a pixel is fixed to by the given bounds or sample points.
    private boolean tryGetPresetIndex(int x, int y, int[] index) {
        // With rectangles in use, only pixels in region 0 are pinned, always to cluster 0; pixels
        // inside the rectangles return false and are assigned by distance.
        if (rootNode != null) {
            index[0] = (rootNode.containsPoint(x, y) ? 0 : -1);
            return (index[0] == 0);
        }

        // Otherwise a pixel is pinned only if it is one of the stored sample points.
        PointPair pair = new PointPair(x, y);
        if (!this.presetPoints.containsKey(pair)) {
            index[0] = -1;
            return false;
        }

        index[0] = this.presetPoints.get(pair);
        return true;
    }

    /**
     * One pass of k-means: labels every pixel, sums each cluster's pixels, then moves each
     * centroid to the new mean.
     */
    private void assignPixels(Centroid[] centroids) {
        ClusterAccumulator[] accumulators = new ClusterAccumulator[centroids.length];
        for (int i = 0; i < accumulators.length; i++) {
            accumulators[i] = new ClusterAccumulator();
        }

        int width = 0;
        Size2 size = getImageSize();
        int imageWidth = size.getWidth();
        int imageHeight = size.getHeight();

        for (int x = 0; x < imageWidth; x++) {
            for (int y = 0; y < imageHeight; y++) {
                double intensity = this.getMaskValue(x, y);
                // The one-element array carries the index out of tryGetPresetIndex; the variable
                // named width holds the chosen cluster index from here on.
                int[] ref = new int[]{width};
                boolean cached = !this.tryGetPresetIndex(x, y, ref);
                width = ref[0];

                if (cached) {
                    // Starts at the largest double so the first centroid always becomes the best
                    // so far.
                    double minDistance = 1.7976931348623157E308;
                    for (int index = 0; index < centroids.length; index++) {
                        double distance = centroids[index].intensityDistance((double) x, (double) y, intensity);
                        // The strict comparison keeps the lowest index on ties: with centroid
                        // values 10 and 30, a pixel of 20 goes to cluster 0.
                        if (minDistance > distance) {
                            minDistance = distance;
                            width = index;
                        }
                    }
                }

                setValue(x, y, width);
                accumulators[width].accumulate(x, y, intensity);
            }
        }

        // Accumulators and centroids share indices, so cluster i's sums update centroid i.
        for (int i = 0; i < accumulators.length; i++) {
            accumulators[i].updateCentroid(centroids[i]);
        }
    }

    /**
     * Reuses the Centroid fields as running sums of x, y and value for one cluster during a pass.
     */
    private static class ClusterAccumulator extends Centroid {
        private int pixelCount;

        final void accumulate(int x, int y, double intensity) {
            this.positionX += (double) x;
            this.positionY += (double) y;
            this.intensity += intensity;
            this.pixelCount++;
        }

        // Averages the accumulated sums together with the previous centroid values.
        final void updateCentroid(Centroid centroid) {
            // The old centroid counts as one more sample: old value 100 with pixels 80 and 90
            // gives (100 + 170) / 3 = 90; an empty cluster keeps its old value.
            int count = this.pixelCount + 1;
            centroid.positionX = (centroid.positionX + this.positionX) / count;
            centroid.positionY = (centroid.positionY + this.positionY) / count;
            centroid.intensity = (centroid.intensity + this.intensity) / count;
        }
    }

    /**
     * A cluster centre holding a position and a value; the position is averaged but never affects
     * distances.
     */
    private static class Centroid {
        double positionX;
        double positionY;
        double intensity;

        Centroid() {
        }

        Centroid(double x, double y, double intensity) {
            this.positionX = x;
            this.positionY = y;
            this.intensity = intensity;
        }

        /**
         * Symmetric measure used by the convergence test: the absolute difference of the two
         * values.
         */
        static double distance(Centroid a, Centroid b) {
            return a.intensityDistance(b.positionX, b.positionY, b.intensity);
        }

        public final void copyFrom(Centroid obj) {
            this.positionX = obj.positionX;
            this.positionY = obj.positionY;
            this.intensity = obj.intensity;
        }

        final double intensityDistance(double x, double y, double intensity) {
            return MathUtils.abs(this.intensity - intensity);
        }

        @Override
        public String toString() {
            return StringUtils.format("[Intensity:{0}]", new Object[]{TypeHelper.toInt(this.intensity)});
        }
    }
}
