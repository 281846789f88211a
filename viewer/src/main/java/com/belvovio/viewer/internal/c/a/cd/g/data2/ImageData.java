/*
 * Extends DataBlock2 with image geometry and layout ints, a format, flags and a separate pixels
 * array. Every setter stores its argument unchecked, so this class enforces no relation among
 * width, height, stride, depth, rowBytes and the length of pixels. The pixels array is separate
 * from the inherited payload, and both are held by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.data2;

public class ImageData extends DataBlock2 {

    private int width;
    private int height;
    private int stride;
    private int depth;
    private int offsetX;
    private int offsetY;
    private int rowBytes;
    private int format;
    private int flags;
    private byte[] pixels;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getRowBytes() {
        return rowBytes;
    }

    public void setRowBytes(int rowBytes) {
        this.rowBytes = rowBytes;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public byte[] getPixels() {
        return pixels;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change what getPixels
     * returns.
     */
    public void setPixels(byte[] pixels) {
        this.pixels = pixels;
    }
}
