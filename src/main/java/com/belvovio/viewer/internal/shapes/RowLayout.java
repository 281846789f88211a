/*
 * Builds one ParseState2 per column index from startIndex to endIndex, sized in EMU from the
 * column's pixel width times scales[0]. Each row is kept both in list order and by index; hidden
 * columns come back marked done with zero length and are left out of both. dispose nulls the
 * collections, so no other call works after it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.system.Drawable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the visible columns of a range with their widths, together with
 * the items and overlays added to it.
 */
class RowLayout implements Drawable {
	Rectangle2 gridSource;
	 TextMeasurer4 rangeSource;

	
	ArrayList items = new ArrayList();	
	ArrayList overlays = new ArrayList();
	ChartContext4 context;

	ArrayList rows = new ArrayList();	

	HashMap rowsByIndex = new HashMap();		
	
	double[] scales = new double[] { 1.0, 1.0 };
	double zoomX, zoomY;
	int startIndex, endIndex;
	int rowCount, offset;
	
	RowLayout(ChartContext4 context) {
		this.context = context;
		rangeSource = new TextMeasurer4(context.getWorkbookSettings());
	}

	@Override
	public void dispose() {
		this.items = null;		
		this.overlays = null;
		this.rows = null;
		this.rowsByIndex = null;
		this.scales = null;
		this.context = null;
		this.rangeSource = null;
	}

	void buildRows() {
		// Both bounds are inclusive and must be set before the call.
		for (int i = this.startIndex; i <= endIndex; i++) {
			ParseState2 row = createRowForIndex(i, context);
			if (!row.done) {
				ListUtils.add(rows, row);
				rowsByIndex.put(Integer.valueOf(i), row);
			}
		}
	}
	
	private ParseState2 createRow(ColumnInfo column, ChartContext4 context) {
		ParseState2 row = new ParseState2();
		row.offset = column.getIndex();
		// The pixel width is multiplied by scales[0] before conversion to EMU.
		row.length = UnitConverter
				.dpiPixelsToEmu(context.getCells().columnWidths.getPixels(column
						.getIndex()) * scales[0]);
		if (column.isHidden()) {
			row.done = true;
			row.length = 0;
		}
		return row;
	}
	private ParseState2 createFallbackRow(int index, ChartContext4 context) {
		ParseState2 row = new ParseState2();
		row.offset = index;
		row.length = UnitConverter.dpiPixelsToEmu(context.getCells()
				.getStandardWidthPixels() * scales[0]);
		return row;
	}	
	private ParseState2 createRowForIndex(int index, ChartContext4 context) {
		// A negative position means the column has no entry of its own, so the sheet's standard
		// width is used.
		int columnIndex = context.getCells().getColumns().indexOf(index);
		if (columnIndex < 0)
			return createFallbackRow(index, context);
		else
			return createRow(
					context.getCells().getColumns().get(columnIndex),
					context);
	}

	void addOverlay(EffectiveTextStyleData style, ConditionalFormatRenderer renderer) {
		PageGeometry geometry = new PageGeometry(style, renderer);
		overlays.add(geometry);
	}

	void addItem(ColumnResizer item) {
		items.add(item);
	}
}
