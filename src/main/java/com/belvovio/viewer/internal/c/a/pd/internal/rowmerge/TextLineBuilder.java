package com.belvovio.viewer.internal.c.a.pd.internal.rowmerge;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TextLineLayout2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

/**
 * Builds and formats text lines within table cells by merging line pieces across columns.
 */
public class TextLineBuilder extends BaseProcessor {
	/**
	 * Creates a text line builder without running the initialization hook.
	 *
	 * @param options Not used.
	 */
	public TextLineBuilder(EmptyOptions options) {
	}

	/**
	 * Default constructor.
	 */
	public TextLineBuilder() {
		initialize(this);
	}

	/**
	 * Initialization hook; does nothing.
	 *
	 * @param textLineBuilder The instance to initialize.
	 */
	protected static void initialize(final TextLineBuilder textLineBuilder) {
	}

	/**
	 * Generates and formats lines of text for a table based on the table's column and row structure.
	 *
	 * @param table The {@link TableBlock} representing the table to process.
	 */
	public static void layoutLines(TableBlock table) {
		// Cells are merged down each column. When a non-blank cell lies directly below another
		// non-blank cell, its fragments move into the upper one, so each run of non-blank cells
		// becomes one line. A blank cell ends the run and still becomes a line of its own.
		CellStyle currentCell;
		CellStyle previousCell = null;
		TableRow row;
		TableRow newLineObj;

		boolean isFirstCellInLine = false;
		ObjectList newLineObjects = new ObjectList<>();

		//create a line for each cell of each column
		for (int column = 0, columnCount = table.columns.size; column < columnCount; column++) {
			int columnNumber = column;
			for (int rowNumber = 0, rowCount = table.rows.size; rowNumber < rowCount; rowNumber++) {
				row = (TableRow) table.rows.get(rowNumber);
				row.isPartOfParagraph = true;

				//row has no cell in this column
				if (columnNumber >= row.getCells().size) {
					continue;
				}

				currentCell = (CellStyle) row.getCells().get(columnNumber);
				// isFirstCellInLine is not reset when the column changes, so a run can continue
				// from the last row of one column into the first row of the next.
				if (isFirstCellInLine && !currentCell.isBlank()) {
					attachSegments(table, previousCell, currentCell, columnNumber);
					continue;
				}

				if (!currentCell.isBlank()) {
					previousCell = currentCell;
					updateBounds(previousCell);
					isFirstCellInLine = true;
				} else {
					isFirstCellInLine = false;
				}

				// Column 0 reuses its own row objects, while later columns wrap the cell in a new
				// row. Lines from every column end up in one list, in column order.
				if (columnNumber != 0) {
					newLineObj = copyLine(table, currentCell);
					newLineObj.isPartOfParagraph = true;
					newLineObjects.add(newLineObj);
				} else {
					newLineObjects.add(row);
				}
			}

			//fill empty column cell
			addFillerBlocks(table, columnNumber, (TableRow) newLineObjects.get(newLineObjects.size - 1));
		}

		//clean table, keep only the first column
		reorderLines(table);

		//save new collection
		table.rows = newLineObjects;

		// Each line keeps only its first cell, which is laid out with the line's index. Other
		// cells are removed.
		for (int rowNumber = 0, rowCount = table.rows.size; rowNumber < rowCount; rowNumber++) {
			row = (TableRow) table.rows.get(rowNumber);
			int rowNum = rowNumber;
			ObjectList cells = row.getCells();

			// the size is read on every pass because removing a cell shortens the list
			for (int cellNumber = 0; cellNumber < cells.size; cellNumber++) {
				CellStyle cell = (CellStyle) cells.get(cellNumber);
				int cellNum = cellNumber;

				if (cellNum == 0) {
					if (!cell.isBlank()) {
						TextLineLayout2.layoutSegments(cell, rowNum, table);
					}
				} else {
					row.getCells().remove(cell);
					cellNumber--;
				}
			}
		}

		if (table.getLastRow().lastCell().getLeftBorder() != null) {
			table.getLastRow().lastCell().getLeftBorder().maxWidth = 0.0;
		}
	}

	/**
	 * Removes all columns of the table except the first.
	 *
	 * @param table The {@link TableBlock} containing the lines to reorder.
	 */
	public static void reorderLines(TableBlock table) {
		// Removes from the end columnCount - 1 times, so only the column at index 0 remains. A
		// table with zero or one column is left unchanged.
		for (int i = 1, columnCount = table.columns.size; i < columnCount; i++) {
			table.columns.remove(table.columns.get(table.columns.size - 1));
		}
	}

