/*
 * Holds one DrawingContainer color map on top of LayoutBase, through a plain getter and a setter
 * that checks nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ColorMapHolder extends LayoutBase
{
    private DrawingContainer colorMap;

    public DrawingContainer getColorMap()
    {
        return colorMap;
    }

    public void setColorMap(DrawingContainer value)
    {
        colorMap = value;
    }
}
