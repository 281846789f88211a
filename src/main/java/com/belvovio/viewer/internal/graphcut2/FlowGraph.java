/*
 * Keeps the per-node and per-edge state of a flow graph in flat buffers from MemoryLimits, and
 * exposes each buffer through indexed getters and setters. The width value sizes the node arrays:
 * tree parents, depths, and the in-source, in-sink and visited bits. Twice the height sizes the
 * edge arrays: capacity, residual, endpoints and next-edge link. The constructor fills in
 * defaults, and read builds a new instance and then overwrites every buffer from the stream in the
 * same order that write emits them; both methods must change together.
 */
package com.belvovio.viewer.internal.graphcut2;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.buffer.BitAccessor;
import com.belvovio.viewer.internal.buffer.FloatBuffer;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.buffer.IntBuffer;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.io.DataWriter;

public class FlowGraph extends DisposableResource {
    /**
     * The markers are negative, so they cannot clash with a real node or edge index, which counts
     * up from 0.
     */
    public static final int NO_LABEL = -1;
    public static final int LABEL_SOURCE = -2;
    public static final int LABEL_SINK = -3;

    private final int width;
    private final int height;

    /**
     * Node arrays, each with width entries and indexed by node id 0 to width-1; the parent arrays
     * hold NO_LABEL until a parent is set.
     */
    private final IntBuffer parentSource;
    private final IntBuffer parentSink;
    private final IntBuffer parentTree;
    private final IntBuffer depthSource;
    private final IntBuffer depthSink;

    /**
     * Bit sets of width entries, one bit per node.
     */
    private final BitAccessor inSource;
    private final BitAccessor inSink;
    private final BitAccessor visited;

    /**
     * Edge arrays, each with 2*height entries and indexed by edge 0 to 2*height-1; edgeFrom,
     * edgeTo and edgeNext hold NO_LABEL until assigned.
     */
    private final FloatBuffer capacity;
    private final IntBuffer edgeFrom;
    private final IntBuffer edgeTo;
    private final IntBuffer edgeNext;
    private final FloatBuffer residual;

