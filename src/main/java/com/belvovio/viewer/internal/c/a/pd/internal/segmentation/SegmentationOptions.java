package com.belvovio.viewer.internal.c.a.pd.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ProgressEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgepipeline.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgepipeline.RegionBoundsBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;
import java.util.List;

/**
 * Defines options for segmentation process.
 */
public class SegmentationOptions extends ElementWithFlag {
    /**
     * Final, so setWorkingBounds writes into it. While it equals the empty rectangle, segment
     * fills it from the image.
     */
    private final Rectangle2 workingBounds = new Rectangle2();
    private Point2[] primaryPoints;
    private Point2[] secondaryPoints;
    private Rectangle2[] bounds;
    private ItemList<SegmentationRegion> regions;
    private boolean useDefaultBounds;
    private ProgressEventHandler source;
    private boolean humanRegionPresent;

    public SegmentationOptions() {
        setLevel(4);
    }

    /**
     * Gets primary points.
     *
     * @return The primary points.
     */
    public final Point2[] getPrimaryPoints() {
        return primaryPoints;
    }

    /**
     * Sets primary points.
     *
     * @param value Value for the primaryPoints member.
     */
    public final void setPrimaryPoints(Point2[] value) {
        primaryPoints = value;
    }

    /**
     * Gets secondary points.
     *
     * @return The secondary points.
     */
    public final Point2[] getSecondaryPoints() {
        return secondaryPoints;
    }

    /**
     * Sets secondary points.
     *
     * @param value Value for the secondaryPoints member.
     */
    public final void setSecondaryPoints(Point2[] value) {
        secondaryPoints = value;
    }

    /**
     * Gets the bounds of the regions pre-processing.
     *
     * @return The bounds.
     */
    public final Rectangle2[] getRegionBounds() {
        return bounds;
    }

    /**
     * Sets the bounds of the regions pre-processing.
     *
     * @param value Value for the bounds member.
     */
    public final void setRegionBounds(Rectangle2[] value) {
        bounds = value;
    }

    /**
     * Gets the regions for pre-segmentation.
     *
     * @return The segmentation regions.
     */
    public final List<SegmentationRegion> getRegionList() {
        return ItemList.toJava(regions);
    }

    /**
     * Gets the regions for pre-segmentation.
     *
     * @return The segmentation regions.
     */
    public final ItemList<SegmentationRegion> getRegionCollection() {
        return regions;
    }

    /**
     * Sets the regions for pre-segmentation.
     *
     * @param value Value for the regions member.
     */
    public final void setRegionList(List<SegmentationRegion> value) {
        regions = ItemList.fromJava(value);
    }

    /**
     * Sets the regions for pre-segmentation.
     *
     * @param value Value for the regions member.
     */
    public final void setRegionCollection(ItemList<SegmentationRegion> value) {
        regions = value;
    }

    /**
     * Gets the value indicates if default bounds might be used for segmentation.
     *
     * @return True in case of default bounds might be applied.
     */
    public final boolean isUseDefaultBounds() {
        return useDefaultBounds;
    }

    /**
     * Sets the value indicates if default bounds might be used for segmentation.
     *
     * @param value Value for the useDefaultBounds member.
     */
    public final void setUseDefaultBounds(boolean value) {
        useDefaultBounds = value;
    }

    /**
     * Gets the event object of the Progress is used in the segmentation process.
     *
     * @return The source.
     */
    public final ProgressEventHandler getSource() {
        return source;
    }

    /**
     * Sets the event object of the Progress is used in the segmentation process.
     *
     * @param value Value for the source member.
     */
    public final void setSource(ProgressEventHandler value) {
        source = value;
    }

    /**
     * The working bounds.
     *
     * @return The working bounds.
     */
    public final Rectangle2 getWorkingBounds() {
        return workingBounds;
    }

    /**
     * The working bounds.
     *
     * @param value Value for the workingBounds member.
     */
    public final void setWorkingBounds(Rectangle2 value) {
        value.CloneTo(workingBounds);
    }

    /**
     * Indicates that regions has at least one human.
     *
     * @return The human region present.
     */
    public final boolean isHumanRegionPresent() {
        return humanRegionPresent;
    }

    /**
     * Indicates that regions has at least one human.
     *
     * @param value Value for the humanRegionPresent member.
     */
    public final void setHumanRegionPresent(boolean value) {
        humanRegionPresent = value;
    }

