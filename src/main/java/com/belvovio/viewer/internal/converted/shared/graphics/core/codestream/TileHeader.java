/*
 * Mutable record of tile values: a type code, the start, end, size, length, offset and limit
 * positions, a names array and an array of ParseException2 items. Plain getters and setters store
 * and return these without checks or copies. The owning ImageSettings and a flag are fixed by the
 * package-private constructor, so instances are created only inside this package, and owner has no
 * setter. Numbers start at 0 and arrays at null until they are set.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.codestream;

import com.belvovio.viewer.internal.converted.shared.graphics.core.codec.ParseException2;
import com.belvovio.viewer.internal.converted.shared.graphics.core.settings.ImageSettings;

public class TileHeader {
    private int type;
    private long start;
    private long end;
    private long size;
    private long length;
    private String[] names;
    private long offset;
    private long limit;
    private ParseException2[] items;
    private ImageSettings owner;
    private boolean lastFlag;

    /**
     * owner is not checked, so getOwner returns null if null was passed here.
     */
    TileHeader(boolean lastFlag, ImageSettings owner) {
        this.lastFlag = lastFlag;
        this.owner = owner;
    }

    public int getType() {
		return type;
	}

    public void setType(int type) {
        this.type = type;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String[] getNames() {
        return names;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show through getNames;
     * setItems works the same way.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public ParseException2[] getItems() {
        return items;
    }

    public void setItems(ParseException2[] items) {
        this.items = items;
    }

    public ImageSettings getOwner() {
        return owner;
    }
}
