/*
 * Carries the state of one image decode: the SegmentReader that supplies bytes, the frame and scan
 * headers, image width, height, stride and offset, a block table, a source stream, a dirty flag,
 * and Huffman and quantization tables keyed by Integer. It only holds values: each setter stores
 * what it is given, and the reader, the only constructor argument, can be replaced later through
 * setReader. The two table dictionaries are created with the object and have no setters, so
 * callers fill and read them through their getters.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.block.CodecState;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.imagedata.ImageData;
import com.belvovio.viewer.internal.io7.MemoryStream2;

/// Context class which encapsulate all information about image.
public class DecoderContext {

    private int width;
    private boolean inverted;
    private SegmentReader reader;
    private int offset;
    private int stride;
    private FrameHeader palette;
    private ScanHeader decodeState;
    private ImageData colorMap;
    /**
     * Created with the context, so applySettings has an object to pass to copyTo from the first
     * call.
     */
    private CodecState settings = new CodecState();
    private BandDimensions scaler;
    private int height;
    private int[][] blockTable;
    private MemoryStream2 bitmapSource;
    private boolean dirty;
    /**
     * Keyed by Integer, unlike the Byte-keyed table dictionaries in FrameStreamState.
     */
    private Dictionary2<Integer, HuffmanTable> frameCache = new Dictionary2<Integer, HuffmanTable>();
    private Dictionary2<Integer, QuantTable> entryCache = new Dictionary2<Integer, QuantTable>();


    /**
     * Only the reader is set here; every other field keeps its Java default (null, 0 or false)
     * until its setter runs, so getPalette or getScaler return null before that.
     */
    public DecoderContext(SegmentReader rotor) {
        this.reader = rotor;
    }

    /// Gets group where all Huffman tables are stored.
    public final Dictionary2<Integer, HuffmanTable> getFrameCache() {
        return frameCache;
    }

    public final void setInverted(boolean value) {
        inverted = value;
    }

    public final MemoryStream2 getBitmapSource() {
        return bitmapSource;
    }

    public final void setBitmapSource(MemoryStream2 value) {
        bitmapSource = value;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    public final FrameHeader getPalette() {
        return this.palette;
    }

    public final void setPalette(FrameHeader value) {
        this.palette = value;
    }

    public final ImageData getColorMap() {
        return this.colorMap;
    }

    public final void setColorMap(ImageData value) {
        this.colorMap = value;
    }

    public final ScanHeader getDecodeState() {
        return decodeState;
    }

    public final void setDecodeState(ScanHeader value) {
        decodeState = value;
    }

    public final BandDimensions getScaler() {
        return scaler;
    }

    public final void setScaler(BandDimensions value) {
        scaler = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int[][] getBlockTable() {
        return this.blockTable;
    }

    /**
     * Stores the array reference itself, so changes made through any holder of the array are seen
     * by getBlockTable.
     */
    public final void setBlockTable(int[][] value) {
        this.blockTable = value;
    }

    /// Gets group of quantization tables.
    public final Dictionary2<Integer, QuantTable> getEntryCache() {
        return entryCache;
    }

    /// Copies specified parameters into the base settings of this document.
    public final void applySettings(CodecState header) {
        // Calls copyTo on the given header with this context's own CodecState as the argument; the
        // header reference itself is not stored.
        header.copyTo(settings);
    }

    /// Gets the reader which is used to decode image.
    public final SegmentReader getReader() {
        return this.reader;
    }

    /// Sets the reader which will be used to decode image.
    public final void setReader(SegmentReader reader) {
        this.reader = reader;
    }

    public final int getStride() {
        return stride;
    }

    public final void setStride(int value) {
        stride = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }
}
