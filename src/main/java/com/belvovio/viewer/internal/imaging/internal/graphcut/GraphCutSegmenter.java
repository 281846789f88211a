/*
 * Splits an image into two labels with a graph cut. Each pixel becomes a node, terminal weights
 * pin pixels toward one side or the other, and neighbour edges carry weights that fall as mask
 * values differ; after a maximum-flow run every pixel is set to 1 or 0. processImage runs the
 * steps in a fixed order: collectInputPoints builds a point-to-label map, then either the
 * clustered path (createGraph, setNodeWeights, setEdgeWeights) or the seed path
 * (applySeedWeights), then computeMaxFlow and assignLabels. The graph and meanBorderIntensity are
 * the shared state, and the seed path never creates a graph, so it works on one from an earlier
 * clustered run or from the reader constructor.
 */
package com.belvovio.viewer.internal.imaging.internal.graphcut;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.PointIndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation.SegmentationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Graph cut segmentation algorithm.
 */
public class GraphCutSegmenter extends SegmentationBase
{
    // region Constants

    private static final float baseWeight = 5; // edge weight = baseWeight + edgeScale * exp(-delta^2 / 100)
    private static final float nodeScale = 50;
    /**
     * Scales the Gaussian term of pairwiseCost, so an edge between equal values gets the largest
     * weight, 5 + 50 = 55.
     */
    private static final float edgeScale = 50;
    /**
     * setTerminalWeights takes this pair as (min, max) for label 0 and as (max, min) for label 1,
     * so the argument order decides which side a pixel is pinned to.
     */
    private static final float minTerminalWeight = 0.5f;
    private static final float maxTerminalWeight = 100000f;

    /**
     * Used only in setPixelWeights; with natural logarithms it adds -ln(0.8) ≈ 0.223 to the
     * foreground weight and -ln(0.2) ≈ 1.609 to the background weight.
     */
    private static final float backgroundPenalty = .80f;
    /**
     * Comes from the same ColorConverter2.convert that getPixelValue applies to pixels.
     */
    private static final double sigma = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ColorConverter2.convert(ColorChannels.getDefaultValue()); // normalizes the distance to the mean border intensity
    // endregion

    // region Fields
    private ObjectType graph;
    /**
     * Set by setNodeWeights, and NaN when no pixel was summed. applySeedWeights reads it without
     * recomputing it, so on the seed path it holds the value from an earlier setNodeWeights or
     * from the reader constructor.
     */
    private double meanBorderIntensity; // mean background value
    // endregion

    /**
     * Initializes a new instance of the {@link GraphCutSegmenter} class.
     *
     * @param image   The source image.
     * @param segment The segment affected by this segmenter.
     */
    public GraphCutSegmenter(RasterImage2 image, Segment segment)
    {
        super(image, segment, true);
    }

    /**
     * Reads state in the order renderTo writes it: base state, then the graph, then the mean
     * border intensity.
     */
    public GraphCutSegmenter(RasterImage2 image, Segment segment, BinaryReader reader)
    {
        super(image, segment, true, reader);
        this.graph = new ObjectType(reader);
        this.meanBorderIntensity = reader.readDouble();
    }

    /**
     * Renders segmenter to the binary writer.
     *
     * @param writer The binary writer.
     */
    @Override
    public void renderTo(BinaryWriter writer)
    {
        // Must keep this order, because the reader constructor reads the three parts back in the
        // same sequence.
        super.renderTo(writer);
        this.graph.write(writer);
        writer.writeDouble(this.meanBorderIntensity);
    }

