/*
 * Holds the values HeaderReader decodes from a file's header block, with one setter per field and
 * getters for only some of them. It is a plain mutable holder with no checks: any value, including
 * a negative offset, is stored as given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

public class FileHeader {

    /**
     * Comes from a 64-bit header field cast to int, so only its low 32 bits are kept.
     */
    private int pageCount;
    private long fileSize;
    /**
     * rootOffset, like indexOffset and dataBase, already has HeaderOffsets.offsetBase (1152) added
     * by HeaderReader, so it is not the raw stored value.
     */
    private long rootOffset;
    private long tableOffset;
    private long indexOffset;
    private long dataOffset;
    private long mapOffset;
    private long mapSize;
    private long chunkOffset;
    /**
     * One less than the value stored in the header.
     */
    private long chunkSize;

    private long tailOffset;
    private long tailSize;
    private long bodyOffset;
    private long bodySize;
    private long dataBase;
    private long endOffset;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int value) {
        this.pageCount = value;
    }

    public void setFileSize(long value) {
        this.fileSize = value;
    }

    public long getRootOffset() {
        return rootOffset;
    }

    public void setRootOffset(long value) {
        this.rootOffset = value;
    }

    public void setTableOffset(long value) {
        this.tableOffset = value;
    }

    public void setIndexOffset(long value) {
        this.indexOffset = value;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long value) {
        this.dataOffset = value;
    }

    public long getMapOffset() {
        return mapOffset;
    }

    public void setMapOffset(long value) {
        this.mapOffset = value;
    }

    public void setMapSize(long value) {
        this.mapSize = value;
    }

    public void setChunkOffset(long value) {
        this.chunkOffset = value;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(long value) {
        this.chunkSize = value;
    }

    public long getTailOffset() {
        return tailOffset;
    }

    public void setTailOffset(long value) {
        this.tailOffset = value;
    }

    public void setTailSize(long value) {
        this.tailSize = value;
    }

    public long getBodyOffset() {
        return bodyOffset;
    }

    public void setBodyOffset(long value) {
        this.bodyOffset = value;
    }

    public long getBodySize() {
        return bodySize;
    }

    public void setBodySize(long value) {
        this.bodySize = value;
    }

    public void setDataBase(long value) {
        this.dataBase = value;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long value) {
        this.endOffset = value;
    }
}