	/**
	 * Widens the parent cell of each child fragment to cover the fragment, then recalculates the cell bounds.
	 *
	 * @param parentCell The parent {@link CellStyle} to update.
	 */
	public static void updateBounds(CellStyle parentCell) {
		if (parentCell.fragments != null) {
			for (int j = 0, fragmentCount = parentCell.fragments.size; j < fragmentCount; j++) {
				TextFragment textFragment = (TextFragment) parentCell.fragments.get(j);
				// Each fragment widens the cell recorded as its own parent, which need not be
				// parentCell. The bounds are recalculated even when there are no fragments.
				textFragment.parentCell.left = Math.min(textFragment.parentCell.left, textFragment.left);
				textFragment.parentCell.right = Math.max(textFragment.parentCell.right, textFragment.right);
			}
		}

		parentCell.recalculateBounds();
	}

	/**
	 * Attaches text fragments from a source cell to a parent cell and adjusts their positions.
	 *
	 * @param table         The {@link TableBlock} containing the cells.
	 * @param parentCell    The parent {@link CellStyle}.
	 * @param srcCell       The source {@link CellStyle} to retrieve fragments from.
	 * @param columnNumber  The column index of the source cell.
	 */
	public static void attachSegments(TableBlock table, CellStyle parentCell, CellStyle srcCell, int columnNumber) {
		// Nothing is moved unless both cells already have a fragment list.
		if (srcCell.fragments != null && parentCell.fragments != null) {
			for (int j = 0, fragmentCount = srcCell.fragments.size; j < fragmentCount; j++) {
				TextFragment textFragment = (TextFragment) srcCell.fragments.get(j);
				parentCell.addFragment(textFragment);
				textFragment.parentCell = parentCell;

				if (columnNumber != 0) {
					//update line position
					textFragment.top = table.getRowHeight() * columnNumber + textFragment.top;
					textFragment.bottom = table.getRowHeight() * columnNumber + textFragment.bottom;

					//align to the table's left edge
					textFragment.right = table.left + textFragment.getWidth();
					textFragment.left = table.left;
				}
			}
		}
	}

	/**
	 * Copies a cell as a new row in a table.
	 *
	 * @param parentBlock The {@link TableBlock} to copy the cell into.
	 * @param srcCell     The source {@link CellStyle} to copy.
	 * @return The newly created {@link TableRow}.
	 */
	public static TableRow copyLine(TableBlock parentBlock, CellStyle srcCell) {
		// The new row holds srcCell itself, not a copy, and takes its bounds.
		TableRow line = new TableRow(parentBlock.parent);
		line.left = srcCell.left;
		line.right = srcCell.right;
		line.top = srcCell.top;
		line.bottom = srcCell.bottom;
		line.getCells().add(srcCell);
		return line;
	}

	/**
	 * Adds empty text fragments to the first cell of a line to fill the remaining height of a column.
	 *
	 * @param table        The {@link TableBlock} containing the line.
	 * @param columnNumber The column index of the line.
	 * @param line         The {@link TableRow} to which filler blocks are added.
	 */
	public static void addFillerBlocks(TableBlock table, int columnNumber, TableRow line) {
		ColumnBounds column;
		double cellHeight;
		if (table.columns.get(columnNumber) != null && table.getFirstRow().firstCell().getCell() != null) {
			column = table.columns.get(columnNumber);
			// The gap between the column bottom and the table bottom is filled with whole
			// first-cell heights, rounded down. For example, a gap of 50 with height 12 gives 4
			// fillers, and a gap of zero or less gives none.
			cellHeight = column.bottom - table.bottom;
			double currentCellHeigth = table.getFirstRow().firstCell().getCell().getHeight();
			int currentCellNumber = (int) Math.floor(cellHeight / currentCellHeigth);

			for (int i = 0; i < currentCellNumber; i++) {
				TextFragment line1 = new TextFragment(
						table.getFirstRow().firstCell(),
						new ObjectList<TextFragment2>());

				// Every filler gets the same position: its top is one unit below the first cell's
				// bottom, and it extends one cell height further down.
				line1.top = table.getFirstRow().firstCell().bottom - 1.0;
				line1.left = column.left;
				line1.right = column.right;
				line1.bottom = table.getFirstRow().firstCell().bottom - currentCellHeigth - 1.0;

				// Each filler holds one empty glyph run in the default font name and black, so it
				// carries no characters.
				line1.fragments.add(new TextFragment2(
						new GlyphText(ValueConverter.wrap(""), line1.left,
								line1.bottom, line1.right, line1.top,
								ValueConverter.wrap(ValueConverter.getProperty(CellStyle.getDefaultStyle(), "fontName", true)),
								ColorValue.blackArgb,
								ValueConverter.wrap((Object) null)),
						null));

				// The target cell may have no fragment list yet, so one is created before the
				// first add.
				if (line.firstCell().fragments == null) {
					line.firstCell().fragments = new ObjectList<>();
				}

				line.firstCell().addFragment(line1);
			}
		}
	}
}
