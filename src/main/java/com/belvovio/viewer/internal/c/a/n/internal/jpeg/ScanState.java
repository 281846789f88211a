/*
 * Holds the mutable state of writing JPEG scans. This covers Huffman and QuantTable dictionaries
 * keyed by byte id, the frame header, encoder options, the BitWriter output, the restart interval
 * and counters. It also keeps the list of scan headers. The public index selects which entry of
 * segments getCurrentSegment returns, so callers move from scan to scan by changing index.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class ScanState {

    /**
     * Starts at the first scan; it must be a valid position in segments whenever getCurrentSegment
     * is called.
     */
    public int index = 0;
    private int position;
    /**
     * Keyed by Byte ids, unlike DecoderState, which keys its tables by Integer.
     */
    private Dictionary<Byte, HuffmanTable> huffmanTables;
    private int length;
    private FrameHeader header;
    private JpegEncoderOptions colorSpace;
    private int count;
    private Dictionary<Byte, QuantTable> acTables;
    private BitWriter frame;
    private int size;
    private List<ScanHeader> segments;
    private int restartInterval;

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    public ScanHeader getCurrentSegment() {
        return this.segments.get_Item(this.index);
    }

    public Dictionary<Byte, HuffmanTable> getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(Dictionary<Byte, HuffmanTable> value) {
        this.huffmanTables = value;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public FrameHeader getHeader() {
        return header;
    }

    public void setHeader(FrameHeader value) {
        this.header = value;
    }

    public void setColorSpace(JpegEncoderOptions value) {
        this.colorSpace = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public Dictionary<Byte, QuantTable> getAcTables() {
        return acTables;
    }

    public void setAcTables(Dictionary<Byte, QuantTable> value) {
        this.acTables = value;
    }

    public BitWriter getFrame() {
        return frame;
    }

    public void setFrame(BitWriter value) {
        this.frame = value;
    }

    public int getSize() {
        return size;
    }

    public List<ScanHeader> getSegments() {
        return segments;
    }

    public void setSegments(List<ScanHeader> value) {
        segments = value;
    }

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public ScanState() {
        // Only segments is created here; the table dictionaries, header, frame and options stay
        // null until their setters run.
        this.segments = new List<>();
    }
}
