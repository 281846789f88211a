/*
 * A container element for one page that holds its size in a FloatSize called location, along with
 * an index and a selection flag, and wraps child visits in paired visitor callbacks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/// <summary>
/// Represents a documents page.
/// </summary>
@MarkerAttribute()
public class Page2 extends ContainerElement
{
    /**
     * Kept as one instance for the page's lifetime; setLocation writes into it instead of
     * replacing the reference.
     */
    private FloatSize location;

    private int index;
    private static final int defaultIndex = 0;
    private boolean selected;

    /**
     * Uses index 0 (defaultIndex) for pages built from a width and a height.
     */
    public Page2(float width, float height)
    {
        this(new FloatSize(width, height), defaultIndex);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Page2"/> class.
    /// </summary>
    /// <param name="size">Size of the page.</param>
    /// <param name="index">Index of the page.</param>
    public Page2(FloatSize size, int index)
    {
        // location is set from FloatSize.EMPTY.copy() and then filled by size.copyTo, so the size
        // argument itself is never stored.
        this.location = FloatSize.EMPTY.copy();
        this.index = defaultIndex;
        this.selected = false;
        size.copyTo(this.location);
        this.index = index;
    }

    public FloatSize getLocation()
    {
        return this.location;
    }

    public void setLocation(FloatSize value)
    {
        value.copyTo(this.location);
    }

    /**
     * X and Y come from the width and height of location, so a page built with (612, 792) reports
     * X 612 and Y 792.
     */
    public float getX()
    {
        return this.location.getWidth();
    }

    public float getY()
    {
        return this.location.getHeight();
    }

    public int getRoundedX()
    {
        return MathUtil.round(this.getX());
    }

    public int getRoundedY()
    {
        return MathUtil.round(this.getY());
    }

    public int getIndex()
    {
        return this.index;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setSelected(boolean value)
    {
        this.selected = value;
    }

    @Override
    public void accept(GraphicsVisitor visitor)
    {
        // Only visible pages are visited: leave runs before the children and leaveFinal after
        // them; if a child visit throws VisitorException, leaveFinal still runs before the
        // exception is rethrown.
        if (this.isVisible())
        {
            visitor.leave(this);
            try
            {
                super.accept(visitor);
            }
            catch (VisitorException e)
            {
                visitor.leaveFinal(this);
                throw e;
            }
            visitor.leaveFinal(this);
        }

    }

    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String"/> that represents this instance.
    /// </returns>
    @Override
    public String toString()
    {
        return StringUtils.format("ApsPage Size = \"{0}\"", new Object[]{this.location});
    }
}
