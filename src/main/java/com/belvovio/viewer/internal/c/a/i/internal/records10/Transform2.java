/*
 * Groups a Matrix, a CrossPaintContext position and a Dimension2 scale. Each is held by reference
 * and stays null until set, because nothing here creates defaults.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.bytes.Matrix;

public class Transform2 extends CoordinateIndexer {
    /**
     Gets or sets a matrix

     */
    private Matrix matrix;

    public final Matrix getMatrix() {
        return matrix;
    }

    public final void setMatrix(Matrix value) {
        matrix = value;
    }

    /**
     Gets or sets a position

     */
    private CrossPaintContext position;

    public final CrossPaintContext getPosition() {
        return position;
    }

    public final void setPosition(CrossPaintContext value) {
        position = value;
    }

    /**
     Gets or sets a scale

     */
    private Dimension2 scale;

    public final Dimension2 getScale() {
        return scale;
    }

    /**
     * The Dimension2 carries float x and y plus its own flags as one object.
     */
    public final void setScale(Dimension2 value) {
        scale = value;
    }
}
