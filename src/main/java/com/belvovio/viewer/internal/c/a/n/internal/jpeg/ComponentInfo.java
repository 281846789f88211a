/*
 * Holds per-component settings, packing two 4-bit values into each of two fields. packedSampling
 * keeps horizontal sampling in bits 4-7 and vertical sampling in bits 0-3. The byte factors keeps
 * the factors value in its high nibble and quality in its low nibble. Each nibble setter masks its
 * field to keep the other nibble, so the setters for one field can run in either order. The
 * remaining members are stored and returned unchanged.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.lang.TypeCasts;

public class ComponentInfo {
    public int index;
    public byte factors;
    private int packedSampling;
    private int segmentLength;
    private byte precision;
    private int tableId;
    private int dcTable;
    private int acTable;
    private int blockSize;
    private int pixels;
    private byte flags;

    /**
     * Low nibble only: for packedSampling 0x21 this yields 1, while getHorizontalSampling yields
     * 2.
     */
    public byte getVerticalSampling() {
        return TypeCasts.castToByte(Integer.valueOf(getPackedSampling() & 0xf), 9);
    }

    public void setVerticalSampling(byte value) {
        // Keeps bits 4-7 and ORs the value in without masking, so only values 0..15 leave the
        // horizontal nibble intact; starting from 0x21, passing 2 gives 0x22.
        setPackedSampling(TypeCasts.castToInt32(Byte.valueOf(TypeCasts.castToByte(Integer.valueOf((getPackedSampling() & 0xf0) | TypeCasts.castToInt32(Byte.valueOf(value), 6)), 9)), 6));
    }

    public byte getHorizontalSampling() {
        // Shifts without masking, so any bits of packedSampling above bit 7 would also appear in
        // the result.
        return TypeCasts.castToByte(Integer.valueOf(getPackedSampling() >> 4), 9);
    }

    public void setHorizontalSampling(byte value) {
        // Keeps the low nibble and shifts the value into bits 4-7; starting from 0x21, passing 3
        // gives 0x31.
        setPackedSampling(TypeCasts.castToInt32(Byte.valueOf(TypeCasts.castToByte(Integer.valueOf((getPackedSampling() & 0x0f) | TypeCasts.castToInt32(Byte.valueOf(value), 6) << 4), 9)), 6));
    }

    public int getPackedSampling() {
        return packedSampling;
    }

    public void setPackedSampling(int value) {
        packedSampling = value;
    }

    public byte getFactorsByte() {
        // High nibble of factors; the low nibble of the same byte is what getQuality returns.
        return TypeCasts.castToByte(Integer.valueOf(TypeCasts.castToInt32(Byte.valueOf(factors), 6) >> 4), 9);
    }

    public void setFactorsByte(byte value) {
        // Masks with 15 to keep quality, then places the value in bits 4-7.
        factors = TypeCasts.castToByte(Integer.valueOf((TypeCasts.castToInt32(Byte.valueOf(factors), 6) & 15) | (TypeCasts.castToInt32(Byte.valueOf(value), 6) << 4)), 9);
    }

    public int getSegmentLength() {
        return segmentLength;
    }

    public void setSegmentLength(int value) {
        segmentLength = value;
    }

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte value) {
        precision = value;
    }

    public void setTableId(int value) {
        tableId = value;
    }

    public int getDcTable() {
        return dcTable;
    }

    public void setDcTable(int value) {
        dcTable = value;
    }

    public int getAcTable() {
        return acTable;
    }

    public void setAcTable(int value) {
        acTable = value;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int value) {
        blockSize = value;
    }

    public int getPixels() {
        return pixels;
    }

    public void setPixels(int value) {
        pixels = value;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte value) {
        flags = value;
    }

    public byte getQuality() {
        return TypeCasts.castToByte(Integer.valueOf(TypeCasts.castToInt32(Byte.valueOf(factors), 6) & 15), 9);
    }

    public void setQuality(byte value) {
        // Masks with 240 to keep the high nibble, then ORs the value in unmasked, so only values
        // 0..15 leave that nibble unchanged.
        factors = TypeCasts.castToByte(Integer.valueOf((TypeCasts.castToInt32(Byte.valueOf(factors), 6) & 240) | TypeCasts.castToInt32(Byte.valueOf(value), 6)), 9);
    }

    public ComponentInfo() {
    }

    /**
     * The parameter factors goes to the high nibble and quality to the low one, so factors=1 and
     * quality=3 leave the field as 0x13.
     */
    public ComponentInfo(byte precision, byte factors, byte quality, byte flags, byte hSamp, byte vSamp) {
        this.precision = precision;
        setFactorsByte(factors);
        setQuality(quality);
        this.flags = flags;
        setHorizontalSampling(hSamp);
        setVerticalSampling(vSamp);
    }
}
