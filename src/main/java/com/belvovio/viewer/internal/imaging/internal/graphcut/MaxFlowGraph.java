/*
 * Holds the state of a flow graph in flat buffers addressed by index, with nothing but single-slot
 * getters and setters and no flow algorithm of its own. Five int buffers and three bit buffers
 * have one slot per node; five edge buffers (capacity, target, source, next link, residual) have
 * twice the edge count. write emits the two sizes and then all thirteen buffers, each with a
 * length prefix. readFrom rebuilds a graph of those sizes and refills the buffers in the same
 * order. releaseManagedResources frees every buffer.
 */
package com.belvovio.viewer.internal.imaging.internal.graphcut;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.BitSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;

// Index-based segmentation graph
public class MaxFlowGraph extends DisposableObject2
{
    /**
     * All three sentinels are negative, so they cannot clash with a valid node index. FREE_NODE is
     * the starting parent, rank and label of every node.
     */
    public static final int FREE_NODE = -1;
    public static final int ORPHAN_NODE = -2;
    public static final int TERMINAL_NODE = -3;

    /**
     * width holds the node count and height holds the edge count, as passed to the constructor and
     * written first by write.
     */
    private final int width;
    private final int height;

    private final PixelSink parentIndices;
    private final PixelSink ranks;
    private final PixelSink labels;
    private final PixelSink depths;
    private final PixelSink counts;
    /**
     * These bit buffers have one bit per node, so any index passed to isVisited or setVisited must
     * be below the node count.
     */
    private final BitSequence inQueue;
    private final BitSequence visited;
    private final BitSequence marked;
    /**
     * The edge buffers hold edges * 2 slots. Valid edge indices therefore run from 0 to 2·edges -
     * 1.
     */
    private final FloatCollection capacities;
    private final PixelSink edgeTo;
    private final PixelSink edgeFrom;
    private final PixelSink edgeNext;
    private final FloatCollection residuals;

    public MaxFlowGraph(int nodes, int edges)
    {
        this.width = nodes;
        this.height = edges;

        // initialize
        this.parentIndices = BufferUtils.createIntBuffer(nodes);
        this.ranks = BufferUtils.createIntBuffer(nodes);
        this.labels = BufferUtils.createIntBuffer(nodes);
        this.depths = BufferUtils.createIntBuffer(nodes);
        this.counts = BufferUtils.createIntBuffer(nodes);
        this.inQueue = BufferUtils.createBitBuffer(nodes);
        this.visited = BufferUtils.createBitBuffer(nodes);
        this.marked = BufferUtils.createBitBuffer(nodes);

        // edges * 2 is int arithmetic, so edges must not exceed Integer.MAX_VALUE / 2.
        this.capacities = BufferUtils.createFloatBuffer(edges * 2);
        this.edgeTo = BufferUtils.createIntBuffer(edges * 2);
        this.edgeFrom = BufferUtils.createIntBuffer(edges * 2);
        this.edgeNext = BufferUtils.createIntBuffer(edges * 2);
        this.residuals = BufferUtils.createFloatBuffer(edges * 2);

        // Parent, rank and label start as FREE_NODE, depth and count start at 0, and both queue
        // flags start false.
        for (int index = 0; index < nodes; index++)
        {
            this.parentIndices.set(index, FREE_NODE);
            this.ranks.set(index, FREE_NODE);
            this.labels.set(index, FREE_NODE);
            this.depths.set(index, 0);
            this.counts.set(index, 0);
            this.inQueue.set(index, false);
            this.visited.set(index, false);
        }

        int edgeCount = edges * 2;
        // Every edge slot starts with -1 in edgeTo, edgeFrom and edgeNext, and with zero capacity
        // and residual.
        for (int index = 0; index < edgeCount; index++)
        {
            this.edgeTo.set(index, -1);
            this.edgeFrom.set(index, -1);
            this.edgeNext.set(index, -1);
            this.capacities.set(index, 0);
            this.residuals.set(index, 0);
        }
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }

