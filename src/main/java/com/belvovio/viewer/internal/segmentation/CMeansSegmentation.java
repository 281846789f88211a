/*
 * Clusters pixel colors with fuzzy C-means. Centers start at the colors of randomly chosen pixels.
 * The loop then alternates two steps: it recomputes each center as a membership-squared weighted
 * mean of pixel colors, and it recomputes memberships from color distances. It stops when the
 * objective changes by less than the options' epsilon or the iteration limit is reached. Each
 * center owns a per-pixel array that is reused across phases: it holds distances first, then
 * normalized memberships, then updated weights. A separate array keeps each pixel's largest
 * membership, and the final step uses it to give every valid pixel the first center that matches.
 */
package com.belvovio.viewer.internal.segmentation;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.events.ProgressListener;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.buffer.DoubleArrayAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.options.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.random.ByteTables;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.progress.CrossPaintContext;

public class CMeansSegmentation extends FuzzySegmentation {
    /**
     * Used for two things: it replaces zero or sub-unit distances, and it is the tolerance for
     * matching a pixel's maximum membership in assignHardLabels. The convergence threshold comes
     * from the options instead.
     */
    private static final double EPSILON = 1e-4;

    public CMeansSegmentation(RasterImage3 image, DiagonalPaintContext context) {
        super(image, context, false);
    }


    @Override
    public void writeTo(DataWriter writer) {
        // Always throws, so a C-means operation cannot be saved and restored with its state.
        throw new NotSupportedException("State persistence is not supported for C-means segmentation method.");
    }

    @Override
    public void render(CrossPaintContext painter, boolean isCanceled) {
        painter.incrementProgressMaxValue(1);
        painter.indicateProgress(ProgressListener.RelativeProgress);

        // Validate segmentation arguments
        SegmentationOptions options = this.validateArgs();

        // Create random cluster centers
        ClusterCenter[] centers = this.createCenters(options.getObjectCount());

        // Initialize membership weights
        this.updateDistances(centers);
        // Holds each pixel's largest normalized membership. It starts at -1.0, and indices that
        // fail isValidIndex keep that value, because only valid indices are written.
        DoubleArrayAccess membership = this.createDoubleArray(this.getPixelCount(), -1.0);
        this.updateMembership(centers, membership);

        // Cancelling here returns before the label buffer is created, so no labels are assigned.
        if (painter.isCanceled()) {
            return;
        }

        painter.incrementProgressMaxValue(options.getMaxIterations() * 100);

        // Cluster pixels
        int iteration = 0;
        // The objective is computed from the initial memberships so that the first iteration has a
        // value to compare against.
        double objective = this.computeObjective(centers);

        // The order matters. Centers are moved using the current memberships, new weights come
        // from distances to the moved centers, those weights are normalized, and only then is the
        // objective measured. With a limit of one iteration, the body runs exactly once.
        do {
            iteration++;
            this.updateCenters(centers);
            this.updateWeights(centers);
            this.updateMembership(centers, membership);
            double newObjective = this.computeObjective(centers);
            painter.indicateProgress(ProgressListener.RelativeProgress);

            if (painter.isCanceled()) {
                return;
            }

            // For example, with an option epsilon of 1e-4, objectives 1000.00001 then 1000.00003
            // differ by 2e-5, so the loop stops.
            if (MathUtils.abs(newObjective - objective) < options.getEpsilon()) {
                break;
            }

            objective = newObjective;
        } while (iteration < options.getMaxIterations());

        // Assign cluster indices to pixels
        createBuffer(options.getObjectCount());
        this.assignHardLabels(centers, membership);


        // Free resources
        MemoryLimits.release(membership);
        // Each center's own per-pixel array is released, in addition to the shared maximum array
        // above.
        for (ClusterCenter center : centers) {
            center.dispose();
        }
    }

    /**
     * Positions are drawn independently, so two centers may start at the same pixel or the same
     * color. Each center gets its own array sized to the pixel count.
     */
    private ClusterCenter[] createCenters(int clusterCount) {
        ClusterCenter[] centers = new ClusterCenter[clusterCount];
        ByteTables random = ByteTables.getInstance();
        int width = this.getRaster().getWidth();
        int height = this.getRaster().getHeight();
        for (int i = 0; i < clusterCount; i++) {
            int x = ArrayUtils.nextRandomInt(0, width, random);
            int y = ArrayUtils.nextRandomInt(0, height, random);
            centers[i] = new ClusterCenter(this.getValueAt(x, y), this.createMembershipArray(this.getPixelCount()));
        }

        return centers;
    }

