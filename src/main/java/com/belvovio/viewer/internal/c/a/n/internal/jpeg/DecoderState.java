/*
 * Carries the state shared while decoding one JPEG stream. That state covers Huffman and
 * quantization tables keyed by integer id, the frame and scan headers, colour profile data, image
 * size and decoded samples. It also holds a row and column position and readiness and completion
 * flags. The constructor wraps the given StreamContainer in a JpegReader and creates two empty
 * table dictionaries. Every other field keeps its Java default (null, 0 or false) until its setter
 * runs.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.core.StreamContainer;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.layout4.internal.codec.ColorProfileData;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;

public class DecoderState {

    /**
     * Created once in the constructor and has no setter; callers add and look up tables through
     * the instance getEntries returns.
     */
    private Dictionary<Integer, HuffmanTable> entries;
    private boolean isReady;
    private MemoryStream2 stream;
    private boolean isDone;
    private FrameHeader header;
    private ColorProfileData colorSpace;
    private ScanHeader palette;
    private int width;
    private int height;
    private int[][] samples;
    /**
     * Like entries, this dictionary is created once and filled through the instance getLookup
     * returns.
     */
    private Dictionary<Integer, QuantTable> lookup;
    private DataSegment pendingSection;
    /**
     * Has no setter; getReader always returns the reader built from the constructor's
     * StreamContainer.
     */
    private JpegReader reader;
    private int row;
    private int column;

    public Dictionary<Integer, HuffmanTable> getEntries() {
        return this.entries;
    }

    public void setReady(boolean value) {
        this.isReady = value;
    }

    public MemoryStream2 getStream() {
        return this.stream;
    }

    public void setStream(MemoryStream2 value) {
        this.stream = value;
    }

    public boolean isDone() {
        return this.isDone;
    }

    public void setDone(boolean value) {
        this.isDone = value;
    }

    public FrameHeader getHeader() {
        return this.header;
    }

    public void setHeader(FrameHeader value) {
        this.header = value;
    }

    public ColorProfileData getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(ColorProfileData value) {
        this.colorSpace = value;
    }

    public ScanHeader getPalette() {
        return this.palette;
    }

    public void setPalette(ScanHeader value) {
        this.palette = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int[][] getSamples() {
        return this.samples;
    }

    public void setSamples(int[][] value) {
        this.samples = value;
    }

    public Dictionary<Integer, QuantTable> getLookup() {
        return this.lookup;
    }

    public void setPendingSection(DataSegment value) {
        this.pendingSection = value;
    }

    public JpegReader getReader() {
        return this.reader;
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int value) {
        this.row = value;
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int value) {
        this.column = value;
    }

    public DecoderState(StreamContainer stream) {
        this.entries = new Dictionary<>();
        this.lookup = new Dictionary<>();
        this.reader = new JpegReader(stream);
    }
}
