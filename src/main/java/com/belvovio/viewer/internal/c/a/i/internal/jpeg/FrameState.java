/*
 * Mutable holder for the state of decoding one JPEG frame. It keeps the reader bytes come from,
 * the parsed frame and scan headers, the quantization and Huffman tables gathered so far, restart
 * and MCU counters, and the coefficient buffers. It does no work of its own: decoding code sets
 * and reads every field through plain accessors. Each setter stores the passed reference rather
 * than a copy. Only the reader is supplied at construction. The two table collections start empty,
 * and every other field starts null, zero or false.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.jpeg4.JpegLsParameters;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.dct.DctState;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class FrameState {
    /**
     * Starts false and changes only through setFinished.
     */
    private boolean finished;
    private ProcessingOptions palette;
    private FrameHeader header;
    private ScanHeader writer;
    private JpegReader input;
    private JpegLsParameters sampling;

    private int restartInterval;
    private int mcuCount;
    /**
     * Separate from FrameHeader.isProgressive; nothing here derives one from the other, so it
     * holds whatever the decoder last set.
     */
    private boolean progressive;

    /**
     * Created empty with the object, so tables can be added before any setter runs.
     */
    private IndexedCollection<QuantizationTable> pending = new IndexedCollection<QuantizationTable>();
    private int[][] coefficients;
    private DctState decodeTables;
    private MemoryStream2 colorProfile;
    private IndexedCollection<HuffmanTable> segments = new IndexedCollection<HuffmanTable>();
    /**
     * The reader is the only state needed up front. ImageRenderer resets it, reached through the
     * decoder's frame state, before each region it decodes.
     */
    public FrameState(JpegReader input) {
        this.input = input;
    }
    public IndexedCollection<HuffmanTable> getSegments() {
        return segments;
    }

    /**
     * Replaces the collection outright; tables held in the old one are no longer reachable from
     * this state.
     */
    public void setSegments(IndexedCollection<HuffmanTable> segments) {
        this.segments = segments;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public MemoryStream2 getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(MemoryStream2 colorProfile) {
        this.colorProfile = colorProfile;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public FrameHeader getHeader() {
        return header;
    }

    public void setHeader(FrameHeader header) {
        this.header = header;
    }

    public ProcessingOptions getPalette() {
        return palette;
    }

    public void setPalette(ProcessingOptions palette) {
        this.palette = palette;
    }

    public ScanHeader getWriter() {
        return writer;
    }

    public void setWriter(ScanHeader writer) {
        this.writer = writer;
    }

    public JpegLsParameters getSampling() {
        return sampling;
    }

    public void setSampling(JpegLsParameters sampling) {
        this.sampling = sampling;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public int getMcuCount() {
        return mcuCount;
    }

    public void setMcuCount(int mcuCount) {
        this.mcuCount = mcuCount;
    }

    public int[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[][] coefficients) {
        this.coefficients = coefficients;
    }

    public IndexedCollection<QuantizationTable> getPending() {
        return pending;
    }

    public void setPending(IndexedCollection<QuantizationTable> pending) {
        // Replacing this collection drops every table added to the previous one.
        this.pending = pending;
    }

    public DctState getDecodeTables() {
        return decodeTables;
    }

    public void setDecodeTables(DctState decodeTables) {
        this.decodeTables = decodeTables;
    }

    public JpegReader getInput() {
        return input;
    }

    public void setInput(JpegReader input) {
        this.input = input;
    }


    /**
     * Both counters stay zero until the decoder sets them.
     */
    private int lineCount;
    private int position;



    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


}
