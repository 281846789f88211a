/*
 * Stores gradient settings and maps StyleBase's kind and attribute accessors onto the color mode
 * and wrap mode fields. deepClone starts from the superclass result and then gives the clone its
 * own colors array and transform buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;

public final class GradientStyle extends StyleBase
{

    private int colorMode;
    private int startAngle;
    private int endAngle;
    private int wrapMode;
    private int focus;
    private int[] colors;
    private BinaryBuffer transform;

    /**
     * Backs the inherited kind accessor with colorMode, so code calling getKind on a StyleBase
     * reads the color mode.
     */
    @Override
    public int getKind()
    {
        return colorMode;
    }

    @Override
    public void setKind(int value)
    {
        colorMode = value;
    }

    public int getStartAngle()
    {
        return startAngle;
    }

    public void setStartAngle(int value)
    {
        startAngle = value;
    }

    public int getEndAngle()
    {
        return endAngle;
    }

    public void setEndAngle(int value)
    {
        endAngle = value;
    }

    /**
     * The inherited attribute is backed by wrapMode in this style.
     */
    @Override
    public int getAttribute()
    {
        return wrapMode;
    }

    @Override
    public void setAttribute(int value)
    {
        wrapMode = value;
    }

    public int getFocus()
    {
        return focus;
    }

    public void setFocus(int value)
    {
        focus = value;
    }

    public int getColorCount()
    {
        // Reports 0 for a null array instead of throwing, so callers need no null check.
        return colors != null ? colors.length : 0;
    }

    public int[] getColors()
    {
        return colors;
    }

    public void setColors(int[] value)
    {
        colors = value;
    }

    public BinaryBuffer getTransform()
    {
        return transform;
    }

    public void setTransform(BinaryBuffer value)
    {
        transform = value;
    }

    @Override
    public ImagePath deepClone()
    {
        GradientStyle clone = (GradientStyle)super.deepClone();
        // Cloning an int array copies every element, so later edits to either array don't reach
        // the other; null stays null, as does a null transform below.
        clone.colors = getColors() != null ? getColors().clone() : null;
        clone.transform = transform != null ? (BinaryBuffer)transform.deepClone() : null;
        return clone;
    }
}
