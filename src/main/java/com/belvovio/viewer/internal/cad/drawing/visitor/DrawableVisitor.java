/*
 * A visitor over four drawable kinds: Bezier curves, polylines, text and polygons. Each kind has
 * its own method, so an implementation handles every kind in one place. The interface holds no
 * state and does not fix the order in which the methods are called.
 */
package com.belvovio.viewer.internal.cad.drawing.visitor;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IBezierCurve;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IPolyLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IPolygon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IText;

public interface DrawableVisitor {

    void visitBezierCurve(IBezierCurve bezierCurve);
    void visitPolyLine(IPolyLine polyLine);
    void visitText(IText text);
    void visitPolygon(IPolygon polygon);

}
