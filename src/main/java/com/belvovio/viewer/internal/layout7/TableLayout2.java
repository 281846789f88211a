package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

/**
 * Lays out a grid from a field's paragraphs: each paragraph is a row and each tab a cell, and the
 * column boundaries are the union of every row's tab edges.
 */
final class TableLayout2 {
	TableLayout2(FieldBegin fieldBegin, int flags) {
		source = fieldBegin;
		useDefaultBorders = true;
		allowSpanning = false;
		hasLeftEdge = (flags & 1) != 0;
		isSingleRow = (flags & 2) != 0;

		// Boundaries must exist before any row is built, because every cell is placed by looking
		// up its offsets among them.
		buildBoundaries();

		// A single boundary gives no columns, so no rows are built and the later steps, which read
		// the first row, do not run.
		if (getColumnCount() == 0) {
			return;
		}

		buildCells();
		computeRowSpans();
		computeColumnSpans();
		computeMetrics();

		// hasSpans is set only by fillRow, when a row starts after the first boundary or ends
		// before the last.
		if (hasSpans) {
			extendMerges();
		}

		markPageBreaks();
	}

	final void resetRowIndex() {
		rowIndex = 0;
	}

	final void nextRow() {
		rowIndex++;
	}

	final void startRow() {
		cellIndex = -1;
		advanceCell();
	}

	/**
	 * Outside single-row mode, compact-layout cells are skipped. The walk stops on a null cell,
	 * past the last column or when there is no current row.
	 */
	final void advanceCell() {
		if (isSingleRow) {
			cellIndex++;
		} else {
			do {
				cellIndex++;
			} while (currentCell() != null && currentCell().getProperties().isCompactLayout());
		}
	}

	final int getSpan(int start) {
		return spanLength(start, 1);
	}

	/**
	 * Width of length columns from start; with boundaries 0, 100 and 250, spanLength(0, 2) is 250
	 * and spanLength(1, 1) is 150.
	 */
	private int spanLength(int start, int length) {
		return getBoundary(start + length) - getBoundary(start);
	}

	final int[] getColumnWidths() {
		int[] columnWidths = new int[boundaries.getCount() - 1];

		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = spanLength(i, 1);
		}

