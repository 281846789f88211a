package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.ByteTransform;

/**
 * Describes jpeg frame component
 */
public class FrameComponent {
    /**
     * Component id.
     */
    public int componentId;
    /**
     * Sampling factors: low 4 bits and high 4 bits.
     */
    byte samplingFactors;
    /**
     * Coding flags: low 4 bits and high 4 bits.
     */
    private int codingFlags;
    /**
     * MCU rows
     */
    private int mcuRows;

    /**
     * Sample precision bits in sample
     */
    private byte precision;
    /**
     * Total count of Data units in frame in specific component
     */
    private int blockCount;
    /**
     * Data unit Width in MCU count
     */
    private int blockWidth;
    /**
     * Data unit Height in MCU count
     */
    private int blockHeight;
    /**
     * Restart interval
     */
    private int restartInterval;
    /**
     * MCU Width in data units
     */
    private int mcuWidth;
    /**
     * Component index in Scan data units
     */
    private byte scanFlags;
    /**
     * Scan line offset
     */
    private int lineOffset;
    /**
     * Scan line stride in specific channel
     */
    private int lineStride;
    /**
     * Scan line length in bytes in specific channel
     */
    private int scanLength;
    /**
     * Procedure used to decode samples for scan component
     */
    private ByteTransform decoder;

    /**
     * Creates a new FrameComponent instance with default parameters.
     */
    public FrameComponent() {
    }

    public FrameComponent(byte sourceId, byte samplingFactor, byte quantTableDest, byte scanIndex, byte acSelector, byte dcSelector) 
    {
        precision = sourceId;
        setSamplingHigh(samplingFactor);
        setSamplingLow(quantTableDest);
        scanFlags = scanIndex;
        setCodingFlagsHigh(acSelector);
        setCodingFlagsLow(dcSelector);
    }

    //low 4 bits of coding flags
    public byte getCodingFlagsLow() {
        return (byte) (((int) codingFlags & 0x0F) & 0x0F);
    }

    public void setCodingFlagsLow(byte value) {
        codingFlags = (int) ((((int) codingFlags & 0xF0) & 0xF0) | (value & 0xFF));
    }

    //high bits of coding flags
    public byte getCodingFlagsHigh() {
        return (byte) (codingFlags >> 4);
    }

    public void setCodingFlagsHigh(byte value) {
        codingFlags = (codingFlags & 0x0F) | ((value & 0xFF) << 4);
    }

    public void setCodingFlags(int value) {
        this.codingFlags = value;
    }

    //Scan component sampling factor
    //high 4 bits
    public byte getSamplingHigh() {
        return (byte) (((int) samplingFactors & 0xFF) >> 4);
    }

    public void setSamplingHigh(byte value) {
        this.samplingFactors = (byte) ((((int) samplingFactors & 0xFF) & 0x0F) | ((value & 0xFF) << 4));
    }

    /**
     * Minimum Coding Unit rows in component
     */
    public int getMcuRows() {
        return this.mcuRows;
    }

    /**
     * Minimum Coding Unit rows in component
     */
    public void setMcuRows(int value) {
        this.mcuRows = value;
    }

    /**
     * Sample data bitdepth
     */
    public byte getPrecision() {
        return precision;
    }

    /**
     * Sample data bitdepth
     */
    public void setPrecision(byte value) {
        precision = value;
    }

    public void setBlockCount(int count) {

        blockCount = count;
    }

    /**
     * Data unit width in MCU count
     */
    public int getBlockWidth() {
        return blockWidth;
    }

    /**
     * Data unit width in MCU count
     */
    public void setBlockWidth(int value) {
        this.blockWidth = value;
    }

    /**
     * Data unit height in MCU count
     */
    public int getBlockHeight() {
        return blockHeight;
    }

    /**
     * Data unit height in MCU count
     */
    public void setBlockHeight(int value) {
        this.blockHeight = value;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    /**
     * Width of single MCU block
     */
    public int getMcuWidth() {
        return mcuWidth;
    }

    /**
     * Width of single MCU block
     */
    public void setMcuWidth(int value) {
        mcuWidth = value;
    }

    public byte getScanFlags() {
        return scanFlags;
    }

    /**
     * Sets a index for frame component in a  scan.
     */
    public void setScanFlags(byte value) {
        this.scanFlags = value;
    }

    //Scan component sampling factor
    //low 4 bits
    public void setSamplingLow(byte value) {
        this.samplingFactors = (byte) ((((int) samplingFactors & 0xFF) & 0xF0) | (value & 0xFF));
    }

    //Scan component sampling factor
    //low 4 bits
    public byte getSamplingLow() {
        return (byte) (((int) samplingFactors & 0xFF) & 0x0F);
    }

    public void setLineOffset(int offset) {
        lineOffset = offset;
    }

    public void setLineStride(int stride) {
        lineStride = stride;
    }
    public int getLineOffset() {
        return lineOffset;
    }

    public void setScanLength(int length) {
        scanLength = length;
    }

    public int getScanLength() {
        return scanLength;
    }

    public ByteTransform getDecoder() {
        return decoder;
    }

    public void setDecoder(ByteTransform decoder) {
        this.decoder = decoder;
    }
}
