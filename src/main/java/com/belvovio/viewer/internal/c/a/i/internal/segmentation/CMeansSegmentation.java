/*
 * Splits an image's in-bounds pixels into a configured number of colour clusters with an iterative
 * fuzzy membership scheme, then writes one cluster index per pixel into the storage inherited from
 * the base class. process seeds one cluster per object from random pixels and turns each pixel's
 * distances into normalized per-cluster values. It then repeats centre update, membership update,
 * normalization and cost evaluation until the cost change falls below the precision or the
 * iteration limit is reached. Each cluster's values buffer is shared state rewritten by every step
 * in turn. The memberships buffer records each pixel's highest normalized value, which
 * assignLabels matches to pick the label.
 */
package com.belvovio.viewer.internal.c.a.i.internal.segmentation;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.imaging.api.image.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.api.image.internal.buffer.ValueBuffer;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.imaging.api.image.internal.numerics.ByteTables;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.GroupItem;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.MethodBase;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.imaging.api.image.tasks.CrossPaintContext;
import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Implements C-Means fuzzy unsupervised clustering algorithm for segmentation.
 */
public class CMeansSegmentation extends ClusterSegmentation
{
    /**
     * Replaces zero distances in computeDistances and distances below 1 in the numerator of
     * updateMemberships. It is also the tolerance used when matching labels in assignLabels.
     */
    private final static double EPSILON = 0.0001;

    /**
     * Creates new instance of C-Means segmentation.
     *
     * @param image   Image to process.
     * @param options Segmentation options.
     */
    public CMeansSegmentation(final RasterImage3 image, final MethodBase options)
    {
        // Passing false stops the base class from filling its own value buffer from the image;
        // this class reads pixel colours directly instead.
        super(image, options, false);
    }

    /**
     * Writes the state of this instance to the binary writer.
     *
     * @param writer The binary writer.
     */
    @Override
    public void writeTo(final BinaryWriter writer)
    {
        // Always throws, so an instance cannot be saved; SegmentationFactory.restore also has no
        // branch for this class.
        throw new NotSupportedException("State persistence is not supported for C-means segmentation method.");
    }

    /**
     * Executes segmentation.
     *
     * @param reporter The progress reporter.
     */
    @Override
    public void process(final CrossPaintContext reporter, final boolean runAsync)
    {
        reporter.incrementProgressMaxValue(1);
        reporter.indicateProgress(ProgressType.RelativeProgress);

        // Throws ImageMaskingException for fewer than two objects or a non-positive iteration
        // limit, before any buffer is allocated.
        final GroupItem p = this.getValidatedParameters();

        final FuzzyCluster[] clusters = this.createClusters(p.getNumberOfObjects());
        this.computeDistances(clusters);

        // Every pixel starts at -1 and only in-bounds pixels are overwritten, so out-of-bounds
        // entries keep -1.
        final ValueBuffer memberships = this.createFilledValueBuffer(this.getPixelCount(), -1.0);
        // This first pass turns the raw distances from computeDistances into normalized values,
        // which then weight the first centre update.
        this.normalizeMemberships(clusters, memberships);

        // A cancel here returns before label storage is created.
        if (reporter.isCanceled())
        {
            return;
        }

        reporter.incrementProgressMaxValue(p.getMaxIterationNumber() * 100);

        // The loop body runs at least once and t counts completed passes, so a limit of 5 allows
        // at most five passes.
        int t = 0;
        // Baseline cost from the normalized starting values, compared against the cost after the
        // first pass.
        double prevCost = this.computeCost(clusters);
        do
        {
            t++;
            // Order matters. Centres are recomputed from the current values, then values are
            // recomputed from the distances to the new centres and rescaled, and only then is the
            // cost taken.
            this.updateCenters(clusters);
            this.updateMemberships(clusters);
            this.normalizeMemberships(clusters, memberships);
            final double newCost = this.computeCost(clusters);

            reporter.indicateProgress(ProgressType.RelativeProgress);
            if (reporter.isCanceled())
            {
                return;
            }

            // Example: with precision 0.5, costs of 1000.2 and then 1000.0 differ by 0.2 and stop
            // the loop; a difference of 0.5 or more continues it.
            if (MathHelper.Abs(newCost - prevCost) < p.getPrecision())
            {
                break;
            }
            prevCost = newCost;
        } while (t < p.getMaxIterationNumber());

        // Label storage is sized by the object count and filled by assignLabels from the final
        // values.
        this.createStorage(p.getNumberOfObjects());
        this.assignLabels(clusters, memberships);

        // Both the per-pixel maxima and every cluster's value buffer are released once labels are
        // written.
        BufferUtils.dispose(memberships);
        for (final FuzzyCluster cluster : clusters)
        {
            cluster.dispose();
        }
    }