    /**
     * Fills each center's array with the ARGB distance from every valid pixel to that center. A
     * pixel whose color equals a center gets EPSILON instead of 0. These are distances, not
     * memberships, until updateMembership rescales them.
     */
    private void updateDistances(ClusterCenter[] centers) {
        int pixelCount = this.getPixelCount();

        // Compute distances from each pixel to every center
        for (int i = 0; i < pixelCount; i++) {
            if (this.isValidIndex(i)) {
                int clr = this.getValue(i);

                for (int k = 0; k < centers.length; k++) {
                    double distance = centers[k].distanceTo(Color2.fromArgb(clr));

                    // Prevent membership function's denominator to go zero
                    centers[k].membership.set(i, distance > 0.0 ? distance : EPSILON);
                }
            }
        }
    }

    /**
     * For each valid pixel, min-max scales the values across centers into [0,1], divides them by
     * their sum so they total 1, writes them back to each center, and stores the largest in the
     * shared array.
     */
    private void updateMembership(ClusterCenter[] centers, DoubleArrayAccess membership) {
        double[] mem = new double[centers.length];
        int pixelCount = membership.length();
        for (int i = 0; i < pixelCount; i++) {
            if (this.isValidIndex(i)) {
                double max = -Double.MAX_VALUE;
                double min = Double.MAX_VALUE;

                // Gather membership values across the centers and normalize values between [0.0, 1.0]
                for (int k = 0; k < centers.length; k++) {
                    mem[k] = centers[k].membership.get(i);

                    if (max < mem[k]) {
                        max = mem[k];
                    }

                    if (min > mem[k]) {
                        min = mem[k];
                    }
                }

                // For example, values 2, 4 and 6 scale to 0, 0.5 and 1. Their sum is 1.5, so the
                // memberships become 0, 1/3 and 2/3, and 2/3 is stored as the maximum.
                double weightSum = 0.0;

                for (int k = 0; k < centers.length; k++) {
                    mem[k] = (mem[k] - min) / (max - min);
                    weightSum += mem[k];
                }

                double maxMembership = 0.0;

                // Compute memberships
                if (weightSum > 0.0) {
                    for (int k = 0; k < centers.length; k++) {
                        mem[k] /= weightSum;
                        if (maxMembership < mem[k]) {
                            maxMembership = mem[k];
                        }

                        centers[k].membership.set(i, mem[k]);
                    }
                } else {
                    // To avoid boundary cases
                    for (int k = 0; k < centers.length; k++) {
                        centers[k].membership.set(i, 0.0);
                    }
                }

                // Store the maximum membership value for hardening step
                membership.set(i, maxMembership);
            }
        }
    }

    /**
     * For each valid pixel and center k, stores 1 divided by the square of a sum. The sum counts 1
     * for k itself and d_k divided by d_k2 for every other center; d_k is raised to EPSILON when
     * below 1. For example, distances 2 and 4 give center 0 the sum 1 + 2/4 = 1.5 and the weight
     * 1/2.25 ≈ 0.444. Center 1 gets the sum 1 + 4/2 = 3 and the weight 1/9 ≈ 0.111.
     */
    private void updateWeights(ClusterCenter[] centers) {
        int pixelCount = this.getPixelCount();
        double[] dist = new double[centers.length];

        // Compute the new membership functions
        for (int i = 0; i < pixelCount; i++) {
            if (this.isValidIndex(i)) {
                int clr = this.getValue(i);

                for (int k = 0; k < centers.length; k++) {
                    dist[k] = centers[k].distanceTo(Color2.fromArgb(clr));
                }

                // Compute memberships
                for (int k = 0; k < centers.length; k++) {
                    double mem = dist[k];
                    if (mem < 1.0) {
                        mem = EPSILON;
                    }

                    double sum = 0.0;
                    for (int k2 = 0; k2 < centers.length; k2++) {
                        // The divisor dist[k2] is not raised, so a zero distance to another center
                        // makes the sum infinite and this pixel's weight for k becomes 0.
                        sum += (k2 == k) ? 1 : mem / dist[k2];
                    }

                    double denom = sum * sum;

                    // Prevent division by zero
                    if (denom == 0.0) {
                        denom = 1.0;
                    }

                    mem = 1.0 / denom;
                    centers[k].membership.set(i, mem);
                }
            }
        }
    }

