/*
 * Stores per-component frame and scan values as getter and setter pairs over private fields, plus
 * three public fields used directly. Two fields carry packed nibbles: samplingFactors holds
 * HorizontalNibble in its high nibble and SuccessiveLow (also read as DcTableId) in its low
 * nibble. The int componentId holds HorizontalSampling in its low nibble and VerticalSampling
 * above it. Several accessors store their value in a field with a different name, so the field
 * names do not show which accessor owns the data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

/**
 * Frame component data
 */
public class FrameComponent {
    /**
     * Two 4-bit values packed in one byte
     */
    public byte samplingFactors;

    /**
     * Raw data for sampling factors
     */
    private int componentId;
    private byte precision;

    private int dcTableId;
    private int acTableId;

    private int quantTableId;
    private int startOfSelection;
    private int endOfSelection;

    private byte successiveApprox;

    public int restartInterval;
    private int scanHeight;
    public int scanWidth;
    public int frameHeight;

    public FrameComponent() {
    }

    /**
     * precision goes to the field that getComponentId reads. The horizontal factor goes to the
     * high nibble of samplingFactors and the vertical factor to its low nibble. tableSelector goes
     * to the value getQuantTableId returns, and the last two arguments fill the high and low
     * nibbles of the int that getSamplingByte returns.
     */
    public FrameComponent(byte precision, byte horizontalSamplingFactor, byte verticalSamplingFactor, byte tableSelector, byte acTableId, byte dcTableId) {
        this.precision = precision;
        setHorizontalNibble(horizontalSamplingFactor);

        setSuccessiveLow(verticalSamplingFactor);

        this.successiveApprox = tableSelector;
        setVerticalSampling(acTableId);
        setHorizontalSampling(dcTableId);
    }


    public byte getHorizontalSampling() {
        return (byte) (getSamplingByte() & 0xF);
    }

    public void setHorizontalSampling(byte value) {
        // For example, a stored value of 0x20 with value 1 gives 0x21; value is not limited to
        // four bits, so a larger value also sets bits in the high nibble.
        setSamplingByte((((getSamplingByte() & 0xF0) | (value & 0xFF)) & 0xFF));
    }

    /**
     * The value is stored in bits 4 to 7
     */
    public byte getVerticalSampling() {
        // The int is shifted without a mask and then cast to byte, so only bits 4 to 11 of the
        // stored value survive.
        return (byte) (getSamplingByte() >> 4);
    }

    public void setVerticalSampling(byte value) {
        // The result is kept to 16 bits, so the stored value can exceed one byte.
        setSamplingByte(((getSamplingByte() & 0x0F) | ((value & 0xFF) << 4)) & 0xFFFF);
    }

    public int getSamplingByte() {
        return componentId;
    }

    public void setSamplingByte(int value) {
        componentId = value;
    }

    /**
     * When reading samplings factors as 1 nibble
     *
     * @return sampling factor
     */
    public byte getHorizontalNibble() {
        // Masking with 0xFF before the shift stops sign extension: a stored 0xF3 gives 15 rather
        // than -1.
        return (byte) ((samplingFactors & 0xFF) >> 4);
    }

    public void setHorizontalNibble(byte value) {
        samplingFactors = (byte) ((samplingFactors & 0x0F) | ((value & 0xFF) << 4));
    }

    /**
     * Reads and writes the scanHeight field; the public scanWidth field is separate and is not
     * touched.
     */
    public int getScanWidth() {
        return scanHeight;
    }

    public void setScanWidth(int value) {
        scanHeight = value;
    }

    public byte getComponentId() {
        return precision;
    }

    public void setComponentId(byte value) {
        precision = value;
    }

    /**
     * Uses the dcTableId field; the public restartInterval field is separate.
     */
    public int getRestartInterval() {
        return dcTableId;
    }

    public void setRestartInterval(int value) {
        dcTableId = value;
    }

    /**
     * Uses the acTableId field; the public frameHeight field is separate.
     */
    public int getFrameHeight() {
        return acTableId;
    }

    public void setFrameHeight(int value) {
        acTableId = value;
    }

    public int getScanHeight() {
        return quantTableId;
    }

    public void setScanHeight(int value) {
        quantTableId = value;
    }

    public int getPrecision() {
        return startOfSelection;
    }

    public void setPrecision(int value) {
        startOfSelection = value;
    }

    /**
     * Shares the low nibble of samplingFactors with getSuccessiveLow, so setting one changes the
     * other.
     */
    public byte getDcTableId() {
        return getSuccessiveLow();
    }

    public void setDcTableId(byte value) {
        setSuccessiveLow(value);
    }

    public int getAcTableId() {
        return endOfSelection;
    }

    public void setAcTableId(int value) {
        endOfSelection = value;
    }

    public byte getQuantTableId() {
        return successiveApprox;
    }

    public void setQuantTableId(byte value) {
        successiveApprox = value;
    }

    public byte getSuccessiveLow() {
        return (byte) (samplingFactors & 0xF);
    }

    public void setSuccessiveLow(byte value) {
        samplingFactors = (byte) ((samplingFactors & 0xF0) | (value & 0xFF));
    }
}
