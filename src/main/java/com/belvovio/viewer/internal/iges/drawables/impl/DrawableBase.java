/*
 * Holds the state shared by drawables: display properties, a point array and an entity UID.
 * Subclasses fill the first two through one of the two constructors and build replacement
 * instances instead of editing these fields.
 */
package com.belvovio.viewer.internal.iges.drawables.impl;

import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawableProperties;

abstract class DrawableBase implements IDrawable
{

    protected IDrawableProperties properties;
    protected Point3D[] points;

    /**
     * Neither constructor sets this, so it stays null until setEntityUID is called, as subclasses
     * do for transformed copies.
     */
    private String entityUID;

    @Override
    public IDrawableProperties getProperties()
    {
        return properties;
    }

    @Override
    public Point3D[] getAllPoints()
    {
        // Returns the stored array itself, so writes by a caller change this drawable.
        return points;
    }

    @Override
    public final String getEntityUID()
    {
        return entityUID;
    }

    @Override
    public final void setEntityUID(String value)
    {
        entityUID = value;
    }

    protected DrawableBase(IDrawableProperties parameters, Point3D[] pointList)
    {
        points = pointList;
        properties = parameters;
    }

    protected DrawableBase(IDrawable drawable, IDrawableProperties parameters)
    {
        properties = parameters;
        // Takes the other drawable's array by reference, so both drawables share one point array.
        points = drawable.getAllPoints();
    }
}
