package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * Contains component fields.
 */
public class FrameComponent {
    /**
     * Number of component.
     */
    public int index;
    
    byte samplingFactors;
    private int tableSelectors;
    private byte componentId;
    private int quantizer;
    private byte predictor;
    private int horizontalBlocks;
    private int verticalBlocks;
    private int stride;
    private int blockRows;
    private int blockCols;
    private int scanOffset;
    private int scanLength;
    private int restartInterval;
    private com.belvovio.viewer.internal.jpeg7.Upscaler decoder;


    /**
     * Standard ctor.
     */
    public FrameComponent() {
    }

    /**
     * Standard ctor.
     *
     * @param coid Component identifier.
     * @param hf   Horizontal frequency.
     * @param vf   Vertical frequency.
     * @param pred Predictor.
     * @param t2   Table id.
     * @param t1   Table id.
     */
    public FrameComponent(byte coid, byte hf, byte vf, byte pred, byte t2, byte t1) {
        this.componentId = coid;
        setHorizontalSampling(hf);
        setVerticalSampling(vf);
        this.predictor = pred;
        setAcTableId(t2);
        setDcTableId(t1);
    }

    /**
     * Only first 4 bits will be just copied.
     *
     * @return DC Table number.
     */
    public byte getDcTableId() {
        return (byte) ((byte) ((tableSelectors) & 0x0000000f));
    }

    /**
     * DC Table number. First 4 bits used.
     *
     * @param value DC Value.
     */
    public void setDcTableId(byte value) {
        this.tableSelectors = (((tableSelectors) & 0x000000f0) | (value & 0xff));
    }

    /**
     * Only first 4 bits will be just copied.
     *
     * @return the acTableId
     */
    public byte getAcTableId() {
        return (byte) (tableSelectors >> 4);
    }

    /**
     * the acTableId to set
     *
     * @param value the acTableId value.
     */
    public void setAcTableId(byte value) {
        this.tableSelectors = (((tableSelectors) & 0x0000000f) | ((value & 0xff) << 4));
    }

    /**
     * Sets both Ac and Dc table selectors.
     *
     * @param value the selectors
     */
    public void setTableSelectors(int value) {
        this.tableSelectors = value;
    }

    /**
     * Unsigned.
     *
     * @return the horizontalSampling
     */
    public byte getHorizontalSampling() {
        return (byte) ((samplingFactors & 0xff) >> 4);
    }

    /**
     * Unsigned.
     *
     * @param value the horizontalSampling to set.
     */
    public void setHorizontalSampling(byte value) {
        this.samplingFactors = (byte) (((samplingFactors & 0xff) & 0x0000000f) | ((value & 0xff) << 4));
    }

    /**
     * Number of Xs for current component.
     *
     * @return the horizontalBlocks
     */
    public int getHorizontalBlocks() {
        return horizontalBlocks;
    }

    /**
     * Sets horizontal blocks* number.
     *
     * @param value the horizontalBlocks to set.
     */
    public void setHorizontalBlocks(int value) {
        this.horizontalBlocks = value;
    }

    /**
     * Component identifier.
     *
     * @return the componentId
     */
    public byte getComponentIndex() {
        return componentId;
    }

    /**
     * Component identifier.
     *
     * @param value the componentId
     */
    public void setComponentIndex(byte value) {
        this.componentId = value;
    }

    /**
     * Sets number of Ys for current component.
     *
     * @param value the verticalBlocks to set
     */
    public void setVerticalBlocks(int value) {
        this.verticalBlocks = value;
    }

    /**
     * Stride.
     *
     * @return the stride
     */
    public int getStride() {
        return stride;
    }

    /**
     * Stride.
     *
     * @param value the stride to set
     */
    public void setStride(int value) {
        this.stride = value;
    }

    /**
     * Not padded blocks.
     *
     * @return the blockRows
     */
    public int getBlockRows() {
        return blockRows;
    }

    /**
     * Only for internal usage.
     *
     * @param value the blockRows to set.
     */
    public void setBlockRows(int value) {
        this.blockRows = value;
    }

    /**
     * Only for internal usage.
     *
     * @return the blockCols
     */
    public int getBlockCols() {
        return blockCols;
    }

    /**
     * Not padded blocks.
     *
     * @param value the blockCols to set.
     */
    public void setBlockCols(int value) {
        this.blockCols = value;
    }

    /**
     * Mapped from samplingFactors to identify sampling rate for Height.
     *
     * @return the verticalSampling
     */
    public byte getVerticalSamplingCopy() {
        return getVerticalSampling();
    }

    /**
     * Mapped from samplingFactors to identify sampling rate for Height.
     *
     * @param value the verticalSampling to set
     */
    public void setVerticalSamplingCopy(byte value) {
        setVerticalSampling(value);
    }

    /**
     * Chosen Quantizer table.
     *
     * @return the quantizer
     */
    public int getQuantizer() {
        return quantizer;
    }

    /**
     * Number of Quantizer table, kind of its identifier.
     *
     * @param value the quantizer to set
     */
    public void setQuantizer(int value) {
        this.quantizer = value;
    }

    /**
     * Predictor value encoded as unsigned.
     *
     * @return the predictor
     */
    public byte getPredictor() {
        return predictor;
    }

    /**
     * Predictor value encoded as unsigned.
     *
     * @param value the predictor to set
     */
    public void setPredictor(byte value) {
        this.predictor = value;
    }

    /**
     * Unsigned 1 byte = 2 parts of 4 bits.
     *
     * @return the verticalSampling
     */
    public byte getVerticalSampling() {
        return (byte) (samplingFactors & 0xff & 0x0000000f);
    }

    /**
     * Unsigned 1 byte = 2 parts of 4 bits.
     *
     * @param value the verticalSampling to set
     */
    public void setVerticalSampling(byte value) {
        this.samplingFactors = (byte) (((samplingFactors & 0xff) & 0x000000f0) | (value & 0xff));
    }

    /**
     * Gets scan offset of current component.
     *
     * @return the scanOffset
     */
    public int getScanOffset() {
        return scanOffset;
    }

    /**
     * Sets scan offset of current component.
     *
     * @param value the scanOffset to set
     */
    public void setScanOffset(int value) {
        this.scanOffset = value;
    }

    /**
     * Sets scan length.
     *
     * @param value Scan length value.
     */
    public void setScanLength(int value) {
        this.scanLength = value;
    }

    /**
     * Gets restart interval of current component.
     *
     * @return the restartInterval
     */
    public int getRestartInterval() {
        return restartInterval;
    }

    /**
     * Sets restart interval of current component.
     *
     * @param value the restartInterval to set
     */
    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    /**
     * Gets a decoder for current component.
     *
     * @return the decoder
     */
    public com.belvovio.viewer.internal.jpeg7.Upscaler getDecoder() {
        return decoder;
    }

    /**
     * Sets a decoder for current component.
     *
     * @param value the decoder to set
     */
    public void setDecoder(com.belvovio.viewer.internal.jpeg7.Upscaler value) {
        this.decoder = value;
    }
}
