package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class of text records.
 */
public abstract class RecordBase {

    Point location;
    String text;
    byte[] data;
    Rectangle bounds;
    int[] widths;
    int flags;

    public RecordBase() {
        text = null;
        data = null;
    }

    /**
     * Slices byte array.
     *
     * @param data Source array.
     * @param off Slice offset in source array.
     * @param len Slice length.
     * @return Array slice.
     */
    public static byte[] slice(byte[] data, int off, int len) throws GraphicsException {
        byte[] buff = new byte[len];
        for (int i = 0; i < len; i++) {
            buff[i] = data[off++];
        }
        return buff;
    }

    /**
     * Set text location.
     */
    public void setLocation(Point location) {
        this.location = location;
    }

    /**
     * Gets text location.
     */
    public Point getLocation() {
        return location;
    }

    /**
     * Gets text.
     */
    public String getText() {
        return text;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Sets text data.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Gets text data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Gets flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Gets character widths.
     */
    public int[] getWidths() {
        return widths;
    }
}
