package com.belvovio.viewer.internal.layout7;

/**
 * Plain data holder for a frame: its owning legend element, x and y offsets, and width and height,
 * each with a getter and setter.
 */
class FrameElement extends SectionSettings
{

    private LegendElement container;
    /**
     * Offsets and size are stored as given with no range checks, and they default to 0 until set.
     */
    private double offsetX;

    private double offsetY;

    final LegendElement getContainer()
    {
        return container;
    }

    final void setContainer(LegendElement value)
    {
        container = value;
    }

    final double getOffsetX()
    {
        return offsetX;
    }

    final void setOffsetX(double value)
    {
        offsetX = value;
    }

    final double getOffsetY()
    {
        return offsetY;
    }

    final void setOffsetY(double value)
    {
        offsetY = value;
    }

    private double width;

    final double getWidth()
    {
        return width;
    }

    final void setWidth(double value)
    {
        width = value;
    }

    private double height;

    final double getHeight()
    {
        return height;
    }

    final void setHeight(double value)
    {
        height = value;
    }
}
