/*
 * Holds the tile grid dimensions (width, height and depth), an array of points and a tile count.
 * The points array is stored and returned as the same reference, so a caller's edits to it are
 * shared.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public class TileSet extends CopyableObject {
    private int width;
    private int height;
    private int depth;
    private Point2[] slices;
    private int tileCount;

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

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public Point2[] getSlices() {
        return slices;
    }

    public void setSlices(Point2[] slices) {
        this.slices = slices;
    }

    public void setTileCount(int value) {
        tileCount = value;
    }
}
