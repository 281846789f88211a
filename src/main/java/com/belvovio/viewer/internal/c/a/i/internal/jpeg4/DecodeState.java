/*
 * Holds the mutable state shared across one JPEG decode, with no logic beyond the constructor. The
 * constructor wraps the given sub-stream in a marker reader. Every other field is reached through
 * a getter and setter pair that stores or returns the reference as is, so callers share the same
 * caches, arrays and streams with this object. Reference fields other than the two caches and the
 * scanner start as null, and the ints start at zero, until a caller sets them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.input.SourceStream;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class DecodeState {
    /// <summary>get the cache of huffman tables</summary>
    private Dictionary2<Integer, HuffmanTable> pageCache = new Dictionary2<>();

    private boolean enabled;
    private MemoryStream2 transform;

    private boolean finished;

    private ImageHeader reader;

    /// <summary>get the source stream</summary>
    private SourceStream source;

    /// <summary>get the scan header associated with the current image scan</summary>
    private ScanHeader info;

    private int width;
    private int height;

    private int[][] tiles;

    /**
     * Quantization tables keyed by an Integer id. Like the Huffman cache, it starts as an empty
     * dictionary rather than null.
     */
    private Dictionary2<Integer, QuantizationTable> tileCache = new Dictionary2<>();
    private Palette palette;
    private MarkerReader scanner;
    private int rowCount;
    private int columnCount;

    /**
     * Only the scanner is built here. The frame header, source, scan header and tiles stay null
     * until their setters run.
     */
    public DecodeState(SubStream subStream) {
        scanner = new MarkerReader(subStream);
    }

    public Dictionary2<Integer, HuffmanTable> getPageCache() {
        return pageCache;
    }

    public void setPageCache(Dictionary2<Integer, HuffmanTable> pageCache) {
        this.pageCache = pageCache;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public MemoryStream2 getTransform() {
        return transform;
    }

    public void setTransform(MemoryStream2 transform) {
        this.transform = transform;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public ImageHeader getReader() {
        return reader;
    }

    public void setReader(ImageHeader reader) {
        this.reader = reader;
    }

    public SourceStream getSource() {
        return source;
    }

    public void setSource(SourceStream source) {
        this.source = source;
    }

    public ScanHeader getInfo() {
        return info;
    }

    public void setInfo(ScanHeader info) {
        this.info = info;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the array itself, so edits made by a caller are seen by every other holder of this
     * state.
     */
    public int[][] getTiles() {
        return tiles;
    }

    public void setTiles(int[][] tiles) {
        this.tiles = tiles;
    }

    public Dictionary2<Integer, QuantizationTable> getTileCache() {
        return tileCache;
    }

    public void setTileCache(Dictionary2<Integer, QuantizationTable> tileCache) {
        this.tileCache = tileCache;
    }

    public Palette getPalette() {
        return palette;
    }

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public MarkerReader getScanner() {
        return scanner;
    }

    public void setScanner(MarkerReader scanner) {
        this.scanner = scanner;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