    /**
     * Allocates all thirteen buffers and then writes defaults into them; for example, width 4 and
     * height 3 give four entries per node array and six per edge array.
     */
    public FlowGraph(int width, int height) {
        this.width = width;
        this.height = height;

        parentSource = MemoryLimits.createIntBuffer(width);
        parentSink = MemoryLimits.createIntBuffer(width);
        parentTree = MemoryLimits.createIntBuffer(width);
        depthSource = MemoryLimits.createIntBuffer(width);
        depthSink = MemoryLimits.createIntBuffer(width);

        inSource = MemoryLimits.createBitAccessor(width);
        inSink = MemoryLimits.createBitAccessor(width);
        visited = MemoryLimits.createBitAccessor(width);

        // The product is computed in int, so height must stay below 2^30 for n to stay positive.
        int n = height * 2;
        capacity = MemoryLimits.createFloatBuffer(n);
        edgeFrom = MemoryLimits.createIntBuffer(n);
        edgeTo = MemoryLimits.createIntBuffer(n);
        edgeNext = MemoryLimits.createIntBuffer(n);
        residual = MemoryLimits.createFloatBuffer(n);

        // Each node starts with no parents, depth 0, and in neither tree.
        for (int i = 0; i < width; i++) {
            parentSource.setValue(i, NO_LABEL);
            parentSink.setValue(i, NO_LABEL);
            parentTree.setValue(i, NO_LABEL);

            depthSource.setValue(i, 0);
            depthSink.setValue(i, 0);

            inSource.setBit(i, false);
            inSink.setBit(i, false);
        }

        // Each edge starts with no endpoints, no successor, and zero capacity and residual.
        for (int i = 0; i < n; i++) {
            edgeFrom.setValue(i, NO_LABEL);
            edgeTo.setValue(i, NO_LABEL);
            edgeNext.setValue(i, NO_LABEL);

            capacity.setValue(i, 0f);
            residual.setValue(i, 0f);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }


    /**
     * Width and height come first so that the constructor allocates buffers of the right length;
     * each following block must then match that length, or readIntBuffer, readFloatBuffer or
     * readBits throws.
     */
    public static FlowGraph read(DataReader reader) {
        int width = reader.readInt();
        int height = reader.readInt();
        FlowGraph flowGraph = new FlowGraph(width, height);

        // Every field is read in exactly the order write emits it, so the two lists must stay
        // aligned.
        readIntBuffer(flowGraph.parentSource, reader);
        readIntBuffer(flowGraph.parentSink, reader);
        readIntBuffer(flowGraph.parentTree, reader);

        readIntBuffer(flowGraph.depthSource, reader);
        readIntBuffer(flowGraph.depthSink, reader);

        readBits(flowGraph.inSource, reader);
        readBits(flowGraph.inSink, reader);
        readBits(flowGraph.visited, reader);

        readFloatBuffer(flowGraph.capacity, reader);
        readIntBuffer(flowGraph.edgeFrom, reader);
        readIntBuffer(flowGraph.edgeTo, reader);
        readIntBuffer(flowGraph.edgeNext, reader);
        readFloatBuffer(flowGraph.residual, reader);

        return flowGraph;
    }

    /**
     * Writes the two sizes, then thirteen length-prefixed blocks in a fixed order that read
     * depends on.
     */
    public final void write(DataWriter writer) {
        writer.writeInt(width);
        writer.writeInt(height);

        writeIntBuffer(parentSource, writer);
        writeIntBuffer(parentSink, writer);
        writeIntBuffer(parentTree, writer);

        writeIntBuffer(depthSource, writer);
        writeIntBuffer(depthSink, writer);

        writeBits(inSource, writer);
        writeBits(inSink, writer);
        writeBits(visited, writer);

        writeFloatBuffer(capacity, writer);
        writeIntBuffer(edgeFrom, writer);
        writeIntBuffer(edgeTo, writer);
        writeIntBuffer(edgeNext, writer);
        writeFloatBuffer(residual, writer);

    }

    /**
     * Edge accessors take an index from 0 to 2*height-1.
     */
    public final float getCapacity(int edge) {
        return capacity.getValue(edge);
    }

    public final void setCapacity(int edge, float value) {
        capacity.setValue(edge, value);
    }

    public final float getResidual(int edge) {
        return residual.getValue(edge);
    }

    public final void setResidual(int edge, float value) {
        residual.setValue(edge, value);
    }

    /**
     * Node accessors take an id from 0 to width-1.
     */
    public final int getParentSink(int id) {
        return parentSink.getValue(id);
    }

    public final void setParentSink(int id, int value) {
        parentSink.setValue(id, value);
    }

    public final int getEdgeNext(int edge) {
        return edgeNext.getValue(edge);
    }

    public final void setEdgeNext(int edge, int value) {
        edgeNext.setValue(edge, value);
    }

    public final int getParentTree(int id) {
        return parentTree.getValue(id);
    }

    public final void setParentTree(int id, int value) {
        parentTree.setValue(id, value);
    }

    public final int getEdgeTo(int edge) {
        return edgeTo.getValue(edge);
    }

    public final void setEdgeTo(int edge, int value) {
        edgeTo.setValue(edge, value);
    }

    public final int getParentSource(int id) {
        return parentSource.getValue(id);
    }

    public final void setParentSource(int id, int value) {
        parentSource.setValue(id, value);
    }

    public final int getEdgeFrom(int edge) {
        return edgeFrom.getValue(edge);
    }

    public final void setEdgeFrom(int edge, int value) {
        edgeFrom.setValue(edge, value);
    }

    public final boolean isInSource(int id) {
        return inSource.getBit(id);
    }

    public final void setInSource(int id, boolean value) {
        inSource.setBit(id, value);
    }

    public final int getDepthSource(int id) {
        return depthSource.getValue(id);
    }

    public final void setDepthSource(int id, int value) {
        depthSource.setValue(id, value);
    }

    public final int getDepthSink(int id) {
        return depthSink.getValue(id);
    }

    public final void setDepthSink(int id, int value) {
        depthSink.setValue(id, value);
    }

    public final boolean isVisited(int id) {
        return visited.getBit(id);
    }

    public final void setVisited(int id, boolean value) {
        visited.setBit(id, value);
    }

    public final boolean isInSink(int id) {
        return inSink.getBit(id);
    }

    public final void setInSink(int id, boolean value) {
        inSink.setBit(id, value);
    }

    /**
     * Returns every buffer to MemoryLimits before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        MemoryLimits.release(parentSource);
        MemoryLimits.release(parentSink);
        MemoryLimits.release(parentTree);
        MemoryLimits.release(depthSource);
        MemoryLimits.release(depthSink);
        MemoryLimits.release(inSource);
        MemoryLimits.release(inSink);
        MemoryLimits.release(visited);
        MemoryLimits.release(capacity);
        MemoryLimits.release(edgeFrom);
        MemoryLimits.release(edgeTo);
        MemoryLimits.release(edgeNext);
        MemoryLimits.release(residual);
        super.releaseManagedResources();
    }

    /**
     * Reads an element count and checks it against the length the constructor gave the buffer
     * before reading any values; for example, a six-slot buffer facing a stored count of 4 throws
     * with "Expected: 6, but was: 4", and no element is overwritten.
     */
    private static void readIntBuffer(IntBuffer buffer, DataReader reader) {
        int n = reader.readInt();

        if (n != buffer.getLength())
            throw new Exception(StringFormatter.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{buffer.getLength(), n}));

        for (int i = 0; i < n; i++) {
            buffer.setValue(i, reader.readInt());
        }
    }

