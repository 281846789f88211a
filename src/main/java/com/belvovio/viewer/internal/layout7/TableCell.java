/*
 * Decides whether a cell's layout may be split and reports its line count and level. It finds
 * neighbouring cells by following the layout box's linked or stacked layout, and uses a cached
 * neighbour when one is present. The sibling walks step over cells that have no parent table and
 * give up at the first cell that belongs to a different table.
 */
package com.belvovio.viewer.internal.layout7;

abstract class TableCell extends LayoutNode2
{
	private ColumnRegion layout;

	/**
	 * Retrieves a value that indicates whether this cell node can be split.
	 *
	 * <returns>True if this cell node can be split; False otherwise.</returns>
	 */
	boolean canSplit(LayoutNode2 content) throws Exception
	{
		// The checks run in order, and the first one that fails returns false: the cell must be
		// breakable, must not be the first cell of the content's part when it owns the content,
		// and its break rules must allow a break.
		if (!isBreakable())
		{
			return false;
		}

		// Applies only when this cell owns the content. The content's row owner part is cast to
		// ColumnPart.
		if (content != null && this == content.getOwner())
		{
			if (this == ((ColumnPart)content.getRowLayout().getOwnerPart()).getFirstCell())
			{
				return false;
			}
		}

		if (!getBreakRules().allowsBreak())
		{
			return false;
		}

		// Even after the earlier checks pass, a split is refused when the content is the parent
		// table at its boundary cell.
		if (!isTableBoundary(content))
		{
			return true;
		}

		return false;
	}

	/**
	 * True only when all of these hold: settings are not locked, the content is this cell's parent
	 * table, the row's owner part is that table, the owner cell allows splitting, this cell also
	 * allows it when its kind is 8, this cell is the last cell of the owner cell's body, and the
	 * row format allows a row break.
	 */
	private boolean isTableBoundary(LayoutNode2 content)
	{
		if (getSettings().isLocked())
		{
			return false;
		}

		if (content == null)
		{
			return false;
		}

		if (content != getParentTable())
		{
			return false;
		}

		RowLayout row = getRowLayout();
		boolean sameTable = (ColumnPart)row.getOwnerPart() == (TableLayout)getParentTable();
		if (!sameTable)
		{
			return false;
		}

		TableLayout parentTable = (TableLayout)getParentTable();

		TableCell parentCell = (TableCell)parentTable.getOwnerCell();
		if (!NodeHelper.isSplitAllowed(parentCell))
		{
			return false;
		}

		if (getKind() == 8 && !NodeHelper.isSplitAllowed(this))
		{
			return false;
		}

		boolean last = this == parentCell.getLayout().getBody().getLastCell();
		if (!last)
		{
			return false;
		}

		return row.getRowFormat(true).allowsRowBreak();
	}

	/** Retrieves cell layout region object. */
	final ColumnRegion fetchLayout()
	{
		return getLayout();
	}

	/** Sets cell layout region object. */
	final void setLayout(ColumnRegion value)
	{
		layout = value;
	}

	/** Retrieves cell layout region object. */
	protected ColumnRegion getLayout()
	{
		return layout;
	}

	final int getRowCount() throws Exception
	{
		if (getLayout() == null)
		{
			// With no layout the count is 0. Otherwise the layout is updated first, so the line
			// count reflects its current content.
			return 0;
		}
		getLayout().update();
		return getLayout().getLines(false).getCount();
	}

	@Override
	final int getLevel()
	{
		// Falls back in order: the node's own level if it is nonzero, then the region level unless
		// it equals Integer.MIN_VALUE, then the parent table's level.
		if (super.getLevel() != 0)
		{
			return super.getLevel();
		}
		else if (getLayout() != null && getLayout().getRegionLevel() != Integer.MIN_VALUE)
		{
			return getLayout().getRegionLevel();
		}
		else
		{
			return ((TableLayout)getParentTable()).getTableLevel();
		}
	}

	@Override
	final void setLevel(int value) throws Exception
	{
		((TableLayout)getParentTable()).getTableLevel();
		super.setLevel(value);
	}

	final TableCell findPrevious()
	{
		// A cached neighbour is returned directly. Otherwise the linked layout is resolved,
		// reading from its start side.
		if (null != getCachedPrevious())
		{
			return (TableCell)getCachedPrevious();
		}

		return resolveSibling(previousRef(), true);
	}

	final TableCell findNext()
	{
		if (null != getCachedNext())
		{
			return (TableCell)getCachedNext();
		}

		return resolveSibling(nextRef(), false);
	}

	protected LayoutBox2 previousRef()
	{
		return getLayoutBox().getLinkedLayout();
	}

	protected LayoutBox2 nextRef()
	{
		return getLayoutBox().getStackedLayout();
	}

	static TableCell resolveSibling(LayoutBox2 node, boolean reverse)
	{
		if (node == null)
		{
			return null;
		}

		DocumentPart2 content;

		// Type 4 is a block, and its head or tail paragraph gives its first or last item. Types 8
		// and 32 give their first or last part directly. Any other type gives null. reverse
		// selects the start side, which previous lookups use.
		switch (node.layoutType())
		{
		case 4:

			LayoutBlock block = (LayoutBlock)node;
			ParagraphNode3 paragraph = reverse ? ((ParagraphNode3)block.getHead()) : ((ParagraphNode3)block.getTail());
			content = reverse ? paragraph.getFirstItem() : paragraph.getLastItem();
			break;

		case 8:
		case 32:
			content = reverse ? node.getFirstPart() : node.getLastPart();
			break;

		default:
			content = null;
			break;
		}

		return (TableCell)content;
	}

	@Override
	final DocumentPart2 getPreviousSiblingNode()
	{
		getLayoutBox();

		for (TableCell node = this; ;)
		{
			node = node.findPrevious();
			if (node == null)
			{
				break;
			}

			// A cell with no parent table is stepped over, and the walk continues from it.
			if (node.getParentTable() == null)
			{
				continue;
			}

			// A cell of another table ends the search with null instead of being skipped.
			if (node.getParentTable() != getParentTable())
			{
				break;
			}

			node.getParentTable();
			getParentTable();
			return node;
		}

		return null;
	}

	@Override
	final DocumentPart2 getNextSiblingNode()
	{
		getLayoutBox();

		for (TableCell node = this; ;)
		{
			node = node.findNext();
			if (node == null)
			{
				break;
			}

			if (node.getParentTable() == null)
			{
				continue;
			}

			if (node.getParentTable() != getParentTable())
			{
				break;
			}

			node.getParentTable();
			getParentTable();
			return node;
		}

		return null;
	}
}
