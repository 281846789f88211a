/*
 * Holds one cell's nine primitive values and supports value copies and field-by-field equality.
 * copyInto is the single copying path: copy builds on it, and clone, Clone and CloneTo all reach
 * it.
 */
package com.belvovio.viewer.internal.model;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class CellState extends TypedBase {

    public byte kind;
    public char symbol;
    public char glyph;
    public char mark;
    public int index;
    public int rank;
    public int level;
    public int phase;
    public int flag;
    /**
     * Overwrites every field of the target with this object's values. All fields are primitives,
     * so the copy is fully independent afterwards.
     */
    public void copyInto(CellState copy) {
        copy.kind = this.kind;
        copy.symbol = this.symbol;
        copy.glyph = this.glyph;
        copy.mark = this.mark;
        copy.index = this.index;
        copy.rank = this.rank;
        copy.level = this.level;
        copy.phase = this.phase;
        copy.flag = this.flag;
    }

    public CellState copy() {
        CellState copy = new CellState();
        this.copyInto(copy);
        return copy;
    }

    @Override

    public Object clone() {
        return this.copy();
    }

    /**
     * Compares all nine fields with ==, so two cells are equal only if each value matches exactly.
     */
    private boolean sameAs(CellState other) {
        return other.kind == this.kind 
               && other.symbol == this.symbol 
               && other.glyph == this.glyph 
               && other.mark == this.mark 
               && other.index == this.index 
               && other.rank == this.rank 
               && other.level == this.level 
               && other.phase == this.phase 
               && other.flag == this.flag;
    }

    @Override

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CellState)) {
            return false;
        }
        return this.sameAs(((CellState) other));
    }

    @Override

    public int hashCode() {
        return super.hashCode();
    }

    @Override

    public Object Clone() {
        return this.copy();
    }

    @Override

    public void CloneTo(Object copy) {
        // The cast means an argument that is not a CellState throws ClassCastException before any
        // field is written.
        this.copyInto(((CellState) copy));
    }
}
