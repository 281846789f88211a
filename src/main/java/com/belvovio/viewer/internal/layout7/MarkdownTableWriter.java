/*
 * Writes a table's cells and rows either as Markdown pipe rows or, when the output handler is
 * nested, as HTML table, tr, th and td tags, appending to the handler's builder. A caller opens
 * the block, then for each row and cell calls beginRow, writeCellStart, writeCellEnd and endRow;
 * openCell and closeCell bracket nested content, returning a child writer on the same output.
 * Block content is queued with addBlock and written only at the next flushBlocks. The header row
 * is the context's first row until a cell has been opened, after which it is the row of the last
 * opened cell.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ColumnList;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;

final class MarkdownTableWriter
{
	private HtmlExportHandler output;
	private FieldBegin context;
	private ArrayList<MarkdownWriter> pendingBlocks = new ArrayList<>();
	private CellNode currentCell;
	private CellNode lastCell;
	/**
	 * -1 means the column count has not been computed yet; getColumnCount fills it lazily.
	 */
	private int columnCount = -1;

	MarkdownTableWriter(FieldBegin context, HtmlExportHandler output)
	{
		this.output = output;
		this.context = context;
	}

	final void beginBlock() 
	{
		if (!context.isAtStart())
			ArchiveUtil.append(output.getBuilder(), getNewLine());

		if (output.isNested())
			ArchiveUtil.append(output.getBuilder(), "<table>");
	}

	final void endBlock()
	{
		if (output.isNested())
		{
			ArchiveUtil.append(output.getBuilder(), "</table>");
			ArchiveUtil.append(output.getBuilder(), getNewLine());
		}
	}
	
	/**
	 * Queued blocks are written first, then the row is padded with one pipe per remaining column,
	 * never fewer than none; when the current cell lies in the header row the separator line
	 * follows. The returned writer has no cells of its own and shares this output.
	 */
	final MarkdownTableWriter openCell(FieldBegin childContext) throws Exception
	{
		flushBlocks();

		ArchiveUtil.appendRepeated(output.getBuilder(), '|', Math.max(0, getColumnCount() - getCurrentCell().getColumnIndex()));
		ArchiveUtil.append(output.getBuilder(), getNewLine());

		if (getCurrentCell().getParentRow() == getCurrentRow())
		{
			writeHeaderSeparator(getCurrentRow());
			ArchiveUtil.append(output.getBuilder(), getNewLine());
		}

		ArchiveUtil.append(output.getBuilder(), getNewLine());

		lastCell = getCurrentCell();
		return new MarkdownTableWriter(childContext, output);
	}

	final void closeCell() throws Exception 
	{		
		ArchiveUtil.append(output.getBuilder(), getNewLine());
		// Writes one pipe per column up to and including the last opened cell, so a cell at column
		// index 2 gives three pipes.
		ArchiveUtil.appendRepeated(output.getBuilder(), '|', lastCell.getColumnIndex() + 1);

		flushBlocks();
	}

	final void beginRow() 
	{
		if (output.isNested())
			ArchiveUtil.append(output.getBuilder(), "<tr>");
	}

	final void endRow(Paragraph4 row) 
	{
		if (output.isNested())
		{
			ArchiveUtil.append(output.getBuilder(), "</tr>");
			ArchiveUtil.append(output.getBuilder(), getNewLine());
		}
		else
		{						
			// Closes the Markdown row with at least one pipe, plus padding for columns after the
			// current cell; with 3 columns and the current cell at index 0 that is three pipes.
			ArchiveUtil.appendRepeated(output.getBuilder(), '|', Math.max(1, getColumnCount() - getCurrentCell().getColumnIndex()));
			ArchiveUtil.append(output.getBuilder(), getNewLine());

			// The header separator line goes only after the header row.
			if (row == getCurrentRow())
			{
				writeHeaderSeparator(row);
				ArchiveUtil.append(output.getBuilder(), getNewLine());
			}
		}
	}
	
	final void writeCellStart(CellNode cell) 
	{
		currentCell = cell;
		
		if (output.isNested())
		{
			// In HTML mode a cell covered by a merge writes no tag, since the starting cell's
			// colspan or rowspan already covers it.
			if (cell.getCellAttributes().isMerged())
				return;			

			String name = cell.getParentRow() == getCurrentRow() ? "th" : "td";
			String colSpan = "";
			String rowSpan = "";

			// A colspan is written for a cell that starts a horizontal merge or carries attribute
			// 3900.
			if (cell.getCellAttributes().getHorizontalMerge() == 1 || cell.getCellAttributes().get(3900) != null)
				colSpan = StringUtil.format(" colspan=\"{0}\"", countColspan(cell));

			if (cell.getCellAttributes().getVerticalMerge() == 1)
				rowSpan = StringUtil.format(" rowspan=\"{0}\"", countRowspan(cell));

			ArchiveUtil.append(output.getBuilder(), StringUtil.format("<{0}{1}{2}{3}>", name, colSpan, rowSpan, getVerticalAlignAttribute()));
		}
		else
		{
			output.getBuilder().append('|');
		}
	}

	final void writeCellEnd(CellNode cell) throws Exception
	{
		flushBlocks();

		if (output.isNested() && !cell.getCellAttributes().isMerged())
		{
			String name = cell.getParentRow() == getCurrentRow() ? "th" : "td";
			ArchiveUtil.appendFormat(output.getBuilder(), "</{0}>", new Object[] { name });
		}
	}

	final void addBlock(MarkdownWriter block) 
	{
		ListUtil.add(pendingBlocks,block);
	}
	
	/**
	 * Each block is wrapped in p tags only when more than one is queued; the queue is emptied
	 * afterwards so blocks are never written twice.
	 */
	private void flushBlocks() throws Exception
	{
		for (MarkdownWriter writer : pendingBlocks)
		{
			if (pendingBlocks.size() > 1)
				ArchiveUtil.append(output.getBuilder(), "<p>");

			writer.writeBlock();

			if (pendingBlocks.size() > 1)
				ArchiveUtil.append(output.getBuilder(), "</p>");
		}

		pendingBlocks.clear();
	}

	/**
	 * Writes a Markdown delimiter row, one cell per column; alignment 0 gives ":-", 1 gives ":-:",
	 * 2 gives "-:" and anything else "-", so two columns with alignments 0 and 2 give "| :- | -:
	 * |".
	 */
	private void writeHeaderSeparator(Paragraph4 row)
	{
		output.getBuilder().append('|');

		for (int iCell = 0; iCell < getColumnCount(); iCell++)
		{
			output.getBuilder().append(' ');

			int align = 0;
			// Columns with no cell in this row, or a cell without a first paragraph, use alignment
			// 0.
			if (iCell < row.getTabs().getCount() && row.getTabs().getCell(iCell).getFirstParagraph() != null)
				align = getAlignment(row.getTabs().getCell(iCell).getFirstParagraph());

			if (align == 0 || align == 1)
				output.getBuilder().append(':');

			output.getBuilder().append('-');

			if (align == 2 || align == 1)
				output.getBuilder().append(':');

			output.getBuilder().append(' ');
			output.getBuilder().append('|');
		}
	}

	private int getAlignment(Paragraph2 para) 
	{
		// A table alignment of 1, 2 or 3 set on the document overrides every cell, mapped to 0, 1
		// and 2; any other value falls back to the paragraph's own justification.
		switch (output.getDocument3().getTableAlignment())
		{
		case 1:
			return 0;

		case 2:
			return 1;

		case 3:
			return 2;

		default:
			return para.getParagraphAttributes().getJustification();
		}
	}

	/**
	 * Vertical alignment 1 adds no attribute, 0 gives valign top, and any other value gives
	 * bottom.
	 */
	private String getVerticalAlignAttribute() 
	{
		if (currentCell.getCellAttributes().getVerticalAlignment() == 1)
			return "";

		return StringUtil.format(" valign=\"{0}\"",
			currentCell.getCellAttributes().getVerticalAlignment() == 0 ? "top" : "bottom");
	}

	private static int countColspan(CellNode cell)
	{
		// When attribute 3900 is present its value is used as the span as is, without scanning.
		if (cell.getCellAttributes().get(3900) != null)
			return (Integer)cell.getCellAttributes().get(3900);

		// Scan right and count cells merged with the current cell.
		int spans = 1;
		CellNode current = cell;

		// Counts following cells whose horizontal merge is 2; for merge values 1, 2, 2, 0 along a
		// row the span is 3.
		while ((current = (CellNode)current.getNextSibling()) != null && current.getCellAttributes().getHorizontalMerge() == 2)
			spans++;

		return spans;
	}

	private static int countRowspan(CellNode cell)
	{
		// Scan down and count cells merged with the current cell.
		int spans = 1;
		Paragraph4 row = cell.getParentRow();
		int iCell = cell.getColumnIndex();

		// Stops at the last row, at a row with no cell in this column, or at a cell whose vertical
		// merge is not 2.
		while ((row = (Paragraph4)row.getNextSibling()) != null && row.getTabs().getCell(iCell) != null && row.getTabs().getCell(iCell).getCellAttributes().getVerticalMerge() == 2)
			spans++;

		return spans;
	}

	private boolean hasMergedCell()
	{
		for (Paragraph4 row : context.getRows())
		{
			for (CellNode cell : row.getTabs())
			{
				if (cell.getCellAttributes().isMerged())
					return true;
			}
		}

		return false;
	}

	private int getColumnCount()
	{
		if (columnCount == -1)
		{
			// The column list in attribute 5103 takes precedence; otherwise the cell count of the
			// current row is used, and with neither the count becomes 0.
			ColumnList columnList = (ColumnList)context.getAttributes().get(5103);
			if (columnList != null)
				columnCount = columnList.getCount();
			else if (getCurrentRow() != null)
				columnCount = getCurrentRow().getTabs().getCount();

			if (columnCount < 0)
				columnCount = 0;
		}

		return columnCount;
	}

	/**
	 * An HTML table is needed only when some cell is merged and getChild(5, 0, true) finds
	 * nothing.
	 */
	final boolean needsHtmlTable()
	{
		boolean hasChildNode = context.getChild(5, 0, true) != null;
		if (hasMergedCell() && !hasChildNode)
			return true;

		return false;
	}

	private Paragraph4 getCurrentRow()
	{
		if (lastCell == null)
			return context.getFirstRow();
		else
			return lastCell.getParentRow();
	}

	private CellNode getCurrentCell()
	{
		if (currentCell == null)
			return getCurrentRow().getFirstCell();
		else
			return currentCell;
	}

	private String getNewLine()
	{
		return output.getDocument3().getLineSeparator();
	}		
}
