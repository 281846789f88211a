/*
 * Holds five formatting references (fill, line, effect, outline and glow) on top of LayoutBase,
 * each with a plain getter and setter that store and return the reference as given, with no checks
 * or copies.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

class ShapeFormatting extends LayoutBase
{
    public ManualLayoutElement getFill()
    {
        return fill;
    }

    public void setFill(ManualLayoutElement value)
    {
        fill = value;
    }

    public NumberFormatElement2 getLine()
    {
        return line;
    }

    public void setLine(NumberFormatElement2 value)
    {
        line = value;
    }

    public ShapeProperties2 getEffect()
    {
        return effect;
    }

    public void setEffect(ShapeProperties2 value)
    {
        effect = value;
    }

    public DrawingContainer getOutline()
    {
        return outline;
    }

    public void setOutline(DrawingContainer value)
    {
        outline = value;
    }

    public DrawingContainer getGlow()
    {
        return glow;
    }

    public void setGlow(DrawingContainer value)
    {
        glow = value;
    }

    /**
     * All five fields start as null, explicitly here or by default for outline and glow, so
     * getters return null until a setter runs, and setters accept null too.
     */
    private ManualLayoutElement fill = null;
    private NumberFormatElement2 line = null;
    private ShapeProperties2 effect = null;
    private DrawingContainer outline;
    private DrawingContainer glow;
}
