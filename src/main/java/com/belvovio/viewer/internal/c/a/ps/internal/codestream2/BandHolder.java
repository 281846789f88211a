/*
 * Plain mutable holder for a rectangle with corners (x0, y0) and (x1, y1), three long counters and
 * a TileInfo array. Every value is whatever a caller last set, and nothing checks that x1 is at
 * least x0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class BandHolder {

    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private long offset;
    private long length;
    private long size;
    /**
     * Starts as three null slots. getTiles returns this same array, so writes through it change
     * the holder.
     */
    private TileInfo[] tiles = new TileInfo[3];

    public int getX0() {
        return x0;
    }

    public void setX0(int value) {
        x0 = value;
    }

    public int getY0() {
        return y0;
    }

    public void setY0(int value) {
        y0 = value;
    }

    public int getX1() {
        return x1;
    }

    public void setX1(int value) {
        x1 = value;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int value) {
        y1 = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    public TileInfo[] getTiles() {
        return tiles;
    }

    public void setTiles(TileInfo[] value) {
        tiles = value;
    }

}
