/*
 * Declares what a transformable block offers: bounds with or without a Matrix2, path bounds, a
 * settable transform beside offset and base matrices, an extent and its transformed form,
 * emptiness, visibility, an attached PathCollector, and point and rectangle hit tests.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.svg3.PathCollector;

public interface DecoyBlock
{
    public Rectangle2 getBounds();

    public Rectangle2 getBounds(Matrix2 matrix);

    public Rectangle2 getPathBounds();

    public Rectangle2 getPathBounds(Matrix2 matrix);

    Matrix2 getTransform();

    void setTransform(Matrix2 tr);

    Matrix2 getOffsetMatrix();

    Matrix2 getBaseTransform();

    Rectangle2 getExtent();

    Rectangle2 transformExtent(Matrix2 tr);

    boolean isEmpty();

    void setVisible(boolean visible);

    PathCollector getCollector();

    void setCollector(PathCollector collector);

    boolean contains(PointF2 pt);

    boolean intersects(Rectangle2 rect);
}
