/*
 * Holds one JPEG component's identifiers, table selectors, block counts and packed sampling data.
 * Two separate values are packed as nibble pairs: the int `sampling` carries horizontal sampling
 * in its low four bits and vertical sampling in its high four, while the public `samplingByte`
 * carries a high nibble read by getQuantIndex and a low nibble read by getPackedQuant and
 * getScanOrder. FrameHeader.read and write move samplingByte, tableIndex and scanOrder as whole
 * bytes; the other fields are plain stored values with matching accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Color component info.
 */
public class ComponentInfo {

    public int componentId;

    /**
     * High nibble is written by setSamplingHigh; low nibble by setPackedQuant and setAcTableByte.
     * FrameHeader.read assigns the whole byte at once, overwriting both.
     */
    public byte samplingByte;

    /**
     * Separate from samplingByte: only the horizontal and vertical sampling accessors read or
     * write it, so changing one packed value never alters the other.
     */
    private int sampling;

    /**
     * Reached only through getQuantValue and setQuantValue; getQuantIndex reads samplingByte
     * instead.
     */
    private int quantIndex;

    private byte tableIndex;

    private int dcTable;

    private int acTable;

    private int blockCols;

    private int blockRows;

    private int mcuBlocks;

    private byte scanOrder;

    public ComponentInfo() {

    }

    /**
     * Mapping as written: tableIndex to the field, sampling to samplingByte's high nibble,
     * quantScan to its low nibble, verticalFactor to scanOrder, verticalFactor2 to vertical
     * sampling, horizontalFactor to horizontal sampling.
     */
    public ComponentInfo(byte tableIndex, byte sampling, byte quantScan,
            byte verticalFactor, byte verticalFactor2, byte horizontalFactor) {
        this.tableIndex = tableIndex;
        this.setSamplingHigh(sampling);
        this.setPackedQuant(quantScan);
        this.scanOrder = verticalFactor;
        this.setVerticalSampling(verticalFactor2);
        this.setHorizontalSampling(horizontalFactor);
    }

    public byte getHorizontalSampling() {
        return TypeHelper.asByte(this.getSamplingByte() & 15, 9);
    }

    /**
     * Keeps the high nibble and ORs in the new value: sampling 0x20 with value 3 becomes 0x23.
     */
    public void setHorizontalSampling(byte value) {
        this.setSamplingByte(TypeHelper.asInt(
                TypeHelper.asByte(this.getSamplingByte() & 0xF0 | TypeHelper.asInt(value, 6), 9), 6));
    }

    public byte getVerticalSampling() {
        return TypeHelper.asByte(this.getSamplingByte() >> 4, 9);
    }

    /**
     * Keeps the low nibble and shifts the value into the high one: sampling 0x03 with value 2
     * becomes 0x23.
     */
    public void setVerticalSampling(byte value) {
        this.setSamplingByte(TypeHelper.asInt(
                TypeHelper.asByte(this.getSamplingByte() & 0x0F | TypeHelper.asInt(value, 6) << 4, 9), 6));
    }

    public int getSamplingByte() {
        return this.sampling;
    }

    public void setSamplingByte(int value) {
        this.sampling = value;
    }

    /**
     * Takes the high nibble of samplingByte: 0x21 gives 2.
     */
    public byte getQuantIndex() {
        return TypeHelper.asByte(TypeHelper.asInt(this.samplingByte, 6) >> 4, 9);
    }

    public void setSamplingHigh(byte value) {
        this.samplingByte = TypeHelper.asByte(
                TypeHelper.asInt(this.samplingByte, 6) & 0x0F | TypeHelper.asInt(value, 6) << 4, 9);
    }

    public int getQuantValue() {
        return this.quantIndex;
    }

    public void setQuantValue(int value) {
        this.quantIndex = value;
    }

    public byte getTableIndex() {
        return this.tableIndex;
    }

    public void setTableIndex(byte value) {
        this.tableIndex = value;
    }

    public int getDcTable() {
        return this.dcTable;
    }

    public void setDcTable(int value) {
        this.dcTable = value;
    }

    public int getAcTable() {
        return this.acTable;
    }

    public void setAcTable(int value) {
        this.acTable = value;
    }

    public int getBlockCols() {
        return this.blockCols;
    }

    public void setBlockCols(int value) {
        this.blockCols = value;
    }

    public int getBlockRows() {
        return this.blockRows;
    }

    public void setBlockRows(int value) {
        this.blockRows = value;
    }

    /**
     * Same effect as setPackedQuant: replaces only the low nibble of samplingByte.
     */
    public void setAcTableByte(byte value) {
        this.setPackedQuant(value);
    }

    public int getMcuBlocks() {
        return this.mcuBlocks;
    }

    public void setMcuBlocks(int value) {
        this.mcuBlocks = value;
    }

    public byte getScanOrderByte() {
        return this.scanOrder;
    }

    public void setScanOrderByte(byte value) {
        this.scanOrder = value;
    }
  
    /**
     * Returns the low nibble of samplingByte, not the scanOrder field; getScanOrderByte returns
     * that field.
     */
    public byte getScanOrder() {
        return this.getPackedQuant();
    }

    /**
     * Low nibble of samplingByte: 0x21 gives 1.
     */
    public byte getPackedQuant() {
        return TypeHelper.asByte(TypeHelper.asInt(this.samplingByte, 6) & 15, 9);
    }

    public void setPackedQuant(byte value) {
        this.samplingByte = TypeHelper.asByte(
                TypeHelper.asInt(this.samplingByte, 6) & 0xF0 | TypeHelper.asInt(value, 6), 9);
    }
}