    public static MaxFlowGraph readFrom(BinaryReader reader)
    {
        int width = reader.readInt32();
        int height = reader.readInt32();

        // The constructor sizes and initializes every buffer. The reads below then overwrite them,
        // and each read throws if its length prefix does not match the buffer size.
        MaxFlowGraph graph = new MaxFlowGraph(width, height);
        // The read order must mirror write exactly: five node int buffers, three bit buffers,
        // capacities, edgeTo, edgeFrom, edgeNext, residuals.
        MaxFlowGraph.readInts(graph.parentIndices, reader);
        MaxFlowGraph.readInts(graph.ranks, reader);
        MaxFlowGraph.readInts(graph.labels, reader);
        MaxFlowGraph.readInts(graph.depths, reader);
        MaxFlowGraph.readInts(graph.counts, reader);

        MaxFlowGraph.readBools(graph.inQueue, reader);
        MaxFlowGraph.readBools(graph.visited, reader);
        MaxFlowGraph.readBools(graph.marked, reader);

        MaxFlowGraph.readFloats(graph.capacities, reader);
        MaxFlowGraph.readInts(graph.edgeTo, reader);
        MaxFlowGraph.readInts(graph.edgeFrom, reader);
        MaxFlowGraph.readInts(graph.edgeNext, reader);
        MaxFlowGraph.readFloats(graph.residuals, reader);

        return graph;
    }

    public final void write(BinaryWriter writer)
    {
        // Both sizes come first, because readFrom needs them to allocate buffers before reading
        // any contents.
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);

        MaxFlowGraph.writeInts(this.parentIndices, writer);
        MaxFlowGraph.writeInts(this.ranks, writer);
        MaxFlowGraph.writeInts(this.labels, writer);
        MaxFlowGraph.writeInts(this.depths, writer);
        MaxFlowGraph.writeInts(this.counts, writer);

        MaxFlowGraph.writeBools(this.inQueue, writer);
        MaxFlowGraph.writeBools(this.visited, writer);
        MaxFlowGraph.writeBools(this.marked, writer);

