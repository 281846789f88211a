/*
 * Holds parsed table data on top of the inherited ColorSettings: an array of DcHuffmanTable
 * objects, an array of QuantTable objects and an int count, each with a plain getter and setter
 * that stores or returns the reference unchecked.
 */
package com.belvovio.viewer.internal.codecs.graphics.engine.formats.segments;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.DcHuffmanTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.QuantTable;

/**
 * Contains parsed tables
 */
public class SegmentTables extends ColorSettings {

    private DcHuffmanTable[] entries;
    private QuantTable[] chunks;
    /**
     * Set on its own; nothing here ties it to the length of either array.
     */
    private int count;

    public DcHuffmanTable[] getEntries() {
        return entries;
    }

    public void setEntries(DcHuffmanTable[] entries) {
        this.entries = entries;
    }

    public QuantTable[] getChunks() {
        return chunks;
    }

    public void setChunks(QuantTable[] chunks) {
        this.chunks = chunks;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
