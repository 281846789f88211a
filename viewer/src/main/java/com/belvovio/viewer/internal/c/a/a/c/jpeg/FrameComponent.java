/*
 * Holds the data of one component for frames and scans. samplingFactors packs the horizontal
 * factor in its high nibble and the vertical one in its low nibble, the same layout
 * JpegSegment.forImage writes. huffmanSelectors packs the AC table id high and the DC id low. The
 * remaining fields are plain values set and read by the decoder. The no-argument constructor
 * leaves every field at zero or null.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg2.ByteBlockDecoder;

public class FrameComponent {
    public int componentIndex;
    /**
     * Public, so direct writes bypass the nibble setters; the high nibble is horizontal sampling
     * and the low nibble vertical.
     */
    public byte samplingFactors;
    /**
     * The nibble setters store only 0..255 here; setHuffmanSelectors stores any int unchanged.
     */
    private int huffmanSelectors;
    private int blockWidth;
    private byte precision;
    private int blockHeight;
    private int xScale;
    private int yScale;
    private int xOffset;
    private int yOffset;
    private byte quantTableId;
    private int totalBlocks;
    private int blockCount;
    private int scanIndex;
    private ByteBlockDecoder huffmanTable;

    public FrameComponent() {
    }

    /**
     * precision and quantTableId are stored directly, and the four packed values go through the
     * setters. Each setter keeps the other nibble, so their order here does not matter.
     */
    public FrameComponent(
            byte precision,
            byte hSampling,
            byte vSampling,
            byte quantTableId,
            byte acTable,
            byte dcTable) {
        this.precision = precision;
        setHSampling(hSampling);
        setVSampling(vSampling);
        this.quantTableId = quantTableId;
        setAcTable(acTable);
        setDcTable(dcTable);
    }

    // The DC table id is held in the low nibble, the AC table id in the high nibble.
    public final byte getDcTable() {
        return (byte) ((getHuffmanSelectors() & 0xff) & 0xf);
    }

    public final void setDcTable(byte value) {
        // Clears the low nibble and ORs in the value, so the id must fit in 0..15 or it would also
        // change the AC id. Example: selectors 0x21 with value 3 give 0x23.
        setHuffmanSelectors((byte) (((getHuffmanSelectors() & 0xff) & 0xf0) | (value & 0xff)) & 0xff);
    }

    public final byte getAcTable() {
        // The shift needs no mask when the value came from the nibble setters (0..255), so 0x23
        // gives 2.
        return (byte) (getHuffmanSelectors() >> 4);
    }

    public final void setAcTable(byte value) {
        // Keeps the DC id in the low nibble and ORs the AC id into the cleared high nibble.
        setHuffmanSelectors((byte) (((getHuffmanSelectors() & 0xff) & 0x0f) | ((value & 0xff) << 4)) & 0xff);
    }

    public final int getHuffmanSelectors() {
        return huffmanSelectors;
    }

    public final void setHuffmanSelectors(int value) {
        huffmanSelectors = value;
    }

    public final byte getHSampling() {
        // The & 0xff drops the sign extension of the byte before the shift. For 0x12 this gives 1,
        // and getVSampling gives 2.
        return (byte) ((samplingFactors & 0xff) >> 4);
    }

    public final void setHSampling(byte value) {
        // Keeps the vertical nibble; the value must be 0..15 to fit the high nibble after the byte
        // cast.
        samplingFactors = (byte) ((samplingFactors & 0xff & 0x0f) | ((value & 0xff) << 4));
    }

    public final int getBlockWidth() {
        return blockWidth;
    }

    public final void setBlockWidth(int value) {
        blockWidth = value;
    }

    public final byte getPrecision() {
        return precision;
    }

    public final void setPrecision(byte value) {
        precision = value;
    }

    public final void setBlockHeight(int value) {
        blockHeight = value;
    }

    public final int getXScale() {
        return xScale;
    }

    public final void setXScale(int value) {
        xScale = value;
    }

    public final int getYScale() {
        return yScale;
    }

    public final void setYScale(int value) {
        yScale = value;
    }

    public final int getXOffset() {
        return xOffset;
    }

    public final void setXOffset(int value) {
        xOffset = value;
    }

    public final int getYOffset() {
        return yOffset;
    }

    public final void setYOffset(int value) {
        yOffset = value;
    }

    public final byte getQuantTableId() {
        return quantTableId;
    }

    public final void setQuantTableId(byte value) {
        quantTableId = value;
    }

    public final byte getVSampling() {
        return (byte) ((samplingFactors & 0xff) & 0xf);
    }

    public final void setVSampling(byte value) {
        // Keeps the horizontal nibble, and the value must be 0..15 or it would overwrite it.
        // Example: 0x10 with value 2 gives 0x12.
        samplingFactors = (byte) ((samplingFactors & 0xff & 0xf0) | (value & 0xff));
    }

    public final int getTotalBlocks() {
        return totalBlocks;
    }

    public final void setTotalBlocks(int value) {
        totalBlocks = value;
    }

    public final void setBlockCount(int value) {
        blockCount = value;
    }

    public final int getScanIndex() {
        return scanIndex;
    }

    public final void setScanIndex(int value) {
        scanIndex = value;
    }

    public final ByteBlockDecoder getHuffmanTable() {
        return huffmanTable;
    }

    public final void setHuffmanTable(ByteBlockDecoder value) {
        huffmanTable = value;
    }
}
