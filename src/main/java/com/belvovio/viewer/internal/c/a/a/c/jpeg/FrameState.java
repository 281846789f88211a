package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.imaging.options.JpegSegmentOptions;

/**
 * Class store current decoding state
 */
public class FrameState {
    /**
     * Table fields and scan info stay null until set, and counts stay zero.
     */
    private FrameHeader quantTables;

    /**
     * Jpeg handler quantization tables getter
     */
    public final FrameHeader getQuantTables() {
        return quantTables;
    }

    public final void setQuantTables(FrameHeader value) {
        quantTables = value;
    }

    /**
     * Huffman table segment
     */
    private JpegSegmentOptions huffmanTable;

    public final JpegSegmentOptions getHuffmanTable() {
        return huffmanTable;
    }

    public final void setHuffmanTable(JpegSegmentOptions value) {
        huffmanTable = value;
    }

    /**
     * Restart interval length
     */
    private int restartInterval;

    /**
     * Restart interval length setter
     */
    public final void setRestartInterval(int value) {
        restartInterval = value;
    }

    /**
     * AC entries map an id to a QuantTable and DC entries map an id to a HuffmanTable. Both maps
     * are null until set.
     */
    private Dictionary2<Byte, QuantTable> acTables;

    public final Dictionary2<Byte, QuantTable> getAcTables() {
        return acTables;
    }

    public final void setAcTables(Dictionary2<Byte, QuantTable> value) {
        acTables = value;
    }

    private Dictionary2<Byte, HuffmanTable> dcTables;

    public final Dictionary2<Byte, HuffmanTable> getDcTables() {
        return dcTables;
    }

    public final void setDcTables(Dictionary2<Byte, HuffmanTable> value) {
        dcTables = value;
    }

    /**
     * Index of the current component in the segment list
     */
    public int index;

    private ScanInfo scanInfo;

    public final ScanInfo getScanInfo() {
        return scanInfo;
    }

    public final void setScanInfo(ScanInfo value) {
        scanInfo = value;
    }

    private int lineCount;

    public final int getLineCount() {
        return lineCount;
    }

    public final void setLineCount(int value) {
        lineCount = value;
    }

    private int sampleCount;

    public final int getSampleCount() {
        return sampleCount;
    }

    public final void setSampleCount(int value) {
        sampleCount = value;
    }

    private int componentCount;

    public final int getComponentCount() {
        return componentCount;
    }

    /**
     * A list of segments that stores all handler components.
     */
    private ArrayList2<ScanHeader> segments;

    /**
     * A list of segments that stores all handler components.
     */
    public final ArrayList2<ScanHeader> getSegments() {
        return segments;
    }

    public final void setSegments(ArrayList2<ScanHeader> value) {
        segments = value;
    }

    private int precision;

    public final int getPrecision() {
        return precision;
    }

    public final void setPrecision(int value) {
        precision = value;
    }

    /**
     * Get the current component for reading or writing data of the corresponding format.
     */
    public final ScanHeader getCurrentComponent() {
        // index is public and unchecked, so it must lie within segments. On a fresh state the list
        // is empty and this throws.
        return segments.get(index);
    }

    /**
     * Jpeg FrameState constructor
     */
    public FrameState() {
        // Only the segment list is created here. Every other reference field starts as null.
        this.segments = new ArrayList2<ScanHeader>();
    }
}
