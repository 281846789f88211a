/*
 * Holds a fixed size and two flags behind the LayoutInfo interface, and answers most queries with
 * constants: no page setup, a top-left anchor, and zero for the top and left margins, scale, dpi,
 * line spacing, font size and page count. The stored SizeF2 feeds only two answers. Its height is
 * reported as the right margin and its width as the bottom margin. Both constructors fill a
 * private SizeF2 through copyTo on the source size. withHeight swaps in a new size and returns
 * this, so calls can be chained.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

/**
 Represents a layout state with fixed bounds.
 */
class LayoutState implements LayoutInfo
{
    /**
     * Starts as a fresh SizeF2 so copyTo in either constructor has a target; withHeight replaces
     * the object instead of changing it in place.
     */
    private SizeF2 bounds = new SizeF2();

    /**
     * Both flags start false; only the copy constructor and the setters change them.
     */
    private boolean visible;
    private boolean locked;

    /**
     Creates a layout state from the given size.

     @param info
     The size
     */
    LayoutState(SizeF2 info)
    {
        info.copyTo(this.bounds);
    }

    /**
     Creates a copy of the given layout state.

     @param bounds
     The layout state to copy
     */
    LayoutState(LayoutState bounds)
    {
        // Copies the source's size and then both flags, so the copy keeps visible and locked as
        // well as the bounds.
        bounds.bounds.copyTo(this.bounds);

        this.setVisible(bounds.isVisible());
        this.setLocked(bounds.isLocked());
    }

    /**
     Replaces the height of the bounds.
     */
    LayoutState withHeight(float heigth)
    {
        // The width is kept and only the height changes, e.g. a 200 by 100 state given 40 becomes
        // 200 by 40.
        bounds = new SizeF2(bounds.getWidth(), heigth);
        return this;
    }

    @Override
    public MarginElement getPageSetup()
    {
        return null;
    }

    @Override
    public ITextStyleSource.AnchorPosition getRenderMode()
    {
        return ITextStyleSource.AnchorPosition.topLeft;
    }

    @Override
    public float getMarginTop()
    {
        return 0.0f;
    }

    @Override
    public float getMarginLeft()
    {
        return 0.0f;
    }

    @Override
    public float getMarginRight()
    {
        // Returns the stored height; getMarginBottom below returns the stored width, and these two
        // are the only answers that depend on the size.
        return bounds.getHeight();
    }

    @Override
    public float getMarginBottom()
    {
        return bounds.getWidth();
    }

    @Override
    public float getScale()
    {
        return 0.0f;
    }

    @Override
    public float getDpi()
    {
        return 0.0f;
    }

    @Override
    public float getLineSpacing()
    {
        return 0.0f;
    }

    @Override
    public float getFontSize()
    {
        return 0.0f;
    }

    @Override
    public int getPageCount()
    {
        return 0;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }
}
