/*
 * Segments an image by marker-controlled watershed flooding over a per-pixel gradient.
 * computeValue gives each pixel the largest luminance difference to its four direct neighbors and
 * tracks the overall range. process builds an 8-connected node graph sorted by membershipAt and
 * floods it in 50 equal level steps. In each step it first extends existing basins over newly
 * reached nodes by breadth-first distance, then starts a new basin in each still-masked group.
 * Basins touching a user marker take that marker's region, the rest join the nearest marked region
 * by position plus color, and each pixel's cluster is then set from its basin.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.watershed;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.ObjectArray;
import com.belvovio.viewer.internal.rendering.tiling.TiledImageOps;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.functions.delegates.Select;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.queues.ObjectQueue;
import com.belvovio.viewer.internal.c.a.i.internal.segmentation.ClusterSegmentation;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.sorting.SortHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.options.segmentation.GroupItem;
import com.belvovio.viewer.internal.core.graphics.imaging.options.segmentation.MethodBase;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class WatershedSegmenter extends ClusterSegmentation {
    /**
     * Smallest and largest gradient seen by computeValue; they start inverted so the first call
     * sets both, and process splits their span into flooding levels.
     */
    private double minValue;
    private double maxValue;

    public WatershedSegmenter(RasterImage3 image, MethodBase initialState) {
        super(image, initialState, true);
        this.minValue = Double.MAX_VALUE;
        this.maxValue = -Double.MAX_VALUE;
    }

    /**
     * Always throws, so the state of this segmenter can't be written out.
     */
    @Override
    public void writeTo(BinaryWriter writer) {
        throw new NotSupportedException("State persistence is not supported for Watershed segmentation method.");
    }

    /**
     * Needs computeValue to have filled minValue and maxValue first: with no values seen, minValue
     * exceeds maxValue, the level loop does not run, and every pixel ends up in cluster 0.
     */
    @Override
    public void process(ProgressReporter reporter, boolean updateDisplay) {
        // Reserves two progress steps, reported at the start and at the end.
        reporter.incrementProgressMaxValue(2);
        reporter.indicateProgress(ProgressType.RelativeProgress);

        GroupItem currentGroup = getValidatedParameters();

        final int steps = 50;
        // Example: a range of 0 to 100 gives a step of 2, so levels run 0, 2, 4 and so on toward
        // 100; a flat image gives a step of 0, which the loop turns into a single pass at
        // minValue.
        double stepThickness = (this.maxValue - this.minValue) / (double)steps;
        int nodeIndex = 0;
        // Nodes come back sorted by rising elevation, so each level can be handled by scanning
        // forward from the last stop instead of over all nodes.
        BufferBase<WatershedNode> nodes = buildGraph();
        NodeQueue queue = new NodeQueue();
        ObjectList<WatershedNode> visitedNodes = new ObjectList<>();
        // One-element arrays act as out-parameters; buildMarkerMap writes the number of marker
        // regions here.
        int[] placeholder1 = new int[]{0};
        ResourceMap<Point2> markerMap = buildMarkerMap(currentGroup, placeholder1);
        int numberOfKnownRegions = placeholder1[0];
        // Maps basin labels to marker region indexes.
        IntIntDictionary knownRegions = new IntIntDictionary();
        // scan position and last assigned label of the basin growing, kept across all levels
        int[] basinIndex = new int[]{0};
        int[] lastLabel = new int[]{0};

        ObjectList<WatershedNode> nodesToProcess;
        int[] placeholder2;
        // The plateau pass must run before growBasins so that masked nodes next to an existing
        // basin join it instead of starting a basin of their own.
        for(double level = this.minValue; level <= this.maxValue; level += stepThickness > 0D ? stepThickness : Double.POSITIVE_INFINITY) {
            // The scan position is passed in and read back so the next level resumes where this
            // one stopped.
            placeholder2 = new int[]{nodeIndex};
            this.enqueueBelowLevel(level, nodes, queue, placeholder2);
            nodeIndex = placeholder2[0];
            nodesToProcess = collectPlateauNodes(queue);
            Iterator plateauIterator = nodesToProcess.iterator();

            try {
                while(plateauIterator.hasNext()) {
                    WatershedNode node = (WatershedNode)plateauIterator.next();
                    // Nodes that just joined an existing basin may sit on a marker, which then
                    // links that basin to a region.
                    assignMarkerLabel(node, markerMap, knownRegions);
                }
            } finally {
                // Iterators are disposed only when they implement Disposable; the same guard
                // follows every iteration in this class.
                if (TypeHelper.isInstanceOf(plateauIterator, Disposable.class)) {
                    ((Disposable)plateauIterator).dispose();
                }

            }

            // Each still-masked group now becomes a new basin; the returned list holds every seed
            // and the nodes flooded from it.
            nodesToProcess = growBasins(level, nodes, visitedNodes, queue, basinIndex, lastLabel);
            Iterator basinIterator = nodesToProcess.iterator();

            try {
                while(basinIterator.hasNext()) {
                    WatershedNode node = (WatershedNode)basinIterator.next();
                    assignMarkerLabel(node, markerMap, knownRegions);
                }
            } finally {
                if (TypeHelper.isInstanceOf(basinIterator, Disposable.class)) {
                    ((Disposable)basinIterator).dispose();
                }

            }
        }

        // Maps every basin label to a region index, taken from a marker or from the nearest marked
        // region.
        IntIntDictionary regionLabels = assignRegionLabels(visitedNodes, numberOfKnownRegions, knownRegions);
        setClusterCount(numberOfKnownRegions);
        int nodeCount = nodes.getLength();

        // Watershed-line pixels (label 0), never-labeled pixels and basins without an entry all
        // get cluster 0, the same value as the first marker region.
        for(int i = 0; i < nodeCount; ++i) {
            WatershedNode node = (WatershedNode)nodes.get(i);
            if (regionLabels.containsKey(node.getLabel())) {
                setClusterAt(node.getColumn(), node.getRow(), regionLabels.getValue(node.getLabel()));
            } else {
                setClusterAt(node.getColumn(), node.getRow(), 0);
            }
        }

        reporter.indicateProgress(ProgressType.RelativeProgress);
        // Nodes are released only after the cluster map has been written from them.
        BufferUtils.disposeBuffer(nodes);
    }

    /**
     * Returns the largest absolute luminance difference between the pixel and its left, right,
     * upper and lower neighbors, skipping those outside the image, and widens the field range to
     * include it. Example: center 100, left 90, right 130, upper 100 and no lower neighbor on the
     * bottom row give max(10, 30, 0) = 30.
     */
    @Override
    protected double computeValue(int x, int y) {
        double centerGrayscaleValue = TiledImageOps.luminance(this.getPixel(x, y));
        // This local shadows the field; the field is reached through this.maxValue below.
        double maxValue = 0.0D;
        if (x > 0) {
            double diff = MathHelper.Abs(centerGrayscaleValue - TiledImageOps.luminance(this.getPixel(x - 1, y)));
            if (diff > maxValue) {
                maxValue = diff;
            }
        }

        if (x < this.getImage().getWidth() - 1) {
            double diff = MathHelper.Abs(centerGrayscaleValue - TiledImageOps.luminance(this.getPixel(x + 1, y)));
            if (diff > maxValue) {
                maxValue = diff;
            }
        }

        if (y > 0) {
            double diff = MathHelper.Abs(centerGrayscaleValue - TiledImageOps.luminance(this.getPixel(x, y - 1)));
            if (diff > maxValue) {
                maxValue = diff;
            }
        }

        if (y < this.getImage().getHeight() - 1) {
            double diff = MathHelper.Abs(centerGrayscaleValue - TiledImageOps.luminance(this.getPixel(x, y + 1)));
            if (diff > maxValue) {
                maxValue = diff;
            }
        }

        if (this.minValue > maxValue) {
            this.minValue = maxValue;
        }

        if (this.maxValue < maxValue) {
            this.maxValue = maxValue;
        }

        return maxValue;
    }

    /**
     * Links the node's basin to the marker region at its pixel unless the basin is already linked,
     * so the earliest marker hit for a basin wins.
     */
    private static void assignMarkerLabel(WatershedNode node, ResourceMap<Point2> markerMap, IntIntDictionary regionMap) {
        Point2 p = new Point2(node.getColumn(), node.getRow());
        if (markerMap.containsKey(p) && !regionMap.containsKey(node.getLabel())) {
            regionMap.add(node.getLabel(), markerMap.get(p));
        }

    }

    /**
     * Creates one node per pixel in row-major order, links each to its 8-connected neighbors, then
     * sorts by elevation; linking must come before sorting because the neighbor indexes assume
     * index = y * width + x.
     */
    private BufferBase<WatershedNode> buildGraph() {
        BufferBase<WatershedNode> nodes = this.createBuffer(WatershedNode.class, this.getImage().getWidth() * this.getImage().getHeight());
        int nodeIndex = 0;
        int width = this.getImage().getWidth();
        int height = this.getImage().getHeight();

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                nodes.set(nodeIndex++, new WatershedNode(x, y));
            }
        }

        // Neighbors are added in the order right, upper-right, lower-right, left, upper-left,
        // lower-left, up, down, skipping those outside the image, so a corner gets 3, an edge node
        // 5 and an interior node 8.
        for(int y = 0; y < height; ++y) {
            int rowStart = y * width;
            int nextLine = rowStart + width;
            // prevLine is negative on the first row, but every use of it is guarded by y - 1 >= 0.
            int prevLine = rowStart - width;

            for(int x = 0; x < width; ++x) {
                WatershedNode node = (WatershedNode)nodes.get(x + rowStart);
                if (x + 1 < width) {
                    node.addNeighbor((WatershedNode)nodes.get(x + rowStart + 1));
                    if (y - 1 >= 0) {
                        node.addNeighbor((WatershedNode)nodes.get(x + prevLine + 1));
                    }

                    if (y + 1 < height) {
                        node.addNeighbor((WatershedNode)nodes.get(x + nextLine + 1));
                    }
                }

                if (x - 1 >= 0) {
                    node.addNeighbor((WatershedNode)nodes.get(x + rowStart - 1));
                    if (y - 1 >= 0) {
                        node.addNeighbor((WatershedNode)nodes.get(x + prevLine - 1));
                    }

                    if (y + 1 < height) {
                        node.addNeighbor((WatershedNode)nodes.get(x + nextLine - 1));
                    }
                }

                if (y - 1 >= 0) {
                    node.addNeighbor((WatershedNode)nodes.get(x + prevLine));
                }

                if (y + 1 < height) {
                    node.addNeighbor((WatershedNode)nodes.get(x + nextLine));
                }
            }
        }

        sortNodes(nodes, new ElevationComparator(this));
        return nodes;
    }

    /**
     * Sorts through a plain array: array-backed buffers are copied out and back directly, others
     * go through an ObjectArray made from arr with copyTo and copyRangeFrom.
     */
    private static void sortNodes(BufferBase<WatershedNode> buffer, Comparator<WatershedNode> comparer) {
        int length = buffer.getLength();
        WatershedNode[] arr = new WatershedNode[length];
        if (buffer.isArrayBacked()) {
            System.arraycopy(buffer.getArray(), 0, arr, 0, length);
            SortHelper.sort(arr, comparer);
            Arrays.sort(arr, comparer);
            System.arraycopy(arr, 0, buffer.getArray(), 0, length);
        } else {
            ObjectArray arrayForSorting = new ObjectArray(arr);
            ArrayBase arrayBase = buffer.getArrayBase();
            arrayBase.copyTo(arrayForSorting);
            SortHelper.sort(arr, comparer);
            Arrays.sort(arr, comparer);
            arrayBase.copyRangeFrom(0L, arrayForSorting, 0L, arr.length);
        }

    }

    /**
     * Masks the nodes from the saved scan position up to the first node above level and queues
     * those touching a labeled or line neighbor as starting points for collectPlateauNodes. The
     * scan stops at the first higher node and stores its index, which works only because nodes are
     * sorted.
     */
    private void enqueueBelowLevel(double level, BufferBase<WatershedNode> nodes, NodeQueue queue, int[] placeholder) {
        int nodeCount = nodes.getLength();

        nodeLoop:
        for(int i = placeholder[0]; i < nodeCount; ++i) {
            WatershedNode node = (WatershedNode)nodes.get(i);
            if (this.membershipAt(node.getColumn(), node.getRow()) > level) {
                placeholder[0] = i;
                break;
            }

            // Nodes already in a basin keep their label; unlabeled nodes and earlier
            // watershed-line nodes become masked.
            if (node.getLabel() <= 0) {
                node.setLabel(-2);
            }

            Iterator neighborIterator = node.getNeighbors().iterator();

            try {
                // the node is queued once it touches a neighbor that is already labeled or a watershed line
                do {
                    if (!neighborIterator.hasNext()) {
                        // Continuing the outer loop from here still runs the finally block, so the
                        // iterator is disposed.
                        continue nodeLoop;
                    }
                } while (((WatershedNode)neighborIterator.next()).getLabel() < 0);

                // Level 1 marks the node as one step from a labeled area, the first ring
                // collectPlateauNodes handles.
                node.setLevel(1);
                queue.enqueue(node);
            } finally {
                if (TypeHelper.isInstanceOf(neighborIterator, Disposable.class)) {
                    ((Disposable)neighborIterator).dispose();
                }
            }
        }

    }

    /**
     * Breadth-first pass over the queued nodes by distance from labeled areas. For a masked node,
     * the first neighbor in list order with a label of 0 or more and a level no greater than the
     * current ring decides: a positive label is copied and the node recorded, 0 makes it a
     * watershed line. Masked neighbors not yet reached are queued one ring further; the queue is
     * empty on return.
     */
    private static ObjectList<WatershedNode> collectPlateauNodes(NodeQueue queue) {
        ObjectList<WatershedNode> collection = new ObjectList<>();
        int level = 1;
        queue.addSentinel();

        // a sentinel separates the distance levels of the queue; the queue is drained once only a sentinel is left
        while(true) {
            WatershedNode node = (WatershedNode)queue.dequeue();
            if (node.getLabel() == -3) {
                if (queue.isDrained()) {
                    return collection;
                }

                queue.addSentinel();
                // Example: nodes queued with level 1 are handled while level is 1; neighbors they
                // queue get level 2 and are handled after the first sentinel raises level to 2.
                ++level;
                node = (WatershedNode)queue.dequeue();
            }

            Iterator neighborIterator = node.getNeighbors().iterator();

            try {
                while(neighborIterator.hasNext()) {
                    WatershedNode nh = (WatershedNode)neighborIterator.next();
                    if (nh.getLevel() <= level && nh.getLabel() >= 0) {
                        if (nh.getLabel() > 0) {
                            if (node.getLabel() == -2) {
                                node.setLabel(nh.getLabel());
                                collection.addItem(node);
                            }
                        } else if (node.getLabel() == -2) {
                            node.setLabel(0);
                        }
                    } else if (nh.getLabel() == -2 && nh.getLevel() == 0) {
                        nh.setLevel(level + 1);
                        queue.enqueue(nh);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(neighborIterator, Disposable.class)) {
                    ((Disposable)neighborIterator).dispose();
                }
            }
        }
    }

    /**
     * Scans the same node range as enqueueBelowLevel, resets each node's level to 0 for the next
     * pass, and floods each still-masked connected group from its first node with a new label
     * taken from the counter in placeholder2. Seeds go into basins, one per label, and every newly
     * labeled node is returned. The queue must be empty on entry, as collectPlateauNodes leaves
     * it.
     */
    private ObjectList<WatershedNode> growBasins(double level, BufferBase<WatershedNode> nodes, ObjectList<WatershedNode> basins, NodeQueue queue, int[] placeholder1, int[] placeholder2) {
        ObjectList<WatershedNode> result = new ObjectList<>();
        int nodeCount = nodes.getLength();
        for(int i = placeholder1[0]; i < nodeCount; ++i) {
            WatershedNode node = (WatershedNode)nodes.get(i);
            if (this.membershipAt(node.getColumn(), node.getRow()) > level) {
                placeholder1[0] = i;
                break;
            }

            node.setLevel(0);
            if (node.getLabel() == -2) {
                // Example: if the counter holds 4, this basin gets label 5 and the counter keeps 5
                // for the next one, so basin labels start at 1 and never clash with the codes 0
                // and below.
                placeholder2[0]++;
                node.setLabel(placeholder2[0]);
                result.addItem(node);
                queue.enqueue(node);
                basins.addItem(node);

                while(!queue.isDrained()) {
                    WatershedNode q = (WatershedNode)queue.dequeue();
                    Iterator neighborIterator = q.getNeighbors().iterator();

                    try {
                        while(neighborIterator.hasNext()) {
                            WatershedNode nh = (WatershedNode)neighborIterator.next();
                            // Only masked nodes join, so flooding stays within nodes reached by
                            // the current level.
                            if (nh.getLabel() == -2) {
                                nh.setLabel(placeholder2[0]);
                                result.addItem(nh);
                                queue.enqueue(nh);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(neighborIterator, Disposable.class)) {
                            ((Disposable)neighborIterator).dispose();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Maps each marker point to the index of the first region listing it and writes the number of
     * regions used, the smaller of the region count and the number of marker lists, to
     * placeholder[0]. Example: a region count of 3 with 2 marker lists gives 2, and a point listed
     * under both keeps index 0. Null marker arrays give 0 regions and an empty map, and null lists
     * are skipped.
     */
    private static ResourceMap<Point2> buildMarkerMap(GroupItem info, int[] placeholder) {
        ResourceMap<Point2> markerMap = new ResourceMap<>();
        final Point2[][] markers = info.getMarkers();
        if (markers == null) {
            placeholder[0] = 0;
            return markerMap;
        } else {
            placeholder[0] = MathHelper.Min(info.getRegionCount(), markers.length);

            for(int k = 0; k < placeholder[0]; ++k) {
                Point2[] list = markers[k];
                if (list != null) {
                    for (Point2 p : list) {
                        if (!markerMap.containsKey(p)) {
                            markerMap.add(p, k);
                        }
                    }
                }
            }

            return markerMap;
        }
    }

    /**
     * Splits basin seeds into those whose label has a marker region and the rest, sends each of
     * the rest to the region whose marked seeds give the smallest pixelDistance, then maps every
     * seed's label to its region index. Each seed carries a distinct label, so no key is added
     * twice.
     */
    private IntIntDictionary assignRegionLabels(ObjectList<WatershedNode> visitedNodes, final int numberOfLabels, IntIntDictionary regions) {
        // labeledNodes holds the marked seeds per region and nodesPerLabel the unmarked seeds sent
        // to it; only labeledNodes is searched, so an unmarked basin is never matched against
        // another unmarked one.
        ObjectList[] labeledNodes = new ObjectList[numberOfLabels];
        ObjectList[] nodesPerLabel = new ObjectList[numberOfLabels];

        for(int i = 0; i < nodesPerLabel.length; ++i) {
            labeledNodes[i] = new ObjectList();
            nodesPerLabel[i] = new ObjectList();
        }

        ObjectList<WatershedNode> missing = new ObjectList<>();
        Iterator iterator = visitedNodes.iterator();

        try {
            while(iterator.hasNext()) {
                WatershedNode node = (WatershedNode)iterator.next();
                if (regions.containsKey(node.getLabel())) {
                    labeledNodes[regions.getValue(node.getLabel())].addItem(node);
                } else {
                    missing.addItem(node);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        iterator = missing.iterator();

        try {
            // basins without a marker join the marked region that is closest in position and color
            while(numberOfLabels > 0 && iterator.hasNext()) {
                final WatershedNode node = (WatershedNode)iterator.next();
                double minDistance = Double.MAX_VALUE;
                // Ties keep the lower region index, since only a strictly smaller distance
                // replaces the current best.
                int minLabel = 0;

                for(int i = 0; i < labeledNodes.length; ++i) {
                    double distance = this.minDistanceTo(labeledNodes[i], node);
                    if (minDistance > distance) {
                        minDistance = distance;
                        minLabel = i;
                    }
                }

                nodesPerLabel[minLabel].addItem(node);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        IntIntDictionary labels = new IntIntDictionary();

        for(int i = 0; i < labeledNodes.length; ++i) {
            iterator = nodesPerLabel[i].iterator();

            while(iterator.hasNext()) {
                WatershedNode node = (WatershedNode)iterator.next();
                labels.add(node.getLabel(), i);
            }

            iterator = labeledNodes[i].iterator();

            while(iterator.hasNext()) {
                WatershedNode node = (WatershedNode)iterator.next();
                labels.add(node.getLabel(), i);
            }
        }

        return labels;
    }

    /**
     * Smallest pixelDistance from node to any node in the list, taken with Query's min over a
     * projection.
     */
    private double minDistanceTo(BufferIterable<WatershedNode> nodes, final WatershedNode node) {
        return Query.from(WatershedNode.class, nodes).min(new Select<WatershedNode, Double>() {
            @Override
            public Double invoke(WatershedNode nodeInList) {
                return pixelDistance(node, nodeInList);
            }
        });
    }

    /**
     * Adds the Euclidean distance in pixels to the Euclidean distance between RGB components,
     * ignoring alpha. Example: positions 3 apart in x and 4 in y give 5, colors differing by 30 in
     * red and 40 in green give 50, and the result is 55.
     */
    private double pixelDistance(WatershedNode first, WatershedNode second) {
        int xdiff = first.getColumn() - second.getColumn();
        int ydiff = first.getRow() - second.getRow();
        double spaceDistance = Math.sqrt((double)(xdiff * xdiff) + ydiff * ydiff);
        int color1 = this.getPixel(first.getColumn(), first.getRow());
        int color2 = this.getPixel(second.getColumn(), second.getRow());
        int rdiff = ArgbColors.getRed(color1) - ArgbColors.getRed(color2);
        int gdiff = ArgbColors.getGreen(color1) - ArgbColors.getGreen(color2);
        int bdiff = ArgbColors.getBlue(color1) - ArgbColors.getBlue(color2);
        double colorDistance = Math.sqrt((double)(rdiff * rdiff) + gdiff * gdiff + bdiff * bdiff);
        return spaceDistance + colorDistance;
    }

    /**
     * Orders nodes by membershipAt at their pixel, lowest first, using Double.compare.
     */
    private static class ElevationComparator implements Comparator {
        private final WatershedSegmenter segmenter;

        ElevationComparator(WatershedSegmenter segmenter) {
            this.segmenter = segmenter;
        }

        public final int compareByElevation(WatershedNode node1, WatershedNode node2) {
            double level1 = this.segmenter.membershipAt(node1.getColumn(), node1.getRow());
            double level2 = this.segmenter.membershipAt(node2.getColumn(), node2.getRow());
            return Double.compare(level1, level2);
        }

        @Override
        public int compare(Object x, Object y) {
            return this.compareByElevation((WatershedNode)x, (WatershedNode)y);
        }
    }

    /**
     * Node queue that can hold sentinels between distance rings; isDrained is true only when
     * nothing, not even a sentinel, is left.
     */
    private static class NodeQueue extends ObjectQueue<WatershedNode> {
        public final boolean isDrained() {
            return this.size() == 0;
        }

        /**
         * Adds a fresh sentinel for each ring; collectPlateauNodes recognizes it only by label -3.
         */
        final void addSentinel() {
            this.enqueue(new WatershedNode());
        }
    }
}