    /**
     * Sums membership squared times distance squared over all valid pixels and centers. Distances
     * are recomputed against the current center colors.
     */
    private double computeObjective(ClusterCenter[] centers) {
        double objective = 0.0;
        int pixelCount = this.getPixelCount();

        // Accumulate the errors of the pixels from the centers
        for (int i = 0; i < pixelCount; i++) {
            if (this.isValidIndex(i)) {
                int clr = this.getValue(i);
                for (int k = 0; k < centers.length; k++) {
                    double mem = centers[k].membership.get(i);
                    double distance = centers[k].distanceTo(Color2.fromArgb(clr));
                    objective += mem * mem * distance * distance;
                }
            }
        }

        return objective;
    }

    /**
     * Moves each center to the mean of pixel colors, weighted by membership squared. A center with
     * zero total weight stays at all-zero channels after reset, because normalize returns early.
     */
    private void updateCenters(ClusterCenter[] centers) {
        int pixelCount = this.getPixelCount();

        // Reset cluster colors and weights
        for (ClusterCenter cluster : centers) {
            cluster.reset();
        }

        // Accumulate colors and weights
        for (int i = 0; i < pixelCount; i++) {
            if (this.isValidIndex(i)) {
                int clr = this.getValue(i);

                for (int k = 0; k < centers.length; k++) {
                    // Every center sees every valid pixel, and each one weights it by its own
                    // membership at index i.
                    centers[k].accumulate(Color2.fromArgb(clr), i);
                }
            }
        }

        // Normalize colors
        for (ClusterCenter center : centers) {
            center.normalize();
        }
    }

    /**
     * Labels each valid pixel with the lowest-numbered center whose membership is within EPSILON
     * of the stored maximum. Ties go to the smaller k, and a pixel with no match gets no setField
     * call.
     */
    private void assignHardLabels(ClusterCenter[] centers, DoubleArrayAccess membership) {
        int pixelCount = membership.length();
        for (int i = 0; i < pixelCount; i++) {
            if (this.isValidIndex(i)) {
                double mem = membership.get(i);
                boolean needFind = true;

                // Find the center that the highest membership value of this pixel belongs to
                for (int k = 0; needFind && k < centers.length; k++) {
                    if (MathUtils.abs(centers[k].membership.get(i) - mem) < EPSILON) {
                        this.setField(i, k);
                        needFind = false;
                    }
                }
            }
        }
    }

    /**
     * Holds a color in four double channels and the weight accumulated for the next mean. The
     * membership array is indexed by linear pixel index and is rewritten in each phase.
     */
    private static class ClusterCenter implements ArrayBase {

        final DoubleArrayAccess membership;
        private double alpha;
        private double red;
        private double green;
        private double blue;
        private double weightSum;

        ClusterCenter(int clr, DoubleArrayAccess membership) {
            this.membership = membership;
            this.alpha = ColorUtils.getAlpha(clr);
            this.red = ColorUtils.getRed(clr);
            this.green = ColorUtils.getGreen(clr);
            this.blue = ColorUtils.getBlue(clr);
        }

        /**
         * Euclidean distance over alpha, red, green and blue, each masked to 0..255. For example,
         * center (255,10,20,30) and pixel (255,13,24,30) give sqrt(9+16) = 5.
         */
        final double distanceTo(Color2 clr) {
            double da = this.alpha - (double) (clr.getA() & 255);
            double dr = this.red - (double) (clr.getR() & 255);
            double dg = this.green - (double) (clr.getG() & 255);
            double db = this.blue - (double) (clr.getB() & 255);
            return MathUtils.sqrt(dr * dr + dg * dg + db * db + da * da);
        }

        @Override
        public final void dispose() {
            MemoryLimits.release(membership);
        }

        final void reset() {
            // Clears weightSum too, which normalize checks before dividing.
            this.red = this.green = this.blue = this.alpha = this.weightSum = 0.0;
        }

        final void accumulate(Color2 clr, int index) {
            double membership = this.membership.get(index);
            // The squared membership is the weight, so a membership of 0.5 adds 0.25 to the sum
            // and to each channel's scale.
            double weight = membership * membership;
            this.weightSum += weight;
            this.red += weight * (double) (clr.getR() & 255);
            this.green += weight * (double) (clr.getG() & 255);
            this.blue += weight * (double) (clr.getB() & 255);
            this.alpha += weight * (double) (clr.getA() & 255);
        }

        final void normalize() {
            // Skips division when no pixel contributed, leaving the channels at the zeros set by
            // reset.
            if (this.weightSum == 0.0) {
                return;
            }
            this.red /= this.weightSum;
            this.green /= this.weightSum;
            this.blue /= this.weightSum;
            this.alpha /= this.weightSum;
        }
    }
}
