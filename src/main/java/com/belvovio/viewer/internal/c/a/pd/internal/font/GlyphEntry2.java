/*
 * Stores a glyph's owner, parent matrix, index and up to two short values, keeping only as many
 * values as needed. Two are kept when the second is nonzero, one when only the first is nonzero,
 * and none when both are zero. The getters return zero for any value not stored, so callers always
 * see the pair that was passed in, e.g. 3 and 0 stores one value and reads back 3 and 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class GlyphEntry2
{
    private DrawingObject owner;
    private AffineMatrix2 parent;
    int index;
    private short[] values;
    
    GlyphEntry2(DrawingObject owner, AffineMatrix2 parent, int index, short first, short second) {
        this.owner = owner;
        this.parent = parent;
        this.index = index;
        if (second != 0) {
            this.values = new short[2];
            this.values[0] = first;
            this.values[1] = second;
        }
        else if (first != 0) {
            this.values = new short[1];
            this.values[0] = first;
        }
    }
    
    public DrawingObject getOwner() {
        return this.owner;
    }
    
    public AffineMatrix2 getParent() {
        return this.parent;
    }
    
    int getIndex() {
        return this.index;
    }
    
    short getFirstValue() {
        return (short)((this.values == null || this.values.length == 0) ? 0 : this.values[0]);
    }
    
    short getSecondValue() {
        return (short)((this.values == null || this.values.length < 2) ? 0 : this.values[1]);
    }
}
