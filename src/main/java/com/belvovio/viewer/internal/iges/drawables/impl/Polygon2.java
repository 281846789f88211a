/*
 * Polygon drawable with the same copy pattern as PolyLine: no check on its points, and two kinds
 * of copy. A copy with new properties shares the point array and drops the UID; a copy with new
 * points keeps the UID.
 */
package com.belvovio.viewer.internal.iges.drawables.impl;

import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IPolygon;
import com.belvovio.viewer.internal.cad.drawing.visitor.DrawableVisitor;

public class Polygon2 extends DrawableBase implements IPolygon
{

    public Polygon2(IDrawableProperties parameters, Point3D[] pointList)
    {
        super(parameters, pointList);
    }

    @Override
    public IDrawable getNewPropsDrawable(IDrawableProperties parameters)
    {
        return new Polygon2(parameters, getAllPoints());
    }

    @Override
    public IDrawable getTransformedDrawable(Point3D[] pointList)
    {
        IDrawable newDrawable = new Polygon2(properties, pointList);
        // Set after construction because no constructor accepts a UID.
        newDrawable.setEntityUID(getEntityUID());
        return newDrawable;
    }

    @Override
    public void accept(DrawableVisitor visitor)
    {
        visitor.visitPolygon(this);
    }

}
