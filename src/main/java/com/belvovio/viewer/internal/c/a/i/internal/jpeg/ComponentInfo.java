/*
 * Holds per-component layout data for JPEG decoding: a component id, a quantization table id, two
 * pairs of 4-bit values packed into single fields, and plain sizes such as width, block size, MCU
 * size, line size, stride and pixel count that callers set and read back. The packed pairs live in
 * samplingFactors and packedSampling, each split into a high and a low nibble and reached only
 * through masking getters and setters. createSubsamplingComponents builds the three-component set
 * for a TIFF YCbCrSubsampling tag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.jpeg5.ByteResampler;

public class ComponentInfo {

    public int index;
    /**
     * The high nibble is read by getComponentSampling and the low nibble by getLowSampling; for
     * example 0x21 gives 2 and 1.
     */
    byte samplingFactors;

    public ComponentInfo() {
    }

    /**
     * The six bytes go to four places: samplingHorzontal to the high nibble of samplingFactors,
     * samplingVertical to its low nibble, huffmanDC to the high nibble of packedSampling and
     * huffmanAC to its low nibble, so the last two come back through getHorizontalSampling and
     * getVerticalSampling.
     */
    public ComponentInfo(byte componentId, byte samplingHorzontal, byte samplingVertical, byte quantTableId, byte huffmanDC, byte huffmanAC) {
        this.componentId = componentId;
        this.setComponentSampling(samplingHorzontal);
        this.setLowSampling(samplingVertical);
        this.quantTableId = quantTableId;
        this.setHorizontalSampling(huffmanDC);
        this.setVerticalSampling(huffmanAC);
    }

    public byte getVerticalSampling() {
        return (byte) (packedSampling & 0xF);
    }

    public void setVerticalSampling(byte value) {
        // Masking with 0xF0 keeps only the high nibble of the low byte; value itself is not
        // masked, so it must be 0 to 15 to stay in the low nibble.
        packedSampling = (packedSampling & 0xF0) | (value & 0xFF);
    }

    public byte getHorizontalSampling() {
        // This is a shift of the whole int field; with byte-wide contents such as 0x10 it gives 1.
        return (byte) (packedSampling >> 4);
    }

    public void setHorizontalSampling(byte value) {
        packedSampling = (packedSampling & 0x0F) | ((value & 0xFF) << 4);
    }

    public void setPackedSampling(int value) {
        packedSampling = value;
    }

    public byte getComponentSampling() {
        return (byte) ((samplingFactors & 0xFF) >> 4);
    }

    public void setComponentSampling(byte value) {
        samplingFactors = (byte) ((samplingFactors & 0x0F) | ((value & 0xFF) << 4));
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public void setComponentId(byte value) {
        componentId = value;
    }

    public byte getComponentId() {
        return componentId;
    }

    public void setBlockWidth(int value) {
        blockWidth = value;
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    public void setBlockHeight(int value) {
        blockHeight = value;
    }

    public void setMcuWidth(int value) {
        mcuWidth = value;
    }

    public int getMcuWidth() {
        return mcuWidth;
    }

    public void setMcuHeight(int value) {
        mcuHeight = value;
    }

    public int getMcuHeight() {
        return mcuHeight;
    }

    public void setSamplingVertical(byte value) {
        setLowSampling(value);
    }

    public void setLowSampling(byte value) {
        // The 0xF0 mask keeps the nibble set by setComponentSampling; value must be 0 to 15 or it
        // spills into that nibble.
        samplingFactors = (byte) ((samplingFactors & 0xFF & 0xF0) | (value & 0xFF));
    }

    public byte getLowSampling() {
        return (byte) (samplingFactors & 0xF);
    }

    public void setLineSize(int value) {
        lineSize = value;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setPixelCount(int value) {
        pixelCount = value;
    }

    public int getPixelCount() {
        return pixelCount;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public byte getSamplingVertical() {
        return getLowSampling();
    }

    public void setStride(int value) {
        stride = value;
    }

    public int getStride() {
        return stride;
    }

    public byte getQuantTableId() {
        return quantTableId;
    }

    public void setQuantTableId(byte value) {
        quantTableId = value;
    }

    public void setColorSpace(ByteResampler value) {
        colorSpace = value;
    }

    public ByteResampler getColorSpace() {
        return colorSpace;
    }

    private int packedSampling;
    private byte componentId;
    private int width;
    private int blockWidth;
    private int blockHeight;
    private int mcuWidth;
    private int mcuHeight;
    private int lineSize;
    private int pixelCount;
    private byte quantTableId;
    private int offset;
    private int stride;
    private ByteResampler colorSpace;

    /**
     * Throws ArgumentException unless exactly two values are given; each value is narrowed to a
     * byte.
     */
    public static ComponentInfo[] createSubsamplingComponents(int[] subsamplingValues) {
        if (subsamplingValues.length != 2) {
            throw new ArgumentException("Length of TIFF Tag YCbCrSubsampling is not equal to 2.");
        }

        byte sampleHFactor = (byte) subsamplingValues[0];
        byte sampleVFactor = (byte) subsamplingValues[1];

        ComponentInfo[] sampling = new ComponentInfo[3];
        // Only the first component takes the tag's factors; the other two use 1 by 1, all use
        // quantization table 0, and the fifth argument (0, 1 and 2) lands in the high nibble of
        // packedSampling. Example: {2, 1} gives samplingFactors 0x21 for component 1 and 0x11 for
        // components 2 and 3.
        sampling[0] = new ComponentInfo((byte) 1, sampleHFactor, sampleVFactor, (byte) 0, (byte) 0, (byte) 0);
        sampling[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        sampling[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);

        return sampling;
    }
}