        MaxFlowGraph.writeFloats(this.capacities, writer);
        MaxFlowGraph.writeInts(this.edgeTo, writer);
        MaxFlowGraph.writeInts(this.edgeFrom, writer);
        MaxFlowGraph.writeInts(this.edgeNext, writer);
        MaxFlowGraph.writeFloats(this.residuals, writer);
    }

    /**
     * Each accessor below touches one slot, indexed by edge or node as its buffer is sized.
     */
    public final float getCapacity(int edgeIndex)
    {
        return this.capacities.get(edgeIndex);
    }

    public final void setCapacity(int edgeIndex, float value)
    {
        this.capacities.set(edgeIndex, value);
    }

    public final float getResidual(int edgeIndex)
    {
        return this.residuals.get(edgeIndex);
    }

    public final void setResidual(int edgeIndex, float value)
    {
        this.residuals.set(edgeIndex, value);
    }

    public final int getRank(int nodeIndex)
    {
        return this.ranks.get(nodeIndex);
    }

    public final void setRank(int nodeIndex, int value)
    {
        this.ranks.set(nodeIndex, value);
    }

    public final int getEdgeNext(int edgeIndex)
    {
        return this.edgeNext.get(edgeIndex);
    }

    public final void setEdgeFrom(int edgeIndex, int value)
    {
        this.edgeFrom.set(edgeIndex, value);
    }

    public final void setEdgeNext(int edgeIndex, int value)
    {
        this.edgeNext.set(edgeIndex, value);
    }

    public final int getLabel(int pixelIndex)
    {
        return this.labels.get(pixelIndex);
    }

    public final void setParentIndex(int pixelIndex, int value)
    {
        this.parentIndices.set(pixelIndex, value);
    }

    public final int getEdgeFrom(int edgeIndex)
    {
        return this.edgeFrom.get(edgeIndex);
    }

    public final void setEdgeTo(int edgeIndex, int value)
    {
        this.edgeTo.set(edgeIndex, value);
    }

    public final int getParentIndex(int nodeIndex)
    {
        return this.parentIndices.get(nodeIndex);
    }

    public final void setDepth(int nodeIndex, int value)
    {
        this.depths.set(nodeIndex, value);
    }

    public final int getEdgeTo(int edgeIndex)
    {
        return this.edgeTo.get(edgeIndex);
    }

    public final void setCount(int pixelIndex, int value)
    {
        this.counts.set(pixelIndex, value);
    }

    public final boolean isInQueue(int pixelIndex)
    {
        return this.inQueue.get(pixelIndex);
    }

    public final void setInQueue(int pixelIndex, boolean value)
    {
        this.inQueue.set(pixelIndex, value);
    }

    public final int getDepth(int nodeIndex)
    {
        return this.depths.get(nodeIndex);
    }

    public final int getCount(int pixelIndex)
    {
        return this.counts.get(pixelIndex);
    }


    public final boolean isMarked(int nodeIndex)
    {
        return this.marked.get(nodeIndex);
    }

    public final void setMarked(int nodeIndex, boolean value)
    {
        this.marked.set(nodeIndex, value);
    }

    /**
     * Although the parameter is named edgeIndex, the visited buffer is sized by node count.
     */
    public final boolean isVisited(int edgeIndex)
    {
        return this.visited.get(edgeIndex);
    }

    public final void setVisited(int edgeIndex, boolean value)
    {
        this.visited.set(edgeIndex, value);
    }

    public final void setLabel(int nodeIndex, int value)
    {
        this.labels.set(nodeIndex, value);
    }

    /**
     * Releases the resources.
     */
    @Override
    protected void releaseManagedResources()
    {
        // Frees all thirteen buffers before the base class releases its own. No accessor may be
        // called afterwards.
        BufferUtils.disposeBuffer(this.parentIndices);
        BufferUtils.disposeBuffer(this.ranks);
        BufferUtils.disposeBuffer(this.labels);
        BufferUtils.disposeBuffer(this.depths);
        BufferUtils.disposeBuffer(this.counts);
        BufferUtils.disposeBuffer(this.inQueue);
        BufferUtils.disposeBuffer(this.visited);
        BufferUtils.disposeBuffer(this.marked);

        BufferUtils.disposeBuffer(this.capacities);
        BufferUtils.disposeBuffer(this.edgeTo);
        BufferUtils.disposeBuffer(this.edgeFrom);
        BufferUtils.disposeBuffer(this.edgeNext);
        BufferUtils.disposeBuffer(this.residuals);

        super.releaseManagedResources();
    }


    private static void readInts(PixelSink target, BinaryReader reader)
    {
        // The stored length must equal the buffer length. For example, a node buffer of 12 slots
        // read against a prefix of 17 throws before any value is read.
        int length = reader.readInt32();
        if (length != target.getLength())
        {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringUtils.format("An unexpected number of buffer elements were read. Expected: {0}, but was: {1}", new Object[]{target.getLength(), length}));
        }

        for (int index = 0; index < length; index++)
        {
            target.set(index, reader.readInt32());
        }
    }

    private static void readFloats(FloatCollection target, BinaryReader reader)
    {
        int length = reader.readInt32();

        if (length != target.getLength())
        {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringUtils.format("An unexpected number of buffer elements were read. Expected: {0}, but was: {1}", new Object[]{target.getLength(), length}));
        }

        for (int index = 0; index < length; index++)
        {
            target.set(index, reader.readFloat());
        }
    }

    private static void readBools(BitSequence target, BinaryReader reader)
    {
        int length = reader.readInt32();

        if (length != target.getLength())
        {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(StringUtils.format("An unexpected number of buffer elements were read. Expected: {0}, but was: {1}", new Object[]{target.getLength(), length}));
        }

        for (int index = 0; index < length; index++)
        {
            target.set(index, reader.readBoolean());
        }
    }

    /**
     * Writes the length first, so readInts can check it against the buffer size it allocated.
     */
    private static void writeInts(PixelSink source, BinaryWriter writer)
    {
        int length = source.getLength();
        writer.writeInt32(length);

        for (int index = 0; index < length; index++)
        {
            writer.writeInt32(source.get(index));
        }
    }

    private static void writeFloats(FloatCollection source, BinaryWriter writer)
    {
        int length = source.getLength();
        writer.writeInt32(length);

        for (int index = 0; index < length; index++)
        {
            // Floats go through writeSingle, which readFloats pairs with readFloat.
            writer.writeSingle(source.get(index));
        }
    }

    private static void writeBools(BitSequence source, BinaryWriter writer)
    {
        int length = source.getLength();
        writer.writeInt32(length);

        for (int index = 0; index < length; index++)
        {
            // One boolean is written per bit, matching the readBoolean loop in readBools.
            writer.writeBoolean(source.get(index));
        }
    }
}
