/*
 * Mutable bag of view settings layered on ShapeRenderTarget: page position and count, visibility,
 * names and values, password, zoom, target, layout and lock state. Two setters are coupled:
 * setZoom marks the zoom as overridden, and setZoomOverridden rewrites pageCount, so the order of
 * calls matters. memberwiseClone makes a shallow copy that shares arrays and nested objects with
 * the original.
 */
package com.belvovio.viewer.internal.c.a.i.internal.settings;

import com.belvovio.viewer.internal.c.a.i.internal.cadformat.EulerRotation;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public class ViewOptions2 extends ShapeRenderTarget implements AntiDiagonalPaintContext
{
    private EulerRotation options = new EulerRotation();

    public final EulerRotation getOptions()
    {
        return options;
    }

    public final void setOptions(EulerRotation value)
    {
        options = value;
    }

    private int pageIndex = 0;

    private int pageCount = 0;

    /**
     * Starts as an empty array, unlike values and password, which start null.
     */
    private String[] names = new String[0];

    private String[] values;

    private boolean visible = true;

    private boolean zoomOverridden = false;

    private String password;

    protected ViewOptions2()
    {
    }

    /**
     * Hands renderTarget to the base constructor; the fields declared here still take their
     * initial values.
     */
    public ViewOptions2(ShapeRenderTarget renderTarget)
    {
        super(renderTarget);
    }

    @Override
    protected Object memberwiseClone()
    {
        // The copy constructor fills only base state, so each field declared here is copied after
        // it.
        ViewOptions2 copy = new ViewOptions2(this);
        copy.options = options;
        copy.pageIndex = pageIndex;
        copy.pageCount = pageCount;
        // Arrays, options and layout are shared by reference, so editing an element or a nested
        // setting through the copy also changes the original.
        copy.names = names;
        copy.values = values;
        copy.visible = visible;
        copy.zoomOverridden = zoomOverridden;
        copy.password = password;
        copy.zoom = zoom;
        copy.target = target;
        copy.layout = layout;
        copy.locked = locked;
        return copy;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean value)
    {
        visible = value;
    }

    public final String[] getNames()
    {
        return names;
    }

    public final void setNames(String[] value)
    {
        names = value;
    }

    @Override
    public final String[] getValues()
    {
        return values;
    }

    @Override
    public final void setValues(String[] value)
    {
        values = value;
    }

    public final int getPageIndex()
    {
        return pageIndex;
    }

    public final void setPageIndex(int value)
    {
        pageIndex = value;
    }

    public final int getPageCount()
    {
        return pageCount;
    }

    public final void setPageCount(int value)
    {
        pageCount = value;
    }

    public final boolean isZoomOverridden()
    {
        return zoomOverridden;
    }

    public final void setZoomOverridden(boolean value)
    {
        zoomOverridden = value;

        // Overwrites pageCount: after setPageCount(5) and then setZoomOverridden(false) the count
        // is 0, so set the page count afterwards to keep it.
        if (value)
        {
            pageCount = 2;
        }
        else
        {
            pageCount = 0;
        }
    }

    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String value)
    {
        password = value;
    }

    private float zoom = 0.9948F;

    public final float getZoom()
    {
        return zoom;
    }

    public final void setZoom(float value)
    {
        zoom = value;
        // Writes the field directly rather than calling setZoomOverridden, so pageCount is left as
        // it was.
        zoomOverridden = true;
    }

    private CellType target;

    public final CellType getTarget()
    {
        return target;
    }

    public final void setTarget(CellType value)
    {
        target = value;
    }

    private LayoutSettings layout = new LayoutSettings();

    public final LayoutSettings getLayout()
    {
        return layout;
    }

    public final void setLayout(LayoutSettings value)
    {
        layout = value;
    }

    private boolean locked;

    public final boolean isLocked()
    {
        return locked;
    }

    public final void setLocked(boolean value)
    {
        locked = value;
    }
}
