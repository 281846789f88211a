/*
 * Mutable holder for the values readParams unpacks from an evaluation tag: pixel data, key, width,
 * height, scale, and row and column steps.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

public class ImageParams {
    /**
     * Byte arrays are stored by reference, so the getter hands back the caller's own array and
     * later changes to it show through.
     */
    private byte[] data;
    private byte[] key;
    private int width;
    private int height;
    private float scale;
    /**
     * Each step is 1 when readParams finds no Integer in its slot (4 or 5). Nothing here checks
     * the values given.
     */
    private int rowStep;
    private int colStep;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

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

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRowStep() {
        return rowStep;
    }

    public void setRowStep(int rowStep) {
        this.rowStep = rowStep;
    }

    public int getColStep() {
        return colStep;
    }

    public void setColStep(int colStep) {
        this.colStep = colStep;
    }
}
