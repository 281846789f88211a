/*
 * Segments the image into intensity clusters with k-means over the membershipAt value of each
 * pixel in the data bounds. process picks starting centroids from user rectangles, from user point
 * groups or from histogram peaks. It then repeats passes that assign each pixel to the centroid
 * with the nearest intensity and move each centroid to its pixels' mean. The loop stops once no
 * centroid moves more than the precision or the iteration limit is reached. Pinning state lives in
 * clusterer and pointClusterMap: process resets it at the start of each run and assignClusters
 * reads it through tryGetCluster. finishClustering runs only when the loop ends without
 * cancellation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.segmentation;

import com.belvovio.viewer.internal.components.graphics.imaging.context.CrossPaintContext;
import com.belvovio.viewer.internal.components.graphics.imaging.AttributeNode;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.components.graphics.imaging.masks.options.GroupItem;
import com.belvovio.viewer.internal.components.graphics.imaging.masks.options.MethodBase;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.collections.hashing.DoubleKeyDictionary;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.regions.RectangleRegion;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.sorting.ListSorter;
import com.belvovio.viewer.internal.rendering.tiling.TiledImageOps;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class KMeansSegmentation extends ClusterSegmentation {

    /**
     * Orders histogram entries by their occurrence count (the pair value), not by intensity (the
     * key), in descending order.
     */
    private static final ComparisonTask<DoubleKeyDictionary.DoubleKeyPair> intensityComparator = new ComparisonTask<DoubleKeyDictionary.DoubleKeyPair>() {
        @Override
        public int compare(DoubleKeyDictionary.DoubleKeyPair x, DoubleKeyDictionary.DoubleKeyPair y) {
            // Subtracting counts puts the larger count first; for x with count 3 and y with count
            // 5 the result is 2, so y sorts before x.
            return y.getValue() - x.getValue();
        }
    };

    // FIELDS
    private final ResourceMap<Point2> pointClusterMap = new ResourceMap<Point2>();
    /**
     * Non-null only when centroids came from user rectangles; it holds the data area minus those
     * rectangles, and any pixel inside it is forced into cluster 0.
     */
    private RectangleRegion clusterer;

    // CONSTRUCTORS
    public KMeansSegmentation(RasterImage3 image, MethodBase options) {
        super(image, options, true);
    }

    // PUBLIC METHODS
    @Override
    public void writeTo(BinaryWriter writer) {
        throw new NotSupportedException("State persistence is not supported for K-means segmentation method.");
    }

    // PRIVATE METHODS
    private static boolean hasConverged(ClusterCentroid[] centroids, ClusterCentroid[] centroidsOld, double threshold) {
        // Convergence needs every centroid's intensity to have moved by at most threshold since
        // the snapshot; positions are ignored. On non-convergence the snapshot is refreshed so the
        // next call compares against this pass. Example with threshold 0.5: old 40 and 120, new
        // 40.3 and 118 gives a second distance of 2, so the method copies and returns false.
        boolean hasConverged = true;

        for (int i = 0; i < centroids.length; i++) {
            final double distance = ClusterCentroid.distanceBetween(centroids[i], centroidsOld[i]);

            if (distance > threshold) {
                hasConverged = false;
                break;
            }
        }

        if (hasConverged) {
            return true;
        }

        for (int i = 0; i < centroids.length; i++) {
            centroidsOld[i].copyFrom(centroids[i]);
        }

        return false;
    }

    // PROCEDURE
    @Override
    public void process(CrossPaintContext context, boolean isPreview) {
        context.incrementProgressMaxValue(1);
        context.indicateProgress(ProgressType.RelativeProgress);

        // Get validated options
        final GroupItem options = this.getValidatedParameters();

        // Reset cluster map
        pointClusterMap.clear();
        // Only the rectangle path sets clusterer, so without this reset a previous run's region
        // would still pin pixels in point or histogram mode.
        clusterer = null;

        // Create first centroids
        ClusterCentroid[] centroids;
        final Rectangle2[] backgroundShape = options.getClusterAreas();
        // Cluster 0 is the area outside the rectangles and each further cluster takes one
        // rectangle, so clusterCount 3 needs two rectangles; with clusterCount 1 any non-null
        // array qualifies, even an empty one.
        if (backgroundShape != null && backgroundShape.length >= options.getClusterCount() - 1) {
            centroids = initCentroidsFromClusters(options.getClusterCount(), backgroundShape);
        } else {
            final Point2[][] manualPoints = options.getClusterPoints();
            // Point groups are used only with one group per cluster and each of the first
            // clusterCount groups non-null and non-empty, which averaging them requires; extra
            // groups are ignored.
            if (manualPoints != null &&
                    manualPoints.length >= options.getClusterCount() &&
                    Query.from(Point2[].class, Array2.toEnumerable(manualPoints))
                            .take(options.getClusterCount())
                            .all(new Functions.Func1<Point2[], Boolean>() {
                                @Override
                                public Boolean invoke(Point2[] arg) {
                                    return arg != null && arg.length > 0;
                                }
                            })
            ) {
                centroids = initCentroidsFromPoints(options.getClusterCount(), manualPoints);
                // Pins the listed points to their groups for every pass; clusterer is null on this
                // path, so tryGetCluster consults the map.
                mapPointsToClusters(options.getClusterCount(), manualPoints);
            } else {
                // Histogram seeding can return fewer centroids than clusterCount when the image
                // has fewer distinct values.
                centroids = initCentroids(options.getClusterCount());
            }
        }

        // Separate snapshot objects are needed because assignClusters updates centroids in place;
        // shared references would make every distance zero.
        final ClusterCentroid[] centroidsOld = new ClusterCentroid[centroids.length];
        for (int i = 0; i < centroids.length; i++) {
            final ClusterCentroid centroidOld = new ClusterCentroid();
            centroidOld.copyFrom(centroids[i]);
            centroidsOld[i] = centroidOld;
        }

        // Cancelling here or inside the loop returns before finishClustering, so no result is
        // finalized for this run.
        if (context.isCanceled()) {
            return;
        }

        // Execute algorithm
        int iteration = 0;
        context.incrementProgressMaxValue(options.getMaxIterations() * 100);
        // The do-while runs at least one pass even when maxIterations is zero or less; otherwise
        // it stops at convergence or when iteration reaches maxIterations.
        do {
            iteration++;

            assignClusters(centroids);

            context.indicateProgress(ProgressType.RelativeProgress);
            if (context.isCanceled()) {
                return;
            }

        } while (!hasConverged(centroids, centroidsOld, options.getPrecision()) &&
                 iteration < options.getMaxIterations());

        Debug2.writeFormatted("Iterations: {0}\n", new Object[]{iteration});

        // Passes the actual centroid count, which can be below clusterCount in the histogram case.
        finishClustering(centroids.length);
    }

    // PROTECTED METHODS
    @Override
    protected double computeValue(int x, int y) {
        return TiledImageOps.luminance(getPixelColor(x, y));
    }

    // PRIVATE METHODS
    private ClusterCentroid[] initCentroids(int numRegions) {
        // Create histogram
        final DoubleKeyDictionary histogram = new DoubleKeyDictionary();
        // Counts how many pixels share each exact membershipAt value, then seeds centroids at (0,
        // 0) with the most frequent values. Example with numRegions 2 and counts 10→5, 20→3, 30→1:
        // the sorted order is 10, 20, 30 and the centroids get 10 and 20.
        final AttributeNode dataBounds = getDataBounds();
        final int width = dataBounds.getWidth();
        final int height = dataBounds.getHeight();
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {

                final double value = membershipAt(x, y);

                // If key exist
                if (histogram.containsKey(value)) {
                    histogram.put(value, histogram.get(value) + 1);
                } else {
                    histogram.add(value, 1);
                }
            }
        }

        final ObjectList<DoubleKeyDictionary.DoubleKeyPair> histArray = new ObjectList<DoubleKeyDictionary.DoubleKeyPair>();
        for (DoubleKeyDictionary.DoubleKeyPair i : histogram) {
            histArray.add(i);
        }

        // Sort the values by their frequency, and take the first N values as initial centroids
        final ObjectList<DoubleKeyDictionary.DoubleKeyPair> topValues = ListSorter.sort(histArray, intensityComparator);

        // Capture top values as centroids
        final int numValues = MathHelper.Min(numRegions, histogram.getCount());
        // numValues caps the array at the number of distinct values, so the break keeps idx in
        // range; zero-size bounds give an empty array.
        final ClusterCentroid[] centroids = new ClusterCentroid[numValues];
        int idx = 0;
        final Iterator<DoubleKeyDictionary.DoubleKeyPair> iterator = topValues.iterator();
        try {
            while (iterator.hasNext()) {
                final DoubleKeyDictionary.DoubleKeyPair valuePair = iterator.next();
                centroids[idx++] = new ClusterCentroid(0, 0, valuePair.getKey());
                if (idx == numValues) {
                    break;
                }
            }
        } finally {
            // Runs even when the loop leaves early through break.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return centroids;
    }

    /**
     * Each of the first numRegions groups gives one centroid whose intensity is the mean
     * membershipAt value of its points. Example: values 10, 20 and 60 give 30.
     */
    private ClusterCentroid[] initCentroidsFromPoints(int numRegions, Point2[][] manualPoints) {
        final ClusterCentroid[] centroids = new ClusterCentroid[numRegions];
        final Functions.Func1<Point2, Double> averageFunc = new Functions.Func1<Point2, Double>() {
            @Override
            public Double invoke(Point2 arg) {
                return membershipAt(arg.getX(), arg.getY());
            }
        };
        for (int i = 0; i < numRegions; i++) {
            final double average = Query.from(Point2.class, Array2.toEnumerable(manualPoints[i]))
                    .average(averageFunc);
            centroids[i] = new ClusterCentroid(0, 0, average);
        }

        return centroids;
    }

    /**
     * Region 0 is the data bounds with each clipped rectangle cut out, and region i + 1 is the
     * i-th clipped rectangle; only the first numRegions - 1 rectangles are read. Each intensity is
     * the mean membershipAt value over the points the region enumerates. Rectangles are not
     * subtracted from one another, so an overlap feeds both centroids.
     */
    private ClusterCentroid[] initCentroidsFromClusters(int numRegions, Rectangle2[] backgroundShape) {
        // Create real foreground regions from background shape representation
        final RectangleRegion[] regions = new RectangleRegion[numRegions];
        regions[0] = new RectangleRegion(new Rectangle2(Point2.getEmpty(), getDataBounds()));       // first region map
        // clusterer is the same object as regions[0], so the subtractions below also shrink the
        // pinned area.
        clusterer = regions[0];

        for (int i = 0; i < numRegions - 1; i++) {
            final Rectangle2 boundsRect = clipRectangle(backgroundShape[i]);
            regions[0].subtract(boundsRect);
            regions[i + 1] = new RectangleRegion(boundsRect);      // other regions
        }

        // Initialize centroids from region points
        final ClusterCentroid[] centroids = new ClusterCentroid[regions.length];
        final Functions.Func1<Point2, Double> averageFunc = new Functions.Func1<Point2, Double>() {
            @Override
            public Double invoke(Point2 arg) {
                return membershipAt(arg.getX(), arg.getY());
            }
        };
        for (int i = 0; i < centroids.length; i++) {
            final double average = Query.from(RectangleRegion.class, regions[i])
                    .average(averageFunc);
            centroids[i] = new ClusterCentroid(0, 0, average);
        }

        return centroids;
    }

    /**
     * Maps each point of group i to cluster i for the first numRegions groups.
     */
    private void mapPointsToClusters(int numRegions, Point2[][] manualPoints) {
        for (int i = 0; i < numRegions; i++) {
            for (Point2 item : manualPoints[i]) {
                pointClusterMap.add(item.copy(), i);
            }
        }
    }

    /**
     * Returns true with the forced cluster in outCluster[0] when the pixel is pinned, else false
     * with -1. In rectangle mode only pixels inside region 0 are pinned, to cluster 0; pixels
     * inside the user rectangles are still assigned by intensity. In histogram mode the map is
     * empty, so nothing is pinned.
     */
    private boolean tryGetCluster(int x, int y, int[] outCluster) {
        if (clusterer != null) {
            outCluster[0] = clusterer.contains2(x, y) ? 0 : -1;
            return outCluster[0] == 0;
        }

        final Point2 pt = new Point2(x, y);
        if (!pointClusterMap.containsKey(pt)) {
            outCluster[0] = -1;
            return false;
        }

        outCluster[0] = pointClusterMap.get(pt);
        return true;
    }

    /**
     * One pass: each pixel goes to its pinned cluster or the nearest-intensity centroid, is
     * recorded with setCluster and is added to that cluster's accumulator; then every centroid is
     * updated. Positions are summed but never affect distance.
     */
    private void assignClusters(ClusterCentroid[] centroids) {
        // Initalize accumulators to store centroid positions and sums
        final CentroidAccumulator[] accums = new CentroidAccumulator[centroids.length];
        for (int i = 0; i < accums.length; ++i) {
            accums[i] = new CentroidAccumulator();
        }

        // Evaluate
        int actualCluster = 0;
        final AttributeNode dataBounds = getDataBounds();
        int width = dataBounds.getWidth();
        int height = dataBounds.getHeight();
        final int[] outCluster = {0};
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) { // for each pixel

                final double value = membershipAt(x, y);

                // Check if the cluster is determined by the region map
                outCluster[0] = actualCluster;
                final boolean isClusterDetermined = tryGetCluster(x, y, outCluster);
                actualCluster = outCluster[0];

                // Strict comparison keeps the lower index on ties; value 50 between intensities 40
                // and 60 goes to cluster 0.
                if (!isClusterDetermined) {   // Evaluate the actual cluster

                    // Compute the distance between pixel center point (x,y) and the different centroids
                    double minDistance = Double.MAX_VALUE;

                    // "For each centroid"
                    for (int i = 0; i < centroids.length; ++i) {
                        // Check which center is closest
                        final double distance = centroids[i].intensityDistance(x, y, value);

                        // If it is the minimum, keep the active cluster.
                        if (minDistance > distance) {
                            minDistance = distance;
                            actualCluster = i;
                        }
                    }
                }

                // Map the point to the nearest cluster.
                setCluster(x, y, actualCluster);

                // Handle this point in the calculation of the centroid mean.
                accums[actualCluster].accumulate(x, y, value);
            }
        }

        // Update centroids by calculating the mean for each one of them.
        for (int i = 0; i < accums.length; i++) {
            // Updating only after the full scan means every pixel in the pass was compared against
            // the same centroid values.
            accums[i].updateCentroid(centroids[i]);
        }
    }

    // NESTED TYPES
    private static class CentroidAccumulator extends ClusterCentroid {
        /**
         * Reuses the centroid fields as running sums of x, y and value for one cluster, with count
         * as the number of pixels added.
         */
        private int count;

        final void accumulate(int x, int y, double intensity) {
            centerX += x;
            centerY += y;
            this.intensity += intensity;
            count++;
        }

        final void updateCentroid(ClusterCentroid centroid) {
            // The old centroid counts as one extra sample, so an empty cluster keeps its value.
            // Example: old intensity 100 with pixels 80 and 90 gives (100 + 170) / 3 = 90.
            final int countPlusEmpty = count + 1;
            centroid.centerX = (centroid.centerX + centerX) / countPlusEmpty;
            centroid.centerY = (centroid.centerY + centerY) / countPlusEmpty;
            centroid.intensity = (centroid.intensity + intensity) / countPlusEmpty;
        }
    }

    private static class ClusterCentroid {
        double centerX;
        double centerY;
        double intensity;

        // PUBLIC DECLARATION
        ClusterCentroid() {}

        ClusterCentroid(double centerX, double centerY, double intensity) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.intensity = intensity;
        }

        // METHODS
        static double distanceBetween(ClusterCentroid centroid1, ClusterCentroid centroid2) {
            return centroid1.intensityDistance(centroid2.centerX, centroid2.centerY, centroid2.intensity);
        }

        public final void copyFrom(ClusterCentroid other) {
            centerX = other.centerX;
            centerY = other.centerY;
            intensity = other.intensity;
        }

        /**
         * x and y are ignored; the distance is the absolute intensity difference, so 120 against
         * 95 gives 25.
         */
        final double intensityDistance(double x, double y, double value) {
            return MathHelper.Abs(intensity - value);
        }

        // PRINTING
        @Override
        public String toString() {
            return StringHelper.format("[Intensity:{0}]", new Object[]{TypeHelper.toInt(intensity)});
        }
    }
}
