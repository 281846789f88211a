/*
 * Mutable description of one page: index, width, height, color depth, offset, size, flags, a float
 * scale and an array of Frame tiles. SlotGroup's constructor creates three of these with every
 * field at its default, so width, height and scale start at zero and tiles starts null until set.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

public class PageInfo {
    private int index;
    private int width;
    private int height;
    private int colorDepth;
    private long offset;
    private Frame[] tiles;
    private long size;
    private int flags;
    private float scale;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(int value) {
        colorDepth = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public Frame[] getTiles() {
        return tiles;
    }

    /**
     * Stores the array reference itself, so callers that keep it can still change its Frame
     * entries.
     */
    public void setTiles(Frame[] value) {
        tiles = value;
    }

    public void setSize(long value) {
        size = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }
}
