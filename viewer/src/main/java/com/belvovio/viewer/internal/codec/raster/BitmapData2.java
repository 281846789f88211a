package com.belvovio.viewer.internal.codec.raster;

public class BitmapData2 {

    private byte[] data;
    private int width;
    private int height;
    private int depth;
    private int channels = 4;

    public BitmapData2(byte[] data, int width, int height, int depth) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    /**
     * Gets
     *
     * @return the data
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets
     *
     * @param value the data to set
     */
    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets
     *
     * @return the width
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Gets
     *
     * @return the height
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Gets
     *
     * @return the channels
     */
    public final int getChannels() {
        return channels;
    }

}
