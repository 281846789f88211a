/*
 * Bézier curve drawable built from exactly four points. It never changes itself; it makes a new
 * curve when given new properties or new points, and it sends visitors to their Bézier handler.
 */
package com.belvovio.viewer.internal.iges.drawables.impl;

import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IBezierCurve;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.cad.drawing.visitor.DrawableVisitor;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

public class BezierCurve extends DrawableBase implements IBezierCurve
{

    public BezierCurve(IDrawableProperties parameters, Point3D[] pointList)
    {
        super(parameters, pointList);
        // The check runs after super has stored the fields, so null or a length other than four
        // throws. Every copy made below must also pass four points.
        if (pointList == null || pointList.length != 4)
            throw new ArgumentException2("Point list must have a length of 4 for BezierCurve!", "pointList");
    }

    @Override
    public IDrawable getNewPropsDrawable(IDrawableProperties parameters)
    {
        // Reuses the same point array object, not a copy, and leaves the new curve's entity UID
        // null.
        return new BezierCurve(parameters, getAllPoints());
    }

    @Override
    public IDrawable getTransformedDrawable(Point3D[] pointList)
    {
        IDrawable newDrawable = new BezierCurve(properties, pointList);
        // No constructor takes a UID, so it is copied here to keep the transformed curve tied to
        // the same entity.
        newDrawable.setEntityUID(getEntityUID());
        return newDrawable;
    }

    @Override
    public void accept(DrawableVisitor visitor)
    {
        visitor.visitBezierCurve(this);
    }

}
