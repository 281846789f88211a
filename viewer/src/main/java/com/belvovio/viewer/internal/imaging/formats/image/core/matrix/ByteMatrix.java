/*
 * Row-major byte grid where cell (x, y) is data[y * width + x]; with width 4, cell (1, 2) is index
 * 9.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.matrix;

public class ByteMatrix {
    public byte[] data;
    public int width;
    public int height;

    public byte get(int x, int y) {
        return this.data[y * width + x];
    }

    public void set(int x, int y, byte value) {
        this.data[y * width + x] = value;
    }

    public ByteMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.data = new byte[width * height];
    }
}
