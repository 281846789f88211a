/*
 * Plain mutable holder for a width, a height, a layer count and a byte array. The array is stored
 * and returned by reference, so changing it after setData changes what this object holds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class CodingParams {
    private int width;
    private int height;
    private int layers;
    private byte[] data;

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

    public int getLayers() {
        return layers;
    }

    public void setLayers(int value) {
        layers = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }
}
