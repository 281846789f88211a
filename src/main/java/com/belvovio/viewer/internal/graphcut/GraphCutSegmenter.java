/*
 * Splits an image into two segments with a minimum cut on a 4-connected grid. Each pixel is a
 * node, and its data value is its luminance. On an initializing run, process builds a seed table
 * from the group item's point lists, creates the FlowGraph, gives every pixel terminal capacities
 * (from seeds, from user rectangles, or from distance to a background mean intensity) and adds
 * neighbour edges. On a later run it only re-weights the seeded nodes, marks them changed, and
 * passes true to computeMaxFlow. assignTerminals then copies each node's side of the cut into
 * segment 0 or 1. flowGraph and meanIntensity carry state between runs and are serialized after
 * the base class data.
 */
package com.belvovio.viewer.internal.graphcut;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.internal.collections.LongIntTable;
import com.belvovio.viewer.internal.drawing3.internal.regions.PointIterator;
import com.belvovio.viewer.internal.c.a.i.internal.regions.RectangleRegion;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.segmentation.ClusterSegmentation;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.rendering.tiling.Profiler;
import com.belvovio.viewer.internal.rendering.tiling.TiledImageOps;
import com.belvovio.viewer.internal.drawing3.internal.typing.TypeUtils;
import com.belvovio.viewer.internal.drawing3.masking.options.GroupItem;
import com.belvovio.viewer.internal.drawing3.masking.options.MethodBase;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.drawing3.tracking.ProgressTracker;

import java.util.Iterator;

public class GraphCutSegmenter extends ClusterSegmentation {

    /**
     * Prior used in setNodeTerminal: −log(0.8) ≈ 0.22 is added to the background cost and
     * −log(0.2) ≈ 1.61 to the foreground cost.
     */
    private static final float foregroundBias = 0.8f;

    /**
     * Floor of every neighbour edge weight from gaussianPenalty, so even very different neighbours
     * keep a cut cost of at least 5.
     */
    private static final float baseWeight = 5.0f;

    /**
     * Extra weight gaussianPenalty adds for identical neighbours, giving at most 55 together with
     * baseWeight.
     */
    private static final float weightScale = 50.0f;

    private static final float contrastScale = 50.0f;

    /**
     * minLabelWeight and maxWeight form hard seeds: a label 0 node gets (minLabelWeight,
     * maxWeight) and a label 1 node gets the reverse order.
     */
    private static final float minLabelWeight = 0.5f;

    /**
     * Far above the 4 × 55 = 220 that a pixel's neighbour edges can sum to, so a seed's strong
     * terminal link outweighs its neighbour links.
     */
    private static final float maxWeight = 100000.0f;

    // luminance of white, used to normalize intensity differences
    private static final double normalizer = TiledImageOps.luminance(ArgbColors.getWhite());

    /**
     * Created by initFlowGraph on an initializing run or read by the stream constructor, and null
     * otherwise. A non-initializing process therefore needs one of those first.
     */
    private FlowGraph flowGraph;

    /**
     * Background reference for likelihood weights. It is persisted so later runs score new seeds
     * against the same mean, and it is NaN when the rectangles cover every pixel.
     */
    private double meanIntensity;

    public GraphCutSegmenter(RasterImage3 image, MethodBase options) {
        super(image, options, true);
    }

    /**
     * Reads the base state first, then the graph and the mean, in the order writeTo emits them.
     */
    public GraphCutSegmenter(RasterImage3 image, MethodBase options, BinaryReader reader) {
        super(image, options, true, reader);

        this.flowGraph = new FlowGraph(reader);
        this.meanIntensity = reader.readDouble();
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        super.writeTo(writer);

        this.flowGraph.writeTo(writer);
        writer.writeDouble(this.meanIntensity);
    }

