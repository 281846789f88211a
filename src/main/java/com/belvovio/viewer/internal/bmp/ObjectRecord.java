/*
 * Base for text records: it holds origin, decoded text, raw string bytes, a flag word, bounds and
 * per-character offsets. Subclass constructors or parse methods fill these, and callers read them
 * through the getters.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.emf.error.EmfException;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class ObjectRecord {
    Point origin;
    String text = null;
    byte[] data = null;
    int type;
    Rectangle bounds;
    int[] charOffsets;

    /**
     * Copies size bytes starting at offset. An out-of-range span throws
     * ArrayIndexOutOfBoundsException, and a negative size throws NegativeArraySizeException.
     */
    public static byte[] copyBytes(byte[] buf, int offset, int size) throws EmfException {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = buf[offset++];
        }
        return bytes;
    }

    public void setOrigin(Point p) {
        origin = p;
    }

    public Point getOrigin() {
        return origin;
    }

    public String getText() {
        return text;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public int[] getCharOffsets() {
        return charOffsets;
    }
}
