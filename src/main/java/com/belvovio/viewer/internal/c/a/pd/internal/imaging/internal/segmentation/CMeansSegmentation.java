/*
 * Segments an image by fuzzy clustering of pixel ARGB values. processImage seeds clusters at
 * random pixel colours and sets initial memberships from distances. It then repeats three steps:
 * recompute centroids weighted by squared membership, recompute memberships from the new
 * distances, and normalize them per pixel. It stops when the objective changes by less than the
 * configured epsilon or the iteration limit is reached. Each cluster owns a per-pixel membership
 * buffer, and a shared buffer keeps each pixel's largest normalized membership, which assignLabels
 * matches to pick the label. Every pass skips pixels rejected by isValidIndex.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.ElementList3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RandomUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;

/**
 * Fuzzy C-Means clustering segmentation method
 */
public class CMeansSegmentation extends SegmentationBase {

    /**
     * Floor used for zero or tiny distances and the match tolerance in assignLabels; it is
     * separate from the convergence epsilon read from the parameters.
     */
    private static final double EPSILON = 0.0001d;

    /**
     * Initializes a new instance of the {@link CMeansSegmentation} class.
     *
     * @param parameters The parameters.
     * @param fallback   The fallback.
     */
    public CMeansSegmentation(final ImageStream parameters, final Segment fallback) {
        // Passing false as autoMask means the base loadAllTiles never builds a mask for this
        // method.
        super(parameters, fallback, false);
    }

    /**
     * Renders the state of this instance.
     *
     * @param writer The binary writer
     */
    @Override
    public void renderTo(final BinaryWriter writer) {
        // Always throws, so a C-means instance never writes state that createFromState could read
        // back.
        throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException("State persistence is not supported for C-means segmentation method.");
    }

    /**
     * Processes the image.
     *
     * @param handler The progress handler.
     * @param allowBackgroundProcessing Allow background processing.
     */
    @Override
    public void processImage(final ProgressHandler handler, final boolean allowBackgroundProcessing) {
        handler.incrementProgressMaxValue(1);
        handler.indicateProgress(ProgressStage.RelativeProgress);
        // Throws ArgumentException if getFuzzifier() is below 2 or getMaxIterations() is not
        // positive, so there are at least two clusters and at least one loop pass.
        final ClusterParameters genericParameters = this.getValidatedOptions();
        // The getFuzzifier() value is used as the number of clusters.
        Cluster[] clusters = this.createClusters(genericParameters.getFuzzifier());
        this.initMemberships(clusters);
        // Sized to the pixel count; normalizeMemberships fills it with each pixel's largest
        // normalized membership.
        PaintSource maxMemberships = this.createDoubleBuffer(this.getPixelCount(), -1D);
        this.normalizeMemberships(clusters, maxMemberships);
        // Cancellation returns before any label is written.
        if (handler.isCanceled()) {
            return;
        }
        handler.incrementProgressMaxValue(genericParameters.getMaxIterations() * 100);
        int i = 0;
        // Objective of the initial normalized memberships, the baseline for the first convergence
        // test.
        double accumulated = this.computeObjective(clusters);
        double current;
        // Order matters: centroids use the previous memberships, and memberships then use the new
        // centroids; normalizing before the objective makes the objective and the labels use the
        // same values.
        do {
            i++;
            this.updateCentroids(clusters);
            this.updateMemberships(clusters);
            this.normalizeMemberships(clusters, maxMemberships);
            current = this.computeObjective(clusters);
            handler.indicateProgress(ProgressStage.RelativeProgress);
            if (handler.isCanceled()) {
                return;
            }
            // Example: with epsilon 0.01, an objective moving from 1500.004 to 1500.001 changes by
            // 0.003, so the loop stops.
            if (MathHelper.abs(current - accumulated) < genericParameters.getEpsilon()) {
                break;
            }
            accumulated = current;
        }
        while (i < genericParameters.getMaxIterations());
        this.getByteSizeInfo(genericParameters.getFuzzifier());
        // Labels come from the memberships of the last completed pass.
        this.assignLabels(clusters, maxMemberships);
        // Buffers are released only after assignLabels, which reads them.
        BufferUtils.disposeBuffer(maxMemberships);
        for (final Cluster cluster : clusters) {
            cluster.dispose();
        }
    }