    @Override
    public void process(ProgressTracker tracker, boolean initialize) {
        // Five progress steps on an initializing run and four otherwise, because PreProcessing is
        // only reported in the initializing branch.
        if (initialize) {
            tracker.incrementProgressMaxValue(5);
        } else {
            tracker.incrementProgressMaxValue(4);
        }

        tracker.indicateProgress(ProgressType.Initialization);

        GroupItem item = getGroupItem();
        Profiler profiler = new Profiler();
        profiler.start("creating input points dictionary");

        // Packed point keys map to labels: 0 for the first marked list, 1 for later lists, and −1
        // for unmarked points on non-initializing runs.
        LongIntTable labels = buildSeedMap(item, initialize);

        // A full run rebuilds the graph with terminal and neighbour weights; otherwise only the
        // seeded nodes of the existing graph are re-weighted.
        if (initialize) {
            initFlowGraph();

            profiler.start("set node weights");

            if (item.getAreas() != null && item.getAreas().length > 0) {
                setRegionWeights(labels, item.getAreas());
            } else {
                setRegionWeights(labels, null);
            }

            tracker.indicateProgress(ProgressType.PreProcessing);

            profiler.start("set edge weights");

            setEdgeWeights();
        } else {
            profiler.start("set node weights");

            applySeedWeights(labels);
        }

        tracker.indicateProgress(ProgressType.Processing);
        profiler.start("calc maximum flow");

        // true is passed only on non-initializing runs, after applySeedWeights has marked the
        // touched nodes.
        this.flowGraph.computeMaxFlow(!initialize);

        tracker.indicateProgress(ProgressType.RelativeProgress);
        profiler.start("set segments");

        // Two segments: assignTerminals writes 1 for pixels on the Foreground side of the cut and
        // 0 for all others.
        initializeSegments(2);

        assignTerminals();

        tracker.indicateProgress(ProgressType.Finalization);
        profiler.stop();
    }

    @Override
    protected double computeValue(int x, int y) {
        // Luminance is the per-pixel value this segmenter supplies.
        return TiledImageOps.luminance(getPixel(x, y));
    }

