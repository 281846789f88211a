/*
 * Abstract base for nodes of a layout tree: each element holds a parent link, a position and a
 * weight, and subclasses supply bounds, offset, center and the other layout properties. refresh,
 * computeCenter and toLocal are built on those abstract members, and next forwards to getChild.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;

public abstract class LayoutElement implements ElementIterator
{
	public void refresh()
	{
		// Each element forwards to its parent, so a refresh climbs to the root unless a subclass
		// overrides it.
		if (parent != null)
			parent.refresh();
	}
	public abstract PointF2 getOffset();

	public abstract void setOffset(PointF2 value);

	public PointF2 getPositionCopy()
	{
		// Returns a copy so callers cannot move the element; copyPositionTo instead fills a point
		// the caller already owns.
		return position.copy();
	}

	public void copyPositionTo(PointF2 value)
	{
		value.copyFrom(position);
	}

	private PointF2 position = PointF2.EMPTY.copy();
	private float weight;

	public float getWeight()
	{
		return weight;
	}

	public void setWeight(float value)
	{
		weight = value;
	}

	public abstract Rectangle2 getBounds();

	public abstract String getLabel();

	public abstract void dump();

	public abstract float getMargin();

	public abstract PointF2 getCenter();

	public PointF2 computeCenter()
	{
		return new PointF2(getBounds().getWidth() / 2 + getBounds().getX(), getBounds().getHeight() / 2 + getBounds().getY());
	}

	public abstract float getSpacing();

	public abstract int getOrder();

	public abstract String getName();

	public abstract float getScale();

	public LayoutElement getParent()
	{
		return parent;
	}

	public void setParent(LayoutElement value)
	{
		parent = value;
	}

	public abstract boolean isFixed();

	public abstract boolean hasNext();

	public abstract void reset();

	public PointF2 toLocal(PointF2 globalPosition, float rotation)
	{
		// With unit type 1, x is measured from the bounds' left edge; otherwise it is measured
		// from the bounds' X via getSize. Both branches subtract the bounds' Y from y. For bounds
		// at (5, 8), the global point (20, 30) becomes (15, 22).
		if (ThreadContext.getInstance().getSettings().getUnitType() == 1)
		{
			return new PointF2(globalPosition.getX() - getBounds().getLeft(),
				globalPosition.getY() - getSize().getHeight());
		}
		else
		{
			return new PointF2(globalPosition.getX() - getSize().getWidth(),
				globalPosition.getY() - getSize().getHeight());
		}
	}

	public abstract void render(Page2 gr);

	private SizeF2 getSize()
	{
		// Packs the bounds' location, not its size, into a SizeF2: width holds X and height holds
		// Y.
		return new SizeF2(getBounds().getX(), getBounds().getY());
	}

	public abstract boolean isCollapsed();

	public abstract ItemReference getChild();

	public abstract float getDepth();

	void onAttach()
	{
	}

	/**
	 * Shared by getParent/setParent and getContainer/setContainer, so both pairs read and write
	 * the same link.
	 */
	private LayoutElement parent = null;

	public LayoutElement getContainer()
	{
		return parent;
	}

	public void setContainer(LayoutElement value)
	{
		parent = value;
	}

	public ElementGroup asContainer()
	{
		// Returns null unless overridden, so callers must check for null before using the result.
		return null;
	}

	public TextLine asFragment()
	{
		return null;
	}

	public boolean isDetached()
	{
		return false;
	}

	public void remove()
	{

		throw new UnsupportedOperationException();
	}

	/**
	 * Forwards to getChild, so subclasses whose getChild throws also throw here.
	 */
	public Object next()
	{
		return getChild();
	}
}
