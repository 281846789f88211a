/*
 * Holds the shared, mutable state for decoding one JPEG image: frame header, Huffman and
 * quantisation data, coefficient arrays, restart settings, scan and MCU counters, and the stream
 * reader. The constructor sets only the reader; everything else is filled in later through the
 * setters by whoever parses the markers. The segments and blocks maps start out empty, so their
 * getters return usable maps until a setter replaces them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ComponentBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegLsParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class JpegDecodingContext {
    public LayerRecordMap<HuffmanTable> getSegments() {
        return segments;
    }

    public void setSegments(LayerRecordMap<HuffmanTable> segments) {
        this.segments = segments;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public MemoryStream2 getHuffmanTable() {
        return huffmanTable;
    }

    public void setHuffmanTable(MemoryStream2 huffmanTable) {
        this.huffmanTable = huffmanTable;
    }

    public boolean isRestartEnabled() {
        return restartEnabled;
    }

    public void setRestartEnabled(boolean restartEnabled) {
        this.restartEnabled = restartEnabled;
    }

    public JpegFrameHeader getFrame() {
        return frame;
    }

    public void setFrame(JpegFrameHeader frame) {
        this.frame = frame;
    }

    public ColorTransform getColorTransform() {
        return colorTransform;
    }

    public void setColorTransform(ColorTransform colorTransform) {
        this.colorTransform = colorTransform;
    }

    public ScanOrder getScanComponent() {
        return scanComponent;
    }

    public void setScanComponent(ScanOrder scanComponent) {
        this.scanComponent = scanComponent;
    }

    public JpegLsParameters getQuantTable() {
        return quantTable;
    }

    public void setQuantTable(JpegLsParameters quantTable) {
        this.quantTable = quantTable;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public int[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[][] coefficients) {
        this.coefficients = coefficients;
    }

    public LayerRecordMap<PathOperation2> getBlocks() {
        return blocks;
    }

    public void setBlocks(LayerRecordMap<PathOperation2> blocks) {
        this.blocks = blocks;
    }

    public ComponentBuffer getDecoder() {
        return decoder;
    }

    public void setDecoder(ComponentBuffer decoder) {
        this.decoder = decoder;
    }

    public JpegStreamReader getStream() {
        return stream;
    }

    public void setStream(JpegStreamReader stream) {
        this.stream = stream;
    }

    public int getMcuCount() {
        return mcuCount;
    }

    public void setMcuCount(int mcuCount) {
        this.mcuCount = mcuCount;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    /**
     * Created empty with the context, so callers can add to it at once without a setter call.
     */
    private LayerRecordMap<HuffmanTable> segments = new LayerRecordMap<HuffmanTable>();
    /**
     * This flag is independent of JpegFrameHeader.isProgressive, which is derived from the frame
     * type; nothing here keeps the two in step.
     */
    private boolean progressive;
    private MemoryStream2 huffmanTable;
    /**
     * This flag and restartInterval are stored separately; setting one does not change the other.
     */
    private boolean restartEnabled;
    /**
     * Null until a frame header is parsed and stored with setFrame.
     */
    private JpegFrameHeader frame;
    private ColorTransform colorTransform;
    private ScanOrder scanComponent;
    private JpegLsParameters quantTable;
    private int precision;
    private int scanCount;
    /**
     * Not allocated here; stays null until setCoefficients is called.
     */
    private int[][] coefficients;
    /**
     * Like segments, this starts as an empty map rather than null.
     */
    private LayerRecordMap<PathOperation2> blocks = new LayerRecordMap<PathOperation2>();
    private ComponentBuffer decoder;
    private JpegStreamReader stream;
    /**
     * Starts at zero and is only changed through setMcuCount.
     */
    private int mcuCount;
    private int restartInterval;

    /**
     * Only the reader is taken here; other reference fields besides the two maps are null, ints
     * are zero and booleans are false until set.
     */
    public JpegDecodingContext(JpegStreamReader reader) {
        this.stream = reader;
    }
}