    /**
     * Seeds each cluster's centre with the colour of a randomly chosen pixel and gives it a value
     * buffer sized to the full pixel count. Two clusters can be seeded from the same pixel.
     */
    private FuzzyCluster[] createClusters(final int count)
    {
        final FuzzyCluster[] clusters = new FuzzyCluster[count];

        final ByteTables generator = ByteTables.create();
        final int width = this.getImage().getWidth();
        final int height = this.getImage().getHeight();

        for (int i = 0; i < count; i++)
        {
            final int x = ArrayUtils.nextRandomInt(0, width, generator);
            final int y = ArrayUtils.nextRandomInt(0, height, generator);
            clusters[i] = new FuzzyCluster(this.pixelValue(x, y), this.createValueBuffer(this.getPixelCount()));
        }

        return clusters;
    }

    /**
     * Fills each cluster's values with the raw colour distance from each in-bounds pixel to that
     * cluster's seed, before any normalization.
     */
    private void computeDistances(final FuzzyCluster[] clusters)
    {
        final int count = this.getPixelCount();

        for (int i = 0; i < count; i++)
        {
            if (this.isInBounds(i))
            {
                final int color = this.bufferValue(i);
                for (int j = 0; j < clusters.length; j++)
                {
                    final double distance = clusters[j].distanceTo(Color2.fromArgb(color));
                    // A zero distance, such as at the seed pixel itself, is stored as EPSILON, so
                    // no stored distance is zero.
                    clusters[j].values.set(i, distance > 0 ? distance : EPSILON);
                }
            }
        }
    }

    /**
     * For each in-bounds pixel, rescales the clusters' values to 0..1 by min-max, divides them by
     * their sum so they add to 1, and records the largest result in memberships. Example: values
     * 0.444 and 0.111 rescale to 1 and 0, the sum is 1, so the stored values are 1 and 0 and the
     * pixel's maximum is 1.
     */
    private void normalizeMemberships(final FuzzyCluster[] clusters, final ValueBuffer memberships)
    {
        final double[] distances = new double[clusters.length];
        final int count = memberships.size();

        for (int i = 0; i < count; i++)
        {
            if (this.isInBounds(i))
            {
                double max = -Double.MAX_VALUE;
                double min = Double.MAX_VALUE;
                double sum;

                // Compute distances
                for (int j = 0; j < clusters.length; j++)
                {
                    distances[j] = clusters[j].values.get(i);
                    if (max < distances[j])
                    {
                        max = distances[j];
                    }
                    if (min > distances[j])
                    {
                        min = distances[j];
                    }
                }

                // Normalize distances and calculate sum
                sum = 0;
                for (int j = 0; j < clusters.length; j++)
                {
                    distances[j] = (distances[j] - min) / (max - min);
                    sum += distances[j];
                }

                // Normalize memberships and store them
                max = 0;
                // When the rescaled values sum to zero, every cluster gets 0 and the pixel's
                // maximum stays 0.
                if (sum > 0)
                {
                    for (int j = 0; j < clusters.length; j++)
                    {
                        distances[j] /= sum;
                        if (max < distances[j])
                        {
                            max = distances[j];
                        }
                        clusters[j].values.set(i, distances[j]);
                    }
                }
                else
                {
                    for (int j = 0; j < clusters.length; j++)
                    {
                        clusters[j].values.set(i, 0.0);
                    }
                }

                // assignLabels later compares cluster values against this per-pixel maximum.
                memberships.set(i, max);
            }
        }
    }

    /**
     * Replaces each cluster's values with a membership computed from the current distances of
     * every in-bounds pixel to all centres.
     */
    private void updateMemberships(final FuzzyCluster[] clusters)
    {
        final int count = this.getPixelCount();
        final double[] distances = new double[clusters.length];

        for (int i = 0; i < count; i++)
        {
            if (this.isInBounds(i))
            {
                final int color = this.bufferValue(i);
                for (int j = 0; j < clusters.length; j++)
                {
                    distances[j] = clusters[j].distanceTo(Color2.fromArgb(color));
                }

                for (int j = 0; j < clusters.length; j++)
                {
                    // Distances below 1 are replaced by EPSILON only in the numerator. A cluster
                    // whose centre lies within 1 of the pixel therefore gets a sum near 1 and a
                    // membership near 1.
                    final double num1b = distances[j] < 1 ? EPSILON : distances[j];
                    double sum = 0;
                    for (int k = 0; k < clusters.length; k++)
                    {
                        // Example: distances 2 and 4 give sums 1 + 2/4 = 1.5 for cluster 0 and 1 +
                        // 4/2 = 3 for cluster 1. Squared, these are 2.25 and 9, so the memberships
                        // are about 0.444 and 0.111.
                        sum += (k == j) ? 1 : num1b / distances[k];
                    }

                    sum *= sum;
                    if (sum == 0)
                    {
                        sum = 1;
                    }

                    clusters[j].values.set(i, 1 / sum);
                }
            }
        }
    }

