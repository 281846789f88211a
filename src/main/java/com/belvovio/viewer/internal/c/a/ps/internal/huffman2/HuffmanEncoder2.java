package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.BitWriter2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Works in two passes per tile. First countFrequencies, then encodeBlocks or encodeDc gather
 * magnitude counts, and buildCodeTables turns them into tables. Later, loadCodeTables, then
 * encodeRange or encodeAc write the data. Counts and tables are indexed by the component's AC
 * table id, so ids must be 0 to 3.
 */
public class HuffmanEncoder2 {
    private final long[][] frequencies = new long[0x4][];
    private final HuffmanTable[] codeTables = new HuffmanTable[0x4];

    private FrameCursor state;
    private BitWriter2 rawWriter;

    public HuffmanEncoder2(FrameCursor encoderState, BitWriter2 rawDataWriter) {
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }

        if (rawDataWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }

        this.state = encoderState;
        this.rawWriter = rawDataWriter;
    }

    /**
     * Allocates frequency counters for every table id used by the current tile
     */
    public void countFrequencies() {
        ScanHeader currentTile = state.getCurrentTile();
        for (int frameIndex = 0; frameIndex < currentTile.componentIndices.length; frameIndex++) {
            FrameComponent component = state.getHeader().getComponents()[currentTile.componentIndices[frameIndex]];
            // Existing counts are kept, so tiles sharing a table id add to the same array. The 257
            // slots cover the magnitudes plus the slot 256 that buildHuffmanTable reserves.
            if (frequencies[component.getAcTableId() & 0xff] == null) {
                frequencies[component.getAcTableId() & 0xff] = new long[257];
            }
        }
    }

    /*
      Updates magnitude frequencies for the value of each block
    */
    public void encodeBlocks(short[] blocks) {
        ScanHeader currentTile = state.getCurrentTile();

        // Loops over getFrameCount(), not the tile's component count, so blocks and the table
        // selectors need at least that many entries. countFrequencies must have run for every
        // table id used, or the counts array is null.
        for (int i = 0; i < state.getFrameCount(); i++) {
            int tableSelector = currentTile.getTableSelectors()[i];
            FrameComponent component = state.getHeader().getComponents()[tableSelector];
            countMagnitude(blocks[i], frequencies[component.getAcTableId() & 0xff]);
        }
    }

    /*
      Updates magnitude frequencies for a single value of the first component
    */
    public void encodeDc(short block) {
        // This always uses the first frame component's table, whatever the tile selects.
        FrameComponent component = state.getHeader().getComponents()[0];
        countMagnitude(block, frequencies[component.getAcTableId() & 0xff]);
    }

    /* Creates new Huffman tables from the collected frequencies
        for the tables used by the current tile
    */
    public HuffmanTable[] buildCodeTables() {
        EntryIterable<HuffmanTable> updatedCodeTables =
                new EntryIterable<>();

        boolean[] updatedId = new boolean[4];
        ScanHeader currentTile = state.getCurrentTile();

        for (int i = 0; i < currentTile.componentIndices.length; i++) {
            int currentTask = currentTile.componentIndices[i];
            byte tableId = (state.getHeader().getComponents())[currentTask].getAcTableId();

            // A table id shared by several components is built only once. buildHuffmanTable
            // rewrites the counts array in place, so afterwards it no longer holds the gathered
            // counts.
            if (!updatedId[tableId & 0xff]) {
                HuffmanTable codeTable = HuffmanEncoderBase.buildHuffmanTable(frequencies[tableId & 0xff]);
                // The table gets class 0 and the component's AC table id as its id.
                codeTable.setTableClass((byte) 0);
                codeTable.setTableId(tableId);

                updatedCodeTables.addItem(codeTable);
                updatedId[tableId & 0xff] = true;
            }
        }

        return updatedCodeTables.toArray(new HuffmanTable[0]);
    }

    public void loadCodeTables() {
        // Ids with no cached match keep the table loaded before, and null cache entries are
        // skipped.
        for (int frameIndex = 0; frameIndex < state.getFrameCount(); frameIndex++) {
            int tableSelector = state.getCurrentTile().getTableSelectors()[frameIndex];
            FrameComponent component = state.getHeader().getComponents()[tableSelector];
            // Use the first cached table whose id matches the component's table id.
            Iterator iterator = state.getFrameCache().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable stateTable = (HuffmanTable) iterator.next();
                    if ((stateTable != null) && (stateTable.getTableId() & 0xff) == (component.getAcTableId() & 0xff)) {
                        codeTables[component.getAcTableId() & 0xff] = stateTable;
                        break;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public void flush() {
        rawWriter.flush();
    }

    /**
     * blocks must not exceed the lengths of values or of the tile's table selectors. Each value is
     * written with the table of its own component.
     */
    public final void encodeRange(short[] values, int blocks) {
        int[] tableSelectors = state.getCurrentTile().getTableSelectors();
        FrameComponent[] components = state.getHeader().getComponents();

        // And then process each block.
        for (int block = 0; block < blocks; block++) {
            // Find the correct component and encode its value
            int tableSelector = tableSelectors[block];
            FrameComponent component = components[tableSelector];
            writeCoefficient(values[block], codeTables[component.getAcTableId() & 0xff]);
        }
    }

    public void encodeAc(short value) {
        FrameComponent component = state.getHeader().getComponents()[0];
        writeCoefficient(value, codeTables[component.getAcTableId() & 0xff]);
    }

    //
    // Counts the frequency of the magnitude bins for a given DCT coefficient.
    //
    // <param name="value">The DCT coefficient.</param>
    // <param name="freqs">The dictionary of frequencies.</param>
    private static void countMagnitude(short value, long[] freqs) {
        int count;
        int magnitude;

        // Detect its magnitude.
        count = value;

        // If it is a negative number, flip back to positive.
        if (count < 0) {
            count = -count;
        }

        // Keep shifting right until we have something close to zero.
        magnitude = 0;
        while (count != 0) {
            // Increase the magnitude for each bit shifted.
            magnitude++;

            // Shift over a bit, discarding the least significant bit.
            count >>= 1;
        }

        // Increment the number of entries for that magnitude.
        freqs[magnitude] += 1;
    }

    /**
     * Writes the magnitude's code, then magnitude extra bits. A negative value is passed as value
     * - 1, whose low bits are |value| inverted: -5 has magnitude 3 and becomes -6, with low bits
     * 010, while +5 sends 101. The table needs a code for every magnitude that occurs.
     */
    private void writeCoefficient(short value, HuffmanTable table) {
        int coefficient;
        int count;
        int magnitude;

        // Detect its magnitude.
        coefficient = value;
        count = value;

        // If it is a negative number, flip back to positive.
        if (count < 0) {
            count = -count;
            coefficient--;
        }

        // Keep shifting right until we have something close to zero.
        magnitude = 0;
        while (count != 0) {
            // Increase the magnitude for each bit shifted.
            magnitude++;

            // Shift over a bit, discarding the least significant bit.
            count >>= 1;
        }

        // Write the category code to the image data.
        int huffCode = table.getCodeByValue()[magnitude];
        int siz = table.getSizeByValue()[magnitude];
        rawWriter.writeBits(huffCode, siz);

        // Only write the additional bits if this is not value zero.
        if (magnitude != 0) {
            // Write the additional bits to the image data.
            rawWriter.writeBits(coefficient, magnitude);
        }
    }
}
