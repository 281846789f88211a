package com.belvovio.viewer.internal.c.a.pd.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Represents the base parameters of cluster.
 */
public class ClusterParameters implements Node2 {
    /**
     * Parameters for the c-means style clustering. None of the setters check their value.
     */
    private int fuzzifier;
    private Rectangle2[] clusterBounds;
    /**
     * In SegmentationOptions, row 0 is read as in-points and row 1 as out-points. Any further rows
     * are ignored there.
     */
    private Point2[][] samples;
    private Point2[] points;
    private double epsilon;
    private int maxIterations;

    /**
     * Defaults are fuzzifier 2, epsilon 0.00001 and 20 iterations. All arrays stay null until set.
     */
    public ClusterParameters() {
        fuzzifier = 2;
        epsilon = 1E-05;
        maxIterations = 20;
    }

    /**
     * Gets the fuzzifier is used in fuzzy c-means algorithm.
     *
     * @return The fuzzifier value.
     */
    public final int getFuzzifier() {
        return fuzzifier;
    }

    /**
     * Sets the fuzzifier is used in fuzzy c-means algorithm.
     *
     * @param value Value for the fuzzifier member.
     */
    public final void setFuzzifier(int value) {
        fuzzifier = value;
    }

    /**
     * Array of bounds must contains clusters number with description of their area.
     *
     * @return The cluster bounds.
     */
    public final Rectangle2[] getClusterBounds() {
        // Returns the stored array itself, so changes made by the caller are seen here.
        // SegmentationOptions uses these bounds only when they are non-null and non-empty.
        return clusterBounds;
    }

    /**
     * Array of bounds must contains clusters number with description of their area.
     *
     * @param value Value for the clusterBounds member.
     */
    public final void setClusterBounds(Rectangle2[] value) {
        clusterBounds = value;
    }

    /**
     * Gets the points of clusters can be used instead of calculating them on another iterations.
     *
     * @return The samples value.
     */
    public final Point2[][] getSamples() {
        return samples;
    }

    /**
     * Sets the points of clusters can be used instead of calculating them on another iterations.
     *
     * @param value Value for the samples member.
     */
    public final void setSamples(Point2[][] value) {
        // The array is stored as given, not copied.
        samples = value;
    }

    /**
     * Gets the defined points for using its color (in case of some points already marked as source points).
     *
     * @return The points.
     */
    public final Point2[] getPoints() {
        return points;
    }

    /**
     * Sets the defined points for using its color (in case of some points already marked as source points).
     *
     * @param value Value for the points member.
     */
    public final void setPoints(Point2[] value) {
        points = value;
    }

    /**
     * Gets the epsilon is used in c-means algorithms.
     *
     * @return The epsilon value.
     */
    public final double getEpsilon() {
        return epsilon;
    }

    /**
     * Sets the epsilon is used in c-means algorithms.
     *
     * @param value Value for the epsilon member.
     */
    public final void setEpsilon(double value) {
        epsilon = value;
    }

    /**
     * Gets the max number of iterations.
     *
     * @return The number of iterations.
     */
    public final int getMaxIterations() {
        return maxIterations;
    }

    /**
     * Sets the max number of iterations.
     *
     * @param value Value for the maxIterations member.
     */
    public final void setMaxIterations(int value) {
        maxIterations = value;
    }
}
