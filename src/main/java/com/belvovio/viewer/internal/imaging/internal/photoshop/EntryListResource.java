/*
 * Resource block with id 0x0408 that writes version, width, height and entry count as ints,
 * followed by one record per entry. Each record is an int derived from the entry value plus a flag
 * byte, five bytes in all, so getContentSize adds five per entry to HEADER_SIZE. The constructor
 * sets version 1 and width and height 576.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;

/**
 * Represents a resource holding a list of entries.
 */
public final class EntryListResource extends ResourceBlock2 {
    /**
     * Covers the four ints written first: version, width, height and entry count.
     */
    private static final int HEADER_SIZE = 16;
    private final ItemList<ListEntry> entries = new ItemList<>();

    public EntryListResource() {
        setResourceId((short) 0x0408);

        this.version = 1;
        this.width = 576;
        this.height = 576;
    }

    public ListEntry[] getEntries() {
        return this.entries.toArray(new ListEntry[0]);
    }

    /**
     * Replaces the whole list; a null argument leaves the list empty instead of failing.
     */
    public void setEntries(ListEntry[] value) {
        this.entries.clear();
        if (value != null) {
            this.entries.addRange(ArrayUtils.asList(value));
        }
    }

    public int getEntryCount() {
        return this.entries.size();
    }

    private int version;

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    private int width;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    @Override
    public int getContentSize() {
        // For example, three entries give 16 + 3 * 5 = 31 bytes, and an empty list gives 16.
        return HEADER_SIZE + (this.entries.size() * 5);
    }

    @Override
    public int getDataLength() {
        return 4;
    }

    @Override
    protected void writeContent(OffsetStream offsetStream) {
        offsetStream.write(NumberConverter.intToBytes(this.version));
        offsetStream.write(NumberConverter.intToBytes(this.width));
        offsetStream.write(NumberConverter.intToBytes(this.height));
        // The count is taken from the same list the loop below walks, so it always matches the
        // number of records written.
        offsetStream.write(NumberConverter.intToBytes(this.entries.size()));

        for (ListEntry item : this.entries) {
            // Writes the value scaled by 32, so a value of 10 is written as 320, while the entry
            // itself keeps 10.
            offsetStream.write(NumberConverter.intToBytes(item.getValue() * 32));
            offsetStream.writeByte(item.getFlag());
        }
    }
}
