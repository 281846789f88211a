/*
 * One page entry. PageWriter reads pageNumber, storedLength and decodedLength from a section's
 * entries, and offset and length from the page-table entry with the same number.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

public class PageRecord {

    private long decodedLength;
    private long storedLength;
    private long pageNumber;
    private long length;
    private long checksum;
    private long offset;

    public long getDecodedLength() {
        return decodedLength;
    }

    public void setDecodedLength(long value) {
        this.decodedLength = value;
    }

    /**
     * The decoded page is trimmed to storedLength; a larger decodedLength marks the page as short.
     */
    public long getStoredLength() {
        return storedLength;
    }

    public void setStoredLength(long value) {
        this.storedLength = value;
    }

    public long getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(long value) {
        this.pageNumber = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        this.length = value;
    }

    public void setChecksum(long value) {
        this.checksum = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }
}
