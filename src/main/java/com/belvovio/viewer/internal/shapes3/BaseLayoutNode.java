/*
 * Base class for layout nodes that measure their own text, choose a layout state from the element
 * kind and the parent's alignment and reversal, and report start and end offsets from their size.
 * Text is measured by adding a temporary CellValueRenderer child, rendering it into a 500 by 500
 * box and removing it again, and measureText caches the result per string. updateState,
 * updateLevelUp, updateLevelDown and the offset methods read the node set through setParent, and
 * several branches use it without a null check, so the parent must be set first. Subclasses supply
 * child layout, bounds, edges and position mapping.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;

abstract class BaseLayoutNode extends LayoutNode2
{
	ItemList<CellValueRenderer> children6 = new ItemList<CellValueRenderer>();

	/**
	 * Read by updateLevelUp, updateLevelDown and getEndOffset; once a parent is set, item 0 is
	 * read, so the list must not be empty then.
	 */
	ItemList<ChartSeries> sections = new ItemList<ChartSeries>();

	protected FloatSize size32 = new FloatSize(1000.0F, 1000.0F);

	float offsetX3 = 0.0F;

	float offsetY3 = 0.0F;

	private BaseLayoutNode parent5;

	private ShapeLayout4 context;

	private int state;

	/**
	 * A child's updateLevelUp and updateLevelDown write this on the parent and read it back as the
	 * parent's current level.
	 */
	protected double level = 0.0D;

	/**
	 * Text sizes per string for measureText. A hit returns the stored instance itself rather than
	 * a copy, and fitsWithin duplicates it before reading.
	 */
	private Dictionary2<String, SizeF2> cache = new Dictionary2<String, SizeF2>();

	protected BaseLayoutNode(ShapeLayout4 context)
	{
		// The context is assigned inside the condition so that getContext() in the second test
		// already sees it. Kind 3 or an invisible element starts the node hidden.
		if ((this.context = context).getElement().getKind() == 3 || !getContext().getElement().isVisible())
		{
			setVisible(false);
		}
	}

	final ShapeLayout4 getContext()
	{
		return context;
	}

	/**
	 * Registers the renderer both in children6 and as an inherited child node. removeChild undoes
	 * both, and measureText and measureChar pair the two calls.
	 */
	protected final CellValueRenderer addChild(Object letter)
	{
		CellValueRenderer wc1 = new CellValueRenderer(letter, this);
		children6.addItem(wc1);
		addChild(wc1);
		return wc1;
	}

	protected final void removeChild(CellValueRenderer wc1)
	{
		children6.removeItem(wc1);
		removeChildNode(wc1);
	}

	/**
	 * A zero width or height never fits. Otherwise the size of "0" is the minimum, with width and
	 * height swapped for any nonzero rotation. If "0" measures 6 by 10 at rotation 90, the box
	 * needs width of at least 10 and height of at least 6.
	 */
	protected final boolean fitsWithin(FloatSize zf1)
	{
		if (zf1.getWidth() == 0.0F || zf1.getHeight() == 0.0F)
		{
			return false;
		}
		SizeF2 n1 = measureText("0").duplicate();
		float w = getContext().getRotation() == 0 ? n1.getWidth() : n1.getHeight();
		float h = getContext().getRotation() == 0 ? n1.getHeight() : n1.getWidth();
		if (zf1.getHeight() < h || zf1.getWidth() < w)
		{
			return false;
		}
		return true;
	}

	@Override
	protected void applyTransform(FloatSize zf1)
	{
	}

	/**
	 * Adds the font size scaled by the second and by the third metric value at index 0, each
	 * divided by the first metric value.
	 */
	protected final float getLineSpacing()
	{
		int count = getContext().getStyleRef().getMetrics().getFirstValue(0);
		int second = getContext().getStyleRef().getMetrics().getSecondValue(0);
		float first = (getContext().getStyleRef().getFontSize() * second) / count;
		int third = getContext().getStyleRef().getMetrics().getThirdValue(0);
		return first + (getContext().getStyleRef().getFontSize() * third) / count;
	}

	final int getPosition24()
	{
		return context.getElement().getPosition();
	}

	final boolean isTextShape()
	{
		return TypeUtil.isInstance(this, PieLayout.class) || TypeUtil.isInstance(this, BarLayout.class) || TypeUtil.isInstance(this, PageAxisLayout.class) || TypeUtil.isInstance(this, AxisLayout.class);
	}

	String getFontName()
	{
		return getContext().getElement().getName();
	}

	protected final void updateState()
	{
		// Text shapes take state 1 or 2, and other shapes take 0 or 3. A reversed parent swaps 1
		// with 2 and 0 with 3. Kind 0 starts at 2/3, kind 1 at 1/0, and kind 3 always gives 1/0. A
		// kind outside 0 to 3 leaves state unchanged.
		switch (getContext().getElement().getKind())
		{
			case 0:
				state = isTextShape() ? 2 : 3;
				if (getParent9().getContext().getElement().isReversed())
				{
					state = isTextShape() ? 1 : 0;
				}
				break;
			case 1:
				state = isTextShape() ? 1 : 0;
				if (getParent9().getContext().getElement().isReversed())
				{
					state = isTextShape() ? 2 : 3;
				}
				break;
			// Kind 2 without a parent gives 1 even for non-text shapes. Parent alignment 0 follows
			// the kind 1 rule, alignment 1 follows the kind 0 rule, and any other alignment gives
			// 1/0 regardless of reversal. Only this kind calls layoutChildren.
			case 2:
				if (getParent9() == null)
				{
					state = 1;
				}
				else if (getParent9().getContext().getElement().getAlignment() == 0)
				{
					if (getParent9().getContext().getElement().isReversed())
					{
						state = isTextShape() ? 2 : 3;
					}
					else
					{
						state = isTextShape() ? 1 : 0;
					}
				}
				else if (getParent9().getContext().getElement().getAlignment() == 1)
				{
					if (getParent9().getContext().getElement().isReversed())
					{
						state = isTextShape() ? 1 : 0;
					}
					else
					{
						state = isTextShape() ? 2 : 3;
					}
				}
				else
				{
					state = isTextShape() ? 1 : 0;
				}
				layoutChildren();
				break;
			case 3:
				state = isTextShape() ? 1 : 0;
				break;
		}
	}

	protected abstract void layoutChildren();

	protected final void updateLevelUp()
	{
		if (getParent9() == null)
		{
			return;
		}
		// A first section of model type 77 forces state 2. Otherwise alignment 0 only resets the
		// parent's level, and for alignment 2 a parent level at or below the start value sets
		// state 1, or 2 when the parent is reversed.
		if (sections.get_Item(0).getModel().getType() == 77)
		{
			state = 2;
			return;
		}
		boolean flag = false;
		if (getParent9().getContext().getElement().getAlignment() == 0)
		{
			getParent9().level = 0.0D;
		}
		else if (getParent9().getContext().getElement().getAlignment() == 2 || flag)
		{
			double startValue = getParent9().getContext().getStartValue();
			if (getParent9().level <= startValue)
			{
				if (!getParent9().getContext().getElement().isReversed())
				{
					state = 1;
				}
				else
				{
					state = 2;
				}
			}
		}
	}

	protected final void updateLevelDown()
	{
		boolean flag = false;
		// Alignment 0 resets the parent's level, to 0 for an AbstractAxisScale parent and to the
		// start value otherwise, and then also runs the clamping below.
		if (getParent9().getContext().getElement().getAlignment() == 0)
		{
			if (TypeUtil.isInstance(getParent9(), AbstractAxisScale.class))
			{
				getParent9().level = 0.0D;
			}
			else
			{
				getParent9().level = getParent9().getContext().getStartValue();
			}
			flag = true;
		}
		if (getParent9().getContext().getElement().getAlignment() == 2 || flag)
		{
			// The upper limit is the largest point count among sections, plus one for a top-level
			// context or a chart with a legend, and at least 2. Example: 4 points on a top-level
			// context give 5, and a parent level of 0.3 is raised to 1, which sets state 0, or 3
			// when reversed.
			int localLevel2 = ChartLayout3.getMaxPointCount(sections);
			if (getParent9().getContext().isTopLevel() || getParent9().getContext().getChartElement().getSettings().hasLegend())
			{
				localLevel2++;
			}
			if (localLevel2 <= 1)
			{
				localLevel2 = 2;
			}
			double r1 = getParent9().level;
			if (getParent9().getContext().getElement().getAlignment() == 1)
			{
				r1 = localLevel2;
			}
			if (r1 > localLevel2)
			{
				r1 = localLevel2;
			}
			else if (r1 < 1)
			{
				r1 = 1.0D;
			}
			if (!getParent9().getContext().getElement().isReversed())
			{
				if (r1 == 1.0D)
				{
					state = 0;
				}
			}
			else if (r1 == 1.0D)
			{
				state = 3;
			}
		}
	}

	protected final float getRotationOffset()
	{
		// Scales half the style length by the rotation as a fraction of 90 degrees. Rotation -45
		// with length 20 gives |-0.5 * 10| = 5.
		return MathUtils.absFloat((getContext().getRotation() / 90.0F) * (getContext().getScaledStyle().getLength() / 2.0F));
	}

	final BaseLayoutNode getParent9()
	{
		return parent5;
	}

	final void setParent(BaseLayoutNode parent5)
	{
		this.parent5 = parent5;
	}

	protected abstract void runUpdate(FloatSize zf1);
    public abstract float getWidth51 ();
    public abstract double getAngle();
    public abstract SizeF2 getBounds38();

	protected final SizeF2 getStartOffset()
	{
		if (!isVisible5())
		{
			return new SizeF2(getWidth52(), 0.0F);
		}
		// For kind 2 only the height part changes, to the overhang against the parent's getWidth51
		// value. Example, not reversed and position other than 0: getWidth51 of 40 and own height
		// of 50 give -10, so the result is (width, 10).
		if (getContext().getElement().getKind() == 2)
		{
			float parentHeight = getParent9().getHeight46();
			float parentWidth = getParent9().getWidth51();
			if (!getParent9().getContext().getElement().isReversed())
			{
				if (getContext().getElement().getPosition() == 0)
				{
					float offset = parentWidth + getHeight46() - parentHeight;
					if (offset > 0.0F)
					{
						return new SizeF2(getWidth52(), offset);
					}
					return new SizeF2(getWidth52(), 0.0F);
				}
				float offset = parentWidth - getHeight46();
				if (offset < 0.0F)
				{
					return new SizeF2(getWidth52(), offset * -1.0F);
				}
				return new SizeF2(getWidth52(), 0.0F);
			}
			if (getContext().getElement().getPosition() == 3)
			{
				float offset = parentWidth - getHeight46();
				if (offset < 0.0F)
				{
					return new SizeF2(getWidth52(), -offset);
				}
				return new SizeF2(getWidth52(), 0.0F);
			}
		}
		return new SizeF2(getWidth52(), getHeight46());
	}

	protected final SizeF2 getEndOffset()
	{
		// A hidden node contributes height but no width. With no parent, or with a first section
		// of type 77, the full size is returned.
		if (!isVisible5())
		{
			return new SizeF2(0.0F, getHeight46());
		}
		if (getParent9() == null)
		{
			return new SizeF2(getWidth52(), getHeight46());
		}
		if (sections.get_Item(0).getModel().getType() == 77)
		{
			return new SizeF2(getWidth52(), getHeight46());
		}
		// For kind 2 the width part becomes the overhang past the parent. Reversed, position 2:
		// parent getWidth51 of 30 plus own width of 45, against a parent getWidth52 of 60, gives
		// 15. Not reversed, position 1: own width of 45 against 30 gives 15.
		if (getContext().getElement().getKind() == 2)
		{
			float parentWidth = getParent9().getWidth52();
			float parentHeight = getParent9().getWidth51();
			if (getParent9().getContext().getElement().isReversed())
			{
				if (getContext().getElement().getPosition() == 2)
				{
					float offset = parentHeight + getWidth52();
					if (offset <= parentWidth)
					{
						return new SizeF2(0.0F, getHeight46());
					}
					return new SizeF2(offset - parentWidth, getHeight46());
				}
			}
			else
			{
				if (getContext().getElement().getPosition() == 1)
				{
					float offset = parentHeight - getWidth52();
					if (offset >= 0.0F)
					{
						return new SizeF2(0.0F, getHeight46());
					}
					return new SizeF2(-offset, getHeight46());
				}
				if (parentWidth - parentHeight - getWidth52() < 0.0F)
				{
					return new SizeF2(getWidth52(), getHeight46());
				}
			}
		}
		return new SizeF2(getWidth52(), getHeight46());
	}

	final float getCellPadding()
	{
		if (!isVisible5())
		{
			return 0.0F;
		}
		// Example: a non-text node with style length 20 has base 5, and raw spacing 150 adds 1.5 *
		// 5, giving 12.5. Only the low 16 bits of the spacing are used, so the multiplier lies
		// between 0 and 655.35.
		float divisor = isTextShape() ? 2.8F : 4.0F;
		float baseValue = getContext().getScaledStyle().getLength() / divisor;
		return baseValue + (float) ((getContext().getElement().getRawSpacing() & 0xffff) / 100.0D) * baseValue;
	}

	protected final void arrangeChildren(SizeF2 size)
	{
		// Only every getCount()-th child from index 0 is updated, so getCount() must be positive
		// for the loop to advance. A child gets a 1000 by 1000 box when the rotation is not a
		// multiple of 90 (45 does, 180 does not) or when a LabelLayout child's text has at most
		// two characters.
		for (int i = 0; i < children6.size(); i += getContext().getCount())
		{
			if (getContext().getRotation() != 0 && getContext().getRotation() % 90 != 0)
			{
				children6.get_Item(i).update(new FloatSize(1000.0F, 1000.0F));
			}
			else if (TypeUtil.isInstance(this, LabelLayout.class) && children6.get_Item(i).getText().length() <= 2)
			{
				children6.get_Item(i).update(new FloatSize(1000.0F, 1000.0F));
			}
			else
			{
				children6.get_Item(i).update(new FloatSize(size.getWidth(), size.getHeight()));
			}
		}
	}

	protected abstract SizeF2 computeBounds(FloatSize zf1);

	public final int getState()
	{
		return state;
	}

	protected final SizeF2 measureText(String s)
	{
		// On a miss, a temporary child is rendered and the returned point's X and Y become width
		// and height. The cache keeps a duplicate of that result.
		if (cache.containsKey(s))
		{
			return cache.get_Item(s);
		}
		CellValueRenderer wc1 = addChild(s);
		PointF2 ff = wc1.render(new FloatSize(500.0F, 500.0F)).copy();
		SizeF2 n1 = new SizeF2(ff.X, ff.Y);
		removeChild(wc1);
		cache.addItem(s, n1.duplicate());
		return n1;
	}

	final SizeF2 measureChar(char c)
	{
		// The rotation is forced to 0 for the render and then restored, so the size is unrotated.
		// Unlike measureText, the result is not cached.
		int rotation = getContext().getRotation();
		getContext().setRotation(0);
		CellValueRenderer wc1 = addChild(c);
		PointF2 ff = wc1.render(new FloatSize(500.0F, 500.0F)).copy();
		removeChild(wc1);
		getContext().setRotation(rotation);
		return new SizeF2(ff.X, ff.Y);
	}

	public abstract ItemList<Float> getLeftEdges();
	public abstract ItemList<Float> getRightEdges();
	abstract float toPosition(double r1);

}
