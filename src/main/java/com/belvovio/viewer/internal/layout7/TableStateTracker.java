package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.IntList;

// States on the stack: 0 - none, 1 - expecting a row, 2 - expecting a cell, 3 - inside a cell.
final class TableStateTracker
{
	private TableWriter writer;
	private int level;
	private IntList stateStack;
	
	TableStateTracker(TableWriter writer)
	{
		this.stateStack = new IntList();
		this.writer = writer;
	}
	
	final int getCurrentState()
	{
		if (stateStack.getCount() > 0)
		{
			return stateStack.get(stateStack.getCount() - 1);
		}
		return 0;
	}
	
	private void setCurrentState(int value)
	{
		stateStack.set(stateStack.getCount() - 1, value);
	}
	
	final void updateLevel(TableMarkInfo info) throws Exception
	{
		if (info.tableLevel > level)
		{
			openTables(info);
		}
		else if (info.tableLevel < level)
		{
			closeTable(info);
		}
		else if (info.tableLevel > 0 && !info.isRowEnd())
		{
			finishCellContent();
		}
	}
	
	final void handleCell(TableMarkInfo info, CellStyle rowStyle, char cellMark) throws Exception
	{
		if (info.isRowEnd())
		{
			addRow(rowStyle);
		}
		else if (cellMark == '\u0007' || info.cellEnd)
		{
			endCell();
		}
	}
	
	private void openTables(TableMarkInfo info)
	{
		if (level > 0)
		{
			finishCellContent();
		}
		
		while (level < info.tableLevel)
		{
			writer.startTable();
			pushState(1);
			finishCellContent();
			level++;
		}
	}
	
	private void closeTable(TableMarkInfo info) throws Exception
	{
		if (getCurrentState() == 3)
		{
			reportWarning("Unexpected end of table, ignored.");
			info.tableLevel = level;
			return;
		}
		if (getCurrentState() == 2)
		{
			reportWarning("Unexpected end of table, ignored.");
			finishCellContent();
			info.tableLevel = level;
			return;
		}
		if (info.tableLevel + 1 != level)
		{
			reportWarning("Table end is at an incorrect nesting level.");
		}
		if (getCurrentState() != 1)
		{
			throw new IllegalStateException("Table seem to be badly formed.");
		}
		writer.endTable();
		popState();
		level--;
	}
	
	private void addRow(CellStyle rowStyle) throws Exception
	{
		if (getCurrentState() == 3)
		{
			endCell();
		}
		if (getCurrentState() == 1)
		{
			reportWarning("Unexpected end of row, ignored.");
			return;
		}
		writer.endRow(rowStyle);
		setCurrentState(1);
	}
	
	private void endCell()
	{
		if (getCurrentState() == 0)
		{
			return;
		}
		if (getCurrentState() != 3)
		{
			throw new IllegalStateException("Unexpected table state at the end of the cell.");
		}
		writer.endCell();
		setCurrentState(2);
	}
	
	private void finishCellContent()
	{
		if (getCurrentState() == 1)
		{
			writer.startRow();
			setCurrentState(2);
		}
		if (getCurrentState() == 2)
		{
			writer.startCell();
			setCurrentState(3);
		}
	}
	
	private void pushState(int newState)
	{
		stateStack.add(1);
	}
	
	private void popState()
	{
		stateStack.removeAt(stateStack.getCount() - 1);
	}
	
	private void reportWarning(String message) throws Exception
	{
		writer.warn(16777216, message);
	}
}
