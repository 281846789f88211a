package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * DrawingRecord class is base class for text drawing records.
 */
public abstract class DrawingRecord {
    // Location.
    Point location;

    // Unicode string.
    String text = null;

    // String data as bytes.
    byte[] data = null;

    int[] glyphOffsets;

    int flags;

    Rectangle bounds;

    /**
     * @return <code>byte[]</code> as part of source <code>buffer</code>.
     */
    public static byte[] copyBytes(byte[] buffer, int offset, int length)
            throws ImageException2 {
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++, offset++) {
            copy[i] = buffer[offset];
        }
        return copy;
    }

    /**
     * Set drawing location.
     *
     * @param location
     */
    public void setLocation(Point location) {
        this.location = location;
    }

    /**
     * Returns drawing location that is left top point of drawing area.
     *
     * @return Drawing location.
     */
    public Point getLocation() {
        return location;
    }

    /**
     * Returns drawing text.
     *
     * @return Drawing text.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns bounding rectangle of drawn text
     *
     * @return Bounding rectangle of drawn text.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Set raw drawing data as byte array.
     *
     * @param data Drawing data as byte array.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns raw drawing data.
     *
     * @return Raw drawing data.
     */
    public byte[] getData() {
        return data;
    }

    public int getFlags() {
        return flags;
    }

    public int[] getGlyphOffsets() {
        return glyphOffsets;
    }
}
