/*
 * Contract for receiving a stroke outline as separate left and right sides, closing subpaths,
 * adding caps through strokeCurve and reading back the first and last buffered subpath.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stroke;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TransformState;

public interface PathBuilder {

    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void moveToLeft(float x, float y);

    void lineToLeft(float x, float y);

    /**
     * In the shown implementations the first point pair of the curve overloads is not stored for
     * the left side.
     */
    void curveToLeft(float x1, float y1, float x2, float y2, float x3, float y3);

    void curveToLeft(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    void lineToRight(float x, float y);

    void curveToRight(float x1, float y1, float x2, float y2, float x3, float y3);

    void curveToRight(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    void close();

    void strokeCurve(final TransformState cc, final TransformState dd, final TransformState cm, final TransformState c_, final TransformState d_, final TransformState cm2);

    /**
     * The shown implementations throw when no subpath has been started.
     */
    Subpath firstSegment();

    Subpath lastSegment();
}
