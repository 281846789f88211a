/*
 * Describes one JPEG component as used in a scan: an id, sampling and block sizes, scan and
 * spectral values, a quantization index, a Huffman selector and a ByteResampler. Two pairs of
 * 4-bit values share single fields: samplingFactors holds samplingHigh in its upper nibble and
 * samplingLow in its lower one, and packedSampling holds the values its getters call high and low
 * nibble. Each nibble setter keeps the other nibble of its field, so for values up to 15 the
 * halves can be set in either order.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.tilelayout.ByteResampler;

/// Component header of Jpeg image.
public class ScanComponent {
    public int marker;
    private byte componentId;
    private int verticalSamples;
    private int blockWidth;
    private int blockHeight;
    private int horizontalSamples;
    private int scanStart;
    private int scanEnd;
    private int restartInterval;
    private int packedSampling;
    /**
     * Public, so direct writes also change what getSamplingHigh and getSamplingLow return.
     */
    public byte samplingFactors;
    private byte huffmanSelector;
    private int quantIndex;
    private int spectralEnd;
    private ByteResampler huffmanTable;

    /// Initializes a new instance of the ScanComponent class.
    public ScanComponent() {
    }

    /// Creates new instance of ScanComponent class with values.
    public ScanComponent(byte componentId, byte samplingHigh, byte samplingLow, byte huffmanTableSelector, byte huffmanTableIndex, byte huffmanTableClass) {
        this.componentId = componentId;
        // Both sampling setters start from samplingFactors 0 here, so samplingHigh 2 and
        // samplingLow 1 give 0x21.
        setSamplingHigh(samplingHigh);
        setSamplingLow(samplingLow);
        this.huffmanSelector = huffmanTableSelector;
        // huffmanTableIndex goes into the high nibble of packedSampling and huffmanTableClass into
        // the low one, e.g. 1 and 0 give 0x10.
        setHighNibble(huffmanTableIndex);
        setLowNibble(huffmanTableClass);
    }

    public final byte getLowNibble() {
        return (byte) (getPackedSampling() & 0x0F);
    }

    public final void setLowNibble(byte value) {
        // Keeps the upper four bits and ORs in the value; the final & 0xFF keeps the result within
        // 0..255, e.g. packed 0x30 and value 2 give 0x32.
        setPackedSampling((byte) ((getPackedSampling() & 0xF0) | (value & 0xFF)) & 0xFF);
    }

    public final byte getHighNibble() {
        // With packedSampling within 0..255, as the nibble setters leave it, the shift yields
        // 0..15; 0x32 gives 3.
        return (byte) (this.getPackedSampling() >> 4);
    }

    public final void setHighNibble(byte value) {
        // The value, masked to 0..255, is shifted into bits 4 to 7 and the byte cast drops
        // anything higher, e.g. packed 0x02 and value 3 give 0x32.
        setPackedSampling((byte) (((getPackedSampling() & 0x0F) | ((value & 0xFF) << 4))) & 0xFF);
    }

    public final int getPackedSampling() {
        return this.packedSampling;
    }

    public final void setPackedSampling(int value) {
        this.packedSampling = value;
    }

    public final byte getSamplingHigh() {
        // Masking with 0xFF before the shift stops sign extension: 0xF1 is -15 as a byte, yet this
        // returns 15, not a negative number.
        return (byte) (((samplingFactors & 0xFF) >> 4));
    }

    public final void setSamplingHigh(byte value) {
        // Keeps the low nibble and puts the value in the high one, e.g. 0x01 with value 2 gives
        // 0x21.
        samplingFactors = (byte) ((samplingFactors & 0x0F) | ((value & 0xFF) << 4));
    }

    public final int getQuantIndex() {
        return this.quantIndex;
    }

    public final void setQuantIndex(int value) {
        this.quantIndex = value;
    }

    public final byte getComponentId() {
        return componentId;
    }

    public final void setComponentId(byte value) {
        componentId = value;
    }

    public final void setHorizontalSamples(int horizontalSamples) {
        this.horizontalSamples = horizontalSamples;
    }

    public final int getVerticalSamples() {
        return verticalSamples;
    }

    public final void setVerticalSamples(int value) {
        verticalSamples = value;
    }

    public final int getBlockWidth() {
        return blockWidth;
    }

    public final void setBlockWidth(int value) {
        blockWidth = value;
    }

    public final int getBlockHeight() {
        return blockHeight;
    }

    public final void setBlockHeight(int value) {
        blockHeight = value;
    }

    public final int getScanStart() {
        return scanStart;
    }

    public final void setScanStart(int value) {
        scanStart = value;
    }

    public final byte getHuffmanSelector() {
        return this.huffmanSelector;
    }

    public final void setHuffmanSelector(byte value) {
        this.huffmanSelector = value;
    }

    public final byte getSamplingLow() {
        // Leaves only the low four bits, so the result is always 0..15.
        return (byte) (samplingFactors & 0xFF & 0x0F);
    }

    public final void setSamplingLow(byte value) {
        // Since & binds tighter than |, the high nibble is kept first and the value ORed in after,
        // e.g. 0x20 with value 1 gives 0x21.
        samplingFactors = (byte) (samplingFactors & 0xFF & 0xF0 |
                (value & 0xFF));
    }

    public final int getScanEnd() {
        return scanEnd;
    }

    public final void setScanEnd(int value) {
        scanEnd = value;
    }

    public final void setRestartInterval(int value) {
        restartInterval = value;
    }

    public final int getSpectralEnd() {
        return spectralEnd;
    }

    public final void setSpectralEnd(int value) {
        spectralEnd = value;
    }

    public final ByteResampler getHuffmanTable() {
        return this.huffmanTable;
    }

    public final void setHuffmanTable(ByteResampler value) {
        this.huffmanTable = value;
    }
}
