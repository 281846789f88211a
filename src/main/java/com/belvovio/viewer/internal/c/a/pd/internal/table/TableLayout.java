/*
 * Lays out a table in three passes: each cell with content is laid out at the summed width of the
 * columns it spans, then each row's heights are derived from its cells' padding, spacing and row
 * spans, and finally the TableWidthSolver lays out the rows into the result. The outer LayoutState
 * then takes its top and left margins from the first row and its bottom and right margins from the
 * last. The rows array must not be empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.TagUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.BorderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.Cell;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.CellContent;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.ColumnInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TableLayout {

	private TableRowLayout context;
	private TableWidthSolver blockLayouter;
	private TableRow[] rows;
	/**
	 * Shared by every row that has no BorderInfo, as both its starting minimum spacing and its
	 * bounds.
	 */
	private static Spacing emptyBounds = Spacing.create(0, 0, Integer.MAX_VALUE);

	TableLayout(TableRowLayout context, TableRow[] rows, TableWidthSolver blockLayouter) {
		this.context = context;
		this.rows = rows;
		this.blockLayouter = blockLayouter;
	}

	/**
	 * The margins are read after layoutCells has run; an empty rows array makes rows[0] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public GenericList<LayoutItem> layout(LayoutState layoutState, int width, int height) {
		GenericList<LayoutItem> result = new GenericList<LayoutItem>();
		layoutCells(layoutState, width, height, result);
		layoutState.setTopMargin(this.rows[0].getTopMargin());
		layoutState.setBottomMargin(this.rows[this.rows.length - 1].getBottomMargin());
		// Used when the first row has no border; otherwise the border's start style is passed to
		// LengthConverter together with the left margin.
		int leftBorderStyle = 9;
		BorderInfo border = this.rows[0].getBorder();
		if (border != null) {
			leftBorderStyle = border.getStartStyle();
		}

		layoutState.setLeftMargin(LengthConverter.convert(leftBorderStyle, this.rows[0].getLeftMargin()));
		int rightBorderStyle = 9;
		border = this.rows[this.rows.length - 1].getBorder();
		if (border != null) {
			rightBorderStyle = border.getEndStyle();
		}

		layoutState.setRightMargin(LengthConverter.convert(rightBorderStyle, this.rows[this.rows.length - 1].getRightMargin()));
		return result;
	}

	private void layoutCells(LayoutState layoutState, int width, int height, GenericList<LayoutItem> result) {
		for (int r = 0; r < this.rows.length; r++) {
			TableRow row = this.rows[r];
			Enumerator<Cell> cells = new ListCursor<Cell>(row.getCells());
			while (cells.hasNext()) {
				Cell cell = cells.next();
				if (cell.hasContent()) {
					CellContent content = cell.getContent();
					content.prepare();
					content.getBox().attachTo(this.context);
					int totalWidth = 0;
					Enumerator<ColumnInfo> columns = new ListCursor<ColumnInfo>(this.context.getIndent2().getColumns(), content.getParts());
					int span = content.getStyle().getColumnSpan();
					// Sums the resolved widths of the span columns the cursor yields; for a span
					// of 2 over columns of 120 and 80, totalWidth is 200. The cursor is advanced
					// without hasNext, so it must offer at least span columns.
					for (int p = 0; p < span; p++) {
						totalWidth += (columns.next()).getBorderInfo().resolve(this.context);
					}
					// The child state gets the parent's available height as its bottom margin and
					// the summed column width as its width, while layoutContent still receives the
					// table width.
					LayoutState newLayoutState = new LayoutState(0, layoutState);
					newLayoutState.setBottomMargin(layoutState.getAvailableHeight());
					newLayoutState.setWidth(totalWidth);
					GenericList<LayoutItem> layoutResult = content.getBox().layoutContent(newLayoutState, width);
					TagUtils.setTag(layoutResult, "table-cell", content.getStyle().getAttributes());
					content.setLayoutResult(layoutResult);
				}
			}
		}

		// Heights are computed only after every cell has its layout result, and the
		// TableWidthSolver runs last so that it sees the height, minimum spacing and bounds set on
		// each row.
		computeColumnWidths();
		result.addRange(this.blockLayouter.layout(layoutState, this.rows, height));
	}

	/**
	 * Derives per-row heights: rowHeight[r] starts from the row's padding and grows to fit its
	 * tallest cell, while rh tracks the largest border-plus-start-spacing value among the row's
	 * cells.
	 */
	private void computeColumnWidths() {
		Spacing[] rowHeight = new Spacing[this.rows.length];
		for (int r = 0; r < this.rows.length; r++) {
			TableRow row = this.rows[r];
			int rh = 0;
			BorderInfo border = this.rows[r].getBorder();
			Spacing bounds;
			if (border == null) {
				rowHeight[r] = emptyBounds;
				bounds = emptyBounds;
			} else {
				FunctionValue padding = border.getPadding();
				rowHeight[r] = padding.resolve(this.context);
				bounds = padding.resolve(this.context);
			}
			Enumerator<Cell> cells = new ListCursor<Cell>(row.getCells());
			while (cells.hasNext()) {
				Cell cell = cells.next();
				// Only visible cells that start at column offset 0 and are not covered by another
				// cell's span contribute.
				if (!cell.isSpanned() && cell.getColumnOffset() == 0 && cell.isVisible()) {
					CellContent content = cell.getContent();
					int borderHeight = 0;
					FunctionValue padding = content.getStyle().getPadding();
					if (!padding.getStart(this.context).isUnset()) {
						borderHeight = padding.getStart(this.context).toLength().resolve(this.context);
					}
					if (!padding.getEnd(this.context).isUnset()) {
						borderHeight = padding.getEnd(this.context).toLength().resolve(this.context);
					}
					if (cell.getRowSpan() == 0) {
						borderHeight = MathHelper.max(borderHeight, bounds.getSize());
					}

					// For a border height of 10, vertical padding 6, horizontal padding 2 and line
					// spacing 3 and 5, totalHeight is 10 + 2 + 8 = 20.
					int totalHeight = MathHelper.max(borderHeight, content.getVerticalPadding());
					totalHeight += content.getHorizontalPadding();
					LineMetrics2 metrics = content.getStyle().getLineMetrics();
					totalHeight += metrics.getStartSpacing(false, content.getBox()) + metrics.getEndSpacing(false, content.getBox());
					// rows above that the cell spans already supply part of its height
					for (int k = r - 1; k > r - cell.getRowSpan(); k--) {
						// Only the rowSpan - 1 rows above are subtracted. For a total of 100 and
						// rows above of 30 and 40, 30 is left.
						totalHeight -= rowHeight[k].getSize();
					}

					// The row only grows when the remaining height exceeds its current size.
					if (totalHeight > rowHeight[r].getSize()) {
						rowHeight[r] = rowHeight[r].withSize(totalHeight);
					}
					int cellHeight = content.getBox().getBorderInfo() + metrics.getStartSpacing(false, content.getBox()) + metrics.getBaseStartSpacing(false);
					if (cellHeight > rh) {
						rh = cellHeight;
					}
				}
			}
			// rh becomes the row height, while the possibly enlarged rowHeight[r] is stored as the
			// minimum spacing.
			row.setHeight(rh);
			row.setMinSpacing(rowHeight[r]);
			row.setBounds(bounds);
		}
	}
}
