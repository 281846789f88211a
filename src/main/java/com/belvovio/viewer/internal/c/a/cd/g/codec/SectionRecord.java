/*
 * Holds one section descriptor as parsed by SectionDescriptorLoader, together with the section's
 * page records and, once attached, a ChunkedStream with its content for the parsers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

import com.belvovio.viewer.internal.cad.dwg.header.ChunkedStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class SectionRecord {
    private long size;
    private long pageCount;
    private long pageSize;
    private long dataOffset;
    /**
     * SectionDescriptorLoader treats this as the byte length of the name field, both to decode the
     * name and to step past it.
     */
    private long blockCount;
    /**
     * Number of page records that follow this descriptor in the section map data.
     */
    private long entryCount;
    private String name;
    private long flags;
    /**
     * Pages of this section keyed by page number; created in the constructor, so it is never null.
     */
    private Dictionary2<Integer, PageRecord> objects;
    /**
     * Null until setDataSource is called. DwgDocumentReader reads it for every section it parses
     * and checks it for null only for summary info.
     */
    private ChunkedStream dataSource;

    public SectionRecord() {
        objects = new Dictionary2<Integer, PageRecord>();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    public long getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(long blockCount) {
        this.blockCount = blockCount;
    }

    public long getEntryCount() {
        return entryCount;
    }

    public void setEntryCount(long entryCount) {
        this.entryCount = entryCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Dictionary2<Integer, PageRecord> getObjects() {
        return objects;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public final ChunkedStream getDataSource() {
        return dataSource;
    }

    public final void setDataSource(ChunkedStream value) {
        dataSource = value;
    }
}