    @Override
    protected void releaseManagedResources() {
        // Null when no initializing run happened and the instance was not read from a stream.
        if (this.flowGraph != null) {
            this.flowGraph.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Edge weight for neighbours whose values differ by d is 5 + 50·exp(−d²/100). d = 0 gives 55,
     * d = 10 gives about 23.4, and large differences approach 5, so cutting between similar pixels
     * is expensive.
     */
    private static double gaussianPenalty(double v1, double v2) {
        double diff = v1 - v2;
        return baseWeight + weightScale * MathHelper.Exp(-(diff * diff / 100.0));
    }

    private void initFlowGraph() {
        Size2 size = getImageSize();
        int nodeCount = size.getWidth() * size.getHeight();
        // One edge per horizontally or vertically adjacent pair, since 2n − n/w − n/h = (w−1)·h +
        // w·(h−1). A 4×3 image gives 12 nodes and 24 − 3 − 4 = 17 edges.
        int edgeCount = 2 * nodeCount
                - nodeCount / size.getWidth()
                - nodeCount / size.getHeight();

        this.flowGraph = new FlowGraph(nodeCount, edgeCount);
    }

    /**
     * Marked points use containsKey and add, so a point in several marked lists keeps the label of
     * the first list. Unmarked points use put and override any marked label with −1.
     */
    private static LongIntTable buildSeedMap(GroupItem item, boolean initialize) {
        LongIntTable labels = new LongIntTable();

        Point2[][] backgroundSeeds = item.getMarkedPoints();
        Point2[] foregroundSeeds = item.getUnmarkedPoints();

        if (backgroundSeeds == null && foregroundSeeds == null) {
            return labels;
        }

        if (backgroundSeeds != null) {
            // Lists beyond the item's segment count are ignored. Index 0 maps to label 0 and every
            // later index to label 1.
            int numSegments = MathHelper.Min(item.getSegmentCount(), backgroundSeeds.length);
            for (int i = 0; i < numSegments; i++) {
                int label = i > 0 ? 1 : 0;

                Point2[] seedSegment = backgroundSeeds[i];
                if (seedSegment != null) {
                    for (Point2 seedPoint : seedSegment) {
                        long key = seedPoint.toLong();
                        if (!labels.containsKey(key)) {
                            labels.add(key, label);
                        }
                    }
                }
            }
        }

        // On an initializing run, unmarked points are left out of the table, so those pixels get
        // likelihood weights like any unseeded pixel.
        if (!initialize && foregroundSeeds != null) {
            for (Point2 seedPoint : foregroundSeeds) {
                labels.put(seedPoint.toLong(), -1);
            }
        }

        return labels;
    }

    /**
     * Both branches set meanIntensity before setTerminalWeights, which reads it for unseeded
     * pixels.
     */
    private void setRegionWeights(LongIntTable labels, Rectangle2[] regions) {
        final Size2 size = getImageSize();
        final Rectangle2 bounds = new Rectangle2(Point2.getEmpty(), size);
        final RectangleRegion region = new RectangleRegion(bounds);
        this.meanIntensity = 0.0;
        int backgroundPixelCount = 0;
        // Without rectangles, the mean is taken over the border. A 4×3 image sums 4 + 4 top and
        // bottom pixels plus 2 side pixels of the middle row, 10 in all.
        if (regions == null) {
            int right = size.getWidth();
            int bottom = size.getHeight() - 1;

            for (int x = 0; x < right; x++) {
                meanIntensity += getValue(x, 0);
                meanIntensity += getValue(x, bottom);
                backgroundPixelCount += 2;
            }

            for (int y = 1; y < bottom; y++) {
                meanIntensity += getValue(0, y);
                meanIntensity += getValue(right - 1, y);
                backgroundPixelCount += 2;
            }

            if (backgroundPixelCount > 0) {
                meanIntensity /= backgroundPixelCount;
            }

            setTerminalWeights(labels, region);
        } else {
            // With rectangles, pixels outside every clipped rectangle get label 0 capacities and
            // supply the mean. Only pixels inside the union go through setTerminalWeights.
            final RectangleRegion seedRegion = new RectangleRegion();
            for (Rectangle2 seedRect : regions) {
                Rectangle2 clipped = Rectangle2.intersect(seedRect, bounds);
                seedRegion.unite(clipped.copy());
                region.subtract(clipped.copy());
            }

            PointIterator points = region.pointIterator();
            try {
                while (points.hasNext()) {
                    int x = points.getX();
                    int y = points.getY();

                    flowGraph.setTerminalCapacities(nodeIndex(x, y), minLabelWeight, maxWeight);

                    meanIntensity += getValue(x, y);
                    backgroundPixelCount++;
                }
            } finally {
                points.dispose();
            }

            if (backgroundPixelCount != 0) {
                meanIntensity /= backgroundPixelCount;
            } else {
                // A NaN mean makes every later likelihood weight computed from it NaN as well.
                meanIntensity = Double.NaN;
            }

            setTerminalWeights(labels, seedRegion);
        }
    }

    /**
     * −1 entries get likelihood weights with the label flag set, and 0 and 1 get the same hard
     * capacities as in setTerminalWeights. Each touched node is marked changed before
     * computeMaxFlow runs.
     */
    private void applySeedWeights(LongIntTable labels) {
        Iterator iterator = labels.iterator();
        try {
            while (iterator.hasNext()) {
                LongIntTable.Entry entry = (LongIntTable.Entry) iterator.next();
                // keys hold x in the high and y in the low 32 bits
                int x = (int) (entry.getKey() >> 32);
                int y = (int) (entry.getKey() & 0xffffffff);
                int node = nodeIndex(x, y);

                if (entry.getValue() < 0) {
                    setNodeTerminal(x, y, true);
                } else if (entry.getValue() == 0) {
                    flowGraph.setTerminalCapacities(nodeIndex(x, y), minLabelWeight, maxWeight);
                } else {
                    flowGraph.setTerminalCapacities(nodeIndex(x, y), maxWeight, minLabelWeight);
                }

                flowGraph.markChanged(node);
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Starting at (1,1) gives every visited pixel a left and an upper neighbour, so each pair gets
     * one addEdge call from its right or lower pixel.
     */
    private void setEdgeWeights() {
        Rectangle2 bounds = new Rectangle2(1, 1, getImageSize().getWidth() - 1,
                getImageSize().getHeight() - 1);
        PointIterator points = new RectangleRegion(bounds).pointIterator();

        try {
            while (points.hasNext()) {
                int srcIndex = nodeIndex(points.getX(), points.getY());
                double center = getValue(points.getX(), points.getY());

                int leftIndex = nodeIndex(points.getX() - 1, points.getY());
                double left = getValue(points.getX() - 1, points.getY());
                flowGraph.addEdge(srcIndex, leftIndex, (float) gaussianPenalty(center, left));

                int topIndex = nodeIndex(points.getX(), points.getY() - 1);
                double top = getValue(points.getX(), points.getY() - 1);
                flowGraph.addEdge(srcIndex, topIndex, (float) gaussianPenalty(center, top));
            }
        } finally {
            points.dispose();
        }
    }

    private void setTerminalWeights(LongIntTable labels, RectangleRegion region) {
        PointIterator points = region.pointIterator();
        try {
            int[] labelOut = new int[]{0};

            while (points.hasNext()) {
                // Reset before each lookup so a label from the previous pixel cannot carry over
                // when the key is absent.
                labelOut[0] = 0;

                long key = points.next().toLong();

                int x = (int) (key >> 32);
                int y = (int) (key & 0xffffffff);
                // Entries of −1 are treated like absent keys here and fall back to setBackground.
                boolean exists = labels.tryGetValue(key, labelOut) && labelOut[0] >= 0;
                if (exists) {
                    if (labelOut[0] == 0) {
                        flowGraph.setTerminalCapacities(nodeIndex(x, y), minLabelWeight, maxWeight);
                    } else {
                        flowGraph.setTerminalCapacities(nodeIndex(x, y), maxWeight, minLabelWeight);
                    }
                } else {
                    setBackground(x, y);
                }
            }
        } finally {
            points.dispose();
        }
    }

    protected final void setBackground(int x, int y) {
        setNodeTerminal(x, y, false);
    }

    private void setNodeTerminal(int x, int y, boolean label) {
        // backProb is the distance to the mean as a fraction of white's luminance. At 0.5, backLog
        // ≈ 0.69 + 0.22 = 0.92 and foreLog ≈ 0.69 + 1.61 = 2.30, and pixels nearer the mean get a
        // larger backLog.
        double backProb = MathHelper.Abs(getValue(x, y) - meanIntensity) / normalizer;
        float backLog = (float) (-MathHelper.Log(backProb) - MathHelper.Log(foregroundBias));
        float foreLog = (float) (-MathHelper.Log(1.0 - backProb) - MathHelper.Log(1.0 - foregroundBias));

        flowGraph.updateTerminalCapacities(nodeIndex(x, y), foreLog, backLog, label);
    }

    private int nodeIndex(int x, int y) {
        // Row-major index: in a 4-pixel-wide image, (2,1) maps to 6, matching the width × height
        // node count from initFlowGraph.
        return x + y * getImageSize().getWidth();
    }

    private void assignTerminals() {
        // Visits every pixel of the image, so each segment cell is written once after the cut.
        PointIterator points = new RectangleRegion(new Rectangle2(Point2.getEmpty(), getImageSize())).pointIterator();

        try {
            while (points.hasNext()) {
                int node = nodeIndex(points.getX(), points.getY());

                if (flowGraph.getNodeLabel(node) == FlowGraph.NodeLabel.Foreground) {
                    setSegment(points.getX(), points.getY(), 1);
                } else {
                    setSegment(points.getX(), points.getY(), 0);
                }
            }
        } finally {
            points.dispose();
        }
    }
}
