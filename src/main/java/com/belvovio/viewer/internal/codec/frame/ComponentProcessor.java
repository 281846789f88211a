/*
 * Static helpers that prepare per-component decoding state. alignBlocks fits each BlockInfo of a
 * BlockGroup to a window built from a HeaderInfo. The two replicate methods copy component 0's
 * settings onto the other components of the ComponentData chosen from a DecodeContext.
 * prepareComponent checks the arc lengths of the matching scan entry before filling float values
 * and per-component quant values. The class holds no state, so calls share data only through their
 * arguments.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.core.imaging.formats.codec.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.imaging.formats.codec.tables.ArcTo;
import com.belvovio.viewer.internal.core.imaging.formats.codec.tables.AutoShape2;
import com.belvovio.viewer.internal.core.imaging.formats.codec.tables.GraphicsState;
import com.belvovio.viewer.internal.core.imaging.formats.codec.tables.ItemCollection3;

public final class ComponentProcessor {
    public static void alignBlocks(BlockGroup group, HeaderInfo info) {
        // The lower edge is MathOps.max of the tile offset and the group size. The upper edge is
        // MathOps.min of offset plus count times step and the padded size. Each value passes
        // through int and back to an unsigned 32-bit long.
        long minX = MathOps.max((int)info.getTileOffset(), (int)group.getWidth()) & 4294967295L;
        long minY = MathOps.max((int)info.getTileLength(), (int)group.getHeight()) & 4294967295L;
        long maxX = MathOps.min((int)(info.getTileOffset() + info.getComponentCount() * info.getSampleOffset()), (int)group.getPaddedWidth()) & 4294967295L;
        long maxY = MathOps.min((int)(info.getTileLength() + info.getResolutionCount() * info.getSampleLength()), (int)group.getPaddedHeight()) & 4294967295L;
        BlockInfo[] blocks = group.getBlocks();

        // Only the first blockCount entries are touched, so blocks must be at least that long.
        for(long index = 0L; (index & 4294967295L) < (group.getBlockCount() & 4294967295L); ++index) {
            BlockInfo block = blocks[(int)index];
            // Start and end come from AutoShape2.unsignedMax of a window edge and the block's xPos
            // or yPos. The step is AutoShape2.remainderOf of the span and the block's stride.
            long startX = AutoShape2.unsignedMax((int)minX, (int)block.getXPos()) & 4294967295L;
            long startY = AutoShape2.unsignedMax((int)minY, (int)block.getYPos()) & 4294967295L;
            long endX = AutoShape2.unsignedMax((int)maxX, (int)block.getXPos()) & 4294967295L;
            long endY = AutoShape2.unsignedMax((int)maxY, (int)block.getYPos()) & 4294967295L;
            long stepX = AutoShape2.remainderOf((int)((endX & 4294967295L) - (startX & 4294967295L)), (int)block.getStride()) & 4294967295L;
            long stepY = AutoShape2.remainderOf((int)((endY & 4294967295L) - (startY & 4294967295L)), (int)block.getStride()) & 4294967295L;
            block.setXStep(stepX);
            block.setYStep(stepY);
            // The start values, not the end values, are what gets stored in xEnd and yEnd.
            block.setXEnd(startX);
            block.setYEnd(startY);
        }

    }

    /**
     * Deep-copies each entry's code and value into a new TableEntry, so components that receive
     * the copies share no entries with the source. Null slots are skipped and keep whatever the
     * allocator placed there. An empty array gives an empty copy, and a null array fails on
     * entries.length.
     */
    public static TableEntry[] copyTables(TableEntry[] entries) {
        TableEntry[] copies = AllocatorFactory.getAllocator(1).allocateArray(TableEntry.class, entries.length);

        for(int index = 0; index < entries.length; ++index) {
            TableEntry entry = entries[index];
            if (entry != null) {
                copies[index] = new TableEntry();
                copies[index].setCode(entry.getCode());
                copies[index].setValue(entry.getValue());
            }
        }

        return copies;
    }

    /**
     * Copies component 0's sample factors, offsets, x step and DC/AC tables onto components 1
     * through blockCount-1, using firstPlane's count. With one block or none the loop does
     * nothing. A null context is rejected with ArgumentNullException2 before any field is read.
     */
    public static void replicateFirstComponent(DecodeContext context) {
        if (context == null) {
            throw new ArgumentNullException2("Reader is null");
        } else {
            HeaderInfo info = context.getFrameInfo();
            // When the header's start offset is 16, the component data comes from the segment at
            // the context's index; otherwise it comes from the header itself. replicateSampling
            // chooses the same way, so both methods act on the same components.
            ComponentData data = (context.getHeader().getStartOffset() & 4294967295L) == 16L ? info.getSegments()[context.getIndex()] : context.getHeader().getHeader();
            ComponentState source = data.getComponentStates()[0];
            ComponentState[] states = data.getComponentStates();

            for(long index = 1L; index < context.getFirstPlane().getBlockCount(); ++index) {
                ComponentState target = states[(int)index];
                target.setSampleX(source.getSampleX());
                target.setSampleY(source.getSampleY());
                target.setOffsetX(source.getOffsetX());
                target.setOffsetY(source.getOffsetY());
                target.setStepX(source.getStepX());
                // The tables are copied into the target's existing arrays. These must be at least
                // as long as the source's, or System.arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(source.getDcTable(), 0, target.getDcTable(), 0, source.getDcTable().length);
                System.arraycopy(source.getAcTable(), 0, target.getAcTable(), 0, source.getAcTable().length);
            }

        }
    }

    /**
     * Uses the same component choice and loop bounds as replicateFirstComponent, but carries the y
     * step, the quant value and a fresh copy of the table entries.
     */
    public static void replicateSampling(DecodeContext context) {
        if (context == null) {
            throw new ArgumentNullException2("Reader is null");
        } else {
            HeaderInfo info = context.getFrameInfo();
            ComponentData data = (context.getHeader().getStartOffset() & 4294967295L) == 16L ? info.getSegments()[context.getIndex()] : context.getHeader().getHeader();
            ComponentState source = data.getComponentStates()[0];
            ComponentState[] states = data.getComponentStates();

            for(long index = 1L; index < context.getFirstPlane().getBlockCount(); ++index) {
                ComponentState target = states[(int)index];
                target.setStepY(source.getStepY());
                target.setQuant(source.getQuant());
                // copyTables gives each component its own TableEntry objects, so later edits to
                // one component's entries leave the others unchanged.
                target.setTableEntries(copyTables(source.getTableEntries()));
            }

        }
    }

    /**
     * Finds the scan entry whose id matches, then checks its DC and AC arc lengths against the
     * group's block count n. Returns false only when a length check fails. A missing entry or a
     * block-count mismatch returns true without changing anything.
     */
    public static boolean prepareComponent(ComponentData data, BlockGroup group, long id) {
        ScanEntry[] entries = data.getScanEntries();
        int found = 0;

        long position;
        for(position = 0L; (position & 4294967295L) < (data.getScanCount() & 4294967295L); ++position) {
            if (entries[(int)position].getId() == (id & 4294967295L)) {
                found = (int)position;
                break;
            }
        }

        // Position reaches scanCount only when the search ran out without a match, which includes
        // the case of no entries.
        if ((position & 4294967295L) == (data.getScanCount() & 4294967295L)) {
            return true;
        } else if (entries[found].getBlockCount() != (group.getBlockCount() & 4294967295L)) {
            return true;
        } else {
            ArcTo[] arcs = entries[found].getDcArcs();
            if (arcs != null && arcs.length > 0) {
                // The DC arc must hold lookup[index] × n × n values; with a lookup value of 2 and
                // n = 3 the expected length is 18. Each product is cut to 32 unsigned bits.
                long expectedLength = ItemCollection3.lookup[(int)((long)arcs[0].getIndex())] & 4294967295L;
                expectedLength = expectedLength * (group.getBlockCount() & 4294967295L) & 4294967295L;
                expectedLength = expectedLength * (group.getBlockCount() & 4294967295L) & 4294967295L;
                if ((arcs[0].getLength() & 4294967295L) != (expectedLength & 4294967295L)) {
                    return false;
                }

                long size = (group.getBlockCount() & 4294967295L) * (group.getBlockCount() & 4294967295L) & 4294967295L;
                float[] values = (float[]) AllocatorFactory.getAllocator(1).allocatePrimitiveArray(float.class, size & 4294967295L);
                // The array is passed wrapped in an outer array so fillFloats can replace it;
                // reading valuesRef[0] afterwards picks up whichever array ends up there.
                float[][] valuesRef = new float[][]{values};
                GraphicsState.fillFloats(arcs[0].getIndex(), arcs[0].getShift(), valuesRef, size);
                data.setFloatValues(valuesRef[0]);
            }

            arcs = entries[found].getAcArcs();
            if (arcs != null && arcs.length > 0) {
                // The AC arc needs lookup[index] × n values, which is 6 in the same example, and
                // it yields one int per component.
                long expectedLength = ItemCollection3.lookup[(int)((long)arcs[0].getIndex())] & 4294967295L;
                expectedLength = expectedLength * (group.getBlockCount() & 4294967295L) & 4294967295L;
                if ((arcs[0].getLength() & 4294967295L) != (expectedLength & 4294967295L)) {
                    return false;
                }

                long count = group.getBlockCount();
                int[] offsets = (int[]) AllocatorFactory.getAllocator(0).allocatePrimitiveArray(int.class, count & 4294967295L);
                int[][] offsetsRef = new int[][]{offsets};
                GraphicsState.fillInts(arcs[0].getIndex(), arcs[0].getShift(), offsetsRef, count);
                int[] filled = offsetsRef[0];
                ComponentState[] states = data.getComponentStates();

                // Component i receives filled[i] as an unsigned value, so the component states
                // must hold at least n entries.
                for(long index = 0L; (index & 4294967295L) < (group.getBlockCount() & 4294967295L); ++index) {
                    states[(int)index].setQuantValue((long)filled[(int)index] & 4294967295L);
                }
            }

            return true;
        }
    }
}
