/*
 * Holds the fields shared by decoded text drawing records: position, flags, raw text bytes, an
 * optional decoded string, bounds and per-character entries, which subclasses fill.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class DrawRecord
{
    int flags;
    Point location;
    String text;
    byte[] data;
    Rectangle bounds;
    int[] styleEntries;
    
    /**
     * Text and data stay null until a subclass fills them.
     */
    public DrawRecord() {
        this.text = null;
        this.data = null;
    }
    
    /**
     * Copies count bytes starting at offset into a new array; a range running past the end of
     * source throws ArrayIndexOutOfBoundsException, and a count of zero yields an empty array.
     */
    public static byte[] copyBytes(byte[] source, int offset, int count) throws StreamException {
        final byte[] data = new byte[count];
        for (int i = 0; i < count; ++i) {
            data[i] = source[offset++];
        }
        return data;
    }
    
    public void setLocation(Point value) {
        this.location = value;
    }
    
    public Point getLocation() {
        return this.location;
    }
    
    public String getText() {
        return this.text;
    }
    
    public Rectangle getBounds() {
        return this.bounds;
    }
    
    public void setData(byte[] value) {
        this.data = value;
    }
    
    public byte[] getData() {
        return this.data;
    }
    
    public int getFlags() {
        return this.flags;
    }
    
    public int[] getStyleEntries() {
        return this.styleEntries;
    }
}
