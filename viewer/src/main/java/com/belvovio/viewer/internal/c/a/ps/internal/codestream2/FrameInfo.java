/*
 * Mutable holder for a frame's width, height, origin, stride, depth and channel count. Every
 * setter stores its value as given, with no validation and no link between fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

/**
 * Holds information about image frame
 */
public class FrameInfo {

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }
    /**
     * Origin coordinates are plain ints with no range check, so negative values are kept as given.
     */
    private int xOrigin;

    public int getXOrigin() {
        return xOrigin;
    }

    public void setXOrigin(int value) {
        xOrigin = value;
    }
    private int yOrigin;

    public int getYOrigin() {
        return yOrigin;
    }

    public void setYOrigin(int value) {
        yOrigin = value;
    }
    /**
     * Stored separately from width and depth, and no relation between them is worked out here.
     */
    private int stride;

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        stride = value;
    }
    private int depth;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }
    private int channels;

    public int getChannels() {
        return channels;
    }

    public void setChannels(int value) {
        channels = value;
    }
}
