/*
 * Base for page layout settings: units, borders, page size, colors, clipping, margins, named page
 * sizes, scale, origin and zoom. Each field starts with a default. Colors and the origin are
 * mutable objects held for the instance's whole lifetime. Their setters copy into them instead of
 * replacing them, so a reference returned by a getter keeps showing later changes.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.PointF2;

import java.util.HashMap;

public abstract class PageSettingsBase
{
    private LengthUnit unitType = LengthUnit.Unitless;
    private float borderX;
    private float borderY;
    private float pageHeight;
    private float pageWidth;
    /**
     * Holds its own copy of the default color. setBackgroundColor writes into this object in place
     * and never reassigns the field.
     */
    private Color2 backgroundColor = Color2.defaultBackground().copy();
    private boolean clipToPage = true;
    private Color2 secondaryColor = Color2.defaultSecondary().copy();
    private boolean borderVisible = false;
    private RenderingHints2 margins = new RenderingHints2();
    /**
     * Starts empty and has no setter. Callers fill it through the live map returned by getPageMap.
     */
    private HashMap<String, SizeF2> pageMap = new HashMap<String, SizeF2>();
    private float scale = 1.0f;
    private PointF2 origin = new PointF2(0, 0);
    private Margins drawingView;
    private double zoom = 1.0;

    @Deprecated
    public float getBorderX()
    {
        return borderX;
    }

    public final Margins getDrawingView()
    {
        return drawingView;
    }

    @Deprecated
    public float getBorderY()
    {
        return borderY;
    }

    public float getPageHeight()
    {
        return pageHeight;
    }

    public void setPageHeight(float value)
    {
        this.pageHeight = value;
    }

    /**
     * Sets both dimensions from one size in a single call. A null value throws
     * NullPointerException before either field changes.
     */
    public void applyPageSize(SizeF2 value)
    {
        this.pageHeight = value.getHeight();
        this.pageWidth = value.getWidth();
    }

    public float getPageWidth()
    {
        return pageWidth;
    }

    public void setPageWidth(float value)
    {
        this.pageWidth = value;
    }

    public Color2 getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(Color2 value)
    {
        // Copies the components of value into the existing color object. A null value throws
        // NullPointerException and leaves the color unchanged.
        value.copyTo(backgroundColor);
    }

    public final boolean isClipToPage()
    {
        return clipToPage;
    }

    public Color2 getSecondaryColor()
    {
        return secondaryColor;
    }

    public PageSettingsBase()
    {
    }

    public LengthUnit getUnitType()
    {
        return unitType;
    }

    public boolean isBorderVisible()
    {
        return borderVisible;
    }

    public RenderingHints2 getMargins()
    {
        return margins;
    }

    public final HashMap<String, SizeF2> getPageMap()
    {
        return pageMap;
    }

    public final float getScale()
    {
        return scale;
    }

    public final void setScale(float value)
    {
        scale = value;
    }

    public final PointF2 getOrigin()
    {
        return origin;
    }

    public final void setOrigin(PointF2 value)
    {
        // Copies into the existing origin point, like setBackgroundColor. A null value throws
        // NullPointerException.
        value.copyTo(origin);
    }

    public final double getZoom()
    {
        return zoom;
    }

    public final void setZoom(double value)
    {
        zoom = value;
    }

}
