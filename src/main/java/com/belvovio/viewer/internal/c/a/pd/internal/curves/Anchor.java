/*
 * Holds a selectable control point in the element tree: X and Y are stored as the width and height
 * of a SizeF2, with an integer index and a selection flag. As a CompositeElement it brackets the
 * visit of its children between visit and leave.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;

public class Anchor extends CompositeElement
{
    private static final int defaultValue = 0;

	private SizeF2 location = SizeF2.Empty.copy();
    private int index = 0;
    private boolean selected = false;

    public Anchor(float x, float y)
    {
        this(new SizeF2(x, y), defaultValue);
    }

    public Anchor(SizeF2 location, int index)
    {
        location.copyTo(this.location);
        this.index = index;
    }

    public SizeF2 getLocation()
    {
        return location;
    }

    public void copyLocationTo(SizeF2 value)
    {
        // Calls copyTo in the same direction as the constructor, with the argument as source and
        // the stored location as target, so this writes the anchor's position.
        value.copyTo(location);
    }

    public float getX()
    {
        return location.getWidth();
    }

    public float getY()
    {
        return location.getHeight();
    }

    public int getRoundedX()
    {
        return UnitConverter.pointsToPixelsRounded(getX());
    }

    public int getRoundedY()
    {
        return UnitConverter.pointsToPixelsRounded(getY());
    }

    public int getIndex()
    {
        return index;
    }

    public boolean isSelected()
    {
    	return selected;
    }

    public void setSelected(boolean value)
    {
    	selected = value;
    }

    @Override
	public void accept(ElementVisitor visitor)
	{
		// If super.accept throws ImageRenderer, leave still runs before the rethrow, so the
		// visitor gets a leave matching this visit.
		visitor.visit(this);
        try
        {
		    super.accept(visitor);
        }
        catch (ImageRenderer error)
        {
            visitor.leave(this);
            throw error;
        }
        visitor.leave(this);
	}    
}
