/*
 * Holds mutable state for decoding one scan: the ordered scan components with a public cursor, the
 * frame header, Huffman headers, MCU blocks, bit reader, restart marker and counters. Callers
 * advance currentIndex themselves, and getCurrentComponent reads the component at that position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.RecordList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;

public class JpegScanContext {
    private int colorComponents;

    public int getColorComponents() {
        return colorComponents;
    }

    public void setColorComponents(int colorComponents) {
        this.colorComponents = colorComponents;
    }

    public ScanOrder getCurrentComponent() {
        // There is no bounds check here, so this is valid only while currentIndex lies within
        // components; on a fresh context the list is empty.
        return components.get_Item(currentIndex);
    }

    private RecordList<HuffmanTable> headers;

    public RecordList<HuffmanTable> getHeaders() {
        return headers;
    }

    public void setHeaders(RecordList<HuffmanTable> headers) {
        this.headers = headers;
    }

    public int getScanIndex() {
        return scanIndex;
    }

    public void setScanIndex(int scanIndex) {
        this.scanIndex = scanIndex;
    }

    public JpegFrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(JpegFrameHeader frameHeader) {
        this.frameHeader = frameHeader;
    }

    public RenderSettings getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(RenderSettings colorProfile) {
        this.colorProfile = colorProfile;
    }

    public int getRestartMarker() {
        return restartMarker;
    }

    public void setRestartMarker(int restartMarker) {
        this.restartMarker = restartMarker;
    }

    public RecordList<PathOperation2> getMcuBlocks() {
        return mcuBlocks;
    }

    public void setMcuBlocks(RecordList<PathOperation2> mcuBlocks) {
        this.mcuBlocks = mcuBlocks;
    }

    public BitWriter getBitReader() {
        return bitReader;
    }

    public void setBitReader(BitWriter bitReader) {
        this.bitReader = bitReader;
    }

    public int getSubsampling() {
        return subsampling;
    }

    public void setSubsampling(int subsampling) {
        this.subsampling = subsampling;
    }

    public ItemList<ScanOrder> getComponents() {
        return components;
    }

    public void setComponents(ItemList<ScanOrder> components) {
        this.components = components;
    }

    public boolean hasComponents() {
        // True only when a frame header is set and subsampling is non-zero; the components list is
        // not inspected.
        return frameHeader != null && subsampling != 0;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    private int scanIndex;
    private JpegFrameHeader frameHeader;
    private RenderSettings colorProfile;
    private int restartMarker;
    private RecordList<PathOperation2> mcuBlocks;
    private BitWriter bitReader;
    private int subsampling;
    /**
     * Starts empty and is added to by callers, so getComponents is never null unless setComponents
     * passes null.
     */
    private ItemList<ScanOrder> components = new ItemList<ScanOrder>();
    private int lineCount;
    /**
     * Public and starting at 0; it is the index getCurrentComponent reads and is changed directly
     * by callers.
     */
    public int currentIndex = 0;
}
