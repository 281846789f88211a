/*
 * Mutable holder for two bindings on a LayoutBase, an ElementWrapper and a DrawingContainer. The
 * setters store whatever they are given, null included, and the getters return it as stored.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementWrapper;

/**
 * Holds two element bindings.
 */
class BindingHolder extends LayoutBase
{
    private ElementWrapper primaryBinding;
    private DrawingContainer secondaryBinding;

    public ElementWrapper getPrimaryBinding()
    {
        return primaryBinding;
    }

    public void setPrimaryBinding(ElementWrapper value)
    {
        primaryBinding = value;
    }

    public DrawingContainer getSecondaryBinding()
    {
        return secondaryBinding;
    }

    public void setSecondaryBinding(DrawingContainer value)
    {
        secondaryBinding = value;
    }
}