    /**
     * Works as readIntBuffer does, but reads floats, so a stream built by writeFloatBuffer must be
     * consumed here.
     */
    private static void readFloatBuffer(FloatBuffer buffer, DataReader reader) {
        int n = reader.readInt();

        if (n != buffer.getLength())
            throw new Exception(StringFormatter.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{buffer.getLength(), n}));

        for (int i = 0; i < n; i++) {
            buffer.setValue(i, reader.readFloat());
        }
    }

    /**
     * Reads one boolean per bit, matching the unpacked layout that writeBits produces.
     */
    private static void readBits(BitAccessor bits, DataReader reader) {
        int n = reader.readInt();

        if (n != bits.getLength())
            throw new Exception(StringFormatter.format(
                    "An unexpected number of buffer elements were read. Expected: {0}, but was: {1}",
                    new Object[]{bits.getLength(), n}));

        for (int i = 0; i < n; i++) {
            bits.setBit(i, reader.readBoolean());
        }
    }

    /**
     * Each block is one int count followed by that many ints.
     */
    private static void writeIntBuffer(IntBuffer buffer, DataWriter writer) {
        int n = buffer.getLength();
        writer.writeInt(n);

        for (int i = 0; i < n; i++) {
            writer.writeInt(buffer.getValue(i));
        }
    }

    /**
     * Each block is one int count followed by that many floats.
     */
    private static void writeFloatBuffer(FloatBuffer buffer, DataWriter writer) {
        int n = buffer.getLength();
        writer.writeInt(n);

        for (int i = 0; i < n; i++) {
            writer.writeFloat(buffer.getValue(i));
        }
    }

    /**
     * The bits are written one boolean per element rather than packed, so a block of n bits takes
     * n boolean writes after the count.
     */
    private static void writeBits(BitAccessor bits, DataWriter writer) {
        int n = bits.getLength();
        writer.writeInt(n);

        for (int i = 0; i < n; i++) {
            writer.writeBoolean(bits.getBit(i));
        }
    }
}
