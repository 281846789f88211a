/*
 * Per-tile record holding a tile position (tileX, tileY), a width and height, a data offset and
 * length, a layer count, a float ratio and an array of ComponentInfo entries. All fields are plain
 * state that other code sets and reads.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class TileInfo {
    private int tileX;
    private int tileY;
    private int width;
    private int height;
    private long dataOffset;
    /**
     * Starts null. The getter returns this array itself, so changes to its ComponentInfo entries
     * affect this tile.
     */
    private ComponentInfo[] components;

    private int numLayers;
    /**
     * A float keeps about seven significant decimal digits, so larger or finer values are rounded
     * when stored.
     */
    private float ratio;
    private long length;

    public int getTileX() {
        return tileX;
    }

    public void setTileX(int value) {
        tileX = value;
    }

    public int getTileY() {
        return tileY;
    }

    public void setTileY(int value) {
        tileY = value;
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

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long value) {
        dataOffset = value;
    }

    public int getNumLayers() {
        return numLayers;
    }

    public void setNumLayers(int value) {
        numLayers = value;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float value) {
        ratio = value;
    }

    public ComponentInfo[] getComponents() {
        return components;
    }

    public void setComponents(ComponentInfo[] value) {
        components = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

}
