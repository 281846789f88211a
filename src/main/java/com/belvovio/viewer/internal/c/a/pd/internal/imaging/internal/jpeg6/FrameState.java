/*
 * Tracks per-frame decoding state: the frame header, DC and AC table maps keyed by a byte id, MCU
 * size and index, sample and restart counts, and a list of ScanComponents entries selected by the
 * public currentFrame index. Apart from the frames list, which starts empty, every field is null
 * or zero until set. getCurrentFrame and hasFrame are the only members that derive anything from
 * the stored values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class FrameState {
    /**
     * Index into frames used by getCurrentFrame; nothing here bounds it against the size of the
     * list.
     */
    public int currentFrame;

    private int componentCount;

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int value) {
        componentCount = value;
    }

    /**
     * Looks up frames at currentFrame on each call, so it only yields an entry once the list holds
     * one at that index; with the initial empty list and index 0 there is none.
     */
    public ScanComponents getCurrentFrame() {
        return frames.get_Item(currentFrame);
    }

    private int sampleCount;

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int value) {
        sampleCount = value;
    }

    private Dictionary2<Byte, HuffmanTable> dcTables;

    public Dictionary2<Byte, HuffmanTable> getDcTables() {
        return dcTables;
    }

    public void setDcTables(Dictionary2<Byte, HuffmanTable> value) {
        dcTables = value;
    }

    private int bitsPerSample;

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public void setBitsPerSample(int value) {
        bitsPerSample = value;
    }

    private FrameHeader header;

    public FrameHeader getHeader() {
        return header;
    }

    public void setHeader(FrameHeader value) {
        header = value;
    }

    private TiffOptions2 colorModel;

    public TiffOptions2 getColorModel() {
        return colorModel;
    }

    public void setColorModel(TiffOptions2 value) {
        colorModel = value;
    }

    private int mcuHeight;

    public int getMcuHeight() {
        return mcuHeight;
    }

    public void setMcuHeight(int value) {
        mcuHeight = value;
    }

    private int mcuWidth;

    public int getMcuWidth() {
        return mcuWidth;
    }

    public void setMcuWidth(int value) {
        mcuWidth = value;
    }

    /**
     * Unlike dcTables, the values here are ShapeStyle3 rather than HuffmanTable; both maps start
     * null.
     */
    private Dictionary2<Byte, ShapeStyle3> acTables;

    public Dictionary2<Byte, ShapeStyle3> getAcTables() {
        return acTables;
    }

    public void setAcTables(Dictionary2<Byte, ShapeStyle3> value) {
        acTables = value;
    }

    private ScanHeader scan;

    public ScanHeader getScan() {
        return scan;
    }

    public void setScan(ScanHeader value) {
        scan = value;
    }

    private int restartCount;

    public int getRestartCount() {
        return restartCount;
    }

    public void setRestartCount(int value) {
        restartCount = value;
    }

    private ItemList<ScanComponents> frames = new ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanComponents>();

    public ItemList<ScanComponents> getFrames() {
        return frames;
    }

    public void setFrames(ItemList<ScanComponents> value) {
        frames = value;
    }

    /**
     * True only when a header is set and restartCount is non-zero; a header with restartCount 0
     * still reports false.
     */
    public boolean hasFrame() {
        return getHeader() != null && getRestartCount() != 0;
    }

    private int mcuIndex;

    public int getMcuIndex() {
        return mcuIndex;
    }

    public void setMcuIndex(int value) {
        mcuIndex = value;
    }
}