    /**
     * Processes the entire image.
     *
     * @param progress    The progress handler.
     * @param withClusted The seeds processing flag.
     */
    @Override
    public void processImage(ProgressHandler progress, boolean withClusted)
    {
        // The maximum matches the indicateProgress calls below: five on the clustered path, and
        // four on the seed path, which skips PreProcessing.
        if (withClusted)
        {
            progress.incrementProgressMaxValue(5);
        }
        else
        {
            progress.incrementProgressMaxValue(4);
        }

        progress.indicateProgress(ProgressStage.Initialization);
        ClusterParameters options = getValidatedOptions();
        DrawingSettings log = new DrawingSettings();

        log.setStage("creating input points dictionary");
        PointIndexMap<Point2> inputMap = GraphCutSegmenter.collectInputPoints(options, withClusted);

        if (withClusted)
        {
            // Only the clustered path builds a fresh graph. The seed path reuses this.graph, which
            // must already exist.
            this.createGraph();

            log.setStage("set node weights");
            // An empty bounds array is treated like null, so the image border is used to estimate
            // the background.
            if (options.getClusterBounds() != null && options.getClusterBounds().length > 0)
            {
                this.setNodeWeights(inputMap, options.getClusterBounds());
            }
            else
            {
                this.setNodeWeights(inputMap, (Rectangle2[]) null);
            }

            progress.indicateProgress(ProgressStage.PreProcessing);

            log.setStage("set edge weights");
            // Edge weights are set only here. The seed path keeps the edges already in the graph
            // and changes only terminal weights.
            this.setEdgeWeights();
        }
        else
        {
            log.setStage("set node weights");
            this.applySeedWeights(inputMap);
        }

        progress.indicateProgress(ProgressStage.Processing);

        log.setStage("calc maximum flow");
        // Passes true only on the seed path, where applySeedWeights has called markSeed on every
        // input point.
        this.graph.computeMaxFlow(!withClusted);

        progress.indicateProgress(ProgressStage.RelativeProgress);

        log.setStage("set segments");
        // Two labels are used, because assignLabels writes only 1 for foreground pixels and 0 for
        // all others.
        this.setLabelCount(2);
        this.assignLabels();

        progress.indicateProgress(ProgressStage.Finalization);
        log.complete();
    }

    /**
     * Gets pixel value in color space dependent on the segmenter implementation.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @return The pixel value.
     */
    @Override
    protected double getPixelValue(int x, int y)
    {
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ColorConverter2.convert(this.getSourceValue(x, y));
    }

    /**
     * Releases the resources.
     */
    @Override
    protected void releaseManagedResources()
    {
        // The first constructor leaves graph null until createGraph runs, so disposing can happen
        // before any graph exists.
        if (this.graph != null)
        {
            this.graph.dispose();
        }

        super.releaseManagedResources();
    }


    /**
     * The squared difference makes the cost symmetric, so argument order does not matter. With a
     * difference of 0 the cost is 5 + 50 = 55; with a difference of 10 it is 5 + 50·e^-1 ≈ 23.4;
     * large differences approach the floor of 5.
     */
    private static double pairwiseCost(double pairwiseValue, double pixelValue)
    {
        double value = pairwiseValue - pixelValue;
        return baseWeight + edgeScale * MathUtils.exp(-((value * value) / 100));
    }

    private void createGraph()
    {
        Size2 size = this.getSize();
        int nodeCount = size.getWidth() * size.getHeight();
        // Counts 4-neighbour edges, W(H-1) + H(W-1). For example, W = 4 and H = 3 give 12 nodes
        // and 24 - 3 - 4 = 17 edges: 9 horizontal and 8 vertical.
        int edgeCount = 2 * nodeCount - nodeCount / size.getWidth() - nodeCount / size.getHeight();

        this.graph = new ObjectType(nodeCount, edgeCount);
    }

    /**
     * Samples give labels: array 0 gives label 0 and any later array gives label 1. Seeds get -1,
     * and only when withClusted is false. When both inputs are null, the method returns an empty
     * map.
     */
    private static PointIndexMap<Point2> collectInputPoints(ClusterParameters options, boolean withClusted)
    {
        // a point that is already present keeps its first label
        PointIndexMap<Point2> map = new PointIndexMap<Point2>();
        Point2[][] samples = options.getSamples();
        Point2[] seeds = options.getPoints();

        if (samples == null && seeds == null)
        {
            return map;
        }


        if (samples != null)
        {
            // Reads at most the fuzzifier count of sample arrays. For example, a fuzzifier of 3
            // with 5 arrays reads arrays 0 to 2 and ignores the rest.
            for (int regionIndex = 0, regionCount = MathUtils.min(options.getFuzzifier(), samples.length); regionIndex < regionCount; regionIndex++)
            {
                // All regions after the first collapse to label 1, so the map only ever holds
                // labels 0, 1 and -1.
                int labelIndex = regionIndex > 0 ? 1 : 0;

                Point2[] region = samples[regionIndex];
                if (null != region)
                {
                    for (Point2 point : region)
                    {
                        if (map.contains(point))
                        {
                            continue;
                        }

                        map.add(point.Clone(), labelIndex);
                    }
                }
            }
        }

        if (!withClusted && null != seeds)
        {
            for (Point2 region : seeds)
            {
                // Uses put rather than the add used for samples. The -1 value routes the point to
                // intensity-based weights in applySeedWeights and to default weights in
                // setRegionWeights.
                map.put(region.Clone(), -1);
            }
        }

        return map;
    }

