/*
 * Adds a transform matrix and an integer index to Brush2, passing the type code straight to the
 * Brush2 constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

public abstract class TransformedElement extends Brush2 {
    //============ Declaration ========================================================================================
    private Matrix2 matrix;
    private int index = 0;

    //============ Constructor ========================================================================================
    protected TransformedElement(int type) {
        super(type);
    }

    protected TransformedElement(int index, int type) {
        // The type is handed on first, then the index replaces its default of 0.
        this(type);
        setIndex(index);
    }

    //============ Accessors ==========================================================================================
    public Matrix2 getMatrix() {
        // Creates a matrix on first read, so this getter never returns null, even after
        // setMatrix(null).
        if (this.matrix == null) {
            this.matrix = new Matrix2();
        }
        return this.matrix;
    }

    public void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
