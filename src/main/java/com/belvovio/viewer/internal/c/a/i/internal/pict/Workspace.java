/*
 * Groups a StreamInfo header, a BasicAllocator palette, a FrameInfo table, an EncoderState matrix
 * and a TileBuffer. The constructor creates a fresh instance of each, so a new workspace has no
 * null parts and shares none of them with another workspace; setters then swap in a caller's
 * object by reference, null included.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.lib.image.core.internal.codec.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.rawloader.EncoderState;

public class Workspace {
    private StreamInfo header;
    private BasicAllocator palette;
    private FrameInfo table;
    private EncoderState matrix;
    private TileBuffer tiles;

    public Workspace() {
        this.palette = new BasicAllocator();
        this.header = new StreamInfo();
        this.matrix = new EncoderState();
        this.tiles = new TileBuffer();
        this.table = new FrameInfo();
    }

    public StreamInfo getHeader() {
        return header;
    }

    public void setHeader(StreamInfo header) {
        this.header = header;
    }

    public BasicAllocator getPalette() {
        return palette;
    }

    public void setPalette(BasicAllocator palette) {
        this.palette = palette;
    }

    public FrameInfo getTable() {
        return table;
    }

    public void setTable(FrameInfo table) {
        this.table = table;
    }

    public EncoderState getMatrix() {
        return matrix;
    }

    public void setMatrix(EncoderState matrix) {
        this.matrix = matrix;
    }

    public TileBuffer getTiles() {
        return tiles;
    }

    /**
     * Replacing a part leaves the old object untouched, and it stays usable by anyone still
     * holding it.
     */
    public void setTiles(TileBuffer tiles) {
        this.tiles = tiles;
    }
}
