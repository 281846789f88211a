package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.imaging.core.engine.common.jpegheaders.JpegHeaderTables;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.jpeg.PixelBuffer;

/**
 Holds the current state of the decoder pipeline during
 JPEG frame decoding.
 */
public class DecoderState {

    /**
     Holds the current stream context.
     */
    private ByteArrayStream context;

    /**
     Indicates whether decoding is complete.
     */
    private boolean done;

    /**
     Stores parsed header metadata.
     */
    private FrameHeader scanInfo;

    /**
     Stores the JPEG header tables.
     */
    private JpegHeaderTables stream;

    /**
     Informs about current coding segment.
     */
    private ScanHeader segmentInfo;

    /**
     Stores infomration about current frame.
     */
    private FilterState frameInfo;

    /**
     Stores private frame width.
     */
    private int width;

    /**
     Stores private frame height.
     */
    private int height;

    /**
     Stores private coefficient blocks.
     */
    private int[][] coefficientBlocks;

    /**
     Stores private Huffman table cache.
     */
    private Dictionary2<Integer, HuffmanTable> frameCache = new Dictionary2<Integer, HuffmanTable>();

    /**
     Stores private quantization table cache.
     */
    private Dictionary2<Integer, QuantTable> blockCache = new Dictionary2<Integer, QuantTable>();

    /**
     Stores total block count.
     */
    private int blockCount;

    /**
     Status to see if we're ready for decoding.
     */
    private boolean ready;

    /**
     Stores restart interval.
     */
    private int restartInterval;

    /**
     Stores handled tables.
     */
    private PixelBuffer tableSet = new PixelBuffer();

    /**
     Stores parser reference.
     */
    private CaretAnnotation parser;

    /**
     Initializes a new instance of the {@link DecoderState} class.
     */
    public DecoderState(CaretAnnotation parser) {
        // The parser can be replaced later through setParser.
        this.parser = parser;
    }

    /**
     Gets a Huffman table cache.
     */
    public final Dictionary2<Integer, HuffmanTable> getFrameCache() {
        // The dictionary is created with the instance and has no setter, so this never returns
        // null. Callers add tables to the returned object directly.
        return this.frameCache;
    }

    public final void setReady(boolean value) {
        this.ready = value;
    }

    /**
     Gets or sets the current decoding context.
     */
    public final ByteArrayStream getContext() {
        return this.context;
    }

    public final void setContext(ByteArrayStream value) {
        this.context = value;
    }

    /**
     Gets whether decoding is complete.
     */
    public final boolean isDone() {
        // Both done and ready start false until a setter changes them.
        return this.done;
    }

    public final void setDone(boolean value) {
        this.done = value;
    }

    /**
     Gets a scan header object.
     */
    public final FrameHeader getScanInfo() {
        return this.scanInfo;
    }

    public final void setScanInfo(FrameHeader value) {
        this.scanInfo = value;
    }

    /**
     Gets a stream of JPEG tables.
     */
    public final JpegHeaderTables getStream() {
        return this.stream;
    }

    public final void setStream(JpegHeaderTables value) {
        this.stream = value;
    }

    /**
     Gets a segment information.
     */
    public final ScanHeader getSegmentInfo() {
        return this.segmentInfo;
    }

    public final void setSegmentInfo(ScanHeader value) {
        this.segmentInfo = value;
    }

    /**
     Gets a frame information.
     */
    public final FilterState getFrameInfo() {
        return this.frameInfo;
    }

    public final void setFrameInfo(FilterState value) {
        this.frameInfo = value;
    }

    /**
     Gets a width.
     */
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    /**
     Gets a height.
     */
    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    /**
     Gets a coeffiction blocks.
     */
    public final int[][] getCoefficientBlocks() {
        // The array is returned by reference, so changes made by the caller are visible here.
        return this.coefficientBlocks;
    }

    public final void setCoefficientBlocks(int[][] value) {
        // The array is kept by reference, not copied.
        this.coefficientBlocks = value;
    }

    /**
     Gets a block cache.
     */
    public final Dictionary2<Integer, QuantTable> getBlockCache() {
        // Created with the instance and never replaced, so this never returns null. Quantization
        // tables are added to the returned dictionary directly.
        return this.blockCache;
    }

    /**
     Copies table data between the given buffer and the stored table set.
     */
    public final void copyTablesTo(PixelBuffer mcu) {
        // The argument is the source. The stored set is only ever the target and is never handed
        // out.
        mcu.copyTo(this.tableSet);
    }

    /**
     Gets or sets parser field.
     */
    public final CaretAnnotation getParser() {
        return this.parser;
    }

    public final void setParser(CaretAnnotation value) {
        this.parser = value;
    }

    /**
     Gets a block count.
     */
    public final int getBlockCount() {
        // Stays 0 until set.
        return this.blockCount;
    }

    public final void setBlockCount(int value) {
        this.blockCount = value;
    }

    /**
     Gets a restart interval.
     */
    public final int getRestartInterval() {
        // Stays 0 until set, and nothing here checks that the value is positive.
        return this.restartInterval;
    }

    public final void setRestartInterval(int value) {
        this.restartInterval = value;
    }
}
