/*
 * Keeps a growable stack of layout nodes together with the element, style declarations and row
 * context it was built for, plus a borders object read once from those declarations. Callers push
 * and pop nodes and may read or replace any entry by index. A lower bound is kept for them, and
 * the class offers sizes that ignore trailing empty entries or are capped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class ItemStack
{
	ItemStack(HtmlElement rule, StyleDeclarations declaration, RowContext page)
	{
		this.root = rule;
		this.context = page;
		this.cache = CellBorders2.readBorders(declaration, false);
		// This is the negative of the largest double, so any finite value a caller compares
		// against it is greater.
		this.lowerBound = -1.7976931348623157E308;
		this.source = declaration;
		this.items = new ArrayList<LayoutNode>();
	}

	final void push(LayoutNode item)
	{
		ListUtil.<LayoutNode>add(this.items, item);
	}

	final void pop()
	{
		// Popping an empty stack does nothing instead of throwing.
		int idx = this.items.size() - 1;
		if (idx >= 0)
		{
			this.items.remove(idx);
		}
	}

	/**
	 * Walks back from the top and stops at the first non-empty node, so only trailing empties are
	 * dropped. For example, [A, null, B] where B has no owner and a top of 0 gives 1, while
	 * empties below A still count.
	 */
	final int getTrimmedSize()
	{
		int removedCount = 0;
		for (int i = this.items.size() - 1; i >= 0; i--)
		{
			if (ItemStack.isEmpty(this.items.<LayoutNode>get(i)))
			{
				removedCount++;
			}
			else
			{
				break;
			}
		}

		return this.items.size() - removedCount;
	}

	/**
	 * A node counts as empty when it is null, or when it has no owner and its top is 0.
	 */
	private static boolean isEmpty(LayoutNode item)
	{
		if (item != null && (item.getOwner() != null || item.getTop() != 0))
		{
			return false;
		}

		return true;
	}

	final LayoutNode getItem(int index)
	{
		return this.items.get(index);
	}

	final void setItem(int index, LayoutNode value)
	{
		this.items.set(index, value);
	}

	final HtmlElement getRoot()
	{
		return this.root;
	}

	final double getLowerBound()
	{
		return this.lowerBound;
	}

	final void setLowerBound(double value)
	{
		this.lowerBound = value;
	}

	final CellBorders2 getCache()
	{
		return this.cache;
	}

	final RowContext getContext()
	{
		return this.context;
	}

	final StyleDeclarations getSource()
	{
		return this.source;
	}

	final int getItemCount()
	{
		return this.items.size();
	}

	final int getCappedCount()
	{
		ItemStack self = this;
		// The count is never more than 63, however many items are stacked.
		return Math.min(this.items.size(), 63);
	}

	private HtmlElement root;
	private CellBorders2 cache;
	private double lowerBound;
	private RowContext context;
	private StyleDeclarations source;
	private java.util.ArrayList<LayoutNode> items;
}
