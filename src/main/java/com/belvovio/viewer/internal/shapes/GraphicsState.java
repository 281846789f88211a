/*
 * Holds per-shape drawing state: position and size as doubles with rounded int views, plus mode,
 * rotation, offset, spacing, margin, visibility and an optional LayoutBox of effects. The
 * EscherShape given to the constructor is consulted only to learn whether its shape sits in a
 * group, which changes getHeaderSize. copyFrom and equalsState cover the same scalar fields;
 * effects take part only in copying, and the container in neither.
 */
package com.belvovio.viewer.internal.shapes;

class GraphicsState
{
    private EscherShape container;
    private int mode;
    private LayoutBox effects;
    double x;
    double y;
    double height;
    double width;
    /**
     * Shared by all instances and set once in the static block.
     */
    static double defaultWidth;
    static double defaultHeight;
    private int rotation;
    private int offset;
    private int spacing;
    private int margin;
    private boolean visible;

    static
    {
        defaultWidth = 1024.0;
        defaultHeight = 256.0;
    }

    /**
     * Without effects the type defaults to 2; otherwise it is the effects' left value.
     */
    int getEffectsType()
    {
        if (this.getEffects() == null)
        {
            return 2;
        }
        return getEffects().left;
    }

    LayoutBox getEffects()
    {
        return effects;
    }

    void setEffects(LayoutBox value)
    {
        effects = value;
    }

    /**
     * A new state starts in mode 2 with zero geometry, not visible and without effects.
     */
    GraphicsState(EscherShape escherShape)
    {
        container = escherShape;
        mode = 2;
    }

    void copyFrom(GraphicsState gfxState)
    {
        mode = gfxState.mode;
        visible = gfxState.visible;
        x = gfxState.x;
        y = gfxState.y;
        width = gfxState.width;
        height = gfxState.height;
        rotation = gfxState.rotation;
        offset = gfxState.offset;
        spacing = gfxState.spacing;
        margin = gfxState.margin;
        // Effects are duplicated into a new LayoutBox rather than shared; when the source has
        // none, this state's current effects stay as they are.
        if (gfxState.getEffects() != null)
        {
            this.setEffects(new LayoutBox());
            this.getEffects().copyFrom(gfxState.getEffects());
        }
    }

    /**
     * Compares exact double values, so states that differ only by rounding error count as
     * different; effects are not compared.
     */
    boolean equalsState(GraphicsState gfxState)
    {
        return mode == gfxState.mode && visible == gfxState.visible && x == gfxState.x && y == gfxState.y && height == gfxState.height && width == gfxState.width && rotation == gfxState.rotation && offset == gfxState.offset && spacing == gfxState.spacing && margin == gfxState.margin;
    }

    boolean isVisible()
    {
        return visible;
    }

    void setVisible(boolean value)
    {
        visible = value;
    }

    /**
     * 26 normally, 24 when the container's shape is in a group.
     */
    int getHeaderSize()
    {
        int result = 26;
        if (this.isInGroup2())
        {
            result -= 2;
        }
        return result;
    }

    boolean isInGroup2()
    {
        return container.getShape().isInGroup();
    }

    int getMode()
    {
        return mode;
    }

    void setMode(int value)
    {
        if (mode == value)
        {
            return;
        }
        mode = value;
    }

    int getSpacing()
    {
        return spacing;
    }

    void setSpacing(int value)
    {
        spacing = value;
    }

    /**
     * Adds 0.5 and truncates, so 3.5 gives 4, while negative values truncate toward zero, e.g.
     * -1.7 gives -1.
     */
    int getRoundedY()
    {
        return (int)(this.getY() + 0.5);
    }

    void setY(int value)
    {
        this.setY((double)value);
    }

    double getY()
    {
        return y;
    }

    void setY(double value)
    {
        y = value;
    }

    int getRotation()
    {
        return rotation;
    }

    void setRotation(int value)
    {
        rotation = value;
    }

    int getRoundedX()
    {
        return (int)(this.getX() + 0.5);
    }

    void setX(int value)
    {
        this.setX((double)value);
    }

    double getX()
    {
        return x;
    }

    void setX(double value)
    {
        x = value;
    }

    int getMargin()
    {
        return margin;
    }

    void setMargin(int value)
    {
        margin = value;
    }

    /**
     * Positive heights round half up, e.g. 2.5 gives 3; negative ones are only truncated, e.g.
     * -2.7 gives -2.
     */
    int getRoundedHeight()
    {
        if (this.getHeight() < 0.0)
        {
            return (int)this.getHeight();
        }
        return (int)(this.getHeight() + 0.5);
    }

    void setHeight(int value)
    {
        this.setHeight((double)value);
    }

    double getHeight()
    {
        return height;
    }

    void setHeight(double value)
    {
        height = value;
    }

    int getOffset()
    {
        return offset;
    }

    void setOffset(int value)
    {
        offset = value;
    }

    /**
     * Same rounding as getRoundedHeight: 4.5 gives 5, -4.5 gives -4.
     */
    int getRoundedWidth()
    {
        if (this.getWidth() < 0.0)
        {
            return (int)this.getWidth();
        }
        return (int)(this.getWidth() + 0.5);
    }

    void setWidth(int value)
    {
        this.setWidth((double)value);
    }

    double getWidth()
    {
        return width;
    }

    void setWidth(double value)
    {
        width = value;
    }

    /**
     * Unlike the single-field setters, this also sets mode to 0.
     */
    void setBounds(double newX, double newY, double newWidth, double newHeight)
    {
        mode = 0;
        y = newY;
        x = newX;
        width = newWidth;
        height = newHeight;
    }

    /**
     * Returns a fresh array in x, y, width, height order; writing to it does not change this
     * state.
     */
    double[] getBounds()
    {
        return new double[]{x, y, width, height};
    }
}
