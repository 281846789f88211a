package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.conversion.TypeHelper;

/**
 * Represents a frame component in huffman coded frames.
 */
public class FrameComponent {
    /**
     * This component's identifier.
     */
    private byte identifier;
    /**
     * DC/AC table selectors.
     */
    private int tableSelectors;
    /**
     * This component's sampling factors.
     */
    public byte samplingFactors;
    /**
     * This component's quant table selector.
     */
    private byte quantTableIndex;
    /**
     * The index of this component in this scan component list.
     */
    public int index;
    /**
     * Number of blocks per line in this component.
     */
    private int blocksPerLine;
    /**
     * Number of blocks per column in this component.
     */
    private int blocksPerColumn;
    /**
     * The DC prediction of the component.
     */
    private int dcPredictor;
    /**
     * The AC prediction of the component.
     */
    private int acPredictor;
    /**
     * Successive approximation value.
     */
    private int successiveApprox;
    /**
     * Spectral selection range.
     */
    private int spectralRange;
    /**
     * Scale factor X.
     */
    public int horizontalScale;
    /**
     * Scale factor Y.
     */
    public int verticalScale;

    /**
     * Initializes a new instance of the {@see FrameComponent} class.
     */
    public FrameComponent() {
    }

    /**
     * Initializes a new instance of the {@see FrameComponent} class.
     *
     * @param id           This component's identifier.
     * @param horzSampling This component's horizontal sampling factor.
     * @param vertSampling This component's vertical sampling factor.
     * @param quantIndex   This component's quant table selector.
     * @param dcTableId    The DC Huffman table id.
     * @param acTableId    The AC Huffman table id.
     */
    public FrameComponent(byte id, byte horzSampling, byte vertSampling, byte quantIndex, byte dcTableId, byte acTableId) {
        this.identifier = id;
        this.setHorizontalSampling(horzSampling);
        this.setVerticalSampling(vertSampling);
        this.quantTableIndex = quantIndex;
        this.setDcTable(dcTableId);
        this.setAcTable(acTableId);
    }

    /**
     * Gets the AC table id.
     *
     * @return {@see byte}
     */
    public byte getAcTable() {
        return TypeHelper.toByte(Integer.valueOf(this.getTableSelectors() & 0x0F), 9);
    }

    /**
     * Sets the AC table id.
     */
    public void setAcTable(byte value) {

        this.setTableSelectors(TypeHelper.byteToInt(
                Byte.valueOf(
                        TypeHelper.toByte(
                                Integer.valueOf((
                                        this.getTableSelectors() & 0xF0) | (
                                        TypeHelper.byteToInt(Byte.valueOf(value), 6)))
                                , 9)
                ), 6
        ));
    }

    /**
     * Gets the DC table id.
     *
     * @return {@see byte}
     */
    public byte getDcTable() {
        return TypeHelper.toByte(Integer.valueOf(this.getTableSelectors() >> 4), 9);
    }

    /**
     * Sets the DC table id.
     */
    public void setDcTable(byte value) {

        this.setTableSelectors(TypeHelper.byteToInt(
                Byte.valueOf(
                        TypeHelper.toByte(
                                Integer.valueOf(
                                        (this.getTableSelectors() & 0x0F) | (
                                                TypeHelper.byteToInt(
                                                        Byte.valueOf(value), 6) << 4))
                                , 9)
                ), 6
        ));
    }

    /**
     * Gets the table selector byte.
     */
    public int getTableSelectors() {
        return tableSelectors;
    }

    /**
     * Sets the table selector byte.
     */
    public void setTableSelectors(int value) {
        this.tableSelectors = value;
    }

    /**
     * Gets the horizontal sampling factor.
     *
     * @return {@see byte}
     */
    public byte getHorizontalSampling() {
        return TypeHelper.toByte(Integer.valueOf(TypeHelper.byteToInt(Byte.valueOf(samplingFactors), 6) >> 4), 9);
    }

    /**
     * Sets the horizontal sampling factor.
     */
    public void setHorizontalSampling(byte value) {

        this.samplingFactors = TypeHelper.toByte(
                Integer.valueOf(
                        TypeHelper.byteToInt(
                                Byte.valueOf((samplingFactors)), 6) & 0x0F | (
                                TypeHelper.byteToInt(
                                        Byte.valueOf((value)), 6) << 4))
                , 9
        );
    }

    public int getBlocksPerLine() {
        return blocksPerLine;
    }

    public void setBlocksPerLine(int blocksPerLine) {
        this.blocksPerLine = blocksPerLine;
    }

    public byte getIdentifier() {
        return identifier;
    }

    public void setIdentifier(byte identifier) {
        this.identifier = identifier;
    }

    public void setBlocksPerColumn(int blocksPerColumn) {
        this.blocksPerColumn = blocksPerColumn;
    }

    public int getDcPredictor() {
        return dcPredictor;
    }

    public void setDcPredictor(int dcPredictor) {
        this.dcPredictor = dcPredictor;
    }

    public int getAcPredictor() {
        return acPredictor;
    }

    public void setAcPredictor(int acPredictor) {
        this.acPredictor = acPredictor;
    }

    public int getSuccessiveApprox() {
        return successiveApprox;
    }

    public void setSuccessiveApprox(int successiveApprox) {
        this.successiveApprox = successiveApprox;
    }

    public int getSpectralRange() {
        return spectralRange;
    }

    public void setSpectralRange(int spectralRange) {
        this.spectralRange = spectralRange;
    }

    public byte getQuantTableIndex() {
        return quantTableIndex;
    }

    public void setQuantTableIndex(byte quantTableIndex) {
        this.quantTableIndex = quantTableIndex;
    }


    /**
     * Gets the vertical sampling factor.
     *
     * @return {@see byte}
     */
    public byte getVerticalSampling() {
        return TypeHelper.toByte(Integer.valueOf(TypeHelper.byteToInt(Byte.valueOf(samplingFactors), 6) & 0x0F), 9);
    }

    /**
     * Sets the vertical sampling factor.
     */
    public void setVerticalSampling(byte value) {
        this.samplingFactors = TypeHelper.toByte(
                Integer.valueOf(
                        (
                                TypeHelper.byteToInt(
                                        Byte.valueOf(samplingFactors), 6) & 0xF0) | (
                                TypeHelper.byteToInt(
                                        Byte.valueOf(value), 6)))
                , 9
        );
    }

}
