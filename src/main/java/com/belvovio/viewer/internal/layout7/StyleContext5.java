/*
 * Holds a style sheet and a paint state that callers set and read. It also holds a pending
 * AxisElement, created with the context and never replaced, so callers change that instance in
 * place.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleContext5
{
    private PropertyBag2 styleSheet;
    private ShapeState paint;
    private AxisElement pending = new AxisElement();

    final PropertyBag2 getStyleSheet()
    {
        return styleSheet;
    }

    final void setStyleSheet(PropertyBag2 value)
    {
        styleSheet = value;
    }

    final ShapeState getPaint()
    {
        return paint;
    }

    final void setPaint(ShapeState value)
    {
        paint = value;
    }

    final AxisElement getPending()
    {
        return pending;
    }
}