    /**
     * Cost is the sum over in-bounds pixels and clusters of the squared value times the squared
     * distance. For example, a value of 0.5 at distance 4 adds 0.25 × 16 = 4.
     */
    private double computeCost(final FuzzyCluster[] clusters)
    {
        // Sum up all weighted distances to calculate total clustering cost
        double cost = 0;
        final int count = this.getPixelCount();

        for (int i = 0; i < count; i++)
        {
            if (this.isInBounds(i))
            {
                final int color = this.bufferValue(i);
                for (int j = 0; j < clusters.length; j++)
                {
                    final double membership = clusters[j].values.get(i);
                    final double distance = clusters[j].distanceTo(Color2.fromArgb(color));
                    cost += membership * membership * distance * distance;
                }
            }
        }

        return cost;
    }

    /**
     * Centres become weighted means of in-bounds pixel colours, with each pixel weighted by its
     * squared value for that cluster.
     */
    private void updateCenters(final FuzzyCluster[] clusters)
    {
        final int count = this.getPixelCount();

        // Reset clusters centers
        for (final FuzzyCluster cluster : clusters)
        {
            // Reset is needed because accumulate adds onto the centre fields.
            cluster.reset();
        }

        // Accumulate center coordinates
        for (int i = 0; i < count; i++)
        {
            if (this.isInBounds(i))
            {
                final int color = this.bufferValue(i);
                for (int j = 0; j < clusters.length; j++)
                {
                    clusters[j].accumulate(Color2.fromArgb(color), i);
                }
            }
        }

        // Normalize clusters centers
        for (final FuzzyCluster cluster : clusters)
        {
            cluster.normalize();
        }
    }

    /**
     * Labels each in-bounds pixel with the first cluster whose value lies within EPSILON of the
     * pixel's recorded maximum. If no cluster matches, setValue is not called for that pixel.
     */
    private void assignLabels(final FuzzyCluster[] clusters, final ValueBuffer memberships)
    {
        final int count = memberships.size();

        for (int i = 0; i < count; i++)
        {
            if (this.isInBounds(i))
            {
                final double membership = memberships.get(i);
                // Setting lim to 0 ends the loop after the first match, so on a tie the lowest
                // cluster index wins.
                for (int j = 0, lim = 2; lim != 0 && j < clusters.length; j++)
                {
                    if (MathHelper.Abs(clusters[j].values.get(i) - membership) < EPSILON)
                    {
                        lim = 0;
                        this.setValue(i, j);
                    }
                }
            }
        }
    }

    /**
     * Holds one cluster's centre as four double channels plus its per-pixel values. The values
     * hold distances after computeDistances and memberships after each normalization.
     */
    private static class FuzzyCluster implements Disposable
    {
        final ValueBuffer values;

        private double alpha;

        private double red;

        private double green;

        private double blue;

        /**
         * Sum of squared values gathered by accumulate; normalize divides the channel sums by it.
         */
        private double weightSum;

        /**
         * Creates new instance of Fuzzy cluster.
         *
         * @param color  Cluster color
         * @param values Membership function values.
         */
        FuzzyCluster(final int color, final ValueBuffer values)
        {
            this.values = values;
            this.alpha = ArgbColors.getAlpha(color);
            this.red = ArgbColors.getRed(color);
            this.green = ArgbColors.getGreen(color);
            this.blue = ArgbColors.getBlue(color);
        }

        /**
         * Computes Euclidian distance to color
         *
         * @param color Color
         * @return Distance
         */
        final double distanceTo(final Color2 color)
        {
            double d1;
            double d2;
            double d3;
            double d4;

            // Masking with 0xff reads each channel as 0..255. Example: centre (255, 0, 0, 0)
            // against colour (255, 3, 4, 0) gives sqrt(9 + 16) = 5.
            d1 = this.alpha - (color.getA() & 0xff);
            d2 = this.red - (color.getR() & 0xff);
            d3 = this.green - (color.getG() & 0xff);
            d4 = this.blue - (color.getB() & 0xff);

            return MathHelper.Sqrt(d2 * d2 + d3 * d3 + d4 * d4 + d1 * d1);
        }

        @Override
        public final void dispose()
        {
            BufferUtils.dispose(this.values);
        }

        final void reset()
        {
            this.red = 0;
            this.green = 0;
            this.blue = 0;
            this.alpha = 0;
            this.weightSum = 0;
        }

        final void accumulate(final Color2 color, final int i)
        {
            final double memv = this.values.get(i);
            // The squared value is the weight, so a pixel with value 0.5 contributes a quarter of
            // its colour.
            final double weight = memv * memv;
            this.weightSum += weight;
            this.red += weight * (color.getR() & 0xff);
            this.green += weight * (color.getG() & 0xff);
            this.blue += weight * (color.getB() & 0xff);
            this.alpha += weight * (color.getA() & 0xff);
        }

        final void normalize()
        {
            // When no pixel contributed any weight, the centre keeps the zero channels set by
            // reset.
            if (this.weightSum == 0)
            {
                return;
            }
            this.red /= this.weightSum;
            this.green /= this.weightSum;
            this.blue /= this.weightSum;
            this.alpha /= this.weightSum;
        }
    }
}
