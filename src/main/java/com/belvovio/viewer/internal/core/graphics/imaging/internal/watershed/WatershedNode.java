/*
 * Holds one pixel of the watershed graph: its grid position, a basin label, a distance level used
 * while flooding by queue, and the list of neighbor nodes the segmenter links to it. Labels follow
 * fixed codes: -1 unlabeled, -2 masked (reached by the current level but not yet assigned), 0
 * watershed line, -3 queue sentinel, and positive values for basins.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.watershed;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class WatershedNode {
    private static final int UNLABELED = -1;
    static final int MASKED = -2;
    static final int WATERSHED_LINE = 0;
    static final int SENTINEL = -3;
    private final ObjectList<WatershedNode> neighbors;
    private int column;
    private int row;
    private int label;
    private int level;

    /**
     * Builds a queue sentinel with label -3 and no position; the segmenter tells it apart from
     * pixel nodes by that label alone.
     */
    public WatershedNode() {
        this.label = -3;
        this.neighbors = new ObjectList<>(8);
    }

    /**
     * Pixel nodes start unlabeled (-1) with level 0, so they take part in flooding only after
     * being masked.
     */
    public WatershedNode(int x, int y) {
        this.column = x;
        this.row = y;
        this.label = -1;
        this.neighbors = new ObjectList<>(8);
    }

    public final int getColumn() {
        return this.column;
    }

    public final int getRow() {
        return this.row;
    }

    public final int getLabel() {
        return this.label;
    }

    public final void setLabel(int value) {
        this.label = value;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final BufferIterable<WatershedNode> getNeighbors() {
        return neighbors;
    }

    public final void addNeighbor(WatershedNode neighbor) {
        neighbors.addItem(neighbor);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof WatershedNode)) {
            return false;
        } else {
            WatershedNode other = (WatershedNode)obj;
            return this.level == other.level && this.label == other.label && this.column == other.column && this.row == other.row && this.neighbors == other.neighbors;
        }
    }

    @Override
    public int hashCode() {
        return this.level ^ this.label ^ (this.column | this.row);
    }
}
