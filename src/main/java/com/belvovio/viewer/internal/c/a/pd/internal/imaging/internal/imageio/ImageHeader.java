/*
 * Holds header state for an image as plain mutable fields: a version, several long offsets,
 * lengths and positions, a names array, CodingState entries, an ImageInfo, and valid and strict
 * flags. Each getter and setter touches only its own field, with no checks between fields. Callers
 * must therefore keep values such as startPos, endPos, position and limit consistent themselves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageio;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.CodingState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagestate.ImageInfo;

public class ImageHeader {
    private int version;
    private long offset;
    private long length;
    private long startPos;
    private long endPos;
    private String[] names;
    private long position;
    private long limit;
    private CodingState[] entries;
    private ImageInfo info;
    private boolean valid;
    private boolean strict;

    /**
     * The only constructor is package-private, so instances are made from within this package.
     * Every field other than strict and info starts at its Java default: numbers zero, arrays
     * null, valid false.
     */
    ImageHeader(boolean strict, ImageInfo info) {
        this.strict = strict;
        this.info = info;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public String[] getNames() {
        return names;
    }

    /**
     * The array is stored by reference, not copied, so later changes made through the caller's
     * array are seen here.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public CodingState[] getEntries() {
        return entries;
    }

    public void setEntries(CodingState[] entries) {
        this.entries = entries;
    }

    public ImageInfo getInfo() {
        return info;
    }

    public void setInfo(ImageInfo info) {
        this.info = info;
    }

    /**
     * Stays false from construction until setValid is called; nothing derives it from the other
     * fields.
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }
}
