/*
 * Holds a transform matrix and a GraphicsPath-typed brush, each starting as a new default object.
 * The getters return the stored references, not copies, so changes made through a returned object
 * change this state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.api.imaging.Matrix;
import com.belvovio.viewer.internal.drawing6.GraphicsPath;

public class GraphicsState {
    /**
     * Geometrical Transformation Matrix
     */
    private Matrix matrix = new Matrix();

    /**
     * Brush is GraphicsPath
     */
    private GraphicsPath brush = new GraphicsPath();

    /**
     * Geometrical Transformation Matrix
     */
    public final Matrix getMatrix() {
        return matrix;
    }

    public final void setMatrix(Matrix value) {
        // The setters store the argument as given; null is not rejected.
        matrix = value;
    }

    /**
     * Brush is GraphicsPath
     */
    public final GraphicsPath getBrush() {
        return brush;
    }

    public final void setBrush(GraphicsPath value) {
        brush = value;
    }
}
