/*
 * Mutable record for one frame: integer left, top, right and bottom bounds, a start and end time,
 * an array of Workspace cells, and two TileGrid references named primary and secondary. Setters
 * keep the passed object references, so a Workspace or TileGrid may be shared with other owners.
 * Nothing checks that the bounds or the times are ordered.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

import com.belvovio.viewer.internal.core.imaging.codecs.common.tiles.TileGrid;

public class Frame {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private long timeStart;
    private long timeEnd;
    private Workspace[] cells;
    private long timestamp;
    private TileGrid primary;
    private TileGrid secondary;

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long value) {
        timeStart = value;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long value) {
        timeEnd = value;
    }

    public Workspace[] getCells() {
        return cells;
    }

    /**
     * Null is accepted; getCells then returns null rather than an empty array.
     */
    public void setCells(Workspace[] value) {
        cells = value;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public TileGrid getPrimary() {
        return primary;
    }

    /**
     * The grid keeps its own node state, which TileGrid's static methods change in place.
     */
    public void setPrimary(TileGrid value) {
        primary = value;
    }

    public TileGrid getSecondary() {
        return secondary;
    }

    public void setSecondary(TileGrid value) {
        secondary = value;
    }
}
