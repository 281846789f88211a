/*
 * Holds a java.awt.geom.Area as a region, stored in the superclass and read back by getArea
 * through getShape. union and translate change that area in place, while copy, cloneArea and clone
 * each build a new region around a cloned area, so later edits to either region stay separate.
 */
package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.core.graphics.visio.rendering.drawing.style.regions.ArchiveException;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class AreaRegion extends ArchiveException implements Cloneable
{

    /**
     * Square from -4194304 to 4194304 on each axis, centred on the origin.
     */
    private static final AreaRegion DEFAULT_AREA = new AreaRegion(-4194304, -4194304, 8388608, 8388608);

    public AreaRegion()
    {
        // Cloned so that union or translate on a new region cannot alter the shared default.
        this((Area) DEFAULT_AREA.getArea().clone());
    }

    public AreaRegion(Area area)
    {
        super(area);
    }

    public AreaRegion(RectangleF2 rect)
    {
        this(new Area(rect.toRectangle2D()));
    }

    public AreaRegion(int x, int y, int width, int height)
    {
        this(new Area(new Rectangle(x, y, width, height)));
    }

    public Area getArea()
    {
        return (Area) super.getShape();
    }

    public AreaRegion copy()
    {
        return new AreaRegion((Area) ((Area) super.getShape()).clone());
    }

    /**
     * Updates this Region object to the union of itself and the specified
     * RectangleF object.
     */
    public void union(RectangleF2 rect)
    {
        getArea().add(new Area(rect.toRectangle2D()));
    }

    public void translate(float x, float y)
    {
        // Don't transform the default area
        if (getArea().equals(DEFAULT_AREA.getArea()))
            return;
        getArea().transform(AffineTransform.getTranslateInstance(x, y));
    }

    public AreaRegion cloneArea()
    {
        AreaRegion ra = new AreaRegion((Area) this.getArea().clone());
        return ra;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return cloneArea();
    }

}
