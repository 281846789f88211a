/*
 * Each override brackets a single write to a cell or layout node between
 * getStateOwner().beginChange() and restoreDefaultState(), storing a copy of the incoming value
 * under a fixed key, so each call other than setCellCode leaves the owner holding a new
 * TypedValueWriter. The two getters follow the same bracketing although they only read.
 * setNodeSize and setNodeDate call the superclass before beginChange, so that work falls outside
 * the bracket. No step sits in a try/finally, so an exception from a write leaves
 * restoreDefaultState uncalled.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 	State that applies each change and then sets a fresh instance of itself as the current state.
**/
final class TypedValueWriter extends ParagraphLayoutTask
{

	@Override
	boolean isDefaultState()
	{
		// Always true, so the owner sees this writer as its default state.
		return true;
	}

	@Override
	void restoreDefaultState()
	{
		// Installs a new instance on the owner rather than returning to this one.
		getStateOwner().setState(new TypedValueWriter());
	}

	@Override
	protected Decimal getRightValue(Cell5 cell)
	{
		// Even this read runs inside a change bracket, so it resets the owner's state like every
		// setter.
		getStateOwner().beginChange();
		Decimal result = cell.getDecimal(CellKey.RIGHT_VALUE).copy();
		restoreDefaultState();
		return result;
	}

	@Override
	protected Decimal getOuterValue(Cell5 cell)
	{
		getStateOwner().beginChange();
		Decimal result = cell.getDecimal(CellKey.OUTER_VALUE).copy();
		restoreDefaultState();
		return result;
	}

	@Override
	protected void setTopValue(Cell5 cell, Decimal value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.TOP_VALUE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setTopDate(Cell5 cell, DateValue value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.TOP_DATE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setBottomValue(Cell5 cell, Decimal value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.BOTTOM_VALUE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setTopSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.TOP_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setBottomDate(Cell5 cell, DateValue value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.BOTTOM_DATE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setBottomSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.BOTTOM_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setLeftValue(Cell5 cell, Decimal value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.LEFT_VALUE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setLeftSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.LEFT_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setRightValue(Cell5 cell, Decimal value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.RIGHT_VALUE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setRightSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.RIGHT_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setInnerValue(Cell5 cell, Decimal value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.INNER_VALUE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setInnerSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.INNER_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setStyleCode(Cell5 cell, int value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.STYLE_CODE.getId(), value);
		restoreDefaultState();
	}

	@Override
	protected void setOuterSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.OUTER_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setOuterValue(Cell5 cell, Decimal value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.OUTER_VALUE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setDiagonalValue(Cell5 cell, Decimal value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.DIAGONAL_VALUE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setDiagonalSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.DIAGONAL_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setHorizontalSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.HORIZONTAL_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setScale(Cell5 cell, double value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.SCALE.getId(), value);
		restoreDefaultState();
	}

	@Override
	protected void setVerticalSize(Cell5 cell, Dimension2 value)
	{
		getStateOwner().beginChange();
		cell.set(CellKey.VERTICAL_SIZE.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setFormatCode(Cell5 cell, int value)
	{
		getStateOwner().beginChange();
		// The superclass handles the code first, then the value is also written under FORMAT_CODE
		// on the cell.
		super.setFormatCode(cell, value);
		cell.set(CellKey.FORMAT_CODE.getId(), value);
		restoreDefaultState();
	}

	@Override
	protected void setFlag(LayoutNode node, FlagPair value)
	{
		getStateOwner().beginChange();
		node.set(FieldTypeCodes.TYPE_25_OBJ.getId(), (Object) value.copy());
		// The current TYPE_16_INT code is read before being overwritten and converted according to
		// the flag, which was stored as a copy just above: true maps it through toModernCode,
		// false through toLegacyCode.
		node.set(FieldTypeCodes.TYPE_16_INT.getId(), value.getValue() ? CodeTables.toModernCode(node.getInt(FieldTypeCodes.TYPE_16_INT.getId())) : CodeTables.toLegacyCode(node.getInt(FieldTypeCodes.TYPE_16_INT.getId())));
		restoreDefaultState();
	}

	@Override
	protected void setCellCode(Cell4 cell, int value)
	{
		super.setCellCode(cell, value);
		// Runs without beginChange or restoreDefaultState; a code of 0 forces IntegerType75 to 6,
		// and the write is skipped when it already holds 6.
		if (value == 0 && cell.getInt(CellTypes.IntegerType75.getId()) != 6)
			cell.set(CellTypes.IntegerType75.getId(), 6);
	}

	@Override
	protected void setNodeValue(LayoutNode node, Decimal value)
	{
		getStateOwner().beginChange();
		node.set(FieldTypeCodes.TYPE_54_DECIMAL.getId(), value.copy());
		restoreDefaultState();
	}

	@Override
	protected void setNodeSize(LayoutNode node, Dimension2 value)
	{
		// The superclass stores the size before the change begins, and updateCells then runs
		// inside it.
		super.setNodeSize(node, value.copy());
		getStateOwner().beginChange();
		updateCells(node);

		Iterator<Cell5> iterator = node.getItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Cell5 c = iterator.next();
				// Each item's inner date is recomputed by merging its base date with the new size
				// through the cell's engine, passing the flags true and false.
				setInnerDate(c, c.getEngine().merge(c.getDate(CellKey.BASE_DATE).copy(), value.copy(), true, false).copy());
			}
		}
		finally
		{
			// The enumerator is disposed only if it is a CloseableIterator, even when a merge
			// throws.
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
				((CloseableIterator)iterator).dispose();
		}

		restoreDefaultState();
	}

	@Override
	protected void setNodeScale(LayoutNode node, double value)
	{
		getStateOwner().beginChange();
		node.set(FieldTypeCodes.TYPE_50_DOUBLE.getId(), value);
		restoreDefaultState();
	}

	@Override
	protected void setNodeDate(LayoutNode node, DateValue value)
	{
		super.setNodeDate(node, value.copy());
		// The node's layout is updated before the change begins, and a fresh CellCache rearranges
		// the items inside it.
		updateLayout(node);
		getStateOwner().beginChange();
		new CellCache().arrangeItems(node);
		restoreDefaultState();
	}
}