    /**
     * Each centroid takes the colour of a random pixel; two clusters may land on the same colour
     * and start with identical centroids.
     */
    private Cluster[] createClusters(int numClusters) {
        final Cluster[] result = new Cluster[numClusters];
        final ElementList3 rnd = ElementList3.getRandom();
        int w = this.getImage().getWidth();
        int h = this.getImage().getHeight();
        for (int i = 0; i < numClusters; i++) {
            int x = RandomUtils.nextInt(0, w, rnd);
            int y = RandomUtils.nextInt(0, h, rnd);
            result[i] = new Cluster(this.getPixelAt(x, y), this.createPaintSource(this.getPixelCount()));
        }
        return result;
    }

    /**
     * Per pixel, min-max rescales the cluster memberships, then divides by their sum so they total
     * one. Example: raw 2, 4, 8 become 0, 1/3, 1; the sum is 4/3, giving 0, 0.25, 0.75, and 0.75
     * is stored as the pixel's maximum. The smallest membership always becomes 0.
     */
    private void normalizeMemberships(Cluster[] clusters, PaintSource maxMemberships) {
        double[] membership = new double[clusters.length];
        int membershipCount = maxMemberships.getCount();
        for (int j = 0; j < membershipCount; j++) {
            if (!this.isValidIndex(j)) {
                continue;
            }

            // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double,
            // not the most negative.
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            for (int i = 0; i < clusters.length; i++) {
                membership[i] = clusters[i].membership.getValue(j);
                if (max < membership[i]) {
                    max = membership[i];
                }
                if (min > membership[i]) {
                    min = membership[i];
                }
            }

            double sum = 0;
            for (int i = 0; i < clusters.length; i++) {
                membership[i] = (membership[i] - min) / ((max - min));
                sum += membership[i];
            }

            double maxMf = 0;
            if (sum > 0) {
                for (int i = 0; i < clusters.length; i++) {
                    membership[i] /= sum;
                    if (maxMf < membership[i]) {
                        maxMf = membership[i];
                    }

                    clusters[i].membership.setValue(j, membership[i]);
                }
            } else {
                for (int i = 0; i < clusters.length; i++) {
                    clusters[i].membership.setValue(j, 0);
                }
            }

            maxMemberships.setValue(j, maxMf);
        }
    }

    /**
     * Starts each membership at the raw colour distance, with EPSILON in place of a zero distance;
     * normalizeMemberships then rescales these values.
     */
    private void initMemberships(Cluster[] clusters) {
        int lim = this.getPixelCount();
        for (int j = 0; j < lim; j++) {
            if (!this.isValidIndex(j)) {
                continue;
            }

            int v = this.getPixel(j);
            for (int i = 0; i < clusters.length; i++) {
                double val = clusters[i].distanceTo(Color2.fromArgb(v));
                clusters[i].membership.setValue(j, (val > 0 ? val : EPSILON));
            }
        }
    }

    /**
     * For cluster i the membership is 1 / (1 + sum over k != i of d_i / d_k)^2. Example: with
     * distances 10 and 30, cluster 0 gets 1/(4/3)^2 = 0.5625 and cluster 1 gets 1/4^2 = 0.0625.
     */
    private void updateMemberships(Cluster[] clusters) {
        int lim = this.getPixelCount();
        double[] distances = new double[clusters.length];
        for (int j = 0; j < lim; j++) {
            if (!this.isValidIndex(j)) {
                continue;
            }

            int v = this.getPixel(j);
            for (int i = 0; i < clusters.length; i++) {
                distances[i] = clusters[i].distanceTo(Color2.fromArgb(v));
            }

            for (int i = 0; i < clusters.length; i++) {
                double num1 = distances[i];
                // Only the numerator is floored; a zero distances[k] divides to infinity in double
                // arithmetic, giving membership 0 instead of an exception.
                if (num1 < 1) {
                    num1 = EPSILON;
                }
                double denominator = 0;
                for (int k = 0; k < clusters.length; k++) {
                    denominator += (k == i) ? 1 : num1 / (distances[k]);
                }

                denominator *= denominator;
                // Keeps 1 / denominator finite if the sum came out as zero.
                if (denominator == 0) {
                    denominator = 1;
                }

                clusters[i].membership.setValue(j, (1 / denominator));
            }
        }
    }

