/*
 * Mutable cursor of six int fields, all zero on creation: the positions hPos and vPos plus four
 * stored amounts that TextLayoutBuilder reuses for repeated moves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class CursorState {

    private int hPos;
    private int vPos;
    private int width;
    private int height;
    private int depth;
    private int shift;

    /**
     * Zeroes every field, returning the state to how a new instance starts.
     */
    void reset() {
        this.hPos = 0;
        this.vPos = 0;
        this.width = 0;
        this.height = 0;
        this.depth = 0;
        this.shift = 0;
    }

    int getHPos() {
        return this.hPos;
    }

    void setHPos(int hPos) {
        this.hPos = hPos;
    }

    int getVPos() {
        return this.vPos;
    }

    void setVPos(int vPos) {
        this.vPos = vPos;
    }

    int getWidth() {
        return this.width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() {
        return this.height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    int getDepth() {
        return this.depth;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    int getShift() {
        return this.shift;
    }

    void setShift(int shift) {
        this.shift = shift;
    }

    /**
     * Field-by-field snapshot that shares nothing with this instance, since all fields are
     * primitive ints. It can be saved and restored independently.
     */
    CursorState copy() {
        CursorState state = new CursorState();
        state.setHPos(this.hPos);
        state.setVPos(this.vPos);
        state.setWidth(this.width);
        state.setHeight(this.height);
        state.setDepth(this.depth);
        state.setShift(this.shift);
        return state;
    }
}
