/*
 * Base for shapes that carry a position, rotation, name, tag, displayed flag and optional mask,
 * with getBounds left to subclasses. Both constructors start the element displayed, with an empty
 * tag, a zero location and no mask. The two-argument constructor then writes the given point into
 * that location.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class GraphicsElement
    extends ContentNode
{

    private FloatPoint location;
    private float rotation;
    private String name;
    private boolean visible;
    private String tag;

    private CanvasShape mask;

    /**
     * hasMask tracks whether a mask is set. setMask keeps the two in step, while setHasMask
     * changes the flag alone.
     */
    private boolean hasMask;

    // switches the bounds offset on
    private static final boolean enabled = true;

    /**
     * Bounds offset for rendering shapes
     */
    public final static float BOUNDS_OFFSET = (enabled) ? 1.75f : 0;

    protected GraphicsElement(FloatPoint location, String name)
    {
        this.visible = true;
        this.tag = StringUtils.EMPTY;
        this.location = FloatPoint.zero.copy();
        this.mask = null;
        this.hasMask = false;
        // location is created first so that copyTo has a target. A null location argument throws
        // NullPointerException here.
        location.copyTo(this.location);
        this.name = name;
    }

    protected GraphicsElement()
    {
        this.visible = true;
        this.tag = StringUtils.EMPTY;
        this.location = FloatPoint.zero.copy();
        this.mask = null;
        this.hasMask = false;
    }

    public float getRotation()
    {
        return rotation;
    }

    public void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Returns the stored point itself, so changing it moves the element.
     */
    public FloatPoint getLocation()
    {
        return location;
    }

    /**
     * The argument is the source: its value is written into this element's location.
     */
    public void copyLocationTo(FloatPoint location)
    {
        location.copyTo(this.location);
    }

    public abstract RectangleF2 getBounds();

    public String getName() {
       return name;
    }

    public void setName(String value) {
       this.name = value;
    }

    public boolean isDisplayed() {
        return visible;
    }

    public void setDisplayed(boolean value) {
        this.visible = value;
    }

    public boolean hasMaskSet() {
        return hasMask;
    }

    void setHasMask(boolean value)
    {
        hasMask = value;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String value)
    {
        tag = value;
    }

    public CanvasShape getMask()
    {
        return mask;
    }

    public void setMask(CanvasShape mask)
    {
        this.mask = mask;
        hasMask = mask != null;
    }
}
