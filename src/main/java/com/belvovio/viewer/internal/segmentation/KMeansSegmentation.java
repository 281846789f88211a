/*
 * Splits an image into clusters by running k-means over each pixel's membership value, where the
 * distance between a pixel and a centroid is only the absolute difference of those values. render
 * picks seeds from the style in priority order: cluster rectangles, then lists of seed points,
 * then the most frequent membership values. It then alternates assignPixels, which labels every
 * pixel through setCluster and moves centroids through ClusterAccumulator, with isConverged, until
 * no centroid moves more than epsilon or the iteration cap is reached. The labels and membership
 * fields carry pixels pinned by seeding into assignPixels via tryGetCluster, so render resets both
 * before seeding.
 */
package com.belvovio.viewer.internal.segmentation;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.context.CrossPaintContext;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.collections.sorting.ArraySorter;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.DoubleIntDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.DoubleIntDictionary.DoubleIntEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.options.ClusteringOptions;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.options.DiagonalPaintContext;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.regions.RegionSet;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.serialization.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.TileRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.progress.ProgressListener;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.system.collections.generic.EntryIterable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class KMeansSegmentation extends FuzzySegmentation {
    /**
     * Maps each seed point to its group index; it is filled only when seeding from points, and
     * pixels found here keep that index in every pass.
     */
    private final IntDictionary2<Point2> labels = new IntDictionary2<Point2>();
    /**
     * Set only when seeding from rectangles: the image area outside all rectangles, whose pixels
     * are pinned to cluster 0.
     */
    private RegionSet membership;

    public KMeansSegmentation(RasterImage3 source, DiagonalPaintContext ifd) {
        super(source, ifd, true);
    }

    @Override
    public void writeTo(DataWriter writer) {
        // Always fails, so this segmentation cannot be persisted through a DataWriter.
        throw new NotSupportedException("State persistence is not supported for K-means segmentation method.");
    }

    /**
     * Compares each new centroid in c_i with its previous value in c_ii by intensity only, so both
     * arrays must have the same length. Only when some centroid moved more than epsilon does it
     * copy c_i into c_ii, so the next call compares against this pass. E.g. with epsilon 0.01,
     * intensities 0.500 and 0.505 converge, but 0.50 and 0.52 do not.
     */
    private static boolean isConverged(Centroid[] c_i, Centroid[] c_ii, double epsilon) {
        boolean converged = true;
        for (int i = 0; i < c_i.length; i++) {
            if (Centroid.distance(c_i[i], c_ii[i]) > epsilon) {
                converged = false;
                break;
            }
        }
        if (converged) {
            return true;
        }
        for (int i = 0; i < c_i.length; i++) {
            c_ii[i].copyFrom(c_i[i]);
        }
        return false;
    }

    @Override
    public void render(CrossPaintContext context, boolean antialiasting) {
        // One progress unit covers seeding; 100 more per allowed iteration are added before the
        // loop.
        context.incrementProgressMaxValue(1);
        context.indicateProgress(ProgressListener.RelativeProgress);

        ClusteringOptions style = getStyle();
        // Clearing pinned pixels left from an earlier render keeps them out of this one's
        // assignment.
        labels.clear();
        membership = null;
        Rectangle2[] regions = style.getClusterAreas();
        Centroid[] clusters;
        // Rectangles are tried first: k-1 of them suffice because cluster 0 takes everything
        // outside them, and extra rectangles are ignored.
        if (regions != null && regions.length >= style.getClusterCount() - 1) {
            clusters = centroidsFromRegions(style.getClusterCount(), regions);
        } else if (style.getClusterPoints() != null && style.getClusterPoints().length >= style.getClusterCount()
                && EnumerableOps.ofType(Point2[].class, Array2.toEnumerable(style.getClusterPoints())).take(style.getClusterCount())
                        .all(new ResultFunctions.Func1<Point2[], Boolean>() {

                            @Override
                            public Boolean execute(Point2[] point2s) {
                                return point2s != null && point2s.length > 0;
                            }
                        })) {
            // Point seeding needs at least k lists with the first k non-empty, because each seed
            // is the average over its list and those points are then pinned to their group.
            clusters = centroidsFromPoints(style.getClusterCount(), style.getClusterPoints());
            assignLabels(style.getClusterCount(), style.getClusterPoints());
        } else {
            // Fallback seeding from the most common membership values, which can yield fewer than
            // k centroids.
            clusters = initCentroids(style.getClusterCount());
        }
        // Separate copies let assignPixels move clusters in place while olds keeps the values to
        // compare against.
        Centroid[] olds = new Centroid[clusters.length];
        for (int i = 0; i < clusters.length; i++) {
            Centroid tmp = new Centroid();
            tmp.copyFrom(clusters[i]);
            olds[i] = tmp;
        }
        // A cancel here or inside the loop returns before setClusterCount is reached.
        if (context.isCanceled()) {
            return;
        }

        context.incrementProgressMaxValue(100 * style.getMaxIterations());
        int iteration = 0;
        // do-while, so at least one assignment pass runs even when the maximum iteration count is
        // 0.
        do {
            ++iteration;
            assignPixels(clusters);
            context.indicateProgress(ProgressListener.RelativeProgress);
            if (context.isCanceled()) {
                return;
            }
        } while (!isConverged(clusters, olds, style.getEpsilon()) && iteration < style.getMaxIterations());
        Assert.trace("Iterations: {0}\n", new Object[] {Integer.valueOf(iteration)});
        // Uses clusters.length rather than the requested count, since histogram seeding can
        // produce fewer clusters.
        setClusterCount(clusters.length);
    }

    @Override
    protected double getWeight(int x, int y) {
        // The weight is the luminance of the pixel value at (x, y), not its membership value.
        return TileRenderer.luminance(getValueAt(x, y));
    }

    /**
     * Seeds from distinct membership values in descending order of pixel count. With counts {0.2:5,
     * 0.7:1, 0.9:3} and k = 2, the seeds are 0.2 and 0.9.
     */
    private Centroid[] initCentroids(int k) {
        // Counts pixels per exact membership value; only equal doubles share an entry.
        DoubleIntDictionary dictionary = new DoubleIntDictionary();
        Size2 size = getSize();
        int width = size.getWidth();
        int height = size.getHeight();
        double value;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                value = getMembership(x, y);
                if (dictionary.containsKey(value)) {
                    dictionary.put(value, dictionary.get(value) + 1);
                } else {
                    dictionary.add(value, 1);
                }
            }
        }
        EntryIterable<DoubleIntEntry> histogram = new EntryIterable<DoubleIntEntry>();
        for (DoubleIntEntry item : dictionary) {
            histogram.add(item);
        }
        sortHistogram(histogram);

        // no more clusters than distinct values
        k = MathUtils.min(k, dictionary.getCount());

        int index = 0;
        Centroid[] clusters = new Centroid[k];
        Iterator<DoubleIntDictionary.DoubleIntEntry> iterator = histogram.iterator();
        try {
            while (iterator.hasNext()) {
                DoubleIntDictionary.DoubleIntEntry entry = iterator.next();
                // Distance ignores position, so x and y start at 0.
                clusters[index++] = new Centroid(0, 0, entry.getKey());
                if (index == k) {
                    break;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return clusters;
    }

    /**
     * Sorts a copy by pixel count, descending, then refills the histogram in that order.
     */
    private static void sortHistogram(EntryIterable<DoubleIntDictionary.DoubleIntEntry> histogram) {
        // Raw Comparator that delegates to compareByValue, so larger pixel counts come first.
        Comparator comparator = new Comparator() {
            public int compareEntries(DoubleIntDictionary.DoubleIntEntry x, DoubleIntDictionary.DoubleIntEntry y) {
                return compareByValue(x, y);
            }

            @Override
            public int compare(Object x, Object y) {
                return compareEntries((DoubleIntDictionary.DoubleIntEntry)x, (DoubleIntDictionary.DoubleIntEntry)y);
            }
        };

        DoubleIntDictionary.DoubleIntEntry[] items = histogram.toArray(new DoubleIntDictionary.DoubleIntEntry[0]);
        new ArraySorter<DoubleIntDictionary.DoubleIntEntry>(items, null, comparator).sort(0, histogram.size());
        histogram.clear();
        Collections.<DoubleIntDictionary.DoubleIntEntry>addAll(histogram, items);
    }

    /**
     * Seeds cluster i with the mean membership over the points in clusters[i]; render checks
     * beforehand that the first k lists are non-empty. E.g. points with memberships 0.2 and 0.6
     * give intensity 0.4.
     */
    private Centroid[] centroidsFromPoints(int k, Point2[][] clusters) {
        Centroid[] result = new Centroid[k];
        final KMeansSegmentation owner = this;
        for (int i = 0; i < k; i++) {
            double intensity = EnumerableOps.ofType(Point2.class, Array2.toEnumerable(clusters[i])).average(
                    new ResultFunctions.Func1<Point2, Double>() {

                        @Override
                        public Double execute(Point2 p0) {
                            return owner.getMembership(p0.getX(), p0.getY());
                        }
                    });
            result[i] = new Centroid(0, 0, intensity);
        }
        return result;
    }

    /**
     * Builds k regions: region 0 starts as the whole image and has each of the first k-1
     * rectangles, mapped by toLocalRegion, cut out of it, while region i+1 is rectangle i. Each
     * centroid is the mean membership over its region's points. Storing region 0 in the membership
     * field pins its pixels to cluster 0 during assignment, while pixels inside the rectangles are
     * assigned freely.
     */
    private Centroid[] centroidsFromRegions(int k, Rectangle2[] clusters) {
        RegionSet[] regions = new RegionSet[k];
        regions[0] = new RegionSet(new Rectangle2(Point2.getEmpty(), getSize()));
        membership = regions[0];
        for (int i = 0; i < k - 1; i++) {
            Rectangle2 rect = toLocalRegion(clusters[i]);
            regions[0].remove(rect);
            regions[i + 1] = new RegionSet(rect);
        }
        Centroid[] result = new Centroid[regions.length];
        final KMeansSegmentation owner = this;
        for (int i = 0; i < result.length; i++) {
            double intensity = EnumerableOps.ofType(Point2.class, regions[i]).average(
                    new ResultFunctions.Func1<Point2, Double>() {

                        @Override
                        public Double execute(Point2 p0) {
                            return owner.getMembership(p0.getX(), p0.getY());
                        }
                    });
            result[i] = new Centroid(0, 0, intensity);
        }
        return result;
    }

    /**
     * Stores a copy of each seed point with its group index; a point listed in several groups
     * keeps the index of the last one.
     */
    private void assignLabels(int k, Point2[][] clusters) {
        for (int i = 0; i < k; i++) {
            for (Point2 p : clusters[i]) {
                labels.put(p.copy(), i);
            }
        }
    }

    /**
     * Reports through cluster[0] whether (x, y) has a fixed cluster. When the membership region is
     * set, only pixels inside it are fixed (to 0) and all others get -1; otherwise the labels
     * lookup decides. render sets at most one of the two sources.
     */
    private boolean tryGetCluster(int x, int y, int[] cluster) {
        if (membership != null) {
            cluster[0] = membership.contains16(x, y) ? 0 : -1;
            return cluster[0] == 0;
        }
        Point2 key = new Point2(x, y);
        if (!labels.containsKey(key)) {
            cluster[0] = -1;
            return false;
        } else {
            cluster[0] = labels.getValue(key);
            return true;
        }
    }

    /**
     * Right minus left puts larger pixel counts first; equal counts compare as 0.
     */
    private static int compareByValue(DoubleIntDictionary.DoubleIntEntry left, DoubleIntDictionary.DoubleIntEntry right) {
        return right.getValue() - left.getValue();
    }

    /**
     * One k-means pass: each pixel takes its pinned cluster or else the centroid nearest in
     * membership, is recorded with setCluster, and is summed into a fresh accumulator for that
     * cluster; then each centroid is moved in place to its accumulator's average.
     */
    private void assignPixels(Centroid[] clusters) {
        ClusterAccumulator[] accumulators = new ClusterAccumulator[clusters.length];
        for (int i = 0; i < accumulators.length; i++) {
            accumulators[i] = new ClusterAccumulator();
        }

        int cluster = 0;
        // This local shadows the membership field, which tryGetCluster still reads.
        double membership;
        Size2 size = getSize();
        int width = size.getWidth();
        int height = size.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                membership = getMembership(x, y);
                // One-element array serves as the out parameter of tryGetCluster.
                int[] ref_ = new int[] {
                    cluster
                };
                boolean first = !tryGetCluster(x, y, ref_);
                cluster = ref_[0];
                if (first) {
                    double minDistance = Double.MAX_VALUE;
                    // Strict comparison keeps the lower index on ties: with centroids at 0.3 and
                    // 0.5 and membership 0.4, cluster 0 wins.
                    for (int i = 0; i < clusters.length; i++) {
                        double distance = clusters[i].intensityDistance(x, y, membership);
                        if (minDistance > distance) {
                            minDistance = distance;
                            cluster = i;
                        }
                    }
                }
                setCluster(x, y, cluster);
                accumulators[cluster].accumulate(x, y, membership);
            }
        }

        for (int i = 0; i < accumulators.length; i++) {
            accumulators[i].storeAverage(clusters[i]);
        }
    }

    /**
     * A cluster's mean position and mean membership; x and y are averaged but play no part in
     * distance.
     */
    private static class Centroid {
        double x;
        double y;
        double intensity;

        Centroid() {
        }

        Centroid(double x, double y, double intensity) {
            this.x = x;
            this.y = y;
            this.intensity = intensity;
        }

        static double distance(Centroid a, Centroid b) {
            return a.intensityDistance(b.x, b.y, b.intensity);
        }

        public final void copyFrom(Centroid rhs) {
            this.x = rhs.x;
            this.y = rhs.y;
            this.intensity = rhs.intensity;
        }

        /**
         * x and y are ignored; the result is the absolute membership difference.
         */
        final double intensityDistance(double x, double y, double intensity) {
            return MathUtils.abs(this.intensity - intensity);
        }

        @Override
        public String toString() {
            return StringFormatter.format("[Intensity:{0}]", new Object[] {Integer.valueOf(TypeHelper.castToInt(intensity))});
        }
    }

    /**
     * Running sums of x, y and membership over the pixels that one pass gives to one cluster, plus
     * their count.
     */
    private static class ClusterAccumulator extends Centroid {
        private int count;

        final void accumulate(int x, int y, double intensity) {
            this.x += x;
            this.y += y;
            this.intensity += intensity;
            ++count;
        }

        // the previous centroid counts as one extra sample
        final void storeAverage(Centroid c) {
            // E.g. old intensity 0.5 with pixels 0.2 and 0.8: (0.5 + 1.0) / 3 = 0.5. A cluster
            // with no pixels has count 0, so the division is by 1 and the centroid stays
            // unchanged.
            c.x = (c.x + x) / (count + 1);
            c.y = (c.y + y) / (count + 1);
            c.intensity = (c.intensity + intensity) / (count + 1);
        }
    }

}
