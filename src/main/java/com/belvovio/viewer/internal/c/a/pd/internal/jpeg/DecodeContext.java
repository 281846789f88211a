/*
 * Mutable state shared across one decoding pass: Huffman and quantization tables keyed by byte id,
 * the frame header, decoder options, row and column position, MCU and block counters, and a list
 * of scan headers with a cursor into it. getCurrentScan reads the scan at currentIndex, so the
 * cursor must point into scanBlocks before it is called. hasFrame reports whether both a frame
 * header and a nonzero component count have been set. Every field is exposed through plain
 * accessors; nothing here validates or derives values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;

public class DecodeContext {
    
    private int mcuIndex;
    /**
     * Public cursor into scanBlocks used by getCurrentScan; it starts at 0, the first scan.
     */
    public int currentIndex = 0;

    public int getMcuIndex() {
        return mcuIndex;
    }

    public void setMcuIndex(int value) {
        mcuIndex = value;
    }

    /**
     * Requires currentIndex to be a valid position in scanBlocks; with the initial empty list
     * there is no item at 0 yet.
     */
    public ScanHeader getCurrentScan() {
        return scanBlocks.get_Item(currentIndex);
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    private int blockCount;

    private Dictionary3<Byte, HuffmanTable> huffmanTables;

    private int mcuStart;

    public Dictionary3<Byte, HuffmanTable> getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(Dictionary3<Byte, HuffmanTable> huffmanTables) {
        this.huffmanTables = huffmanTables;
    }

    public int getMcuStart() {
        return mcuStart;
    }

    public void setMcuStart(int mcuStart) {
        this.mcuStart = mcuStart;
    }

    private FrameHeader frameHeader;

    public FrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader frameHeader) {
        this.frameHeader = frameHeader;
    }

    private JpegOptions2 decoderSource;

    public JpegOptions2 getDecoderSource() {
        return decoderSource;
    }

    public void setDecoderSource(JpegOptions2 decoderSource) {
        this.decoderSource = decoderSource;
    }

    private int row;
    private int column;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    private Dictionary3<Byte, QuantTable> quantTables;

    public Dictionary3<Byte, QuantTable> getQuantTables() {
        return quantTables;
    }

    public void setQuantTables(Dictionary3<Byte, QuantTable> quantTables) {
        this.quantTables = quantTables;
    }

    private BitWriter scanHeader;

    public BitWriter getScanHeader() {
        return scanHeader;
    }

    public void setScanHeader(BitWriter scanHeader) {
        this.scanHeader = scanHeader;
    }

    private int componentCount;

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    /**
     * Starts as an empty list rather than null, so getScanBlocks can be appended to at once;
     * setScanBlocks replaces the list instance that getCurrentScan indexes.
     */
    private GenericList<ScanHeader> scanBlocks = new GenericList<ScanHeader>();

    public GenericList<ScanHeader> getScanBlocks() {
        return scanBlocks;
    }

    public void setScanBlocks(GenericList<ScanHeader> scanBlocks) {
        this.scanBlocks = scanBlocks;
    }

    /**
     * Component count is kept apart from the header's components array, so a header set without
     * setComponentCount still gives false.
     */
    public boolean hasFrame() {
        return getFrameHeader() != null && getComponentCount() != 0;
    }

    public int getRestartCounter() {
        return restartCounter;
    }

    public void setRestartCounter(int restartCounter) {
        this.restartCounter = restartCounter;
    }

    /**
     * Starts at 0 and is changed only through setRestartCounter.
     */
    private int restartCounter;
}