    /**
     * Sums membership squared times distance squared over every valid pixel and every cluster.
     */
    private double computeObjective(Cluster[] clusters) {
        double result = 0;
        int lim = this.getPixelCount();
        for (int j = 0; j < lim; j++) {
            if (!this.isValidIndex(j)) {
                continue;
            }

            int v = this.getPixel(j);
            for (int i = 0; i < clusters.length; i++) {
                double membership = clusters[i].membership.getValue(j);
                double to = clusters[i].distanceTo(Color2.fromArgb(v));
                result += membership * membership * to * to;
            }
        }

        return result;
    }

    /**
     * All clusters are reset before accumulation, so each new centroid is a fresh weighted mean
     * over the current memberships.
     */
    private void updateCentroids(Cluster[] clusters) {
        int lim = this.getPixelCount();
        for (final Cluster cluster : clusters) {
            cluster.reset();
        }

        for (int j = 0; j < lim; j++) {
            if (!this.isValidIndex(j)) {
                continue;
            }

            int v = this.getPixel(j);
            for (int i = 0; i < clusters.length; i++) {
                clusters[i].accumulate(Color2.fromArgb(v), j);
            }
        }

        for (final Cluster cluster : clusters) {
            cluster.finalizeCentroid();
        }
    }

    /**
     * Labels each valid pixel with the first cluster whose membership is within EPSILON of its
     * stored maximum, so the lower index wins ties; a pixel whose memberships were all zeroed gets
     * cluster 0.
     */
    private void assignLabels(Cluster[] clusters, PaintSource maxMemberships) {
        int membershipCount = maxMemberships.getCount();
        for (int j = 0; j < membershipCount; j++) {
            if (!this.isValidIndex(j)) {
                continue;
            }

            final double membership = maxMemberships.getValue(j);
            boolean isNotPainted = true;
            for (int i = 0; isNotPainted && i < clusters.length; i++) {
                if (MathHelper.abs(clusters[i].membership.getValue(j) - membership) < EPSILON) {
                    this.writeValue(j, i);
                    isNotPainted = false;
                }
            }
        }
    }

    /**
     * Describes the cluster of the region
     */
    private static class Cluster implements Disposable {

        /**
         * One value per pixel index, owned by this cluster and released in dispose.
         */
        final PaintSource membership;

        private double centroidAlpha;

        private double centroidRed;

        private double centroidGreen;

        private double centroidBlue;

        /**
         * Sum of squared memberships, used as the divisor in finalizeCentroid.
         */
        private double weightSum;

        Cluster(int centroid, PaintSource membership) {
            this.membership = membership;
            this.centroidAlpha = ColorChannels.getAlpha(centroid);
            this.centroidRed = ColorChannels.getRed(centroid);
            this.centroidGreen = ColorChannels.getGreen(centroid);
            this.centroidBlue = ColorChannels.getBlue(centroid);
        }

        /**
         * Euclidean distance in four-channel ARGB space; masking with 0xff reads channels as
         * 0–255, so the result ranges from 0 to 510.
         */
        final double distanceTo(Color2 value) {
            double da = this.centroidAlpha - (value.getA() & 0xff);
            double dr = this.centroidRed - (value.getR() & 0xff);
            double dg = this.centroidGreen - (value.getG() & 0xff);
            double db = this.centroidBlue - (value.getB() & 0xff);

            return MathHelper.sqrt((dr * dr) + (dg * dg) + (db * db) + (da * da));
        }

        @Override
        public final void dispose() {
            BufferUtils.disposeBuffer(this.membership);
        }

        final void reset() {
            this.centroidRed = 0;
            this.centroidGreen = 0;
            this.centroidBlue = 0;
            this.centroidAlpha = 0;
            this.weightSum = 0;
        }

        /**
         * Weights the pixel by its squared membership, matching the squared membership in
         * computeObjective.
         */
        final void accumulate(Color2 pixel, int index) {
            double wi = this.membership.getValue(index);
            double wij = wi * wi;
            this.weightSum += wij;
            this.centroidRed += wij * (pixel.getR() & 0xFF);
            this.centroidGreen += wij * (pixel.getG() & 0xFF);
            this.centroidBlue += wij * (pixel.getB() & 0xFF);
            this.centroidAlpha += wij * (pixel.getA() & 0xFF);
        }

        final void finalizeCentroid() {
            // With no weight, the centroid stays at the zero values set by reset.
            if (this.weightSum == 0) {
                return;
            }
            this.centroidRed /= this.weightSum;
            this.centroidGreen /= this.weightSum;
            this.centroidBlue /= this.weightSum;
            this.centroidAlpha /= this.weightSum;
        }
    }
}
