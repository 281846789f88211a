/*
 * Holds mutable cursor state for one image: a TextRun cache, plus the width, row total and bits
 * per pixel fixed by the constructor. It also keeps row, column, bit and run counters that callers
 * read and set through plain accessors. reset clears the counters and the cache while keeping the
 * constructor values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ImageRowState
{
    private ObjectList<TextRun> cache;
    private int width;
    private int totalRows;

    private int runCount;
    private int rowStart;
    private int pixelOffset;
    private int height;
    private int stride;
    private int columnIndex;
    private int rowIndex;
    private int bitOffset;
    /**
     * Read only by getRemainingRows and not touched by reset.
     */
    private int bitsPerPixel;

    public ImageRowState(int width, int totalRows, int bitsPerPixel){
        this.width = width;
        this.totalRows = totalRows;
        this.cache = new ObjectList<>();
        this.bitsPerPixel = bitsPerPixel;
    }
    //region Get Set
    public ObjectList<TextRun> getCache() {
        return cache;
    }
    public int getWidth() {
        return width;
    }
    public int getRowIndex() {
        return rowIndex;
    }
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
    public int getPixelOffset() {
        return pixelOffset;
    }
    public void setPixelOffset(int pixelOffset) {
        this.pixelOffset = pixelOffset;
    }
    public int getRowStart() {
        return rowStart;
    }
    public void setRowStart(int rowStart) {
        this.rowStart = rowStart;
    }
    public int getColumnIndex() {
        return columnIndex;
    }
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getStride() {
        return stride;
    }
    public void setStride(int stride) {
        this.stride = stride;
    }
    public int getBitOffset() {
        return bitOffset;
    }
    public void setBitOffset(int bitOffset) {
        this.bitOffset = bitOffset;
    }
    public int getRunCount() {
        return runCount;
    }
    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }
    public int getTotalRows() {
        return totalRows;
    }
    //endregion

    public final int getRemainingRows() {
        // Computed as bitsPerPixel minus the current stride, so 24 and 8 give 16; the result goes
        // negative when stride is larger.
        return this.bitsPerPixel - this.stride;
    }

    /**
     * Zeroes every counter; width, totalRows and bitsPerPixel stay as constructed.
     */
    void reset() {
        this.runCount = 0;
        this.rowStart = 0;
        this.pixelOffset = 0;
        this.height = 0;
        this.stride = 0;
        this.columnIndex = 0;
        this.rowIndex = 0;
        this.bitOffset = 0;
        // A new list replaces the old one rather than emptying it, so a list already obtained from
        // getCache keeps its entries.
        this.cache = new ObjectList<>();
    }
}
