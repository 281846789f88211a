package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Element;

/// <summary>
/// A group of HTML elements that are laid out together.
/// </summary>
public class ElementGroup extends BorderRef
{
	/**
	 * The depth of the group's elements.
	 */
	private int depth;

	/**
	 * The group's content of width and maximal stretch/shrink.
	 */
	private Glue glue;

	/// <summary>
	/// The elements of the group.
	/// </summary>
	private GenericList<Element> items;

	/**
	 * The depth of the group's elements.
	 */
	public int getDepth()
	{
		return this.depth;
	}
	public void setDepth(int value)
	{
		this.depth = value;
	}

	/**
	 * Gets the actual width of the group.
	 */
	public int getActualWidth()
	{
		// Without glue (the no-argument constructor, or after applyVariation found nothing to
		// change) the width is reported as zero.
		if (this.glue != null)
		{
			return this.glue.diff;
		}
		else
		{
			return 0;
		}
	}

	public ElementGroup()
	{
		this.depth = 0;
		this.glue = null;
		this.items = new GenericList<Element>();
	}

	public ElementGroup(int type, int diff, int stretch, int shrink)
	{
		this.depth = 0;
		this.glue = new Glue(type, diff, stretch, shrink);
		this.items = new GenericList<Element>();
	}

	/// <summary>
	/// Adds an element to the group.
	/// </summary>
	/// <param name="item">Refered element.</param>
	@Override
	public void add(BorderRef item)
	{
		// Only Element instances are taken; any other BorderRef is ignored without error.
		if (item instanceof Element)
		{
			this.addItem((Element) item);
			((Element) item).setGroup(this);
		}
	}

	/// <summary>
	/// Adds an element to the group.
	/// </summary>
	/// <param name="item">Refered element.</param>
	public void addItem(Element item)
	{
		this.items.addItem(item);
	}

	public void insertItem(Element item)
	{
		// Inserts at the front, ahead of all existing items.
		this.items.insertItem(0, item);
	}

	/// <summary>
	/// Removes all elements from the group.
	/// </summary>
	public void clear()
	{
		this.items.clear();
	}

	/// <summary>
	/// Sets the elements of the group.
	/// Elements without a group are assigned to this one.
	/// </summary>
	public void setItems(GenericList<Element> value)
	{
		for (final Element elem : value)
		{
			// Elements that already belong to another group keep that group.
			if (elem.getGroup() == null)
			{
				elem.setGroup(this);
			}
		}
		// The given list itself is stored, so later changes to it are seen by this group.
		this.items = value;
	}

	public GenericList<Element> getItems()
	{
		return this.items;
	}

	/// <summary>
	/// Gets the offset at the left side.
	/// </summary>
	public int getLeftOffset()
	{
		if (this.hasValue(ClipRecord.LEFT_OFFSET))
		{
			return this.getIntValue(ClipRecord.LEFT_OFFSET);
		}
		else
		{
			return 0;
		}
	}

	/// <summary>
	/// Gets the offset at the right side.
	/// </summary>
	public int getRightOffset()
	{
		if (this.hasValue(ClipRecord.RIGHT_OFFSET))
		{
			return this.getIntValue(ClipRecord.RIGHT_OFFSET);
		}
		else
		{
			return 0;
		}
	}

	/// <summary>
	/// Updates the group metrics, i.e. width and height.
	/// </summary>
	public void updateMetrics()
	{
		int cx = 0;
		int cy = 0;

		int count = this.items.size();
		// Width is the sum and height the maximum of the item totals; items 10x5 and 20x8 give
		// 30x8, and no items give 0x0.
		for (int i = 0; i < count; i++)
		{
			cy = MathHelper.max(cy, this.items.get_Item(i).getTotalHeight());
			cx += this.items.get_Item(i).getTotalWidth();
		}

		this.setHeight(cy);
		this.setWidth(cx);
	}