    /**
     * With null bounds, the mean is taken over the image border and every pixel gets sample or
     * default weights. With bounds, every pixel outside all rectangles is pinned to the label-0
     * side and forms the mean, and only pixels inside the clipped rectangles get sample or default
     * weights.
     */
    private void setNodeWeights(PointIndexMap<Point2> inputMap, Rectangle2[] imageBounds)
    {
        Rectangle2 boundingBox = new Rectangle2(Point2.getEmpty(), this.getSize());
        com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet predefinedRegions = new com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet(boundingBox);

        // mean border intensity
        this.meanBorderIntensity = 0;
        int boundarySize = 0;

        // The border loops visit 2W + 2(H-2) pixels; for example, W = 4 and H = 3 give 8 + 2 = 10.
        // When H is 1, the top and bottom rows are the same row, so each pixel is added twice and
        // the mean is unchanged.
        if (null == imageBounds)
        {
            for (int x = 0; x < this.getSize().getWidth(); x++)
            {
                this.meanBorderIntensity += this.getMaskValue(x, 0);
                this.meanBorderIntensity += this.getMaskValue(x, this.getSize().getHeight() - 1);
                boundarySize += 2;
            }
            for (int y = 1; y < this.getSize().getHeight() - 1; y++)
            {
                this.meanBorderIntensity += this.getMaskValue(0, y);
                this.meanBorderIntensity += this.getMaskValue(this.getSize().getWidth() - 1, y);
                boundarySize += 2;
            }

            // The count is zero only when the width is zero. In that case the mean becomes NaN
            // instead of dividing by zero.
            if (boundarySize != 0)
            {
                this.meanBorderIntensity /= boundarySize;
            }
            else
            {
                this.meanBorderIntensity = Float.NaN;
            }

            this.setRegionWeights(inputMap, predefinedRegions);
        }
        else
        {
            com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet predefinedDifference = new com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet();
            for (Rectangle2 region : imageBounds)
            {
                // Each rectangle is clipped to the image first, so pixels outside the image are
                // never indexed.
                Rectangle2 element = Rectangle2.intersect(region, boundingBox);
                predefinedDifference.excludeRectangle(element.Clone());
                predefinedRegions.subtractRectangle(element.Clone());
            }
            com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionIterator iterator = predefinedRegions.createIterator();

            try
            {
                while (iterator.hasNext())
                {
                    // Here getWidth and getHeight serve as the pixel coordinates. Each pixel left
                    // outside the rectangles gets the same (min, max) pinning as a label-0 sample.
                    this.graph.setTerminalWeights(
                            this.pixelIndex(iterator.getWidth(), iterator.getHeight()),
                            minTerminalWeight, maxTerminalWeight);

                    this.meanBorderIntensity += this.getMaskValue(iterator.getWidth(), iterator.getHeight());
                    boundarySize++;
                }
            }
            finally
            {
                iterator.dispose();
            }

            if (boundarySize != 0)
            {
                this.meanBorderIntensity /= boundarySize;
            }
            else
            {
                this.meanBorderIntensity = Float.NaN;
            }

            // Runs after the mean is final, because setRegionWeights may call setPixelWeights,
            // which reads meanBorderIntensity.
            this.setRegionWeights(inputMap, predefinedDifference);
        }
    }

