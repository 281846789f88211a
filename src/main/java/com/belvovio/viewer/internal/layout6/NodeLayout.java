/*
 * Static helpers that compute a layout tree's date ranges and sizes from the bottom up. In the
 * main pass, layoutNode hands single-element start and end holders to layoutChildren, which
 * recurses post-order. For each node with children, applyChildRange and applyChildMargins copy
 * dates from selected children, applyBounds turns the start/end pair into a span, and computeScale
 * and computeExtent derive further sizes from that span. layoutTree is a separate post-order pass
 * that runs distributeSpace on each enabled node before its items are prepared and positioned.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class NodeLayout
{

	/**
	 * Keeps children for which FlagPredicate is false and FreeNodeFilter accepts. layoutChildren
	 * uses this instance, while distributeSpace builds the same filter inline.
	 */
	private static final Filter<LayoutNode> defaultComparator = new AndPredicate<LayoutNode>(new NotPredicate<LayoutNode>(new
			FlagPredicate()), new FreeNodeFilter());

	/**
	 * Returns ZERO unless at least one child has a non-ZERO TYPE_56 date. Otherwise it returns the
	 * earliest non-ZERO TYPE_12 date among the children, or MAX if all of them are ZERO.
	 */
	private static DateValue mergeChildValues(IndexedList<LayoutNode> children)
	{
		boolean found = false;
		for (int i = 0; i < children.size(); i++)
		{
			found = DateValue.isNotEqual(children.get_Item(i).getDate(FieldTypeCodes.TYPE_56_DATE), DateValue.ZERO);
			if (found)
			{
				break;
			}
		}
		if (!found)
		{
			return DateValue.ZERO;
		}
		DateValue result = DateValue.MAX.copy();
		for (int i = 0; i < children.size(); i++)
		{
			DateValue value = children.get_Item(i).getDate(FieldTypeCodes.TYPE_12_DATE).copy();
			if (DateValue.isNotEqual(value, DateValue.ZERO) && DateValue.isLessThan(value, result))
			{
				// setTo writes the receiver into its argument, so this lowers result to value. For
				// example, TYPE_12 dates of 5, ZERO and 3 give 3.
				value.setTo(result);
			}
		}
		return result;
	}

	/**
	 * Returns true at the first item whose TYPE_57 date equals ZERO, and false when the collection
	 * is empty or no item matches. The finally block closes a CloseableIterator on either exit.
	 */
	private static boolean hasZeroEntry(ItemCollection<LayoutNode> items)
	{
		Iterator<LayoutNode> iterator = items.getEnumerator();
		try
		{
			do
			{
				if (!iterator.hasNext())
				{
					return false;
				}
			}
			while (!DateValue.isEqual(iterator.next().getDate(FieldTypeCodes.TYPE_57_DATE), DateValue.ZERO));
			return true;
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
	}

	/**
	 * Stores the product of TYPE_14 and TYPE_58 in TYPE_65, so it must run after computeScale has
	 * refreshed TYPE_58.
	 */
	private static void computeExtent(LayoutNode x)
	{
		x.setAttribute(FieldTypeCodes.TYPE_65_OBJ.toKey(), x.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).multiply
				(x.getAttribute(FieldTypeCodes.TYPE_58_OBJ.toKey()).asValue()).asValue());
	}

	/**
	 * Sets the node's TYPE_12 to the earliest non-ZERO TYPE_12 among its filtered children and its
	 * TYPE_13 to their latest TYPE_13. The node is left untouched if it is null, has no children,
	 * has its TYPE_4 flag set, or has no children left after filtering.
	 */
	static void distributeSpace(LayoutNode x)
	{
		if (x == null || !(x.getChildren6().size() > 0) || FlagPair.isTrue(x.getAttribute(FieldTypeCodes.TYPE_4_OBJ.toKey
				())))
		{
			return;
		}
		VersionedList<LayoutNode> children = CommonUtils.filter(x.getChildren6(), new AndPredicate(new NotPredicate<>(new
				FlagPredicate()), new FreeNodeFilter()));
		if (children.size() <= 0)
		{
			return;
		}
		// minStart begins at MAX and maxEnd at ZERO, so the first qualifying child replaces each
		// one. ZERO starts are ignored, so a child with start ZERO and end 10 only widens the end.
		DateValue minStart = DateValue.MAX.copy();
		DateValue maxEnd = DateValue.ZERO.copy();
		Iterator iterator = children.getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				LayoutNode child = (LayoutNode) (iterator.next());
				if (FlagPair.isTrue(child.getAttribute(FieldTypeCodes.TYPE_4_OBJ.toKey())))
				{
					continue;
				}
				DateValue start = child.getDate(FieldTypeCodes.TYPE_12_DATE).copy();
				if (DateValue.isGreaterThan(minStart, start) && DateValue.isNotEqual(start, DateValue.ZERO))
				{
					start.setTo(minStart);
				}
				DateValue end = child.getDate(FieldTypeCodes.TYPE_13_DATE).copy();
				if (DateValue.isLessThan(maxEnd, end))
				{
					end.setTo(maxEnd);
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
		x.setAttribute(FieldTypeCodes.TYPE_12_DATE.toKey(), minStart.copy());
		x.setAttribute(FieldTypeCodes.TYPE_13_DATE.toKey(), maxEnd.copy());
		// If the stored start reads back as ZERO, a LinkException naming the first child is
		// thrown.
		if (DateValue.isEqual(x.getDate(FieldTypeCodes.TYPE_12_DATE), DateValue.ZERO))
		{
			throw new LinkException(StringDecoder.decode(new byte[] {}) + x.getChildren6().getItemAt(0));
		}
	}

	static void layoutTree(LayoutNode x)
	{
		// A node whose TYPE_34 flag is false, or whose TYPE_101 flag is true, is skipped together
		// with its whole subtree.
		if (!x.getAttribute(FieldTypeCodes.TYPE_34_BOOL.toKey()))
		{
			return;
		}
		if (x.getAttribute(FieldTypeCodes.TYPE_101_OBJ.toKey()).asBoolean())
		{
			return;
		}
		Iterator iterator = x.getChildren6().iterator();
		try
		{
			while (iterator.hasNext())
			{
				layoutTree((LayoutNode) (iterator.next()));
			}
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
		// Children are handled before this node, so distributeSpace reads child dates their own
		// pass has already settled.
		distributeSpace(x);
		x.prepareItems();
		new PositionUpdater().update(x);
	}

	/**
	 * Sums the children's TYPE_14 and TYPE_58 spans, then sets the node's TYPE_58 to its own
	 * TYPE_14 scaled by the ratio of those sums. For example, totals of 10 and 5 give a ratio of
	 * 50, so a TYPE_14 of 8 yields 4.
	 */
	private static void computeScale(LayoutNode x)
	{
		EnumValue widthTotal = EnumValue.EMPTY.copy();
		EnumValue heightTotal = EnumValue.EMPTY.copy();
		Iterator iterator = x.getChildren6().iterator();
		try
		{
			while (iterator.hasNext())
			{
				LayoutNode child = (LayoutNode) (iterator.next());
				EnumValue.sum(heightTotal, child.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).asSpan()).copyTo
						(heightTotal);
				EnumValue.sum(widthTotal, child.getAttribute(FieldTypeCodes.TYPE_58_OBJ.toKey()).asSpan()).copyTo
						(widthTotal);
			}
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
		double ratio = 0d;
		// A TYPE_14 total no larger than Double.MIN_VALUE in magnitude leaves the ratio at 0
		// instead of dividing by it, so TYPE_58 becomes 0.
		if (MathHelper.abs(heightTotal.toDouble()) > Double.MIN_VALUE)
		{
			ratio = widthTotal.toDouble() / heightTotal.toDouble() * 100;
		}
		EnumValue scaled = EnumValue.fromDouble(x.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).asSpan()
				.toDouble() * ratio / 100).copy();
		x.setAttribute(FieldTypeCodes.TYPE_58_OBJ.toKey(), x.wrapDecimal(scaled.copy()).asValue());
	}

	/**
	 * Sets TYPE_73 to 0 when the owner's tagKeyALType12 attribute is true and to 1 otherwise.
	 * VisibilityFilter accepts only nodes whose TYPE_73 is 1.
	 */
	static void resetDefaults(LayoutNode x)
	{
		x.setAttribute(FieldTypeCodes.TYPE_75_DATE.toKey(), DateValue.ZERO.copy());
		x.setAttribute(FieldTypeCodes.TYPE_73_INT.toKey(), x.getOwner().getAttribute(KeyTags.tagKeyALType12.toKey
				()).asBoolean() ? 0 : 1);
	}

	/**
	 * A null node raises ArgumentNullException, and a node without children does nothing. Only the
	 * root writes the gathered range onto itself, and also into TYPE_38/TYPE_39 when z is set,
	 * before its sizes are recomputed.
	 */
	static void layoutNode(LayoutNode x, boolean z, boolean z1)
	{
		if (x == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		}
		if (x.getChildren6().size() < 1)
		{
			return;
		}
		DateValue minStart = DateValue.MAX.copy();
		DateValue maxEnd = DateValue.ZERO.copy();
		// These arrays act as out parameters, so every recursive layoutChildren call updates the
		// same two holder objects.
		DateValue[] starts = new DateValue[]
		{ minStart };
		DateValue[] ends = new DateValue[]
		{ maxEnd };
		layoutChildren(x, z, z1, starts, ends);
		minStart = starts[0];
		maxEnd = ends[0];
		if (!x.isRoot())
		{
			return;
		}
		x.setAttribute(FieldTypeCodes.TYPE_12_DATE.toKey(), minStart.copy());
		x.setAttribute(FieldTypeCodes.TYPE_13_DATE.toKey(), maxEnd.copy());
		if (z)
		{
			x.setAttribute(FieldTypeCodes.TYPE_38_DATE.toKey(), minStart.copy());
			x.setAttribute(FieldTypeCodes.TYPE_39_DATE.toKey(), maxEnd.copy());
		}
		applyBounds(x);
		computeScale(x);
		computeExtent(x);
	}

	/**
	 * Copies TYPE_12 and TYPE_106 from the child ranked lowest by ItemComparator, sets TYPE_56
	 * through mergeChildValues, and mirrors the start into TYPE_38 and TYPE_40 when z and z1 are
	 * set. Nothing is written when that child's start is ZERO or when the null, empty or TYPE_101
	 * guards apply.
	 */
	private static void applyChildRange(LayoutNode x, IndexedList<LayoutNode> children, boolean
			z, boolean z1)
	{
		if (x == null || !(children.size() > 0) || FlagPair.isTrue(x.getAttribute(FieldTypeCodes
				.TYPE_101_OBJ.toKey())))
		{
			return;
		}
		LayoutNode first = Extremes.min(LayoutNode.class, children, new ItemComparator());
		if (DateValue.isEqual(first.getDate(FieldTypeCodes.TYPE_12_DATE), DateValue.ZERO))
		{
			return;
		}
		x.setAttribute(FieldTypeCodes.TYPE_12_DATE.toKey(), first.getDate(FieldTypeCodes.TYPE_12_DATE)
				.copy());
		x.setAttribute(FieldTypeCodes.TYPE_56_DATE.toKey(), mergeChildValues(children).copy());
		x.setAttribute(FieldTypeCodes.TYPE_106_DATE.toKey(), first.getDate(FieldTypeCodes
				.TYPE_106_DATE).copy());
		if (z)
		{
			x.setAttribute(FieldTypeCodes.TYPE_38_DATE.toKey(), x.getDate(FieldTypeCodes.TYPE_12_DATE)
					.copy());
		}
		if (z1)
		{
			x.setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), x.getDate(FieldTypeCodes.TYPE_12_DATE)
					.copy());
		}
	}

	/**
	 * Copies TYPE_13 and TYPE_107 from the child ranked lowest by ZOrderComparator and mirrors the
	 * end into TYPE_39 and TYPE_41 when z and z1 are set, under the same guards as
	 * applyChildRange.
	 */
	private static void applyChildMargins(LayoutNode x, VersionedList<LayoutNode> children,
	                                      boolean z, boolean z1)
	{
		if (x == null || !(children.size() > 0) || FlagPair.isTrue(x.getAttribute(FieldTypeCodes
				.TYPE_101_OBJ.toKey())))
		{
			return;
		}
		LayoutNode first = Extremes.min(LayoutNode.class, children, new ZOrderComparator());
		x.setAttribute(FieldTypeCodes.TYPE_13_DATE.toKey(), first.getDate(FieldTypeCodes.TYPE_13_DATE)
				.copy());
		// A single child with a ZERO TYPE_57 keeps the node's previous TYPE_57.
		if (!hasZeroEntry(children))
		{
			x.setAttribute(FieldTypeCodes.TYPE_57_DATE.toKey(), first.getDate(FieldTypeCodes
					.TYPE_57_DATE).copy());
		}
		x.setAttribute(FieldTypeCodes.TYPE_107_DATE.toKey(), first.getDate(FieldTypeCodes
				.TYPE_107_DATE).copy());
		if (z)
		{
			x.setAttribute(FieldTypeCodes.TYPE_39_DATE.toKey(), x.getDate(FieldTypeCodes.TYPE_13_DATE)
					.copy());
		}
		if (z1)
		{
			x.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), x.getDate(FieldTypeCodes.TYPE_13_DATE)
					.copy());
		}
	}

	// Recurses into the children first, then folds this node's range into the shared start/end holders.
	private static void layoutChildren(LayoutNode x, boolean z, boolean z1, DateValue[] starts,
	                                   DateValue[] ends)
	{
		// Leaves, and nodes with a special font, end the recursion and leave the holders
		// unchanged.
		if (x.getChildren6().size() < 1 || x.hasSpecialFont())
		{
			return;
		}
		Iterator iterator = x.getChildren6().iterator();
		try
		{
			while (iterator.hasNext())
			{
				layoutChildren((LayoutNode) (iterator.next()), z, z1, starts, ends);
			}
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
		// Dates are taken only from children that pass defaultComparator, even though every child
		// was recursed into above.
		VersionedList<LayoutNode> children = CommonUtils.filter(x.getChildren6(), defaultComparator);
		applyChildRange(x, children, z, z1);
		// A start that is still ZERO after applyChildRange aborts the whole pass with a
		// LinkException naming the first child.
		if (DateValue.isEqual(x.getDate(FieldTypeCodes.TYPE_12_DATE), DateValue.ZERO))
		{
			throw new LinkException(StringDecoder.decode(new byte[] {}) + x.getChildren6().getItemAt(0));
		}
		// Both operands are copies, and the chosen date is written into the shared holder object
		// rather than into a new array slot.
		DateFunctions.pickLater(starts[0].copy(), x.getDate(FieldTypeCodes.TYPE_12_DATE).copy()).setTo(starts[0]);
		applyChildMargins(x, children, z, z1);
		// This runs after applyChildMargins so that it reads the TYPE_13 just copied onto the
		// node.
		DateFunctions.pickEarlier(ends[0].copy(), x.getDate(FieldTypeCodes.TYPE_13_DATE).copy()).setTo(ends[0]);
		// applyBounds needs both dates, and the two calls after it read the TYPE_14 it stores, so
		// this order must be kept.
		applyBounds(x);
		computeScale(x);
		computeExtent(x);
	}

	/**
	 * When neither TYPE_12 nor TYPE_13 is ZERO, stores the layout helper's span between them in
	 * TYPE_14 and TYPE_108 as separate copies. Otherwise, or when TYPE_101 is set, the existing
	 * sizes are kept.
	 */
	private static void applyBounds(LayoutNode x)
	{
		if (FlagPair.isTrue(x.getAttribute(FieldTypeCodes.TYPE_101_OBJ.toKey())))
		{
			return;
		}
		if (!DateValue.isEqual(x.getDate(FieldTypeCodes.TYPE_12_DATE), DateValue.ZERO) && !DateValue.isEqual(x
				.getDate(FieldTypeCodes.TYPE_13_DATE), DateValue.ZERO))
		{
			EnumValue span = x.getLayoutHelper().computeSpan(x.getDate(FieldTypeCodes.TYPE_12_DATE).copy(),
					x.getDate(FieldTypeCodes.TYPE_13_DATE).copy()).toSpan().copy();
			x.setAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey(), x.wrapDecimal(span.copy()).asValue());
			x.setAttribute(FieldTypeCodes.TYPE_108_OBJ.toKey(), x.wrapDecimal(span.copy()).asValue());
		}
	}

	static void refreshLayout(LayoutNode x)
	{
		if (x.getChildren6() != null && x.getChildren6().size() > 0)
		{
			x.getChildren6().wrapper.arrange();
		}
	}

	/**
	 * Sets TYPE_3 to 1 on the root and on every descendant reached through nodes whose TYPE_34
	 * flag is true. The root is handled even when its own flag is false.
	 */
	static void normalizeVisibility(LayoutNode x)
	{
		if (!x.getAttribute(FieldTypeCodes.TYPE_34_BOOL.toKey()) && !x.isRoot())
		{
			return;
		}
		if (x.getAttribute(FieldTypeCodes.TYPE_3_INT.toKey()) != 1)
		{
			x.setAttribute(FieldTypeCodes.TYPE_3_INT.toKey(), 1);
		}
		Iterator iterator = x.getChildren6().iterator();
		try
		{
			while (iterator.hasNext())
			{
				normalizeVisibility((LayoutNode) (iterator.next()));
			}
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).close();
			}
		}
	}

}