		return columnWidths;
	}

	private int getBoundary(int index) {
		return boundaries.getKey(index);
	}

	final FieldBegin getSource() {
		return source;
	}

	final int getColumnCount() {
		return boundaries.getCount() - 1;
	}

	final int getTotalWidth() {
		return spanLength(0, getColumnCount());
	}

	final LayoutState2 currentRow() {
		return rowIndex < rows.size() ? rows.get(rowIndex) : null;
	}

	final CellMerge currentCell() {
		return (currentRow() != null) && (cellIndex < getColumnCount()) ? currentRow().getChildren()[cellIndex] : null;
	}

	/**
	 * Widths are taken as differences of neighbouring keys, so they are read in ascending order.
	 * An offset shared by several rows gives one boundary.
	 */
	private void buildBoundaries() {
		for (Paragraph4 paragraph = source.getFirstParagraph(); paragraph != null; paragraph = (Paragraph4) paragraph
				.getNextSibling()) {
			int start = 0;

			// Get the start offset of the row.
			start = getRowStart(paragraph);

			// Record the start of the row and the end of each of its cells as column boundaries.
			boundaries.set(start, null);

			for (CellNode cell : paragraph.getTabs()) {
				// Each tab's unit scale is its width, so the running sum is the tab's end offset.
				start += cell.getContent().getWritableSettings().getUnitScale();

				boundaries.set(start, null);
			}
		}
	}

	private void buildCells() {
		ParagraphCollection2 paragraphCollection = source.getParagraphs();
		int rowCount = paragraphCollection.getCount();
		hasEmptyRows = false;

		// For each row in the overall range of rows...
		for (int rowNumber = 0; rowNumber < rowCount; rowNumber++) {
			// Each row gets one slot per table column, filled by fillRow and by the tabs below.
			LayoutState2 row = new LayoutState2(getColumnCount(), paragraphCollection.getParagraph(rowNumber));
			ListUtil.addItem(rows, row);

			// Fill row with empty cells at beginning and end if necessary.
			fillRow(row);

			// Bind all defined tabs.
			ParseException2 tabs = row.getParent().getTabs();
			int tabCount = tabs.getCount();
			boolean hasValidTab = false;

			for (int index = 0; index < tabCount; index++) {
				CellNode tab = tabs.getNode(index);
				RenderSettings5 tabProperties = tab.getContent().getWritableSettings();
				int unitScale = tabProperties.getUnitScale();

				// Skip compact tabs of 0 width.
				if (tabProperties.isCompactLayout() && unitScale == 0) {
					continue;
				}

				CellMerge cellMerge = CellMerge.create(tabProperties, tab);
				int start = 0;

				// Calculate the start offset of the tab in row.
				start = getCellStart(row.getParent(), index);

				// Both edges of a bound tab were added in buildBoundaries from the same
				// paragraphs, so the lookups find them.
				int startCellIndex = 0, endCellIndex = 0;

				// Calculate the index of the tab in table, at its start and end.
				startCellIndex = boundaries.indexOfKey(start);
				endCellIndex = boundaries.indexOfKey(start + unitScale);

				// Bind a cell to each tab.
				row.getChildren()[startCellIndex] = cellMerge;

				// Both ends stay on this tab unless a merge is found. A horizontal merge runs over
				// following tabs of coordinate mode 2 and stops at the first other mode.
				CellNode branchEnd = tab, renderEnd = tab;

				// A horizontally merged cell starts on this tab and ends on a later tab of the row.
				if (tabProperties.getCoordinateMode() == 1) {
					for (int i = index + 1; i < tabCount; i++) {
						CellNode child = tabs.getNode(i);

						if (child.getContent().getWritableSettings().getCoordinateMode() == 2) {
							branchEnd = child;
						} else {
							break;
						}
					}
				}

				// A merged cell starts on this row and ends on a subsequent row.
				if (tabProperties.getRenderMode() == 1) {
					// Lower rows continue the merge only while one of their tabs starts at exactly
					// this offset with render mode 2.
					for (int z = rowNumber + 1; z < rowCount; z++) {
						CellNode subTab = findCellAt(paragraphCollection.getParagraph(z), start);

						if (subTab == null) {
							break;
						}

						if (subTab.getContent().getWritableSettings().getRenderMode() == 2) {
							renderEnd = subTab;
						} else {
							break;
						}
					}
				}

				// Copy the tab's settings onto the cell; the far sides come from the ends of the merge.
				RenderSettings5 cellProperties = cellMerge.getProperties();
				// Codes 3110 to 3160 use useDefaultBorders to choose how the value is read; the
				// border codes below use hasLeftEdge.
				applyProperty(cellProperties, tab, 3110);
				applyProperty(cellProperties, tab, 3120);
				applyProperty(cellProperties, renderEnd, 3130);
				applyProperty(cellProperties, branchEnd, 3140);
				applyProperty(cellProperties, tab, 3150);
				applyProperty(cellProperties, tab, 3160);

				applyBorder(cellProperties, tab, 3070);
				applyBorder(cellProperties, tab, 3090);
				applyBorder(cellProperties, tab, 3080);
				applyBorder(cellProperties, tab, 3100);

				// Columns strictly inside the tab get spanned placeholders sharing the cell's
				// properties; the first column holds the cell itself.
				for (int z = startCellIndex + 1; z < endCellIndex; z++) {
					row.getChildren()[z] = CellMerge.spanned(cellProperties, tab);
				}

				// A row counts as valid only if at least one of its tabs covers at least one
				// column.
				boolean coversColumn = endCellIndex - startCellIndex > 0;
				hasValidTab |= coversColumn;
			}

			if (!hasValidTab) {
				hasEmptyRows = true;
			}
		}
	}

	private void applyProperty(RenderSettings5 properties, CellNode tab, int code) {
		applyValue(useDefaultBorders, properties, tab, code);
	}

	private void applyBorder(RenderSettings5 properties, CellNode tab, int code) {
		applyValue(hasLeftEdge, properties, tab, code);
	}

	/**
	 * With the flag set the value is read through getLabel, otherwise getItem. A null result
	 * leaves the option unset.
	 */
	private static void applyValue(boolean defaultIfNull, RenderSettings5 properties, CellNode tab, int code) {
		AttributeContainer paraProperties;
		Object value = defaultIfNull ? (paraProperties = tab).getLabel(code)
				: (paraProperties = tab).getItem(code);

		// In the main story, values the tab does not set itself fall back to the paragraph's.
		if (defaultIfNull && tab.getParagraph().getParentStory().isMainStory()
				&& (paraProperties = tab).getItem(code) == null) {
			// Only codes 3110 to 3140 have a paragraph fallback; other codes keep the value read
			// from the tab.
			switch (code) {
			case 3110:
			case 3130:
				value = tab.getParagraph().getAttributeOrInherited(4090);
				break;

			case 3120:
			case 3140:
				value = tab.getParagraph().getAttributeOrInherited(4100);
				break;
			}
		}

		if (value != null) {
			properties.setOption(code, value);
		}
	}

	/**
	 * Pads the slots before the row's start and from the row's end onwards with empty cells, so
	 * shorter or indented rows still fill every column.
	 */
	private void fillRow(LayoutState2 row) {
		// Calculate the index that the row starts at.
		int rowStart = getRowStart(row.getParent());
		int fillStartIndex = boundaries.indexOfKey(rowStart);

		// Fill the start of the row with empty cells, if there is a gap before the first tab.
		for (int i = 0; i < fillStartIndex; i++) {
			row.getChildren()[i] = CellMerge.empty();
		}

		// Calculate the offset where the row ends.
		int numTabs = row.getParent().getTabs().getCount();
		// The row ends at its start plus the widths of all its tabs.
		int rowWidth = getCellStart(row.getParent(), numTabs);

		// Calculate the index in the column collection where the row ends.
		int fillEndIndex = boundaries.indexOfKey(rowWidth);

		// Fill end of array with empty cells.
		for (int i = fillEndIndex; i < getColumnCount(); i++) {
			row.getChildren()[i] = CellMerge.empty();
		}

		// Mark table as having spanned cell, if there are empty cells or spaces in the beginning or end.
		if (fillStartIndex > 0 || fillEndIndex < getColumnCount()) {
			hasSpans = true;
		}
	}

	/**
	 * Gives each horizontal group its column span and total width. Example: modes 1, 2, 2, 0 give
	 * the first cell span 3 and the width of columns 0 to 2; the last gets span 1.
	 */
	private void computeRowSpans() {
		// For each row, calculate the horizontal span of each group of cells.
		for (int rowNumber = 0; rowNumber < rows.size(); rowNumber++) {
			int span = 1;

			// Walk backwards so that a group's span is known when its first cell is reached.
			for (int i = getColumnCount() - 1; i >= 0; i--) {
				CellMerge previousCell = rows.get(rowNumber).getChildren()[i];

				// Every slot must hold a cell by now; a mode other than 0, 1 or 2 throws.
				switch (previousCell.getProperties().getCoordinateMode()) {
				// A cell that starts a group, or stands alone, takes the width of the whole group.
				case 0:
				case 1:
					previousCell.getProperties().setUnitScale(spanLength(i, span));

					// Also set the span of the current cell to the span length.
					previousCell.setColumnSpan(span);

					// Reset span to begin span length calculations for the next group in the row.
					span = 1;
					break;
				case 2:
					// Increase the span length for this cell if this cell falls in between a group.
					span++;
					break;
				default:
					throw new IllegalStateException("Unknown CellMerge type.");
				}
			}
		}
	}

	/**
	 * Same walk down each column, using render mode; a group's row span counts its starting row.
	 */
	private void computeColumnSpans() {
		// Go through each column in the table and calculate the vertical span of each block.
		for (int i = 0; i < getColumnCount(); i++) {
			int spanLength = 1;

			// Walk backwards so that a group's span is known when its first cell is reached.
			for (int j = rows.size() - 1; j >= 0; j--) {
				CellMerge current = rows.get(j).getChildren()[i];

				switch (current.getProperties().getRenderMode()) {

				case 0:
				case 1:
					current.setRowSpan(spanLength);

					spanLength = 1;
					break;
				case 2:
					// Increase the span length for this cell if this cell falls between a group.
					spanLength += 1;
					break;
				default:
					throw new IllegalStateException("Unknown CellMerge type.");
				}
			}
		}
	}

	/**
	 * For each row, processes the run of merged cells from the left edge, then the run from the
	 * right edge, each stopping at the first unmerged cell.
	 */
	private void extendMerges() {
		int count = getColumnCount();

		for (int i = 0; i < rows.size(); i++) {
			LayoutState2 current = rows.get(i);
			boolean extend;
			int j = 0;

			while (j < count) {
				extend = extendCell(current.getChildren()[j], i, j);

				if (!extend) {
					break;
				}

				j += 1;
			}

			for (j = count - 1; j >= 0; j--) {
				extend = extendCell(current.getChildren()[j], i, j);

				if (!extend) {
					break;
				}
			}
		}
	}

	/**
	 * Returns whether the cell is merged, which is what keeps the edge walks in extendMerges
	 * going.
	 */
	private boolean extendCell(CellMerge cell, int rowIndex, int columnIndex) {
		boolean isMerged = cell.isMerged();

		if (isMerged) {
			RenderSettings5 properties = cell.getProperties();
			boolean isFirstRow = rowIndex == 0;
			boolean isLastRow = rowIndex == rows.size() - 1;
			// Code 3110 is taken from the row above's 3130 and 3130 from the row below's 3110, so
			// shared horizontal edges agree.
			boolean mergedTop = !isFirstRow && copyValue(properties, 3110,
					rows.get(rowIndex - 1).getChildren()[columnIndex].getProperties(), 3130);
			boolean mergedBottom = !isLastRow && copyValue(properties, 3130,
					rows.get(rowIndex + 1).getChildren()[columnIndex].getProperties(), 3110);

			if (borderStyle != null) {
				if (isFirstRow && hasLeftMerge || (!isFirstRow) && mergeAcrossRows && !mergedTop) {
					properties.setLightA(borderStyle);
				}

				if (isLastRow && hasRightMerge || (!isLastRow) && mergeAcrossRows && !mergedBottom) {
					properties.setLightB(borderStyle);
				}

				boolean isFirstColumn = columnIndex == 0;
				boolean isLastColumn = columnIndex == getColumnCount() - 1;
				boolean mergedLeft = !isFirstColumn && copyValue(properties, 3120,
						rows.get(rowIndex).getChildren()[columnIndex - 1].getProperties(), 3140);
				boolean mergeRight = !isLastColumn && copyValue(properties, 3140,
						rows.get(rowIndex).getChildren()[columnIndex + 1].getProperties(), 3120);

				if (isFirstColumn && hasTopMerge || (!isFirstColumn) && mergeAcrossColumns && !mergedLeft) {
					properties.setLightC(borderStyle);
				}

				if (isLastColumn && hasBottomMerge || (!isLastColumn) && mergeAcrossColumns && !mergeRight) {
					properties.setLightD(borderStyle);
				}
			}
		}

		return isMerged;
	}

	/**
	 * Reads targetCode from targetProperties and writes it to sourceProperties under sourceCode.
	 * Returns false, writing nothing, when the value is absent.
	 */
	private static boolean copyValue(RenderSettings5 sourceProperties, int sourceCode,
			RenderSettings5 targetProperties, int targetCode) {
		Object value;
		boolean valueCopied = (value = targetProperties.getOption(targetCode)) != null;

		if (valueCopied) {
			sourceProperties.setOption(sourceCode, value);
		}

		return valueCopied;
	}

	final boolean hasSpans() {
		return hasSpans;
	}

	final boolean hasEmptyRows() {
		return hasEmptyRows;
	}

	/**
	 * A row starts at its story's offset plus the cell style's leading indent.
	 */
	private static int getRowStart(Paragraph4 paragraph) {
		CellStyle properties = paragraph.getProperties().getCellStyle();
		return paragraph.getParentStory().getOffset() + properties.getLeadingIndent();
	}

	private static int getCellStart(Paragraph4 paragraph, int tabIndex) {
		// Start at the beginning of the row.
		int start = getRowStart(paragraph);
		ParseException2 tabs = paragraph.getTabs();

		// Offset the beginning of the row by the widths of the tabs before the given index.
		for (int i = 0; i < tabIndex; i++) {
			start += tabs.getNode(i).getContent().getWritableSettings().getUnitScale();
		}

		// Return the final index.
		return start;
	}

	/**
	 * Returns the tab starting exactly at start, or null when the row begins after it or no tab
	 * edge lands on it.
	 */
	private static CellNode findCellAt(Paragraph4 paragraph, int start) {
		int offset = getRowStart(paragraph);

		if (offset <= start) {
			for (CellNode tab : paragraph.getTabs()) {
				if (offset == start) {
					return tab;
				} else {
					RenderSettings5 properties = tab.getContent().getWritableSettings();
					offset += properties.getUnitScale();
				}
			}
		}

		return null;
	}

	private void computeMetrics() {
		markFullRows();
		computeHeights();
		adjustSpans();
	}

	/**
	 * A row is full only when every cell continues a vertical merge. Index counts full rows so
	 * far; rows no, full, full, no get 0, 1, 2, 2.
	 */
	private void markFullRows() {
		int index = 0;

		for (LayoutState2 current : rows) {
			boolean isFull = true;

			for (CellMerge cell : current.getChildren()) {
				if (cell.getProperties().getRenderMode() != 2) {
					isFull = false;
					break;
				}
			}

			if (isFull) {
				index += 1;
			}

			current.setEnabled(isFull);

			current.setIndex(index);
		}
	}

	/**
	 * Each run of full rows is folded into the row before it. With a base row of 12 and two full
	 * rows of 10, the base row's ratio is 32.
	 */
	private void computeHeights() {
		LayoutState2 baseRow = rows.get(0);
		double height = 0;

		for (LayoutState2 row : rows) {
			if (row.isEnabled()) {
				height += getRowHeight(row.getParent());
			} else {
				if (height > 0) {
					double rowHeight = getRowHeight(baseRow.getParent());
					baseRow.setRatio(height + rowHeight);
				}

				height = 0;
				baseRow = row;
			}
		}

		// Set the last row's height if there is a merge in progress.
		if (height > 0) {
			double rowHeight = getRowHeight(baseRow.getParent());
			baseRow.setRatio(height + rowHeight);
		}
	}

	/**
	 * Shortens a span by the full rows it covers. A span of 3 starting at index 0 and ending at
	 * index 2 becomes 1. The span must not run past the last row.
	 */
	private void adjustSpans() {
		for (int i = 0; i < rows.size(); i++) {
			LayoutState2 row = rows.get(i);

			for (CellMerge cell : row.getChildren()) {
				if (cell.getSpan() > 1) {
					LayoutState2 lastRow = rows.get(i + cell.getSpan() - 1);
					cell.setSpan(cell.getSpan() - (lastRow.getIndex() - row.getIndex()));
				}
			}
		}
	}

	/**
	 * Row height is the larger of the paragraph's set height and the first run's font line
	 * spacing; with no run or style it is the set height.
	 */
	private static double getRowHeight(Paragraph4 paragraph) {
		double height = 0;
		CellNode firstRun = paragraph.getFirstRun();

		if (firstRun != null && firstRun.getCharacterStyle() != null) {
			// Use the line spacing of the first cell's font.
			TextFont font = firstRun.getCharacterStyle().getFont();
			ClipPath metrics = paragraph.getDocument().getFontMetrics().getFontInfo(font.getName(),
					(float) font.getSize(), 0);

			height = metrics.getLineSpacingPoints();
		}

		// Get the larger of these two values for the height.
		return Math.max(paragraph.getParagraphFormat().getHeight(), height);
	}

	/**
	 * A row is dirty only if it is breakable and every row before it is dirty, so dirty rows form
	 * a leading block. If the first row is not breakable, nothing is marked.
	 */
	private void markPageBreaks() {
		LayoutState2 previousRow = null;
		boolean terminated = false;

		for (LayoutState2 row : rows) {
			// The first row has no previous row, so only its own breakability decides.
			row.setDirty(previousRow == null || previousRow.isDirty() ? isBreakable(row.getParent()) : false);

			if (row.isDirty()) {
				terminated = true;
			}

			// Once a dirty row has been seen, mark where each run of equal rows starts and ends.
			if (terminated) {
				if (previousRow == null) {
					row.setLocked(true);
				} else {
					if (previousRow.isDirty() != row.isDirty()) {
						previousRow.setHidden(true);
						row.setLocked(true);
					}
				}
			}

			previousRow = row;
		}

		// Close the last run.
		if (previousRow != null && terminated) {
			previousRow.setHidden(true);
		}
	}

	/**
	 * A row that does not allow a break still counts as breakable when the row before allows one
	 * and any of its cells has render mode 2.
	 */
	private static boolean isBreakable(Paragraph4 row) {
		boolean breakable = row.getProperties().getCellStyle().allowsBreak();

		// A row that may not break still may if the previous row can and this row continues a vertical merge.
		if (!breakable && (row.getPreviousSibling() != null)
				&& ((Paragraph4) row.getPreviousSibling()).getProperties().getCellStyle().allowsBreak()) {
			for (CellNode cell = row.getFirstRun(); cell != null; cell = (CellNode) cell.getNextSibling()) {
				if (cell.getContent().getRenderMode() == 2) {
					breakable = true;
					break;
				}
			}
		}

		return breakable;
	}

	private WborderInfo borderStyle;
	private IntegerList<Object> boundaries = new IntegerList<>();
	private boolean allowSpanning, isSingleRow, hasLeftEdge;
	private boolean hasEmptyRows, hasSpans, mergeAcrossColumns;
	private boolean mergeAcrossRows, hasTopMerge, useDefaultBorders;
	private ArrayList<LayoutState2> rows = new ArrayList<>();
	private int cellIndex, rowIndex;
	private boolean hasBottomMerge;
	private boolean hasLeftMerge;
	private boolean hasRightMerge;
	private FieldBegin source;
}