    /**
     * A negative value (a seed) gets intensity-based weights that update existing ones. A value of
     * 0 is pinned with (min, max) and a positive value with (max, min). Every entry, whatever its
     * value, is then passed to markSeed.
     */
    private void applySeedWeights(PointIndexMap<Point2> inputMap)
    {
        Iterator iterator = inputMap.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PointIndexMap.Entry element = (PointIndexMap.Entry) iterator.next();
                Point2 point = (Point2) element.getKey();
                int pointIndex = this.pixelIndex(point.getX(), point.getY());

                if (element.getValue() < 0)
                {
                    this.setPixelWeights(((Point2) element.getKey()).getX(), ((Point2) element.getKey()).getY(), true);
                }
                else if (element.getValue() == 0)
                {
                    this.graph.setTerminalWeights(
                            this.pixelIndex(point.getX(), point.getY()), minTerminalWeight, maxTerminalWeight);
                }
                else
                {
                    this.graph.setTerminalWeights(
                            this.pixelIndex(point.getX(), point.getY()), maxTerminalWeight, minTerminalWeight);
                }

                this.graph.markSeed(pointIndex);
            }
        }
        finally
        {
            // the iterator may hold resources
            if (TypeUtils.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Starting the region at (1, 1) makes sure each visited pixel has a left neighbour and an
     * upper neighbour. Each pixel then adds one edge to each.
     */
    private void setEdgeWeights()
    {
        com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionIterator iterator = new com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet(new Rectangle2(1, 1, this.getSize().getWidth() - 1, this.getSize().getHeight() - 1)).createIterator();

        try
        {
            while (iterator.hasNext())
            {
                int pixelIndex = this.pixelIndex(iterator.getWidth(), iterator.getHeight());
                double pixelValue = this.getMaskValue(iterator.getWidth(), iterator.getHeight());

                int neighbourIndex = this.pixelIndex(iterator.getWidth() - 1, iterator.getHeight());
                double neighbourValue = this.getMaskValue(iterator.getWidth() - 1, iterator.getHeight());
                this.graph.setEdgeWeight(pixelIndex, neighbourIndex, (float) GraphCutSegmenter.pairwiseCost(pixelValue, neighbourValue));

                neighbourIndex = this.pixelIndex(iterator.getWidth(), iterator.getHeight() - 1);
                neighbourValue = this.getMaskValue(iterator.getWidth(), iterator.getHeight() - 1);
                this.graph.setEdgeWeight(pixelIndex, neighbourIndex, (float) GraphCutSegmenter.pairwiseCost(pixelValue, neighbourValue));
            }
        }
        finally
        {
            iterator.dispose();
        }
    }

    private void setRegionWeights(PointIndexMap<Point2> inputMap, com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet predefinedDifference)
    {
        com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionIterator iterator = predefinedDifference.createIterator();

        try
        {
            // A one-element array serves as the out-parameter for tryGetIndex.
            int[] labelIndexPtr = {0};
            while (iterator.hasNext())
            {
                // Resets before each lookup, so a value from the previous pixel cannot carry over
                // when the lookup fails.
                labelIndexPtr[0] = 0;
                // Points missing from the map, and seeds stored with -1, both fall through to
                // default weights.
                if (inputMap.tryGetIndex(iterator.next(), labelIndexPtr) && labelIndexPtr[0] >= 0)
                {
                    if (labelIndexPtr[0] == 0)
                    {
                        this.graph.setTerminalWeights(
                                this.pixelIndex(iterator.getWidth(), iterator.getHeight()), minTerminalWeight, maxTerminalWeight);
                    }
                    else
                    {
                        this.graph.setTerminalWeights(
                                this.pixelIndex(iterator.getWidth(), iterator.getHeight()), maxTerminalWeight, minTerminalWeight);
                    }
                }
                else
                {
                    this.setDefaultWeights(iterator.getWidth(), iterator.getHeight());
                }
            }
        }
        finally
        {
            iterator.dispose();
        }
    }

    protected final void setDefaultWeights(int x, int y)
    {
        this.setPixelWeights(x, y, false);
    }


    /**
     * Takes d = |mask - mean| / sigma and uses the negative logarithms of d and 1 - d, plus the
     * penalty terms. With natural logarithms, d = 0.1 gives foreground ≈ 2.526 and background ≈
     * 1.714, while d = 0.9 gives ≈ 0.328 and ≈ 3.912. Note that background is passed before
     * foreground.
     */
    private void setPixelWeights(int x, int y, boolean updateExisting)
    {
        double normalizedDistance = MathUtils.abs(getMaskValue(x, y) - this.meanBorderIntensity) / sigma;
        float foregroundWeight = (float) (-MathUtils.log(normalizedDistance) - MathUtils.log(GraphCutSegmenter.backgroundPenalty));
        float backgroundWeight = (float) (-MathUtils.log(1 - normalizedDistance) - MathUtils.log(1 - GraphCutSegmenter.backgroundPenalty));
        this.graph.setTerminalWeights(this.pixelIndex(x, y), backgroundWeight, foregroundWeight, updateExisting);
    }

    /**
     * Row-major index; for example, width 4 maps (2, 1) to 2 + 1·4 = 6. createGraph sizes the
     * graph to width times height, so valid indices run from 0 to that product minus 1.
     */
    private int pixelIndex(int x, int y)
    {
        return x + y * this.getSize().getWidth();
    }

    /**
     * Visits every pixel of the image, writing 1 where the graph's label is Foreground and 0 for
     * any other label.
     */
    private void assignLabels()
    {
        com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionIterator iterator = new com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions.RegionSet(new Rectangle2(Point2.getEmpty(), this.getSize())).createIterator();

        try
        {
            while (iterator.hasNext())
            {
                int pixelIndex = this.pixelIndex(iterator.getWidth(), iterator.getHeight());
                if (this.graph.getLabel(pixelIndex) == ObjectType.PixelLabel.Foreground)
                {
                    this.setValue(iterator.getWidth(), iterator.getHeight(), 1);
                }
                else
                {
                    this.setValue(iterator.getWidth(), iterator.getHeight(), 0);
                }
            }
        }
        finally
        {
            iterator.dispose();
        }
    }
}
