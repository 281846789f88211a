/*
 * Layout item holding a single DrawingContainer that can be read and replaced, and starts out
 * null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class VisualHolderAlt extends LayoutBase
{
    private DrawingContainer visual;

    public DrawingContainer getVisual()
    {
        return visual;
    }

    public void setVisual(DrawingContainer value)
    {
        visual = value;
    }
}