	/// <summary>
	/// Adjusts the group's size by the given change.
	/// Increases the group's size if change is negative, decreases
	/// the size otherwise.
	/// </summary>
	/// <param name="delta">The change in dimension.</param>
	public void adjust(int delta)
	{
		int left = this.getLeftOffset();
		int right = this.getRightOffset();

		// A glue must be present, as set by the four-argument constructor and not cleared by
		// applyVariation.
		switch (this.glue.type)
		{
			case 70:
				// The variation is rescaled using the old diff before diff is reduced, so this
				// order must stay.
				this.glue.variation *= (double)(TypeHelper.scale(this.glue.diff - delta, 9) / this.glue.diff);
				this.glue.diff -= delta;
				// Once variation has been applied, each later change is pushed to the elements at
				// once.
				if (this.glue.adjusted)
				{
					this.applyVariation();
				}
				break;
			case 39:
				this.setValue(ClipRecord.LEFT_OFFSET, TypeHelper.box(Integer.valueOf(left - delta)));
				break;
			case 23:
				// Integer halving drops odd units: delta 5 lowers each side by 2, 4 in total.
				this.setValue(ClipRecord.LEFT_OFFSET, TypeHelper.box(Integer.valueOf(left - delta / 2)));
				this.setValue(ClipRecord.RIGHT_OFFSET, TypeHelper.box(Integer.valueOf(right - delta / 2)));
				break;
			case 135:
				this.setValue(ClipRecord.RIGHT_OFFSET, TypeHelper.box(Integer.valueOf(right - delta)));
				break;
			// Any other glue type is rejected.
			default:
				throw new ArgumentException2();
		}
	}

	/// <summary>
	/// Iterates through elements and applies accumulated relative changes.
	/// </summary>
	public void applyVariation()
	{
		if (this.glue.type == 70)
		{
			boolean changed = false;
			int count = this.items.size();
			for (int i = 0; i < count; i++)
			{
				// The non-short-circuit |= ensures every element receives the variation, even
				// after one reports a change.
				changed |= this.items.get_Item(i).applyVariation(this.glue.variation, this.glue.stretch, this.glue.shrink);
			}

			if (!changed)
			{
				// Nothing changed, so the glue is dropped; the width then reads as zero and adjust
				// can no longer be used.
				this.glue = null;
			}
			else
			{
				if (!this.glue.adjusted)
				{
					this.glue.adjusted = true;
				}
				// Reset to the neutral factor so the same variation is not applied twice.
				this.glue.variation = 1;
			}
		}
	}

	@Override
	public Size2 measure(boolean beautify)
	{
		Size2 size = Size2.EMPTY.copy();

		if (this.items != null)
		{
			for (final BorderRef item : this.items)
			{
				Size2 itemSize = item.measure(beautify).copy();
				size.setWidth(size.getWidth() + itemSize.getWidth());
				size.setHeight(MathHelper.max(itemSize.getHeight(), size.getHeight()));
			}
		}

		// Extra width affects only the width, after all items are summed.
		if (this.hasValue(ClipRecord.EXTRA_WIDTH))
		{
			size.setWidth(size.getWidth() + TypeHelper.convert(this.getValue(ClipRecord.EXTRA_WIDTH), int.class).intValue());
		}

		return size;
	}

	/// <summary>
	/// Width difference, stretch and shrink of a group.
	/// </summary>
	private static class Glue
	{
		public int type;
		public int diff;
		public int stretch;
		public int shrink;
		public double variation;
		public boolean adjusted;

		public Glue(int type, int diff, int stretch, int shrink)
		{
			this.type = type;
			this.diff = diff;
			this.stretch = stretch;
			this.shrink = shrink;
			// 1.0 is the neutral factor until adjust rescales it.
			this.variation = 1.0;
			this.adjusted = false;
		}

		@Override
		public String toString()
		{
			return StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), ": diff=", IntParser.format(this.diff), ", variation=", DoubleHelper.format(this.variation), ", stretch=", IntParser.format(this.stretch), ", shrink=", IntParser.format(this.shrink)});
		}
	}
}
