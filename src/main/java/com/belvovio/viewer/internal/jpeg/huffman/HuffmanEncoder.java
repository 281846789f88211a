/*
 * Collects bit-length statistics, builds Huffman tables from them, and writes Huffman-coded values
 * through a BitWriter. State is kept per table id, taken from each component's high coding flags:
 * frequencies holds counts and codes holds the tables used for writing. allocateFrequencies must
 * come before countFrequencies or countDcFrequency for the same ids, since counting into an
 * unallocated slot cannot work. buildTables makes one table per distinct id, while loadTables
 * fetches tables by id from the scan context's nodes; encodeBlock and encodeDc write with those
 * loaded tables.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.common.ported.drawing.imaging.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.common.ported.drawing.imaging.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class HuffmanEncoder {
    /**
     * Per table id, 257 counters indexed by bit length; a short magnitude has at most 16 bits, so
     * only slots 0..16 are ever incremented.
     */
    private final long[][] frequencies = new long[4][];
    private final HuffmanTable[] codes = new HuffmanTable[4];

    private final JpegScanContext encoderState;
    private final BitWriter rawDataWriter;

    /**
     * Initializes a new instance of the HuffmanEncoder class.
     */
    public HuffmanEncoder(JpegScanContext encoderState, BitWriter rawDataWriter) {
        if (encoderState == null) {
            throw new ArgumentNullException2("encoderState");
        }

        if (rawDataWriter == null) {
            throw new ArgumentNullException2("rawDataWriter");
        }

        this.encoderState = encoderState;
        this.rawDataWriter = rawDataWriter;
    }

    public void allocateFrequencies() {
        JpegScanHeader header = this.encoderState.getCurrentValue();
        for (int index = 0; index < header.componentIds.length; index++) {
            // Ids outside 0..3 index past the four slots and throw ArrayIndexOutOfBoundsException.
            int offset = this.encoderState.getHeader().getComponents()[header.componentIds[index]].getCodingFlagsHigh() & 0xFF;
            // Existing counters are kept, so counts for an id keep accumulating across calls.
            if (this.frequencies[offset] == null) {
                this.frequencies[offset] = new long[257];
            }
        }
    }

    public void countFrequencies(short[] block) {
        JpegScanHeader header = this.encoderState.getCurrentValue();
        // getPos() is used as the number of scan components; one value per component is read from
        // block.
        for (int index = 0; index < this.encoderState.getPos(); index++) {
            int componentIndex = header.getCoefficients()[index];
            FrameComponent component = this.encoderState.getHeader().getComponents()[componentIndex];
            countMagnitude(block[index], this.frequencies[(component.getCodingFlagsHigh() & 0xFF)]);
        }
    }

    public void countDcFrequency(short dcCoeff) {
        // The DC value is always counted under frame component 0's table, whatever components the
        // scan lists.
        FrameComponent component = this.encoderState.getHeader().getComponents()[0];
        countMagnitude(dcCoeff, this.frequencies[(component.getCodingFlagsHigh() & 0xFF)]);
    }

    public HuffmanTable[] buildTables() {
        ItemList<HuffmanTable> list = new ItemList<HuffmanTable>();
        boolean[] used = new boolean[4];
        JpegScanHeader header = this.encoderState.getCurrentValue();
        for (int index = 0; index < header.componentIds.length; index++) {
            int componentId = header.componentIds[index];
            byte header_coding = this.encoderState.getHeader().getComponents()[componentId].getCodingFlagsHigh();
            // Each table id is built once, in order of first use: components with ids 0, 1, 1 give
            // two tables, id 0 and then id 1.
            if (!used[header_coding & 0xFF]) {
                HuffmanTable table = EntropyEncoder.buildHuffmanTable(this.frequencies[(header_coding & 0xFF)]);
                // Every built table gets class 0 and the component's id.
                table.setTableClass((byte) 0);
                table.setTableId(header_coding);

                list.addItem(table);
                used[header_coding & 0xFF] = true;
            }
        }

        return list.toArray(new HuffmanTable[0]);
    }

    public void loadTables() {
        for (int index = 0; index < this.encoderState.getPos(); index++) {
            int componentId = this.encoderState.getCurrentValue().getCoefficients()[index];
            FrameComponent component = this.encoderState.getHeader().getComponents()[componentId];
            Iterator tables = this.encoderState.getNodes().getValues().iterator();
            try {
                // the first non-null table whose id matches the component's table id is used
                while (tables.hasNext()) {
                    HuffmanTable table = (HuffmanTable) tables.next();
                    if (table != null) {
                        if ((table.getTableId() & 0xFF) == (component.getCodingFlagsHigh() & 0xFF)) {
                            // An id with no matching table keeps whatever entry it already had,
                            // possibly null.
                            this.codes[(component.getCodingFlagsHigh() & 0xFF)] = table;
                            break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(tables, IDisposable.class)) {
                    ((IDisposable) tables).dispose();
                }
            }
        }
    }

    public void flush() {
        this.rawDataWriter.flush();
    }

    /**
     * Writes count values from block in scan-component order, each with its own component's loaded
     * table.
     */
    public final void encodeBlock(short[] block, int count) {
        int[] scanComponents = this.encoderState.getCurrentValue().getCoefficients();
        FrameComponent[] frameComponents = this.encoderState.getHeader().getComponents();
        for (int index = 0; index < count; index++) {
            FrameComponent frameComponent = frameComponents[scanComponents[index]];
            writeValue(block[index], this.codes[(frameComponent.getCodingFlagsHigh() & 0xFF)]);
        }
    }

    /**
     * Like countDcFrequency, uses frame component 0's table regardless of the scan.
     */
    public void encodeDc(short dcCoeff) {
        FrameComponent component = this.encoderState.getHeader().getComponents()[0];
        writeValue(dcCoeff, this.codes[(component.getCodingFlagsHigh() & 0xFF)]);
    }

    /**
     * Counts the value under its bit-length category: 0 goes to slot 0, 1 and -1 to slot 1, -5 to
     * slot 3, and -32768 to slot 16 after widening to int.
     */
    private static void countMagnitude(short value, long[] frequencies) {
        int currentValue = value;
        if (currentValue < 0) {
            currentValue = -currentValue;
        }

        int countOfBits = 0;
        while (currentValue != 0) {
            countOfBits++;
            currentValue >>= 1;
        }

        frequencies[countOfBits]++;
    }

    /**
     * Writes the Huffman code for the bit-length category, then that many raw bits. For -5 the
     * category is 3 and -6 is passed with a count of 3; for 0 only the category code is written.
     */
    private void writeValue(short value, HuffmanTable code) {
        int currentValue = value;
        int symbolValue = value;

        // negative values are written as the low bits of value - 1
        if (currentValue < 0) {
            currentValue = -currentValue;
            symbolValue--;
        }

        int countOfBits = this.countBits(currentValue);
        this.rawDataWriter.writeBits(code.getSymbolCodes()[countOfBits], code.getSymbolLengths()[countOfBits]);
        if (countOfBits != 0) {
            this.rawDataWriter.writeBits(symbolValue, countOfBits);
        }
    }

    /**
     * Number of significant bits of a non-negative value: 0 for 0, 1 for 1, 3 for 5.
     */
    private int countBits(int value) {
        int currentValue = value;
        int countOfBits = 0;
        while (currentValue != 0) {
            countOfBits++;
            currentValue >>= 1;
        }
        return countOfBits;
    }
}