    /**
     * Performs preliminary image segmentation.
     *
     * @param stream Source image instance.
     */
    public final void segment(RasterImage2 stream) {
        // If building the region bounds throws, bounds stay an empty array rather than keeping the
        // previous value.
        bounds = new Rectangle2[0];
        // Also replaces null regions with an empty list. The human flag is only ever raised, so a
        // true value from an earlier call stays true.
        updateHumanRegionFlag();
        // Bounds set by the caller are kept; only empty bounds are taken from the image. stream
        // must be non-null.
        if (Rectangle2.op_Equality(workingBounds, Rectangle2.getEmpty())) {
            setWorkingBounds(stream.getBounds());
        }
        // Runs last, once region bounds, flag and working bounds are in place, because it receives
        // this options object.
        PathGroup.buildPaths(stream, this);
    }

    /**
     * Prepares set of parameters the commands to cluster the data.
     *
     * @param stream Source image instance.
     */
    public final void prepareClustering(RasterImage2 stream) {
        // With useDefaultBounds on, segment first rebuilds the region bounds from the regions, so
        // the read below sees the fresh bounds.
        if (useDefaultBounds) {
            segment(stream);
        }

        ItemList<Point2> inPoints = new ItemList<Point2>();
        ItemList<Point2> outPoints = new ItemList<Point2>();
        Rectangle2[] bounds = getRegionBounds();

        // Secondary points go to inPoints and primary points to outPoints. These become samples[0]
        // and samples[1].
        if (getSecondaryPoints() != null) {
            inPoints.addRange(getSecondaryPoints());
        }

        if (getPrimaryPoints() != null) {
            outPoints.addRange(getPrimaryPoints());
        }

        // Parameters that are not ClusterParameters count as absent, and a fresh ClusterParameters
        // with defaults is used.
        ClusterParameters prief = TypeHelper.as(getParameters(), ClusterParameters.class);
        if (prief != null) {
            if (prief.getSamples() != null) {
                // Samples are merged with the points, not replaced. For example, 2 secondary
                // points plus 3 in samples[0] give 5 in-points. With a single row, only in-points
                // are added.
                if (prief.getSamples().length > 0) {
                    inPoints.addRange(prief.getSamples()[0]);
                }

                if (prief.getSamples().length > 1) {
                    outPoints.addRange(prief.getSamples()[1]);
                }
            }

            // An empty cluster-bounds array falls back to the region bounds.
            if (prief.getClusterBounds() != null && prief.getClusterBounds().length > 0) {
                bounds = prief.getClusterBounds();
            }

            // prepare source data for clustering
            ClusterParameters t = new ClusterParameters();
            // Replaces the old parameters, but prief still holds them, so the values copied below
            // come from the old object.
            setParameters(t);

            t.setSamples(new Point2[][]{inPoints.toArray(new Point2[0]), outPoints.toArray(new Point2[0])});
            t.setClusterBounds(bounds);
            t.setMaxIterations(prief.getMaxIterations());
            t.setFuzzifier(prief.getFuzzifier());
            // The points array is shared with the old parameters, not copied.
            t.setPoints(prief.getPoints());
            t.setEpsilon(prief.getEpsilon());
        } else {
            // Without prior ClusterParameters, the defaults apply (fuzzifier 2, epsilon 0.00001,
            // 20 iterations) and points stay null.
            ClusterParameters t = new ClusterParameters();
            setParameters(t);
            t.setSamples(new Point2[][]{inPoints.toArray(new Point2[0]), outPoints.toArray(new Point2[0])});
            // This can be null if segment never ran and no region bounds were set.
            t.setClusterBounds(bounds);
        }
    }

    /**
     * Makes regions non-null, raises the human flag if any region has label 0, and rebuilds the
     * region bounds from all regions.
     */
    private void updateHumanRegionFlag() {
        // in case of undefined regions for pre-segmentation makes it empty
        if (regions == null) {
            regions = new ItemList<SegmentationRegion>();
        }
        Iterator<SegmentationRegion> iterator = regions.iterator();
        try {
            while (iterator.hasNext()) {
                // label 0 marks a human region
                if (iterator.next().getLabel() == 0) {
                    humanRegionPresent = true;
                    break;
                }
            }
        } finally {
            // Runs in finally, so the iterator is disposed even if reading a label throws. A null
            // list element throws on getLabel.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The early break only ends the flag search. The bounds are still built from the whole
        // list.
        setRegionBounds(RegionBoundsBuilder.build(regions));
    }
}
