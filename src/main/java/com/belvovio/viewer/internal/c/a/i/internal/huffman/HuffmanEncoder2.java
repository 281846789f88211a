package com.belvovio.viewer.internal.c.a.i.internal.huffman;

import com.belvovio.viewer.internal.common.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.BitWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class HuffmanEncoder2 {
    /**
     * Huffman data writer
     */
    private final BitWriter2 rawWriter;
    /**
     * Built huffman codes
     */
    private final HuffmanTable[] codeTables;
    /**
     * Chars frequency of DC/AC categories
     */
    private final long[][] frequencies;
    /**
     * Current state of writter
     */
    private final ScanState encoderState;

    /**
     * Creates new instance of huffman encoder
     *
     * @param encoderState
     * @param rawDataWriter
     */
    public HuffmanEncoder2(ScanState encoderState, BitWriter2 rawDataWriter) {
        this.frequencies = new long[4][];
        this.codeTables = new HuffmanTable[4];
        if (encoderState == null) {
            throw new ArgumentNullException("encoderState");
        }
        if (rawDataWriter == null) {
            throw new ArgumentNullException("rawDataWriter");
        }
        this.encoderState = encoderState;
        this.rawWriter = rawDataWriter;
    }

    /**
     * Counts chars frequency of current segment to build huffman tables
     */
    public void countFrequencies() {
        ScanHeader mcuItem = this.encoderState.getCurrentItem();
        for (int c = 0; c < mcuItem.componentIds.length; c++) {
            int index = encoderState.getFrame().getComponents()[mcuItem.componentIds[c]].getHorizontalSampling() & 255;
            if (frequencies[index] == null) {
                frequencies[index] = new long[257];
            }
        }
    }

    /**
     * Counts chars frequency of specifed block
     */
    public void countBlock(final short[] block) {
        ScanHeader mcu = encoderState.getCurrentItem();
        for (int p = 0; p < encoderState.getBitPosition(); p++) {
            int compIndex = mcu.getDataUnits()[p];
            ComponentInfo compInfo = encoderState.getFrame().getComponents()[compIndex];
            short sample = (short) block[p];
            countMagnitude(sample, frequencies[compInfo.getHorizontalSampling() & 255]);
        }
    }

    /**
     * Counts chars frequency of DC
     */
    public void countDc(short value) {
        ComponentInfo ci = encoderState.getFrame().getComponents()[0];
        countMagnitude(value, frequencies[ci.getHorizontalSampling() & 255]);
    }

    /**
     * Builds huffman table from counted data
     */
    public HuffmanTable[] buildTables() {
        ObjectList<HuffmanTable> codesList = new ObjectList<>();
        final boolean[] builded = new boolean[4];
        ScanHeader mcu = this.encoderState.getCurrentItem();
        for (int c = 0; c < mcu.componentIds.length; c++) {
            int componentId = mcu.componentIds[c];
            byte tableId = encoderState.getFrame().getComponents()[componentId].getHorizontalSampling();
            if (!builded[tableId & 255]) {
                final HuffmanTable table = EntropyEncoderBase.buildHuffmanTable(frequencies[tableId & 255]);
                table.setTableClass((byte) 0);
                table.setTableId(tableId);
                codesList.addItem(table);
                builded[tableId & 255] = true;
            }
        }
        return (HuffmanTable[]) codesList.toArray(new HuffmanTable[0]);
    }

    /**
     * Selects the huffman table for each component of the current scan
     */
    public void buildCodes() {
        ScanHeader mcu = this.encoderState.getCurrentItem();
        for (int p = 0; p < encoderState.getBitPosition(); p++) {
            int compIndex = mcu.getDataUnits()[p];
            ComponentInfo compInfo = encoderState.getFrame().getComponents()[compIndex];
            {
                Iterator table1 = encoderState.getDataBuffer().getValues().iterator();
                try {
                    // Take the first table matching the component
                    while (table1.hasNext()) {
                        HuffmanTable item = (HuffmanTable) table1.next();
                        if (item != null) {
                            if ((item.getTableId() & 255) == (compInfo.getHorizontalSampling() & 255)) {
                                codeTables[compInfo.getHorizontalSampling() & 255] = item;
                                break;
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(table1, Disposable.class)) {
                        ((Disposable) table1).dispose();
                    }
                }
            }
        }
    }

    /**
     * Flushes the raw data writer
     */
    public void flush() {
        rawWriter.flush();
    }

    /**
     * Encodes specified count of blocks
     */
    public final void encodeBlocks(final short[] block, int count) {
        final int[] units = encoderState.getCurrentItem().getDataUnits();
        ComponentInfo[] components = encoderState.getFrame().getComponents();
        for (int p = 0; p < count; p++) {
            int compIndex = units[p];
            ComponentInfo compInfo = components[compIndex];
            short sample = (short) block[p];
            writeValue(sample, codeTables[compInfo.getHorizontalSampling() & 255]);
        }
    }

    /**
     * Encodes single DC value
     */
    public void encodeDc(short value) {
        ComponentInfo ci = this.encoderState.getFrame().getComponents()[0];
        writeValue(value, codeTables[ci.getHorizontalSampling() & 255]);
    }

    /**
     * Counts magnitude to specified table
     *
     * @param sample    value whose category is counted
     * @param freqTable frequency table
     */
    private static void countMagnitude(short sample, long[] freqTable) {
        int value = sample;
        if (value < 0) {
            value = -value;
        }
        int length = 0;
        while (value != 0) {
            length += 1;
            value >>= 1;
        }
        freqTable[length] += 1;
    }

    /**
     * Writes DC/AC value using huffman to specifed table
     *
     * @param sample
     * @param table
     */
    private void writeValue(short sample, HuffmanTable table) {
        int absValue = sample;
        int code = sample;
        if (absValue < 0) {
            // just pick the absolute val
            // and one's compliment
            absValue = -absValue;
            code--;
        }
        int codeLength = 0;
        while (absValue != 0) {
            codeLength += 1;
            absValue >>= 1;
        }
        // Write the huffman code of the category
        rawWriter.writeBits(table.getCodeBySymbol()[codeLength], table.getSizeBySymbol()[codeLength]);
        // For non-zero category write the bits of
        // actual value
        if (codeLength != 0) {
            rawWriter.writeBits(code, codeLength);
        }
    }
}
