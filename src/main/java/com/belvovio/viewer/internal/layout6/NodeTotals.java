/*
 * Caches aggregate sizes for a child collection and arranges the children's dates into the owning
 * node. The four getters recompute lazily: a leaf contributes its own attributes, and a node with
 * children contributes the sums from that node's child wrapper, so totals roll up recursively.
 * arrange likewise recurses into nested wrappers before folding TYPE_18/TYPE_19 dates into the
 * owner. Each result is cached until consumeDirty or consumeArranged clears the matching flag.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import java.util.Iterator;

class NodeTotals
{
	private final AppointmentCollection children;
	private EnumValue widthSum = new EnumValue();
	private EnumValue heightSum = new EnumValue();
	private EnumValue spanSum = new EnumValue();
	private EnumValue marginSum = new EnumValue();
	/**
	 * The child that last lowered minValue during arrange, or null if none did.
	 */
	private LayoutNode lastSibling;
	/**
	 * The earliest TYPE_12 among origin-anchored leaf children that do not use a special font. It
	 * is reset to MAX on each arrange.
	 */
	private DateValue minValue = new DateValue();
	/**
	 * True means the four sums are current. ensureComputed sets it and consumeDirty clears it.
	 */
	private boolean dirty;
	private boolean arranged;

	public NodeTotals(AppointmentCollection children)
	{
		this.children = children;
	}

	public final EnumValue getWidthSum()
	{
		ensureComputed();
		return widthSum;
	}

	public final EnumValue getHeightSum()
	{
		ensureComputed();
		return heightSum;
	}

	public final EnumValue getSpanSum()
	{
		ensureComputed();
		return spanSum;
	}

	public final EnumValue getMarginSum()
	{
		ensureComputed();
		return marginSum;
	}

	private void ensureComputed()
	{
		if (dirty)
		{
			return;
		}
		// The sums are reset first, so a recompute never adds onto stale totals.
		EnumValue.EMPTY.copyTo(widthSum);
		EnumValue.EMPTY.copyTo(spanSum);
		EnumValue.EMPTY.copyTo(heightSum);
		EnumValue.EMPTY.copyTo(marginSum);
		Iterator iterator = children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				LayoutNode node = (LayoutNode) (iterator.next());
				// A node with children adds its wrapper's totals. A leaf adds TYPE_58 to width,
				// TYPE_14 to span, TYPE_61 to height and TYPE_17 to margin.
				if (node.getChildren6().size() > 0)
				{
					EnumValue.sum(widthSum, node.getChildren6().wrapper.getWidthSum()).copyTo(widthSum);
					EnumValue.sum(spanSum, node.getChildren6().wrapper.getSpanSum()).copyTo(spanSum);
					EnumValue.sum(heightSum, node.getChildren6().wrapper.getHeightSum()).copyTo(heightSum);
					EnumValue.sum(marginSum, node.getChildren6().wrapper.getMarginSum()).copyTo(marginSum);
				}
				else
				{
					EnumValue.sum(widthSum, node.getAttribute(FieldTypeCodes.TYPE_58_OBJ.toKey()).asSpan()).copyTo
							(widthSum);
					EnumValue.sum(spanSum, node.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).asSpan()).copyTo
							(spanSum);
					EnumValue.sum(heightSum, node.getAttribute(FieldTypeCodes.TYPE_61_OBJ.toKey()).asSpan()).copyTo
							(heightSum);
					EnumValue.sum(marginSum, node.getAttribute(FieldTypeCodes.TYPE_17_OBJ.toKey()).asSpan()).copyTo
							(marginSum);
				}
			}
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
		dirty = true;
	}

	/**
	 * Returns whether the sums were current and marks them stale, so the next getter recomputes
	 * them.
	 */
	public final boolean consumeDirty()
	{
		boolean wasDirty = dirty;
		dirty = false;
		return wasDirty;
	}

	/**
	 * Gives the owner the earliest TYPE_18 and earliest TYPE_19 seen among the children.
	 * Origin-anchored children supply their own TYPE_18/TYPE_19, and other children supply their
	 * TYPE_12 as both values. For example, origin children with TYPE_18 of 3 and 7 and TYPE_19 of
	 * 9 and 4 give the owner 3 and 4.
	 */
	final void arrange()
	{
		LayoutNode owner = children.getParentItem();
		if (arranged)
		{
			return;
		}
		int arrangedCount = 0;
		DateValue minStart = DateValue.MAX.copy();
		DateValue minEnd = DateValue.MAX.copy();
		lastSibling = null;
		DateValue.MAX.setTo(minValue);
		Iterator iterator = children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				LayoutNode child = (LayoutNode) (iterator.next());
				// Nested collections are arranged first, so each child owner's TYPE_18/TYPE_19
				// already covers its subtree.
				if (child.getChildren6().size() > 0)
				{
					child.getChildren6().wrapper.arrange();
				}
				DateValue start = new DateValue(), end = new DateValue();
				if (child.isStartAtOrigin())
				{
					arrangedCount++;
					child.getDate(FieldTypeCodes.TYPE_18_DATE).setTo(start);
					child.getDate(FieldTypeCodes.TYPE_19_DATE).setTo(end);
					if (child.getChildren6().size() == 0)
					{
						DateValue candidate = child.getDate(FieldTypeCodes.TYPE_12_DATE).copy();
						if (!child.hasSpecialFont() && DateValue.isLessThan(candidate, minValue))
						{
							candidate.setTo(minValue);
							lastSibling = child;
						}
					}
					else
					{
						DateValue candidate = children.wrapper.minValue.copy();
						if (!child.hasSpecialFont() && DateValue.isLessThan(candidate, minValue))
						{
							candidate.setTo(minValue);
							lastSibling = children.wrapper.lastSibling;
						}
					}
				}
				else
				{
					child.getDate(FieldTypeCodes.TYPE_12_DATE).setTo(start);
					start.setTo(end);
				}
				if (DateValue.isLessThan(start, minStart))
				{
					start.setTo(minStart);
				}
				if (DateValue.isLessThan(end, minEnd))
				{
					end.setTo(minEnd);
				}
			}
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
		// Without any origin-anchored child, the owner's dates become ZERO even if other children
		// supplied earlier dates.
		if (arrangedCount == 0)
		{
			owner.setAttribute(FieldTypeCodes.TYPE_18_DATE.toKey(), DateValue.ZERO.copy());
			owner.setAttribute(FieldTypeCodes.TYPE_19_DATE.toKey(), DateValue.ZERO.copy());
		}
		else
		{
			// Only on the root, and only when every child started at origin, are the collected
			// minima also written into the tracked sibling's dates.
			if (owner.isRoot() && arrangedCount == children.size() && lastSibling != null)
			{
				lastSibling.getDate(FieldTypeCodes.TYPE_18_DATE).setTo(minStart);
				lastSibling.getDate(FieldTypeCodes.TYPE_19_DATE).setTo(minEnd);
			}
			owner.setAttribute(FieldTypeCodes.TYPE_18_DATE.toKey(), minStart.copy());
			owner.setAttribute(FieldTypeCodes.TYPE_19_DATE.toKey(), minEnd.copy());
		}
		arranged = true;
	}

	/**
	 * Returns whether arrange had run and clears the flag, so the next arrange call does the work
	 * again.
	 */
	public final boolean consumeArranged()
	{
		boolean wasArranged = arranged;
		arranged = false;
		return wasArranged;
	}


}
