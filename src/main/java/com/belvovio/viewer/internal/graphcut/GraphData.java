/*
 * Stores a flow graph as flat buffers: eight per node (five int, three bit) and five per directed
 * edge, sized at twice the edge count so each edge has two directed slots. Every accessor is a get
 * or set on one buffer and adds no checks of its own. writeTo emits the two counts and then each
 * buffer as a length-prefixed sequence. readFrom allocates a fresh instance from those counts and
 * refills the buffers in the same order, so the two lists must stay in step.
 * releaseManagedResources frees every buffer.
 */
package com.belvovio.viewer.internal.graphcut;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.drawing3.internal.buffer.BitStorage;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class GraphData extends DisposableObject2 {

    /**
     * {0} receives the buffer's allocated size and {1} the count read from the stream.
     */
    private static final String bufferCountError = "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}";

    /**
     * Negative sentinels cannot collide with a real index. NONE is the starting value of every
     * link, parent, head and target slot.
     */
    public static final int NONE = -1;
    public static final int SOURCE = -2;
    public static final int SINK = -3;

    /**
     * nodeCount sizes the per-node buffers. edgeCount counts undirected edges, each stored as two
     * directed slots.
     */
    private final int nodeCount;
    private final int edgeCount;

    /**
     * parent, nextLink and first are per-node ints that start at NONE, meaning no link.
     */
    private final Argb32Raster parent;

    private final Argb32Raster nextLink;

    private final Argb32Raster first;

    /**
     * distance and label are per-node ints that start at 0.
     */
    private final Argb32Raster distance;

    private final Argb32Raster label;

    /**
     * Per-node flags, stored one bit per node.
     */
    private final BitStorage active;

    private final BitStorage marked;

    private final BitStorage queued;

    /**
     * capacity, edgeHead, edgeTarget, prevLink and flow are per directed edge, sized 2 ×
     * edgeCount. Capacity and flow start at 0.0 and the int buffers at NONE.
     */
    private final FloatStorage capacity;

    private final Argb32Raster edgeHead;

    private final Argb32Raster edgeTarget;

    private final Argb32Raster prevLink;

    private final FloatStorage flow;

    /**
     * Allocates and fills every buffer. readFrom relies on this for sizes that the stream counts
     * must match. GraphData(12, 17) gives node buffers of 12 entries and edge buffers of 34.
     */
    public GraphData(int nodeCount, int edgeCount) {
        this.nodeCount = nodeCount;
        this.edgeCount = edgeCount;

        this.parent = BufferUtils.allocateIntBuffer(nodeCount);
        this.nextLink = BufferUtils.allocateIntBuffer(nodeCount);
        this.first = BufferUtils.allocateIntBuffer(nodeCount);
        this.distance = BufferUtils.allocateIntBuffer(nodeCount);
        this.label = BufferUtils.allocateIntBuffer(nodeCount);
        this.active = BufferUtils.allocateBitBuffer(nodeCount);
        this.marked = BufferUtils.allocateBitBuffer(nodeCount);
        this.queued = BufferUtils.allocateBitBuffer(nodeCount);

        int directedEdgeCount = edgeCount * 2;
        this.capacity = BufferUtils.allocateFloatBuffer(directedEdgeCount);
        this.edgeHead = BufferUtils.allocateIntBuffer(directedEdgeCount);
        this.edgeTarget = BufferUtils.allocateIntBuffer(directedEdgeCount);
        this.prevLink = BufferUtils.allocateIntBuffer(directedEdgeCount);
        this.flow = BufferUtils.allocateFloatBuffer(directedEdgeCount);

        for (int i = 0; i < nodeCount; i++) {
            this.parent.set(i, NONE);
            this.nextLink.set(i, NONE);
            this.first.set(i, NONE);
            this.distance.set(i, 0);
            this.label.set(i, 0);
            this.active.set(i, false);
            this.marked.set(i, false);
        }

        for (int i = 0; i < directedEdgeCount; i++) {
            this.edgeHead.set(i, NONE);
            this.edgeTarget.set(i, NONE);
            this.prevLink.set(i, NONE);
            this.capacity.set(i, 0.0f);
            this.flow.set(i, 0.0f);
        }
    }

    public final int getNodeCount() {
        return nodeCount;
    }

    public final int getEdgeCount() {
        return edgeCount;
    }

    /**
     * Reads the two counts, then thirteen buffers in writeTo's order. Any length mismatch throws,
     * leaving the stream just after that buffer's count and earlier buffers already filled.
     */
    public static GraphData readFrom(BinaryReader reader) {
        int nodeCount = reader.readInt();
        int edgeCount = reader.readInt();

        GraphData graph = new GraphData(nodeCount, edgeCount);

        readInts(graph.parent, reader);
        readInts(graph.nextLink, reader);
        readInts(graph.first, reader);
        readInts(graph.distance, reader);
        readInts(graph.label, reader);
        readBits(graph.active, reader);
        readBits(graph.marked, reader);
        readBits(graph.queued, reader);
        readFloats(graph.capacity, reader);
        readInts(graph.edgeHead, reader);
        readInts(graph.edgeTarget, reader);
        readInts(graph.prevLink, reader);
        readFloats(graph.flow, reader);

        return graph;
    }

    /**
     * Each buffer is written as its length followed by its elements, so readFrom can check every
     * length against the two leading counts.
     */
    public final void writeTo(BinaryWriter writer) {
        writer.writeInt(this.nodeCount);
        writer.writeInt(this.edgeCount);

        writeInts(parent, writer);
        writeInts(nextLink, writer);
        writeInts(first, writer);
        writeInts(distance, writer);
        writeInts(label, writer);
        writeBits(active, writer);
        writeBits(marked, writer);
        writeBits(queued, writer);
        writeFloats(capacity, writer);
        writeInts(edgeHead, writer);
        writeInts(edgeTarget, writer);
        writeInts(prevLink, writer);
        writeFloats(flow, writer);
    }

    /**
     * Index ranges: capacity, flow, edge head, edge target and prevLink accessors take a directed
     * edge index in 0..2·edgeCount−1 despite the parameter name; the others take a node in
     * 0..nodeCount−1.
     */
    public final float getCapacity(int node) {
        return this.capacity.get(node);
    }

    public final void setCapacity(int node, float value) {
        this.capacity.set(node, value);
    }

    public final float getFlow(int node) {
        return this.flow.get(node);
    }

    public final void setFlow(int node, float value) {
        this.flow.set(node, value);
    }

    public final int getNextLink(int node) {
        return this.nextLink.get(node);
    }

    public final void setNextLink(int node, int value) {
        this.nextLink.set(node, value);
    }

    public final int getPrevLink(int node) {
        return this.prevLink.get(node);
    }

    public final void setPrevLink(int node, int value) {
        this.prevLink.set(node, value);
    }

    public final int getFirst(int node) {
        return this.first.get(node);
    }

    public final void setFirst(int node, int value) {
        this.first.set(node, value);
    }

    public final int getEdgeTarget(int node) {
        return this.edgeTarget.get(node);
    }

    public final void setEdgeTarget(int node, int value) {
        this.edgeTarget.set(node, value);
    }

    public final int getParent(int node) {
        return this.parent.get(node);
    }

    public final void setParent(int node, int value) {
        this.parent.set(node, value);
    }

    public final int getEdgeHead(int node) {
        return this.edgeHead.get(node);
    }

    public final void setEdgeHead(int node, int value) {
        this.edgeHead.set(node, value);
    }

    public final boolean isActive(int node) {
        return this.active.get(node);
    }

    public final void setActive(int node, boolean value) {
        this.active.set(node, value);
    }

    public final int getDistance(int node) {
        return this.distance.get(node);
    }

    public final void setDistance(int node, int value) {
        this.distance.set(node, value);
    }

    public final int getLabel(int node) {
        return this.label.get(node);
    }

    public final void setLabel(int node, int value) {
        this.label.set(node, value);
    }

    public final boolean isQueued(int node) {
        return this.queued.get(node);
    }

    public final void setQueued(int node, boolean value) {
        this.queued.set(node, value);
    }

    public final boolean isMarked(int node) {
        return this.marked.get(node);
    }

    public final void setMarked(int node, boolean value) {
        this.marked.set(node, value);
    }

    @Override
    protected void releaseManagedResources() {
        // Frees all thirteen buffers before the base class release.
        BufferUtils.disposeBuffer(this.parent);
        BufferUtils.disposeBuffer(this.nextLink);
        BufferUtils.disposeBuffer(this.first);
        BufferUtils.disposeBuffer(this.distance);
        BufferUtils.disposeBuffer(this.label);
        BufferUtils.disposeBuffer(this.active);
        BufferUtils.disposeBuffer(this.marked);
        BufferUtils.disposeBuffer(this.queued);
        BufferUtils.disposeBuffer(this.capacity);
        BufferUtils.disposeBuffer(this.edgeHead);
        BufferUtils.disposeBuffer(this.edgeTarget);
        BufferUtils.disposeBuffer(this.prevLink);
        BufferUtils.disposeBuffer(this.flow);

        super.releaseManagedResources();
    }

    private static void readInts(Argb32Raster buffer, BinaryReader reader) {
        // The length prefix must equal the buffer's allocated size, checked before any element is
        // read, so data from a graph of other dimensions throws instead of under- or over-filling
        // this buffer.
        int count = reader.readInt();

        if (count != buffer.size()) {
            throw new com.belvovio.viewer.internal.drawing3.internal.Exceptions.Exception(
                    StringHelper.format(bufferCountError, new Object[]{buffer.size(), count}));
        }

        for (int i = 0; i < count; i++) {
            buffer.set(i, reader.readInt());
        }
    }

    private static void readFloats(FloatStorage buffer, BinaryReader reader) {
        // Same length check as readInts, with float elements.
        int count = reader.readInt();

        if (count != buffer.size()) {
            throw new com.belvovio.viewer.internal.drawing3.internal.Exceptions.Exception(
                    StringHelper.format(bufferCountError, new Object[]{buffer.size(), count}));
        }

        for (int i = 0; i < count; i++) {
            buffer.set(i, reader.readFloat());
        }
    }

    private static void readBits(BitStorage buffer, BinaryReader reader) {
        // Same length check, with one boolean read per element.
        int count = reader.readInt();

        if (count != buffer.size()) {
            throw new com.belvovio.viewer.internal.drawing3.internal.Exceptions.Exception(
                    StringHelper.format(bufferCountError, new Object[]{buffer.size(), count}));
        }

        for (int i = 0; i < count; i++) {
            buffer.set(i, reader.readBoolean());
        }
    }

    private static void writeInts(Argb32Raster buffer, BinaryWriter writer) {
        // Writes the length prefix that readInts checks.
        int count = buffer.size();
        writer.writeInt(count);

        for (int i = 0; i < count; i++) {
            writer.writeInt(buffer.get(i));
        }
    }

    private static void writeFloats(FloatStorage buffer, BinaryWriter writer) {
        int count = buffer.size();
        writer.writeInt(count);

        for (int i = 0; i < count; i++) {
            writer.writeFloat(buffer.get(i));
        }
    }

    private static void writeBits(BitStorage buffer, BinaryWriter writer) {
        // Bits are written as one boolean per element, matching readBits.
        int count = buffer.size();
        writer.writeInt(count);

        for (int i = 0; i < count; i++) {
            writer.writeBoolean(buffer.get(i));
        }
    }
}
