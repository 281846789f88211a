/*
 * Holds a rectangle given by four bounds, layout values such as stride and rows, a preallocated
 * table of 97 coordinate nodes and two 33-entry count tables, plus fill, state and mode values.
 * Every field is set and read through plain accessors, and arrays are returned as stored. The
 * nested Coordinate is a mutable point whose equality and hash depend only on x and y, and it can
 * be duplicated through copy or the CloneableBase methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.base.CloneableBase;

/**
 * Holds a context model with its coordinate nodes and count tables.
 */

public class ContextModel {
    private long left;
    private long top;
    private long right;
    private long bottom;
    private long stride;
    private long rows;
    private long offset;
    private Coordinate[] nodes;
    private long fill;
    private int state;
    private long[] lowCounts;
    private long[] highCounts;
    private int mode;

    public ContextModel() {
        // All 97 nodes are created up front, so callers can write coordinates into them without
        // allocating.
        Coordinate[] lnodes = new Coordinate[97];
        this.nodes = lnodes;
        // Both count tables start as 33 zeros.
        this.lowCounts = new long[33];
        this.highCounts = new long[33];

        for (int i = 0; i < lnodes.length; i++)
            lnodes[i] = new Coordinate();
    }

    public long getLeft() {
        return this.left;
    }

    public void setLeft(long value) {
        this.left = value;
    }

    public long getTop() {
        return this.top;
    }

    public void setTop(long value) {
        this.top = value;
    }

    public long getRight() {
        return this.right;
    }

    public void setRight(long value) {
        this.right = value;
    }

    public long getBottom() {
        return this.bottom;
    }

    public void setBottom(long value) {
        this.bottom = value;
    }

    public long getStride() {
        return this.stride;
    }

    public void setStride(long value) {
        this.stride = value;
    }

    public long getRows() {
        return this.rows;
    }

    public void setRows(long value) {
        this.rows = value;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public Coordinate[] getNodes() {
        return this.nodes;
    }

    public void setNodes(Coordinate[] value) {
        this.nodes = value;
    }

    public long getFill() {
        return this.fill;
    }

    public void setFill(long value) {
        this.fill = value;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int value) {
        this.state = value;
    }

    public long[] getLowCounts() {
        return this.lowCounts;
    }

    public void setLowCounts(long[] value) {
        this.lowCounts = value;
    }

    public long[] getHighCounts() {
        return this.highCounts;
    }

    public void setHighCounts(long[] value) {
        this.highCounts = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public static class Coordinate extends CloneableBase {
        private int x;
        private int y;

        /**
         * Private, so new points come only from ContextModel itself or from copy.
         */
        private Coordinate() {
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public void setX(int value) {
            this.x = value;
        }

        public void setY(int value) {
            this.y = value;
        }

        /**
         * Delegates to left.equals, so a null left throws NullPointerException, while a null right
         * gives false.
         */
        public static boolean areEqual(Coordinate left, Coordinate right) {
            return left.equals(right);
        }

        /**
         * Overwrites target's x and y, so target must not be null.
         */
        public void copyTo(Coordinate target) {
            target.x = this.x;
            target.y = this.y;
        }

        private boolean matches(Coordinate other) {
            return (other.x == this.x) && (other.y == this.y);
        }

        public Coordinate copy() {
            Coordinate result = new Coordinate();
            this.copyTo(result);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // The same instance is equal, any non-Coordinate including null is unequal, and
            // otherwise x and y are compared.
            return (obj == this) || (!(obj instanceof Coordinate) ? false : this.matches((Coordinate) obj));
        }

        @Override
        public int hashCode() {
            // XOR gives equal points equal hashes but also maps swapped points together: (3,5) and
            // (5,3) both hash to 6, and any (n,n) hashes to 0.
            return this.x ^ this.y;
        }

        @Override
        public Object Clone() {
            // Returns a new, separate point with the same x and y.
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            // Casts target, so a non-Coordinate throws ClassCastException.
            this.copyTo((Coordinate) target);
        }
    }
}
