package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling.Upsampler;

/**
 * Mutable decoder state. packedPair and packedNibbles each hold two 4-bit values.
 */
public class DecoderState {
    public int value;

    private byte tag;

    private byte mode;

    private int stride;

    private int delta;

    private int sampleCount;

    private int bias;

    private int hideSyntax;

    private int rowCount;

    private int threshold;

    private Upsampler handler;

    private int bound;

    private int offset;

    private int packedPair;
    public byte packedNibbles;

    /**
     * Initializes a new instance of the {@link DecoderState} class.
     */
    public DecoderState() {
    }

    /**
     * Each high-nibble setter keeps the low nibble, and each low-nibble setter keeps bits 4-7.
     */
    public DecoderState(byte n0, byte n1, byte n2, byte n3, byte n4, byte n5) {
        mode = n0;
        setPackedHighNibble(n1);
        setPackedLowNibble(n2);
        tag = n3;
        setHighNibble(n4);
        setLowNibble(n5);
    }

    /**
     * Gets the low nibble.
     *
     * @return The low nibble.
     */
    public final byte getLowNibble() {
        return (byte) (getPackedPair() & 0b1111);
    }

    /**
     * Sets the low nibble.
     */
    public final void setLowNibble(byte tone) {
        // tone is not cut to 4 bits, so values above 15 reach the high nibble. The final & 0xFF
        // keeps the pair in 0..255.
        setPackedPair((byte) (getPackedPair() & 0b1111_0000 | (tone & 0xff)) & 0xFF);
    }

    /**
     * Gets the high nibble.
     *
     * @return The high nibble.
     */
    public final byte getHighNibble() {
        // The setters keep packedPair within 0..255, so this yields 0..15.
        return (byte) (getPackedPair() >> 4);
    }

    public final void setHighNibble(byte n) {
        setPackedPair((byte) (getPackedPair() & 0b1111 | ((n & 0xff)) << 4) & 0xFF);
    }

    public final int getPackedPair() {
        return packedPair;
    }

    public final void setPackedPair(int value) {
        packedPair = value;
    }

    public final byte getPackedHighNibble() {
        // Applying & 0xFF before the shift keeps a byte of 0x80 or more from sign-extending.
        return (byte) ((packedNibbles & 0xFF) >> 4);
    }

    public final void setPackedHighNibble(byte value) {
        packedNibbles = (byte) (packedNibbles & 0xFF & 0x0f | ((value & 0xff)) << 4);
    }

    /**
     * Gets the offset.
     *
     * @return The offset.
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * Sets the offset.
     */
    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Gets the mode.
     *
     * @return The mode.
     */
    public final byte getMode() {
        return mode;
    }

    /**
     * Sets the mode.
     */
    public final void setMode(byte value) {
        mode = value;
    }

    /**
     * Sets the stride.
     */
    public final void setStride(int value) {
        stride = value;
    }

    /**
     * Gets the threshold.
     *
     * @return The threshold.
     */
    public final int getThreshold() {
        return threshold;
    }

    /**
     * Sets the threshold.
     */
    public final void setThreshold(int value) {
        threshold = value;
    }

    /**
     * Gets the bound.
     *
     * @return The bound.
     */
    public final int getBound() {
        return bound;
    }

    /**
     * Sets the bound.
     */
    public final void setBound(int value) {
        bound = value;
    }

    /**
     * Gets the sample count.
     *
     * @return The sample count.
     */
    public final int getSampleCount() {
        return sampleCount;
    }

    /**
     * Sets the sample count.
     */
    public final void setSampleCount(int value) {
        sampleCount = value;
    }

    /**
     * Gets the row count.
     *
     * @return The row count.
     */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * Sets the row count.
     */
    public final void setRowCount(int value) {
        rowCount = value;
    }

    /**
     * Gets the tag.
     *
     * @return The tag.
     */
    public final byte getTag() {
        return tag;
    }

    public final void setTag(byte value) {
        tag = value;
    }

    /**
     * Gets the low nibble of the packed nibbles.
     *
     * @return The low nibble.
     */
    public final byte getPackedLowNibble() {
        return (byte) ((packedNibbles & 0xFF) & 0xf);
    }

    /**
     * Sets the low nibble of the packed nibbles.
     */
    public final void setPackedLowNibble(byte value) {
        // This clears the low nibble and keeps the high one. value must be in 0..15, or its extra
        // bits land in the high nibble.
        packedNibbles = (byte) (packedNibbles & 0xFF & 0xf0 | (value & 0xff));
    }

    /**
     * Gets the delta.
     *
     * @return The delta.
     */
    public final int getDelta() {
        return delta;
    }

    /**
     * Sets the delta.
     */
    public final void setDelta(int value) {
        delta = value;
    }

    /**
     * Sets the bias.
     */
    public final void setBias(int value) {
        bias = value;
    }

    /**
     * Gets the hide syntax.
     *
     * @return The hide syntax.
     */
    public final int getHideSyntax() {
        return hideSyntax;
    }

    /**
     * Sets the hide syntax.
     */
    public final void setHideSyntax(int value) {
        hideSyntax = value;
    }

    /**
     * Gets the handler.
     *
     * @return The handler.
     */
    public final Upsampler getHandler() {
        return handler;
    }

    /**
     * Sets the handler.
     */
    public final void setHandler(Upsampler value) {
        handler = value;
    }
}
