/*
 * Lays out a pivot table and fills its cells, or the series of a pivot chart, from cached source
 * records. computeResults keeps the cache records that pass page selections and hidden-item sets,
 * computeItemTrees groups the record list items into SortItem trees per axis, and layoutRows walks
 * those trees through emitChildren into the row list argList and the column list colCells.
 * assignBounds then places the table, and writers such as renderHeaderArea, fillRowCells and
 * writeColumnSection fill labels and values. Numbers go into cachedMatrix so buildCaches and the
 * divideBy helpers can show shares or running totals in a later cachedOnly pass; isDirty triggers
 * a second layout pass.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.lang.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.lang.ValueConverter;
import com.belvovio.viewer.internal.shapes.runtime.lang.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.runtime.text.lookup.KeywordIndex;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import com.belvovio.viewer.internal.core.engine.cells.support.util.ValueComparer;
import com.belvovio.viewer.internal.shapes.base.util.IntArrayWrapper;
import com.belvovio.viewer.internal.shapes.port.runtime.IntComparer;
import java.util.Collections;
import com.belvovio.viewer.internal.spreadsheet.core.model.util.collections.RankedIndex;
import java.util.Iterator;

// Builds the sorted item trees of the pivot fields, filters items by their criteria, fills the
// header cells of the data fields and caches the sorted index maps of the row and column fields.
/**
 * Fills pivot table cells in grid: header labels built from colCells, and data values for each row
 * and column ref. Fields and captions come from calcContext. mode 1 turns on matching for row
 * fields and mode 2 for column fields.
 *
 * Computes pivot cell values such as running totals and percentages of the
 * cached row and column totals.
 *
 * Filters pivot cache records by the field filters and hidden or page-selected items, and matches
 * the remaining rows against cell references.
 */
class FormulaCalculator
{
	// Orders sort items by their index
	/**
	 * Sorts by SortItem.value. Descending order just swaps the arguments.
	 *
	 * The constructor argument is stored as ascending. When it is true, keys are compared in the
	 * given order; when false, the arguments are swapped, giving the reverse order.
	 *
	 * Orders {@link SortEntry} objects by their value.
	 *
	 * Compares <code>SortItem</code>.
	 *
	 * Sorting comparator for sort item
	 */
	private class OrderComparator implements Comparator
	{
		private boolean ascending;

		public OrderComparator(boolean flag)
		{
			ascending = flag;
		}

		@Override
		public int compare(Object left, Object right)
		{
			if (left instanceof SortItem && right instanceof SortItem)
				return ascending ? ValueConverter.compare(((SortItem) left).sortKey, ((SortItem) right).sortKey) : ValueConverter.compare(((SortItem) right).sortKey, ((SortItem) left).sortKey);
			else
				return ascending ? 1 : -1;
		}

		private boolean descending;
	}

	/**
	 * Per-level cache built from one axis. map and cellMap are keyed by level, and each level maps
	 * a path key to that entry's value array (map) or to its index on the axis (cellMap). values
	 * holds the grand-total rows, each with the appended totals.
	 *
	 * Holds a key map, a cell map and a value matrix. Only the key map and the matrix have
	 * accessors here.
	 *
	 * Store aggregated data values.
	 */
	private class CacheEntry
	{
		private HashMap map;
		private HashMap cellMap;
        private double[][] values;

		/**
		* @return the map
		*/
		HashMap getLevelTotals()
		{
			return map;
		}

        /**
        * @return double[][]
        */
        double[][] getGrandTotals()
		{
			return values;
		}

		/**
		* Initializes a new instance of the <code>CacheEntry</code> class.
		* 
		* @param map
		*            HashMap
		* @param map2
		*            HashMap
		* @param values
		*            double[][]
		*
		* The first argument becomes map (returned by getMap); the second is kept as cellMap.
		*/
		CacheEntry(HashMap itemMap, HashMap cellMapping, double[][] matrix)
		{
			map = itemMap;
			cellMap = cellMapping;
			values = matrix;
		}

		private HashMap extraMap;
	}

	/**
	 * Pivot definition being laid out. The constructor derives context, layoutOptions, grid and
	 * document from it, and most layout methods read fields, captions and bounds from it.
	 */
	Color3 calcContext;
	CellGrid grid;
	Worksheet2 context;
	IndexTitleElement layoutOptions;
	Workbook2 document;
	/**
	 * Root of the column item tree that computeItemTrees builds from the column fields; layoutRows
	 * hands it to emitChildren for the column axis.
	 */
	SortItem minItem;
	/**
	 * Root of the row item tree that computeItemTrees builds from the row fields; layoutRows hands
	 * it to emitChildren for the row axis.
	 */
	SortItem maxItem;
	/**
	 * Record list that computeItemTrees hangs under both tree roots. emitChildren, emitRowPatterns
	 * and emitLastRow also attach this whole list to grand-total entries, and writeColumnSection
	 * rematches totals and rows without records against it.
	 */
	ArrayList items;
	/**
	 * Pairs of record slot and item index from buildCellMap, one per page field with a valid
	 * selection. computeResults keeps only records that agree with every pair; null when no field
	 * has a selection.
	 */
	int[][] filterIndexes;
	private boolean[] enabledFlags;
	/**
	 * Axis of the data field position, copied from calcContext.dataPosition.axis in
	 * loadPivotSettings and left at 0 when there is none. emitChildren compares it with a field
	 * list's type to decide on which axis entries are repeated per data field.
	 */
	int mode = 0;
	/**
	 * Level of the data field within its axis, from dataPosition.getIndex(). matchRows skips this
	 * level when excludeAxis is true, and the label writers print the data field's name instead of
	 * an item at this level.
	 */
	int colCursor = 0;
	/**
	 * Set in loadPivotSettings whenever the cache source has items; together with expandedRows it
	 * makes renderHeaderArea write every non-blank row through writeColumnSection.
	 */
	private boolean compact = false;
	private boolean[] rowFlags = null;
	private boolean[] colFlags = null;
	/**
	 * True when some row field has a filtered item; loadPivotSettings stops scanning at the first
	 * one found.
	 */
	private boolean expandedRows = false;
	/**
	 * Column-axis twin of expandedRows: true when some column field has a filtered item. With no
	 * row fields, renderHeaderArea then writes the totals row through writeRowSection instead of
	 * writeColumnSection.
	 */
	private boolean compactForm = false;
	boolean hasColumnFields;
	boolean cancelled;
	boolean hasColumnsOnly;
	/**
	 * Columns taken by row labels before the first data column. It starts at 1, loadPivotSettings
	 * adds one for each row field except the last unless that field is skipped, and assignBounds
	 * adds it to the start column.
	 */
	private int offset = 1;
	/**
	 * Set by evaluateCandidate just before it runs a flagged field's bytecode.
	 */
	boolean evaluating = false;
	/**
	 * Index into argList of the row whose value is being computed; evaluateIndexedCall reads it,
	 * together with count as the matching index into colCells, to find the records a formula works
	 * on.
	 */
	int currentFieldIndex = 0;
	/**
	 * Index into colCells of the column whose value is being computed; writeDataRows and
	 * evaluateCandidate set it before formula evaluation.
	 */
	int count = 0;
	/**
	 * Raised while writeColumnSection evaluates a calculated item through evaluateWithContext and
	 * lowered right after.
	 */
	boolean changed = false;
	/**
	 * Field counts read once in loadPivotSettings; cellCount holds the number of page fields, not
	 * a number of cells.
	 */
	int rowFieldCount = 0;
	int columnFieldCount = 0;
	int dataFieldCount = 0;
	int cellCount = 0;
	/**
	 * Area above the table that holds page field labels and values, computed by buildTotalRegion
	 * from cellCount and the wrap settings.
	 */
	CellArea totalRegion;
	/**
	 * Text shown for items with no value; loadPivotSettings replaces it with the workbook's pivot
	 * settings text.
	 */
	private String blankLabel = "(blank)";
	private String emptyLabel = "";
	private String headerLabel = "";
	private String dataLabel = "";
	private String rowLabel = "";
	private String colLabel = "";
	/**
	 * True when any data field has a showDataAs mode other than 0; calculate then builds the row
	 * and column caches and runs a second, cachedOnly layout pass.
	 */
	private boolean hasTotals = false;
	private boolean needsRowHeader = false;
	/**
	 * While true, writeColumnSection passes each computed value through evaluateChange and leaves
	 * cachedMatrix as the first pass filled it.
	 */
	private boolean cachedOnly = false;
	/**
	 * Requests a second layout pass; each driver clears it and sets secondPass while it repeats
	 * the layout.
	 */
	boolean isDirty = false;
	/**
	 * While true, layoutRows fills fresh lists and publishes them only after emitChildren
	 * finishes, so code reading argList during the walk still sees the first pass's rows.
	 */
	boolean secondPass = false;
	/**
	 * Row-axis totals from buildRowCache: level maps keyed by item path plus grand-total rows. The
	 * divideBy helpers read it when computing shares.
	 */
	private CacheEntry firstCache = null;
	/**
	 * Column-axis totals from buildColumnCache, in the same shape as firstCache.
	 */
	private CacheEntry colRange = null;
	/**
	 * Worksheet whose print settings getSourcePivotFields reads; generate and calculate set it at
	 * their start and reset it to null at their end.
	 */
	Worksheet2 activeStyler = null;
	/**
	 * Indexed by column offset from colLimit, then row offset from rowBase. While it is null, no
	 * values are cached.
	 *
	 * Cell values indexed by {@code [rowIdx][columnIdx]}.
	 */
	private double[][] cachedMatrix = (double[][]) null;
	/**
	 * Working lists for the axis emitChildren is walking: one wrapped key, one CellRef and one
	 * owner-linked CellRef per entry. layoutRows points them at the row lists first, then at the
	 * column lists.
	 */
	private ArrayList indexList;
	private ArrayList cellRefs;
	private ArrayList ownerRefs;
	/** Row cells of the pivot body. */
	ArrayList argList;
	/** Column cells of the pivot body. */
	ArrayList colCells;
	/**
	 * Owner-linked entries of the row axis, paired with argList by position.
	 */
	ArrayList primaryBreaks;
	/**
	 * Owner-linked entries of the column axis, paired with colCells by position.
	 */
	ArrayList colBuffer;
	private boolean autoFit = false;
	private int scanStart = 0;
	/**
	 * Per row-field arrays from buildCodeIndex giving item indexes in sort order;
	 * buildCachedIndexes fills them, and buildItemTree and buildDependencyMap read them to turn
	 * positions into item indexes.
	 */
	int[][] cachedRowMap;
	/**
	 * Per column-field arrays from buildCodeIndex, the column counterpart of cachedRowMap.
	 */
	int[][] cachedColMap;
	/**
	 * Static guard set by buildItemTree after it calls buildCachedIndexes and cleared at the end
	 * of computeItemTrees, so the sort maps are built once per tree build. Being static, it is
	 * shared by every instance.
	 */
	static boolean debugMode = false;
	/**
	 * Day and month names, abbreviated and full. buildCodeIndex looks up each upper-cased string
	 * item here and uses the position found to give known names a rank that follows their order in
	 * this list.
	 */
	private static final KeywordIndex DATE_NAMES = new KeywordIndex(new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER", "JAN", "FEB", "MAR", "APR", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" });

	/**
	 * Reads label texts from the workbook's pivot settings and counts the row, column, data and
	 * page fields, then derives the page field grid, totalRegion, the cancelled flag and the
	 * layout flags later stages consult. The counts kept here are the ones the other methods use.
	 */
	private void loadPivotSettings()
	{
		PivotSettings settings = document.getSettings().getPivotSettings();
		blankLabel = settings.getBlankText();
		emptyLabel = settings.getEmptyText();
		headerLabel = settings.getHeaderText();
		dataLabel = settings.getDataText();
		rowLabel = settings.getRowText();
		String grandTotalText = settings.getGrandTotalText();
		// Only a caption that differs from "Grand Total" is pushed to calcContext, so the default
		// text leaves the table's own caption as it is.
		if (!"Grand Total".equals(grandTotalText))
			calcContext.setGrandTotalCaption(grandTotalText);
		colLabel = settings.getColumnText();
		rowFieldCount = calcContext.getRowFields().getCount();
		columnFieldCount = calcContext.getColumnFields().getCount();
		dataFieldCount = calcContext.getDataFields().getCount();
		cellCount = calcContext.getPageFields().getCount();
		// The wrap count cannot exceed the number of page fields: 3 page fields with a wrap count
		// of 5 give 3.
		calcContext.setPageFieldWrapCount(Math.min(cellCount, calcContext.getPageFieldWrapCount()));
		if (cellCount > 0)
		{
			// A zero wrap count means no wrapping, so all page fields form one run.
			if (calcContext.getPageFieldWrapCount() == 0)
				calcContext.setPageFieldWrapCount(cellCount);
			// Example: 5 page fields wrapped at 2 give i = 2 and a remainder, so order 0 yields 3
			// page columns of 2 rows and the other order 3 rows of 2 columns.
			boolean hasRemainder = (cellCount % calcContext.getPageFieldWrapCount()) != 0;
			int i = cellCount / calcContext.getPageFieldWrapCount();
			if (calcContext.getPageFieldOrder() == 0)
			{
				calcContext.pageColumnCount = i + (hasRemainder ? 1 : 0);
				calcContext.pageRowCount = calcContext.getPageFieldWrapCount();
			}
			else
			{
				calcContext.pageRowCount = i + (hasRemainder ? 1 : 0);
				calcContext.pageColumnCount = calcContext.getPageFieldWrapCount();
			}
		}
		// buildTotalRegion reads cellCount and the wrap count fixed just above, so it must run
		// after them.
		totalRegion = buildTotalRegion();
		// With no row, column or data fields the table is cancelled: calculate and renderPivot
		// then draw only a frame, and assignBounds gives it a fixed size.
		if (columnFieldCount == 0 && rowFieldCount == 0 && dataFieldCount == 0)
		{
			cancelled = true;
			hasColumnFields = true;
		}
		else
		{
			hasColumnsOnly = true;
			// hasColumnsOnly stays true unless there are no data fields and the data field is not
			// shown; the header writers call writeRows and fillRowCells only when it is true.
			if (dataFieldCount == 0 && !calcContext.isDataFieldShown())
				hasColumnsOnly = false;
			// hasColumnFields ends false only when the data layout is not 1, the single column
			// field is the data field itself, there are several data fields and dataFieldVisible
			// is set.
			if (calcContext.getDataLayout() == 1)
				hasColumnFields = true;
			else if (columnFieldCount == 0)
				hasColumnFields = true;
			else if (columnFieldCount == 1)
			{
				if (dataFieldCount > 1 && calcContext.getDataField() == calcContext.getColumnFields().getField(0) && calcContext.dataFieldVisible)
					hasColumnFields = false;
				else
					hasColumnFields = true;
			}
			else
			{
				hasColumnFields = true;
			}
			if (calcContext.dataPosition != null)
			{
				mode = calcContext.dataPosition.axis;
				colCursor = calcContext.dataPosition.getIndex();
			}
			// The filtered-item scans run only when the cache source holds items; an empty or
			// missing item list leaves compact, expandedRows and compactForm false.
			if (calcContext.cacheSource != null && calcContext.cacheSource.items != null && calcContext.cacheSource.items.getCount() != 0)
			{
				int j = -1;
				for (int k = 0; k < rowFieldCount; k++)
				{
					PivotField field = calcContext.getRowFields().getField(k);
					int l = field.getItems().getCount();
					// The break leaves only the item loop; the check after the loop stops the
					// field loop once a filtered item is found.
					for (int i1 = 0; i1 < l; i1++)
						if (field.getItems().getItem(i1).isFiltered())
						{
							expandedRows = true;
							break;
						}

					if (expandedRows)
						break;
				}

				for (int j1 = 0; j1 < columnFieldCount; j1++)
				{
					PivotField columnField = calcContext.getColumnFields().getField(j1);
					int k1 = columnField.getItems().getCount();
					for (int l1 = 0; l1 < k1; l1++)
						if (columnField.getItems().getItem(l1).isFiltered())
						{
							compactForm = true;
							break;
						}

					if (compactForm)
						break;
				}

				compact = true;
			}
			// Example: three row fields with no top subtotals and no outline form give offset 1 +
			// 2 = 3, since the last field never adds. A field is skipped when it shows subtotals
			// at top without outline form, or uses outline form while row subtotals and row grand
			// totals are both shown.
			for (int j2 = 0; j2 < rowFieldCount; j2++)
			{
				PivotField rowField = calcContext.getRowFields().getField(j2);
				if ((rowField.hasSubtotals() && rowField.isSubtotalAtTop() || rowField.isOutlineForm()) && (!rowField.isOutlineForm() || calcContext.rowSubtotalsShown && calcContext.rowGrandTotalsShown))
					continue;
				if (j2 != rowFieldCount - 1)
					offset++;
			}

			// A legacy layout with no row caption, no row fields and at most one of data or column
			// fields has no row label column at all.
			if (!calcContext.hasRowCaption() && rowFieldCount == 0 && document.isLegacyLayout() && offset == 1 && (dataFieldCount == 0 || columnFieldCount == 0))
				offset = 0;
			// hasTotals decides whether calculate runs the cachedOnly pass; needsRowHeader records
			// whether any row or column field has a sort index.
			hasTotals = hasColumnOffsets();
			needsRowHeader = hasRowSorting() || hasColumnSorting();
			isDirty = checkDirty();
		}
	}

	/**
	 * Computes the page field area above the table; with no page fields the area is returned as
	 * constructed. Example for order 0, 4 page fields wrapped at 2, startRow 10, startColumn 0: i
	 * = 2 with no remainder, giving rows 7 to 8 and columns 0 to 4, two label and value pairs
	 * three columns apart.
	 */
	private CellArea buildTotalRegion()
	{
		CellArea area = new CellArea();
		if (cellCount > 0)
		{
			boolean hasRemainder = (cellCount % calcContext.getPageFieldWrapCount()) != 0;
			int i = cellCount / calcContext.getPageFieldWrapCount();
			if (calcContext.getPageFieldOrder() == 0)
			{
				area.startRow = calcContext.startRow - calcContext.getPageFieldWrapCount() - 1;
				area.endRow = calcContext.startRow - 1 - 1;
				area.startColumn = calcContext.startColumn;
				// One full run needs just one label and value column pair.
				if (i <= 1 && (i != 1 || !hasRemainder))
					area.endColumn = calcContext.startColumn + 1;
				else
				{
					area.endColumn = calcContext.startColumn + 2 + (i - 1) * 3;
					// A partial last run adds a whole pair (plus 2); without one the trailing gap
					// column is dropped (minus 1).
					area.endColumn += hasRemainder ? 2 : -1;
				}
			}
			else
			{
				// For the other order the rows are the run count, one more for a partial run, and
				// the columns cover wrap-count pairs spaced three apart. Example: 5 page fields
				// wrapped at 2 give startRow - 4 through startRow - 2.
				area.startRow = calcContext.startRow - 1 - i;
				area.startRow += hasRemainder ? -1 : 0;
				area.endRow = calcContext.startRow - 1 - 1;
				area.startColumn = calcContext.startColumn;
				area.endColumn = calcContext.startColumn + 2 + (calcContext.getPageFieldWrapCount() - 1) * 3 - 1;
			}
		}
		return area;
	}

	/**
	 * Resolves the worksheet, its options, cell grid and workbook from the pivot definition before
	 * loadPivotSettings, which reads document and calcContext.
	 */
	FormulaCalculator(Color3 source)
	{
		calcContext = source;
		context = calcContext.getWorksheet();
		layoutOptions = context.options;
		grid = context.getCells();
		document = context.getWorkbook();
		loadPivotSettings();
	}

	/**
	 * Writes one cell through a fresh CellEmitter bound to this calculator.
	 */
	void renderCell(int i, int j, CellStyle style)
	{
		CellEmitter emitter = new CellEmitter(this);
		emitter.emit(i, j, style);
	}

	/**
	 * Refreshes the series of a pivot chart. Records are filtered, the item lists laid out (twice
	 * when isDirty asks for it), bounds assigned, and writeDataRows then builds series formulas
	 * and caches; no sheet cells are drawn. activeStyler points at the chart's worksheet only
	 * while this runs.
	 */
	void generate(Chart chart, String sheetName)
	{
		// A cache without data leaves the chart unchanged.
		if (calcContext.cacheSource.getData() == null)
			return;
		activeStyler = chart.getChartObject().getWorksheet();
		// filterIndexes must be set before computeResults, which keeps only the records agreeing
		// with these page selections.
		filterIndexes = buildCellMap(-1);
		computeResults();
		FormulaEvaluator evaluator = new FormulaEvaluator(context, 3, new LayoutState());
		isDirty = checkDirty();
		evaluateAll(evaluator);
		layoutRows(evaluator);
		if (isDirty)
		{
			// Second pass: secondPass makes layoutRows build fresh lists and publish them only
			// once complete.
			isDirty = false;
			secondPass = true;
			evaluateAll(evaluator);
			layoutRows(evaluator);
			secondPass = false;
		}
		assignBounds();
		writeDataRows(chart, sheetName, evaluator);
		// The evaluator is disposed only after writeDataRows, which evaluates the cached values
		// through it.
		evaluator.dispose();
		activeStyler = null;
	}

	/**
	 * Writes a single series named "Total" whose values are the data body and whose categories are
	 * the row label columns; writeDataRows uses it when the table has row fields but no column
	 * fields, or no data fields.
	 */
	private void writeTotalRows(Chart chart, String sheetName, FormulaEvaluator evaluator)
	{
		if (calcContext.getRowFields().getCount() > 0)
		{
			PivotField firstRowField = calcContext.getRowFields().getField(0);
			// A first row field in page layout gets no series at all.
			if (firstRowField.isPageLayout())
				return;
		}
		// Series beyond the first are removed so exactly one remains.
		if (chart.getSeries().getCount() > 1)
			chart.getSeries().removeRange(1, chart.getSeries().getCount() - 1);
		CellArea dataArea = calcContext.getDataBodyArea();
		int endRow = dataArea.endRow;
		CellArea rowArea = calcContext.getRowLabelArea();
		String valuesFormula = formatRange(true, sheetName, dataArea.startRow, dataArea.startColumn, endRow, dataArea.endColumn);
		Object ignored = null;
		Chart2 series;
		// An existing first series is reused with only its value range replaced.
		if (chart.getSeries().getCount() < 1)
		{
			chart.getSeries().add(valuesFormula, true);
			series = chart.getSeries().itemAt(0);
		}
		else
		{
			series = chart.getSeries().itemAt(0);
			series.setValues(valuesFormula);
		}
		series.setCategoryData(formatRange(true, sheetName, dataArea.startRow, rowArea.startColumn, endRow, rowArea.endColumn));
		series.setName("Total");
		String formatCode[] = { null };
		// collectCaptions returns the category labels and reports the number format through the
		// one-slot array.
		ArrayList captions = collectCaptions(formatCode);
		String captionFormat = formatCode[0];
		series.getCategoryCache().setItems(captions);
		series.getCategoryCache().setFormatCode(captionFormat);
		if (dataFieldCount != 0)
		{
			ArrayList values = new ArrayList();
			for (int j = 0; j < argList.size(); j++)
			{
				CellRef ref = (CellRef) argList.get(j);
				// Only leaf rows carry a cached value: entries of type 14 or 13 and rows shallower
				// than rowFieldCount, such as subtotals, are skipped.
				if (ref.type == 14 || ref.depth != rowFieldCount || ref.type == 13)
					continue;
				PivotField dataField = findFormat(ref, null);
				// The first data field with a number format string, or with a built-in format
				// number, sets the value cache format; later rows do not change it.
				if (StringUtils.isNullOrEmpty(series.getValueCache().getFormatCode()))
					if (!StringUtils.isNullOrEmpty(dataField.getNumberFormat()))
						series.getValueCache().setFormatCode(dataField.getNumberFormat());
					else if (dataField.getNumber() != 0)
						series.getValueCache().setFormatCode(document.getSettings().getCulture().getBuiltInFormat(dataField.getNumber()));
				// Records under this row; with mode 1 the data field level is left out of the
				// match.
				ArrayList matches = matchRows(ref.path, ref, mode == 1, calcContext.getRowFields());
				if (dataField != null)
				{
					// currentFieldIndex lets formula evaluation, through evaluateIndexedCall, find
					// this row while the value is computed.
					currentFieldIndex = j;
					ListUtils.add(values, normalizeValue(evaluateCandidate(null, null, matches, true, dataField, 0, null, ref, evaluator)).evaluate(evaluator));
				}
			}

			series.getValueCache().setItems(values);
		}
	}

	/**
	 * Writes one chart series per plain column item. Tables without data fields, or with row
	 * fields but no column fields, go to writeTotalRows, and a table with neither row nor column
	 * fields gets a single "Total" series over its data body.
	 */
	private void writeDataRows(Chart chart, String sheetName, FormulaEvaluator evaluator)
	{
		if (columnFieldCount == 0 || rowFieldCount == 0)
		{
			if (dataFieldCount == 0)
			{
				writeTotalRows(chart, sheetName, evaluator);
				return;
			}
			if (columnFieldCount == 0 && rowFieldCount == 0)
			{
				if (chart.getSeries().getCount() > 1)
					chart.getSeries().removeRange(1, chart.getSeries().getCount() - 1);
				Object ignored = null;
				CellArea dataArea = calcContext.getDataBodyArea();
				String valuesFormula = formatRange(true, sheetName, dataArea.startRow, dataArea.startColumn, dataArea.endRow, dataArea.endColumn);
				Chart2 totalSeries;
				if (chart.getSeries().getCount() < 1)
				{
					chart.getSeries().add(valuesFormula, true);
					totalSeries = chart.getSeries().itemAt(0);
				}
				else
				{
					totalSeries = chart.getSeries().itemAt(0);
					totalSeries.setValues(valuesFormula);
				}
				// Categories are the single row just above the data body.
				totalSeries.setCategoryData(formatRange(true, sheetName, dataArea.startRow - 1, dataArea.startColumn, dataArea.startRow - 1, dataArea.endColumn));
				totalSeries.setName("Total");
				return;
			}
			if (columnFieldCount == 0)
			{
				writeTotalRows(chart, sheetName, evaluator);
				return;
			}
		}
		CellArea rowArea = calcContext.getRowLabelArea();
		CellArea dataArea = calcContext.getDataBodyArea();
		CellArea columnArea = calcContext.getColumnLabelArea();
		ArrayList columnItems = calcContext.columnItems;
		int i = 0;
		int firstColumn = columnArea.startColumn;
		new ArrayList();
		new ArrayList();
		int k = 0;
		// Counts column entries whose second slot is 0 and third slot positive; each gets a
		// series, so surplus series are removed from the end first.
		for (int l = 0; l < columnItems.size(); l++)
		{
			int itemInfo[] = (int[]) columnItems.get(l);
			if (itemInfo[2] > 0 && itemInfo[1] == 0)
				k++;
		}

		for (; chart.getSeries().getCount() > k; chart.getSeries().removeAt(chart.getSeries().getCount() - 1));
		ArrayList existingSeries = chart.getSeries().getList();
		// i1 walks every column entry and selects data body column startColumn + i1, while i
		// counts only the entries that get a series and picks that series.
		for (int i1 = 0; i1 < columnItems.size(); i1++)
		{
			ArrayList values = new ArrayList();
			int itemInfo[] = (int[]) columnItems.get(i1);
			CellRef columnRef = new CellRef(itemInfo);
			if (itemInfo[2] > 0 && itemInfo[1] == 0)
			{
				Object ignored = null;
				int endRow = dataArea.endRow;
				// The grand total row is left out of the value range.
				if (calcContext.showsGrandTotalRow())
					endRow--;
				String valuesFormula = formatRange(true, sheetName, dataArea.startRow, dataArea.startColumn + i1, endRow, dataArea.startColumn + i1);
				Chart2 series;
				if (i >= chart.getSeries().getCount())
				{
					chart.getSeries().add(valuesFormula, true);
					series = chart.getSeries().itemAt(i);
				}
				else
				{
					// Existing series are reached through the chart's series list, in order.
					series = ((RangeKey) existingSeries.get(i)).getSeries();
					series.setValues(valuesFormula);
				}
				// Categories include the first row label row when there are no row fields, when
				// the only column field has field index -2, or when the data field sits on
				// orientation 1; otherwise that row is left out.
				if (rowFieldCount == 0 || columnFieldCount == 1 && calcContext.getColumnFields().getField(0).fieldIndex == -2 || rowFieldCount > 0 && calcContext.getDataField() != null && calcContext.getDataField().orientation == 1)
					series.setCategoryData(formatRange(true, sheetName, rowArea.startRow, rowArea.startColumn, rowArea.endRow, rowArea.endColumn));
				else
					series.setCategoryData(formatRange(true, sheetName, rowArea.startRow + 1, rowArea.startColumn, rowArea.endRow, rowArea.endColumn));
				// The series name refers to the column label cells above this column; nameCache
				// then receives the literal text built below.
				series.setName(formatRange(true, sheetName, columnArea.startRow, columnArea.startColumn + i1, columnArea.endRow, columnArea.startColumn + i1));
				StringBuilder nameBuilder = new StringBuilder();
				// Item values from outer to inner level are joined with " - "; dates and formatted
				// values go through DateFormatHelper, and a level with no value but a data field
				// contributes that field's display name.
				for (int k1 = 0; k1 < columnRef.depth; k1++)
				{
					int l1 = columnRef.indexes[k1];
					Field2 item = calcContext.getColumnFields().getField(k1).getItems().getItem(l1);
					Object value = item.getValue();
					if (value != null)
					{
						CellStyle style = createCellValue(calcContext.getColumnFields().getField(k1), item);
						if ((value instanceof CalendarDate) || !style.getCustom().equals("") || style.getNumber() != 0)
						{
							CultureInfo2 culture = document.getSettings().getCulture();
							nameBuilder.append(DateFormatHelper.format(culture, value, style.getNumber() != 0 ? culture.getBuiltInFormat(style.getNumber()) : style.getCustom()));
						}
						else
						{
							nameBuilder.append(StringBuilderUtils.asString(value));
						}
						if (columnRef.depth > 0 && k1 != columnRef.depth - 1)
							nameBuilder.append(" - ");
					}
					else if (item.dataField != null && item.dataField.fieldIndex < dataFieldCount)
						nameBuilder.append(calcContext.getDataFields().getField(item.dataField.fieldIndex).getDisplayName());
				}

				series.nameCache.setText(StringBuilderUtils.asString(nameBuilder), true);
				String formatCode[] = { null };
				ArrayList captions = collectCaptions(formatCode);
				String captionFormat = formatCode[0];
				series.getCategoryCache().setItems(captions);
				series.getCategoryCache().setFormatCode(captionFormat);
				// Values come from evaluating each leaf row against this column, not from reading
				// the sheet.
				if (argList != null)
				{
					for (int i2 = 0; i2 < argList.size(); i2++)
					{
						CellRef ref = (CellRef) argList.get(i2);
						if (ref.type == 14 || ref.depth != rowFieldCount || ref.type == 13)
							continue;
						// colCells is read at i1, the same position as the column entry, so the
						// row and column references line up.
						CellRef columnCell = (CellRef) colCells.get(i1);
						PivotField dataField = findFormat(ref, columnCell);
						if (dataField != null)
							if (StringUtils.isNullOrEmpty(series.getValueCache().getFormatCode()))
								if (!StringUtils.isNullOrEmpty(dataField.getNumberFormat()))
									series.getValueCache().setFormatCode(dataField.getNumberFormat());
								else if (dataField.getNumber() != 0)
									series.getValueCache().setFormatCode(document.getSettings().getCulture().getBuiltInFormat(dataField.getNumber()));
						ArrayList matches = matchRows(ref.path, columnCell, mode == 2, calcContext.getColumnFields());
						if (dataField != null)
						{
							currentFieldIndex = i2;
							// count tells formula evaluation which column is current.
							count = i1;
							ListUtils.add(values, normalizeValue(evaluateCandidate(null, null, matches, true, dataField, i1, columnCell, ref, evaluator)).evaluate(evaluator));
						}
					}

				}
				series.getValueCache().setItems(values);
				i++;
			}
		}

	}

	// Multi-level captions are joined one level per line, innermost level first.
	private ArrayList collectCaptions(String formatCode[])
	{
		// formatCode is an out-parameter: slot 0 starts empty and takes the first number format
		// found among the data or row fields used for captions.
		formatCode[0] = "";
		new StringBuilder();
		new StringBuilder();
		ArrayList pending = new ArrayList();
		ArrayList captions = new ArrayList();
		Object ignored = null;
		// i is the lowest start level since the last reset and j the start level of the row just
		// read; they decide whether a row's labels become a caption of their own or join the
		// previous one.
		int i = -1;
		int j = -1;
		for (int k = 0; k < calcContext.rowItems.size(); k++)
		{
			// Labels gathered for the previous row are flushed at the start of the next iteration,
			// so the last row's labels are flushed after the loop.
			if (pending.size() > 0)
			{
				StringBuilder joined = new StringBuilder();
				if (pending.size() == 1)
				{
					// A row starting deeper than the lowest level seen is folded into the previous
					// caption, placed above it on its own line, instead of adding a caption.
					if (i != j && j > i)
					{
						captions.set(captions.size() - 1, pending.get(0) + "\n" + captions.get(captions.size() - 1));
						i = j;
					}
					else
					{
						ListUtils.add(captions, pending.get(0));
					}
				}
				else
				{
					// Example: labels gathered as [East, Jan] become "Jan\nEast", the last
					// gathered label on top.
					for (int i1 = pending.size() - 1; i1 > 0; i1--)
					{
						joined.append(pending.get(i1));
						joined.append("\n");
					}

					joined.append(pending.get(0));
					if (i != j && j > i)
					{
						captions.set(captions.size() - 1, StringBuilderUtils.asString(joined) + "\n" + captions.get(captions.size() - 1));
						i = -1;
					}
					else
					{
						ListUtils.add(captions, StringBuilderUtils.asString(joined));
						i = -1;
					}
				}
				pending = new ArrayList();
			}
			CellRef ref = new CellRef((int[]) calcContext.rowItems.get(k));
			// Blank rows, total rows and type 13 rows produce no category.
			if (ref.isBlankRow() || ref.isTotalRow() || ref.type == 13)
				continue;
			if (i == -1 || i > ref.startLevel)
				i = ref.startLevel;
			j = ref.startLevel;
			for (int j1 = ref.startLevel; j1 < ref.depth; j1++)
			{
				int k1 = ref.indexes[j1];
				// Levels with no item add no label.
				if (k1 != 32767)
				{
					Field2 item = calcContext.getRowFields().getField(j1).getItems().getItem(k1);
					// At the data field level on the row axis the label is the data field's
					// display name, or blankLabel when it has none.
					if (calcContext.getDataField() != null && calcContext.getDataField().orientation == 1 && colCursor >= 0 && j1 == colCursor)
					{
						int dataIndex = ref.getDataIndex();
						if (dataIndex < dataFieldCount)
						{
							if ("".equals(formatCode[0]))
								if (!StringUtils.isNullOrEmpty(calcContext.getDataFields().getField(dataIndex).getNumberFormat()))
									formatCode[0] = calcContext.getDataFields().getField(dataIndex).getNumberFormat();
								else if (calcContext.getDataFields().getField(dataIndex).getNumber() != 0)
									formatCode[0] = document.getSettings().getCulture().getBuiltInFormat(calcContext.getDataFields().getField(dataIndex).getNumber());
							String displayName = calcContext.getDataFields().getField(dataIndex).getDisplayName();
							if (null == displayName)
								ListUtils.add(pending, blankLabel);
							else
								ListUtils.add(pending, displayName);
						}
					}
					else
					{
						if ("".equals(formatCode[0]))
							if (!StringUtils.isNullOrEmpty(calcContext.getRowFields().getField(j1).getNumberFormat()))
								formatCode[0] = calcContext.getRowFields().getField(j1).getNumberFormat();
							else if (calcContext.getRowFields().getField(j1).getNumber() != 0)
								formatCode[0] = document.getSettings().getCulture().getBuiltInFormat(calcContext.getRowFields().getField(j1).getNumber());
							else
							{
								// With no field format, the cache field's workbook format is used,
								// and a date item with none falls back to built-in format 14.
								formatCode[0] = document.getNumberFormats().getFormat(calcContext.getRowFields().getField(j1).cacheField.formatIndex);
								if ("".equals(formatCode[0]) && item != null && item.getValue() != null && (item.getValue() instanceof CalendarDate))
									formatCode[0] = document.getSettings().getCulture().getBuiltInFormat(14);
							}
						Object value = item.getValue();
						if (null == value)
							ListUtils.add(pending, blankLabel);
						else
							ListUtils.add(pending, value);
					}
				}
			}

		}

		// Final flush for the last row's labels, mirroring the flush inside the loop; it runs only
		// while captions are fewer than row items.
		if (captions.size() < calcContext.rowItems.size() && pending.size() > 0)
		{
			StringBuilder joined = new StringBuilder();
			if (pending.size() == 1)
			{
				if (i != j && j > i)
				{
					captions.set(captions.size() - 1, pending.get(0) + "\n" + captions.get(captions.size() - 1));
					int cleared = -1;
				}
				else
				{
					ListUtils.add(captions, pending.get(0));
				}
			}
			else
			{
				for (int l = pending.size() - 1; l > 0; l--)
				{
					joined.append(pending.get(l));
					joined.append("\n");
				}

				joined.append(pending.get(0));
				if (i != j && j > i)
				{
					captions.set(captions.size() - 1, StringBuilderUtils.asString(joined) + "\n" + captions.get(captions.size() - 1));
					int cleared = -1;
				}
				else
				{
					ListUtils.add(captions, StringBuilderUtils.asString(joined));
				}
			}
		}
		return captions;
	}

	// Builds "=sheet!A1:B2"; a range whose corners coincide becomes a single cell reference.
	private String formatRange(boolean isRange, String sheetName, int i, int j, int k, int l)
	{
		StringBuilder builder = new StringBuilder();
		builder.append('=');
		builder.append(sheetName);
		builder.append('!');
		CellNames.appendCellName(builder, i, j);
		// Example: (true, "Data", 4, 2, 4, 2) yields a single cell reference with no colon because
		// both corners are equal; callers pass row then column for each corner.
		if (i == k && j == l)
			isRange = false;
		if (isRange)
		{
			builder.append(':');
			CellNames.appendCellName(builder, k, l);
		}
		return StringBuilderUtils.asString(builder);
	}

	/**
	 * Joins level item indexes into path keys for the level caches: indexes 3, 0 and 5 give
	 * "3#0#5".
	 */
	private static final String SEPARATOR = "#";

	/**
	 * Appended with a value index to subtotal path keys, so "3#0" with value index 1 becomes
	 * "3#0#v1".
	 */
	private static final String VALUE_MARKER = "#v";

	/**
	 * Table whose range and fields calculate, recalculate and the cache builders work on.
	 */
	PivotView pivotView;

	/**
	 * Cell store of pivotView's sheet, used by the clearing, border and result writers.
	 */
	CellGrid cellGrid;

	RenderContext2 renderContext;

	ChartContext4 chartContext;

	/**
	 * Draws a thin black frame around pivotView's range. Side code 1 goes on firstColumn cells, 2
	 * on lastColumn, 4 on firstRow and 8 on lastRow; calculate and renderPivot use it for a
	 * cancelled table so an empty table still shows its outline.
	 */
	private void applyBorders()
	{
		// Edge cells of the range
		CellStyle v1 = new CellStyle(renderContext);
		v1.setBorder(1, 1, ArgbColor.black());

		// Edge loops stop one cell short of each end; the four corners are styled afterward with
		// two sides each, so a single-side style never overwrites them.
		for (int col = pivotView.firstRow + 1; col < pivotView.lastRow; col++)
		{
			Cell2 e20 = cellGrid.getCell(col, pivotView.firstColumn, false);
			e20.setStyle(v1);
		}

		CellStyle v2 = new CellStyle(renderContext);
		v2.setBorder(2, 1, ArgbColor.black());

		for (int col = pivotView.firstRow + 1; col < pivotView.lastRow; col++)
		{
			Cell2 e20 = cellGrid.getCell(col, pivotView.lastColumn, false);
			e20.setStyle(v2);
		}

		CellStyle v5 = new CellStyle(renderContext);
		v5.setBorder(4, 1, ArgbColor.black());

		for (int row = pivotView.firstColumn + 1; row < pivotView.lastColumn; row++)
		{
			Cell2 e20 = cellGrid.getCell(pivotView.firstRow, row, false);
			e20.setStyle(v5);
		}

		CellStyle v6 = new CellStyle(renderContext);
		v6.setBorder(8, 1, ArgbColor.black());

		for (int row = pivotView.firstColumn + 1; row < pivotView.lastColumn; row++)
		{
			Cell2 e20 = cellGrid.getCell(pivotView.lastRow, row, false);
			e20.setStyle(v6);
		}

		// Corner cells of the range
		Cell2 e21 = cellGrid.getCell(pivotView.firstRow, pivotView.firstColumn, false);
		CellStyle v12 = new CellStyle(renderContext);
		v12.setBorder(1, 1, ArgbColor.black());
		v12.setBorder(4, 1, ArgbColor.black());
		e21.setStyle(v12);

		Cell2 e22 = cellGrid.getCell(pivotView.firstRow, pivotView.lastColumn, false);
		CellStyle v22 = new CellStyle(renderContext);
		v22.setBorder(2, 1, ArgbColor.black());
		v22.setBorder(4, 1, ArgbColor.black());
		e22.setStyle(v22);


		Cell2 e23 = cellGrid.getCell(pivotView.lastRow, pivotView.firstColumn, false);
		CellStyle v13 = new CellStyle(renderContext);
		v13.setBorder(1, 1, ArgbColor.black());
		v13.setBorder(8, 1, ArgbColor.black());
		e23.setStyle(v13);

		Cell2 e24 = cellGrid.getCell(pivotView.lastRow, pivotView.lastColumn, false);
		CellStyle v24 = new CellStyle(renderContext);
		v24.setBorder(2, 1, ArgbColor.black());
		v24.setBorder(8, 1, ArgbColor.black());
		e24.setStyle(v24);
	}

	/**
	 * Clears the page field area (when there are page fields) and the table range, and drops
	 * pivotView's cached index arrays so nothing from the previous layout is reused.
	 */
	private void resetState()
	{
		pivotView.cellCount = cellCount;
		if (pivotView.cellCount > 0)
			cellGrid.clearRange(totalRegion.startRow, totalRegion.startColumn, totalRegion.endRow, totalRegion.endColumn);
		cellGrid.clearRange(pivotView.firstRow, pivotView.firstColumn, pivotView.lastRow, pivotView.lastColumn);
		pivotView.rowIndexes = null;
		pivotView.columnIndexes = null;
		pivotView.itemCache = null;
	}

	/**
	 * Full refresh of pivotView on its sheet: clears the old area, filters records, lays out
	 * columns and rows, assigns bounds, then draws through a CellEmitter. Show-as values need a
	 * second drawing pass after the caches are built from the first pass's numbers.
	 */
	void calculate(RefreshContext pl) throws Exception
	{
		ColumnTable em = pivotView.pivotCache.getTable();
		// A table without a record table is left untouched.
		if (em == null || em.rows == null)
		{
			return;
		}
		// activeStyler lets getSourcePivotFields read the pivot's sheet during the calculation; it
		// is cleared near the end.
		activeStyler = pivotView.getContext();
		// Reset
		resetState();
		// Calculate
		filterIndexes = buildCellMap(-1);
		computeResults();
		// Column layout precedes row layout; both run again with secondPass set when isDirty is
		// set.
		layoutColumns(pl);
		layoutRows(pl);
		// Recalculate if needed
		if (isDirty)
		{
			isDirty = false;
			secondPass = true;
			layoutColumns(pl);
			layoutRows(pl);
			secondPass = false;
		}
		// Build row/col range
		assignBounds();
		// Draw if not cancelled
		if (!cancelled)
		{
			CellEmitter xi = new CellEmitter(this);
			xi.start();
			xi.prepare();
			prepareCells();
			layoutCells(pl);
			// With show-as data fields the caches are built from the numbers the first layoutCells
			// wrote into cachedMatrix, then layoutCells runs again with cachedOnly so
			// evaluateChange can use those totals.
			if (hasTotals)
			{
				buildCaches();
				cachedOnly = true;
				layoutCells(pl);
				cachedOnly = false;
			}
			xi.flush();
			xi.finish();
			pivotView.refreshed = true;
		}
		else
		{
			// A cancelled table gets only a frame.
			applyBorders();
		}
		activeStyler = null;
		// The extra clearing is limited to auto-formatted tables spanning fewer than 20000 rows.
		if (pivotView.hasAutoFormat() && pivotView.lastRow - pivotView.firstRow < 20000)
		{
			PrintSettings l1 = new PrintSettings();
			l1.setLandscape(true);
			chartContext.clearRangeWithOptions(pivotView.firstRow, pivotView.firstColumn, pivotView.lastRow, pivotView.lastColumn, l1);
		}
	}

	/**
	 * Both caches copy values out of cachedMatrix, so this must follow a layout pass that filled
	 * it.
	 */
	void buildCaches()
	{
		firstCache = buildRowCache();
		colRange = buildColumnCache();
	}

	/**
	 * Column-axis cache: for each colCells entry copies its column of cachedMatrix, one value per
	 * row entry, into a level map keyed by item path, or into a grand-total row. Empty levels are
	 * then filled by rolling up deeper ones.
	 */
	private CacheEntry buildColumnCache()
	{
		if (colCells == null)
			return null;
		int ibe = colCells.size();
		// At least one value per column even when there are no row entries.
		int tCount = (argList == null || argList.size() == 0) ? 1
				: argList.size();
		HashMap map = new HashMap();
		HashMap map2 = new HashMap();
		int bc = 1;
		// One grand-total row per data field when several data fields lie on axis 2, otherwise a
		// single row.
		if (dataFieldCount > 1 && pivotView.getDataField().axis == 2)
		{
			bc = dataFieldCount;
		}
		int count = 0;
		double[][] mx = new double[bc][];
		for (int i = 0; i < bc; i++)
		{
			mx[i] = new double[tCount];
		}
		// One empty path map per column field level, in both the value map and the position map.
		for (int i = 0; i < pivotView.getColumnFields().getCount(); i++)
		{
			map.put(i, new HashMap());
			map2.put(i, new HashMap());
		}
		boolean hasTotals = false;
		for (int j = 0; j < ibe; j++)
		{
			CellRef cellRef = (CellRef) colCells.get(j);
			if (cellRef.type == 14)
				continue;
			int[] tuple = cellRef.indexes;
			HashMap hashMap = (HashMap) map.get(cellRef.level);
			HashMap hashMap2 = (HashMap) map2.get(cellRef.level);
			ElementList2 topElement = pivotView.getColumnFields().get(cellRef.level);
			// Grand-total columns are copied into successive rows of the totals matrix rather than
			// into a level map.
			if (cellRef.isGrandTotal())
			{
				hasTotals = true;
				for (int kIndex = 0; kIndex < tCount; kIndex++)
				{
					mx[count][kIndex] = cachedMatrix[kIndex][j];
				}
				count++;
			}
			else if (cellRef.isSubtotal())
			{
				// Subtotal columns are stored at their own level.
				cacheColumnItem(tCount, j, cellRef, hashMap, hashMap2);
			}
			else
			{
				// Other columns go to the deepest level, keyed by all their indexes: indexes 2, 1
				// and 4 give "2#1#4".
				int topIndex = pivotView.getColumnFields().getCount() - 1;
				HashMap hMap = (HashMap) map.get(topIndex);
				HashMap hCount = (HashMap) map2.get(topIndex);
				int tupVal = cellRef.indexes[topIndex];
				String path = "";
				for (int i = 0; i < topIndex; i++)
				{
					path += cellRef.indexes[i] + SEPARATOR;
				}
				String port1000 = path + tupVal;
				double[] mxj = new double[tCount];
				for (int i = 0; i < tCount; i++)
				{
					mxj[i] = cachedMatrix[i][j];
				}
				hMap.put(port1000, mxj);
				hCount.put(port1000, j);
			}
		}
		// Totals are appended before missing levels are filled, so rolled-up levels never feed the
		// grand-total rows.
		double[][] matrix = accumulateColumnTotals(mx, hasTotals, map);
		if (hasEmptyLevel(map))
			fillMissingLevels(map, map2, pivotView.getColumnFields());
		return new CacheEntry(map, map2, matrix);
	}

	/**
	 * Appends per-data-field totals to each grand-total row. Example with one data field, row [5,
	 * 7, 12] and argList[2] a subtotal: subtotals are left out, so 5 + 7 = 12 is appended, giving
	 * [5, 7, 12, 12]. With several data fields on axis 1, each value adds into the slot of its
	 * data index.
	 */
	private double[][] accumulateColumnTotals(double[][] m, boolean hasTotals, HashMap map)
	{
		int lenFirst = m.length;
		for (int i = 0; i < lenFirst; i++)
		{
			int length = m[i].length;
			// When no grand-total column was seen, the row is first rebuilt by summing the deepest
			// level's arrays, then totals are appended the same way.
			if (hasTotals)
			{
				// Nothing is appended when column totals are hidden or the row holds a single
				// value.
				if (!pivotView.hideColumnTotals() && length > 1)
				{
					int bc = 1;
					if (dataFieldCount > 1 && pivotView.getDataField().axis == 1)
					{
						bc = dataFieldCount;
					}
					double[] mx = new double[length + bc];
					double[] mt = new double[bc];
					for (int j = 0; j < length; j++)
					{
						double val = m[i][j];
						mx[j] = val;
						CellRef cRef = (CellRef) argList.get(j);
						if (cRef.isSubtotal())
							continue;
						if (bc > 1)
						{
							int value = cRef.indexes[pivotView.getDataField().getPosition()];
							if (value < dataFieldCount)
							{
								mt[value] += val;
							}
						}
						else
						{
							mt[0] += val;
						}
					}
					int g = mt.length;
					for (int j = 0; j < g; j++)
					{
						mx[length + j] = mt[j];
					}
					m[i] = mx;
				}
			}
			else
			{
				int bc = 0;
				if (!pivotView.hideColumnTotals() && length > 1)
				{
					if (dataFieldCount > 1 && pivotView.getDataField().axis == 1)
					{
						bc = dataFieldCount;
					}
					else
					{
						bc = 1;
					}
				}
				double[] mxi = new double[length + bc];
				HashMap columnCache = (HashMap) map.get(map.size() - 1);
				for (String key : (Set<String>) columnCache.keySet())
				{
					// With several totals rows a key counts only toward the row of its data index,
					// read from the key part at the data field's position: "0#2#1" with position 1
					// goes to row 2.
					if (lenFirst > 1)
					{
						int p = pivotView.getDataField().getPosition();
						String[] colKeyTuple =
								com.belvovio.viewer.internal.cells.engine.core.base.util.StringUtils.split(key, '#');
						int a = NumberParser.parseInt(colKeyTuple[p]);
						if (a != i)
						{
							continue;
						}
					}
					double[] set = (double[]) columnCache.get(key);
					for (int p = 0; p < set.length; p++)
					{
						mxi[p] += set[p];
					}
				}
				if (!pivotView.hideColumnTotals() && length > 1)
				{
					double[] mt = new double[bc];
					for (int j = 0; j < length; j++)
					{
						CellRef cRef = (CellRef) argList.get(j);
						if (cRef.isSubtotal())
							continue;
						double val = mxi[j];
						if (bc > 1)
						{
							int value = cRef.indexes[pivotView.getDataField().getPosition()];
							if (value < dataFieldCount)
							{
								mt[value] += val;
							}
						}
						else
						{
							mt[0] += val;
						}
					}
					int g = mt.length;
					for (int j = 0; j < g; j++)
					{
						mxi[length + j] = mt[j];
					}
				}
				m[i] = mxi;
			}
		}
		return m;
	}

	/**
	 * Copies column j of cachedMatrix into a path-keyed entry at the reference's own level and
	 * records j in the position map. Example: level 2 with indexes 3, 0, 5 gives "3#0#5", a
	 * subtotal carrying value index 1 gives "3#0#5#v1", and level 0 gives just "3".
	 */
	private void cacheColumnItem(int tCount, int j, CellRef cellRef, HashMap hashMap, HashMap hashMap2)
	{
		int tupVal = cellRef.indexes[cellRef.level];
		double[] mxj = new double[tCount];
		for (int kIndex = 0; kIndex < tCount; kIndex++)
		{
			mxj[kIndex] = cachedMatrix[kIndex][j];
		}
		String path = "";
		if (cellRef.level > 0)
		{
			for (int i = 0; i < cellRef.level; i++)
			{
				path += cellRef.indexes[i] + SEPARATOR;
			}
			path += tupVal;
		}
		else
		{
			path += tupVal;
		}
		if (cellRef.isSubtotal() && cellRef.hasValueIndex())
		{
			path += VALUE_MARKER + cellRef.getValueIndex();
		}
		hashMap.put(path, mxj);
		hashMap2.put(path, j);
	}

	/**
	 * Row-axis cache: for each argList entry copies its row of cachedMatrix into a level map keyed
	 * by item path, or into a grand-total row. Levels of fields not in outline form are collapsed
	 * onto the deepest level they span, and empty levels are later filled by rolling up deeper
	 * ones.
	 */
	private CacheEntry buildRowCache()
	{
		if (argList == null)
			return null;
		int ibe = argList.size();
		int tCount = (colCells == null || colCells.size() == 0) ? 1
				: colCells.size();
		HashMap map = new HashMap();
		HashMap map2 = new HashMap();
		int bc = 1;
		// One grand-total row per data field when several data fields lie on axis 1.
		if (dataFieldCount > 1 && pivotView.getDataField().axis == 1)
		{
			bc = dataFieldCount;
		}

		double[][] mx = new double[bc][];
		int count = 0;
		for (int i = 0; i < bc; i++)
		{
			mx[i] = new double[tCount];
		}
		for (int i = 0; i < pivotView.getRowFields().getCount(); i++)
		{
			map.put(i, new HashMap());
			map2.put(i, new HashMap());
		}
		boolean hasTotals = false;
		for (int j = 0; j < ibe; j++)
		{
			CellRef cellRef = (CellRef) argList.get(j);
			if (cellRef.type == 14)
				continue;
			int[] tuple = cellRef.indexes;
			HashMap hashMap = (HashMap) map.get(cellRef.level);
			HashMap hashMap2 = (HashMap) map2.get(cellRef.level);
			ElementList2 topElement = pivotView.getRowFields().get(cellRef.level);
			if (cellRef.isGrandTotal())
			{
				hasTotals = true;
				for (int kIndex = 0; kIndex < tCount; kIndex++)
				{
					mx[count][kIndex] = cachedMatrix[j][kIndex];
				}
				count++;
			}
			else if (cellRef.level + 1 >= tuple.length || tuple[cellRef.level + 1] != 32767)
			{
				// 32767 marks a level without an item
				int nIncomplete = 0;
				// Entries whose next level holds an item, or that sit on the last level, may be
				// stored deeper than their own level.
				int endIndex = cellRef.level;
				// A top-level entry with an item on the last level spans all row fields; otherwise
				// the span ends before the first level without an item.
				if (cellRef.level == 0 && tuple[tuple.length - 1] != 32767)
				{
					endIndex = this.rowFieldCount - 1;
				}
				else
				{
					for (int i = cellRef.level + 1; i < this.rowFieldCount; i++)
					{
						if (tuple[i] != 32767)
							endIndex++;
						else
							break;
					}
				}
				// Each field in the span not in outline form moves storage one level deeper.
				// Example: row fields 0 and 1 not in outline form and tuple 2, 5, 1 at level 0
				// give endIndex 2 and nIncomplete 2, so the values go to level 2 under "2#5#1".
				for (int nextIndex = cellRef.level; nextIndex < endIndex; nextIndex++)
				{
					ElementList2 le = pivotView.getRowFields().get(nextIndex);
					if (!le.isOutline())
					{
						nIncomplete++;
					}
				}
				// Outline and subtotal entries, or spans deeper than the map, are stored at their
				// own level instead.
				if (topElement.isOutline() || cellRef.isSubtotal() || map.size() <= cellRef.level + nIncomplete)
				{
					cacheRowItem(tCount, j, cellRef, hashMap, hashMap2);
					continue;
				}
				int nxtIdx = cellRef.level + nIncomplete;
				HashMap hMap = (HashMap) map.get(nxtIdx);
				HashMap hCnt = (HashMap) map2.get(nxtIdx);
				int tupVal = cellRef.indexes[nxtIdx];
				String path = "";
				for (int k = 0; k < nxtIdx; k++)
				{
					path += cellRef.indexes[k] + SEPARATOR;
				}
				String port1000 = path + tupVal;
				double[] mxj = new double[tCount];
				for (int k = 0; k < tCount; k++)
				{
					mxj[k] = cachedMatrix[j][k];
				}
				hMap.put(port1000, mxj);
				hCnt.put(port1000, j);
			}
			else if (cellRef.isSubtotal() || topElement.isOutline() && topElement.isSubtotalTop() && !topElement.isValuesField())
			{
				// Entries whose next level is empty are cached only as subtotals, or as
				// top-subtotal rows of an outline field that is not the values field.
				cacheRowItem(tCount, j, cellRef, hashMap, hashMap2);
			}
		}
		// Totals are appended before rollups fill empty levels.
		double[][] matrix = accumulateRowTotals(mx, hasTotals, map);
		if (hasEmptyLevel(map))
			fillMissingLevels(map, map2, pivotView.getRowFields());
		return new CacheEntry(map, map2, matrix);
	}

	/**
	 * Row-axis twin of accumulateColumnTotals: appends per-data-field totals to each grand-total
	 * row, reading subtotal flags and data indexes from colCells, and appends nothing when row
	 * totals are hidden or a row holds a single value.
	 */
	private double[][] accumulateRowTotals(double[][] m, boolean hasTotals, HashMap map)
	{
		int g = m.length;
		for (int i = 0; i < g; i++)
		{
			int length = m[i].length;
			if (hasTotals)
			{
				if (!pivotView.hideRowTotals() && length > 1)
				{
					int bc = 1;
					if (dataFieldCount > 1 && pivotView.getDataField().axis == 2)
					{
						bc = dataFieldCount;
					}
					double[] mx = new double[length + bc];
					double[] mt = new double[bc];
					for (int j = 0; j < length; j++)
					{
						double val = m[i][j];
						mx[j] = val;
						CellRef cellRef = (CellRef) colCells.get(j);
						if (cellRef.isSubtotal())
							continue;
						if (bc > 1)
						{
							int value = cellRef.indexes[pivotView.getDataField().getPosition()];
							if (value < dataFieldCount)
							{
								mt[value] += val;
							}
						}
						else
						{
							mt[0] += val;
						}
					}
					int count1 = mt.length;
					for (int j = 0; j < count1; j++)
					{
						mx[length + j] = mt[j];
					}
					m[i] = mx;
				}
			}
			else
			{
				int bc = 0;
				if (!pivotView.hideRowTotals() && length > 1)
				{
					{
						if (dataFieldCount > 1 && pivotView.getDataField().axis == 2)
						{
							bc = dataFieldCount;
						}
						else
						{
							bc = 1;
						}
					}
				}
				double[] mxr = new double[length + bc];
				HashMap map1 = (HashMap) map.get(map.size() - 1);
				for (String key : (Set<String>) map1.keySet())
				{
					if (g > 1)
					{
						int p = pivotView.getDataField().getPosition();
						String[] colKeyTuple =
								com.belvovio.viewer.internal.cells.engine.core.base.util.StringUtils.split(key, '#');
						int a = NumberParser.parseInt(colKeyTuple[p]);
						if (a != i)
						{
							continue;
						}
					}
					double[] mt1 = (double[]) map1.get(key);
					for (int p = 0; p < mt1.length; p++)
					{
						mxr[p] += mt1[p];
					}
				}
				if (!pivotView.hideRowTotals() && length > 1)
				{
					double[] mt = new double[bc];
					for (int j = 0; j < length; j++)
					{
						CellRef cellRef = (CellRef) colCells.get(j);
						if (cellRef.isSubtotal())
							continue;
						double val = mxr[j];
						if (bc > 1)
						{
							int value = cellRef.indexes[pivotView.getDataField().getPosition()];
							if (value < dataFieldCount)
							{
								mt[value] += val;
							}
						}
						else
						{
							mt[0] += val;
						}
					}
					int count1 = mt.length;
					for (int j = 0; j < count1; j++)
					{
						mxr[length + j] = mt[j];
					}
				}
				m[i] = mxr;
			}
		}
		return m;
	}

	/**
	 * Fills empty levels by summing the next deeper level. It finds the highest empty level and
	 * walks down to level 0, so a level filled here can feed the one above it. Example: level 1
	 * holding "2#0" = [1, 2] and "2#1" = [3, 4] gives empty level 0 the key "2" = [4, 6].
	 */
	private void fillMissingLevels(HashMap map, HashMap cellRefMap, PhotoEntry fe)
	{
		int levelCount = map.size();
		int startLevel = -1;
		for (int i = levelCount - 1; i >= 0; i--)
		{
			HashMap cache = (HashMap) map.get(Integer.valueOf(i));
			if (cache.size() == 0)
			{
				startLevel = i;
				break;
			}
		}
		if (startLevel < 0)
			return;
		for (int i = startLevel; i >= 0; i--)
		{
			HashMap cache = (HashMap) map.get(i);
			if (cache.size() > 0)
				continue;
			HashMap cellRefCache = (HashMap) cellRefMap.get(i);

			int sub = 0;
			ElementList2 le = fe.get(i);
			// sub is set when several data fields lie on this axis, the next field is the values
			// field and the data field is last; the trimmed key then keeps the dropped part as a
			// value index ("2#1" becomes "2#v1") and the position map learns the new key.
			if (dataFieldCount > 1 && fe.axis == pivotView.getDataField().axis && le.getPosition() + 1 < fe.getCount()
					&& fe.get(le.getPosition() + 1).isValuesField() && pivotView.getDataField().getPosition() == fe.getCount() - 1)
					{
				sub = 1;
			}
			if (i + 1 < levelCount)
			{
				HashMap nextCache = (HashMap) map.get(i + 1);
				HashMap refCache = (HashMap) cellRefMap.get(i + 1);
				for (String key : (Set<String>) nextCache.keySet())
				{
					int pos = key.lastIndexOf(SEPARATOR);
					String nKey = key.substring(0, 0 + pos);
					if (sub != 0)
					{
						nKey += VALUE_MARKER;
						nKey += key.substring(pos + 1);
						cellRefCache.put(nKey, refCache.get(key));
					}
					double[] arr = (double[]) nextCache.get(key);
					if (cache.get(nKey) == null)
					{
						// A fresh zero array is filled so the cache never shares an array with the
						// deeper level.
						cache.put(nKey, addValues(new double[arr.length], arr));
					}
					else
					{
						cache.put(nKey, addValues((double[]) cache.get(nKey),
								arr));
					}
				}
			}
		}
	}

	/**
	 * Adds m2 into m1 element by element, in place, and returns m1; m2 must be at least as long as
	 * m1.
	 */
	private double[] addValues(double[] m1, double[] m2)
	{
		int g = m1.length;
		for (int j = 0; j < g; j++)
		{
			m1[j] += m2[j];
		}
		return m1;
	}

	/**
	 * Row counterpart of cacheColumnItem: copies row j of cachedMatrix under the same kind of path
	 * key and records j in the position map.
	 */
	private void cacheRowItem(int tCount, int j, CellRef cellRef, HashMap hashMap, HashMap hashMap2)
	{
		int tupVal = cellRef.indexes[cellRef.level];
		double[] mxj = new double[tCount];
		for (int kIndex = 0; kIndex < tCount; kIndex++)
		{
			mxj[kIndex] = cachedMatrix[j][kIndex];
		}
		String path = "";
		if (cellRef.level > 0)
		{
			for (int i = 0; i < cellRef.level; i++)
			{
				path += cellRef.indexes[i] + SEPARATOR;
			}
			path += tupVal;
		}
		else
		{
			path += tupVal;
		}
		if (cellRef.isSubtotal() && cellRef.hasValueIndex())
		{
			path += VALUE_MARKER + cellRef.getValueIndex();
		}
		hashMap.put(path, mxj);
		hashMap2.put(path, j);
	}

	/**
	 * Levels are looked up as keys 0 to size - 1, matching how the cache builders create them.
	 */
	private boolean hasEmptyLevel(HashMap map)
	{
		int hmCount = map.size();
		for (int i = 0; i < hmCount; i++)
		{
			HashMap domain = (HashMap) map.get(Integer.valueOf(i));
			if (domain.size() == 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any data field has a showDataAs mode other than 0, which makes calculate build
	 * caches and run the cachedOnly pass.
	 */
	private boolean hasColumnOffsets()
	{
		PhotoEntry fe = pivotView.getDataFields();
		int feCount = fe.getCount();
		for (int i = 0; i < feCount; i++)
		{
			ElementList2 le = fe.get(i);
			if (le.showDataAs.mode != 0)
				return true;
		}
		return false;
	}

	/**
	 * A sort index of -1 means unsorted; any other value on a row field counts.
	 */
	private boolean hasRowSorting()
	{
		PhotoEntry fe = pivotView.getRowFields();
		int feCount = fe.getCount();
		for (int i = 0; i < feCount; i++)
		{
			ElementList2 le = fe.get(i);
			if (le.getSortIndex() != -1)
				return true;
		}
		return false;
	}

	private boolean hasColumnSorting()
	{
		PhotoEntry fe = pivotView.getColumnFields();
		int feCount = fe.getCount();
		for (int i = 0; i < feCount; i++)
		{
			ElementList2 le = fe.get(i);
			if (le.getSortIndex() != -1)
				return true;
		}
		return false;
	}

	/**
	 * Recomputes layout and bounds without drawing values, then blanks the cells the table no
	 * longer covers.
	 */
	void recalculate(RefreshContext pl)
	{
		if (pivotView.pivotCache.getTable() == null)
			return;
		filterIndexes = buildCellMap(-1);
		computeResults();
		isDirty = needsSecondPass();
		layoutColumns(pl);
		layoutRows(pl);
		// Recalculate if needed
		if (isDirty)
		{
			isDirty = false;
			secondPass = true;
			layoutColumns(pl);
			layoutRows(pl);
			secondPass = false;
		}
		// The old bounds are saved before assignBounds so fillOutsideRange can find cells that
		// fell outside.
		int tmpAd = pivotView.lastRow;
		int tmpAe = pivotView.lastColumn;
		assignBounds();
		fillOutsideRange(tmpAd, tmpAe);
	}

	/**
	 * Blanks cells inside the old rectangle that lie past the new last row or column. Example: old
	 * last row 20 and new last row 15 clear rows 16 to 20 across the old columns; nothing happens
	 * when the table did not shrink.
	 */
	private void fillOutsideRange(int adEnd, int aeEnd)
	{
		if (adEnd <= pivotView.lastRow && aeEnd <= pivotView.lastColumn)
			return;
		int blank = renderContext.getStyles().add(new CellStyle(renderContext));
		for (int i = pivotView.firstRow; i <= adEnd; i++)
		{
			for (int j = pivotView.firstColumn; j <= aeEnd; j++)
			{
				boolean outside = i > pivotView.lastRow || j > pivotView.lastColumn;
				if (!outside)
					continue;
				Cell2 oc = cellGrid.getCell(i, j, false);
				oc.setStyleIndex(blank);
				oc.clearValue();
			}
		}
	}

	/**
	 * Cell types -1 and 15 are treated as holding nothing.
	 */
	private boolean hasValue(int rowIndex, int colIndex)
	{
		int type = cellGrid.getCellType(rowIndex, colIndex);
		if (type == -1 || type == 15)
			return false;
		return true;
	}

	/**
	 * Drops pivotView's index arrays and resets the style of every occupied cell in the table and
	 * of the page area cells. With onTop true, cells whose style carries a number or custom format
	 * keep it.
	 */
	private void writeResults(boolean onTop)
	{
		pivotView.rowIndexes = null;
		pivotView.columnIndexes = null;
		pivotView.itemCache = null;
		int blank = renderContext.getStyles().add(new CellStyle(renderContext));
		for (int rowIndex = pivotView.firstRow; rowIndex <= pivotView.lastRow; rowIndex++)
		{
			for (int colIndex = pivotView.firstColumn; colIndex <= pivotView.lastColumn; colIndex++)
			{
				if (!hasValue(rowIndex, colIndex))
					continue;
				Cell2 c = cellGrid.getCell(rowIndex, colIndex, false);
				writeCell(blank, c, onTop);
			}
		}

		if (cellCount > 0)
		{
			int count = 0;
			// Cells of the total region are written in pairs of adjacent columns, three columns apart
			if (pivotView.getPageFieldOrder() == 0)
			{
				// Runs stop after cellCount pairs; the first order goes down each column pair, the
				// other across each row.
				for (int i = totalRegion.startColumn; i <= totalRegion.endColumn && count < cellCount; i += 3)
				{
					for (int j = totalRegion.startRow; j <= totalRegion.endRow && count < cellCount; j++)
					{
						Cell2 c = cellGrid.getCell(j, i, false);
						writeCell(blank, c, onTop);
						writeCell(blank, cellGrid.getCell(j, i + 1, false), onTop);
						count++;
					}
				}
			}
			else
			{
				for (int i = totalRegion.startRow; i <= totalRegion.endRow && count < cellCount; i++)
				{
					for (int j = totalRegion.startColumn; j <= totalRegion.endColumn && count < cellCount; j += 3)
					{
						Cell2 c = cellGrid.getCell(i, j, false);
						writeCell(blank, c, onTop);
						writeCell(blank, cellGrid.getCell(i, j + 1, false), onTop);
						count++;
					}
				}
			}
		}
	}

	/**
	 * With onTop false the cell always gets the blank style; with true it gets it only when its
	 * style has no number and no custom format.
	 */
	private static void writeCell(int blank, Cell2 c, boolean onTop)
	{
		if (!onTop)
		{
			c.setStyleIndex(blank);
		}
		else
		{
			CellStyle v = c.getStyle();
			int number = v.getNumber();
			String formula = v.getCustom();
			if (number == 0 && com.belvovio.viewer.internal.cells.engine.core.base.util.StringUtils.isNullOrEmpty(formula))
				c.setStyleIndex(blank);
		}
	}

	/**
	 * Orders SortEntry objects by value through ValueComparer, swapping the arguments when
	 * descending; any other pair returns 1 when ascending and -1 otherwise.
	 */
	private class ItemComparator implements Comparator
	{
		private boolean ascending;

		public ItemComparator(boolean ascending)
		{
			this.ascending = ascending;
		}

		@Override
		public int compare(Object x, Object y)
		{
			if (x instanceof SortEntry && y instanceof SortEntry)
			{
				return ascending ? ValueComparer.compare(((SortEntry) x).value, ((SortEntry) y).value)
						: ValueComparer.compare(((SortEntry) y).value, ((SortEntry) x).value);
			}
			return ascending ? 1 : -1;
		}
	}

	/**
	 * Holds two maps and a value matrix; only the first map and the matrix have accessors.
	 */
	private class CalculationResult
	{
		private HashMap primaryMap;
		private HashMap secondaryMap;
		private double[][] matrix;

		HashMap getPrimaryMap()
		{
			return primaryMap;
		}

		double[][] getMatrix()
		{
			return matrix;
		}

		CalculationResult(HashMap primaryMap, HashMap secondaryMap, double[][] matrix)
		{
			this.primaryMap = primaryMap;
			this.secondaryMap = secondaryMap;
			this.matrix = matrix;
		}
	}

	/**
	 * Renders the pivot from its data source: for sources not of type 2 it first resets styles of
	 * the old area, then filters records, lays out and draws through a CellEmitter. Any exception
	 * clears the row, column and cell matrices of calcContext and is not rethrown.
	 */
	void renderPivot(FormulaEvaluator pl)
	{
		if (calcContext.dataSource == null)
		{
			return;
		}
		// A source not of type 2 needs a cache.
		if (calcContext.dataSource.getSourceType() != 2 && calcContext.dataSource.getCache() == null)
		{
			return;
		}
		try
		{
			if (calcContext.dataSource.getSourceType() != 2)
			{
				// Formatted cells keep their style when any row or column field has its own number
				// format.
				writeResults(this.hasCustomFormats());
			}
			filterIndexes = collectVisibleIndexes();
			// A cache without loaded records is refreshed before computeResults reads them.
			if (calcContext.dataSource.getCache() != null && calcContext.dataSource.getCache().records == null)
			{
				calcContext.refreshData();
			}
			computeResults();
			isDirty = needsSecondPass();
			buildLayout(pl);
			if (!cancelled)
			{
				CellEmitter emitter = new CellEmitter(this);
				emitter.prepare();
				emitter.reset();
				emitter.init();
				layoutRows(pl);
				if (isDirty)
				{
					isDirty = false;
					secondPass = true;
					buildLayout(pl);
					layoutRows(pl);
					secondPass = false;
				}
				emitter.apply();
				emitter.complete();
				emitter.finish();
				calcContext.rendered = true;
			}
			else
			{
				// A cancelled table is reset and framed instead.
				writeResults(false);
				applyBorders();
			}
		}
		catch (Exception e)
		{
			calcContext.rowMatrix = null;
			calcContext.columnMatrix = null;
			calcContext.cellMatrix = null;
		}
	}

	/**
	 * True when any row or column field's format has a number format id or custom format text;
	 * fields without a format are ignored.
	 */
	private boolean hasCustomFormats()
	{
		for (int i = 0; i < rowFieldCount; i++)
		{
			PivotField f = calcContext.getRowFields().get(i);
			if (f.format == null)
			{
				continue;
			}
			if (f.format.numberFormatId != 0 || !com.belvovio.viewer.internal.core.engine.cells.support.util.StringUtils.isNullOrEmpty(f.format.customFormat))
			{
				return true;
			}
		}
		for (int i = 0; i < columnFieldCount; i++)
		{
			PivotField f = calcContext.getColumnFields().get(i);
			if (f.format == null)
			{
				continue;
			}
			if (f.format.numberFormatId != 0 || !com.belvovio.viewer.internal.core.engine.cells.support.util.StringUtils.isNullOrEmpty(f.format.customFormat))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes a row field caption into cell. With captions hidden only the style is applied. The
	 * first field in compact form shows the row header caption or emptyLabel; otherwise the
	 * display name is used, falling back to the field name when it is empty.
	 */
	private void fillHeaderCell(PivotField pivotField, int fIndex, Cell2 cell, boolean flag, boolean flag2)
	{
		if (!calcContext.showFieldCaptions)
		{
			applyCellFormat(cell);
			return;
		}
		if (fIndex == 0)
		{
			if (pivotField.isCompact() || calcContext.compactMode)
			{
				if (calcContext.getRowHeaderCaption() != null)
				{
					cell.setText(calcContext.getRowHeaderCaption());
				}
				else
				{
					cell.setText(emptyLabel);
				}
			}
			else if (pivotField.getDisplayName() != null && pivotField.getDisplayName().length() > 0)
			{
				cell.setText(pivotField.getDisplayName());
			}
			else
			{
				cell.setText(pivotField.getName());
			}
		}
		else if (pivotField.getDisplayName() != null && pivotField.getDisplayName().length() > 0)
		{
			cell.setText(pivotField.getDisplayName());
		}
		else
		{
			cell.setText(pivotField.getName());
		}
		applyCellFormat(cell);
	}

	/**
	 * Writes the corner, column header and row label areas and then each row's values. Positions
	 * come from calcContext.firstRow, firstColumn, dataFirstColumn and dataFirstRow; cells that
	 * get no text still receive any style that differs from their current one.
	 */
	private void renderHeaderArea(FormulaEvaluator pl)
	{
		if (cancelled)
		{
			return;
		}
		Object cellStyleList = null;
		int pos = calcContext.firstRow;
		int i = calcContext.firstColumn;
		int startIndex = calcContext.dataFirstColumn;
		int nc = calcContext.lastRow;
		int no = calcContext.dataFirstRow;
		if (hasColumnFields)
		{
			// With one data field its name goes in the top-left cell, or at the data start column
			// when there are no column fields and data is not on rows; every other corner cell
			// only gets its style.
			if (dataFieldCount == 1)
			{
				int ii = i;
				if (columnFieldCount == 0 && !calcContext.isDataOnRows())
				{
					ii = startIndex;
				}
				Cell2 cell = grid.getCell(pos, ii, false);
				cell.setText(calcContext.getDataFields().get(0).getDisplayName());
				applyCellFormat(cell);
				for (int j = pos; j < no; j++)
				{
					for (int k = i; k < startIndex; k++)
					{
						if (j == pos && k == ii)
						{
							continue;
						}
						CellStyle val = getCellStyle(j, k);
						if (val != null)
						{
							applyCellStyle(grid.getCell(j, k, false), val);
						}
					}
				}
			}
			else
			{
				for (int j = pos; j < no; j++)
				{
					for (int k = i; k < startIndex; k++)
					{
						CellStyle val = getCellStyle(j, k);
						if (val != null)
						{
							applyCellStyle(grid.getCell(j, k, false), val);
						}
					}
				}
			}
			if (columnFieldCount != 0)
			{
				int startIndex2 = startIndex;
				if (calcContext.showFieldCaptions)
				{
					for (int j = 0; j < columnFieldCount; j++)
					{
						if (startIndex + j <= calcContext.lastColumn)
						{
							// A field after a compact outline field shares its column, so its cell
							// gets only a style.
							if (j > 0 && calcContext.getColumnFields().get(j - 1).isCompact() && calcContext.getColumnFields().get(j - 1).isOutline())
							{
								CellStyle val = getCellStyle(pos, startIndex + j);
								if (val != null)
								{
									applyCellStyle(grid.getCell(pos, startIndex + j, false), val);
								}
							}
							else
							{
								String displayName = calcContext.getColumnFields().get(j).getDisplayName();
								Cell2 cell = grid.getCell(pos, startIndex + j, false);
								if (j == 0)
								{
									// The first column caption becomes the column header caption
									// in compact mode, or headerLabel when there is none.
									if (calcContext.compactMode)
									{
										if (calcContext.getColumnHeaderCaption() != null)
										{
											cell.setText(calcContext.getColumnHeaderCaption());
										}
										else
										{
											cell.setText(headerLabel);
										}
									}
									else if (displayName != null && displayName.length() > 0)
									{
										cell.setText(displayName);
									}
									else
									{
										cell.setText(calcContext.getColumnFields().get(j).getName());
									}
								}
								else
								{
									// Later column captions are left empty in compact mode.
									if (!calcContext.compactMode)
									{
										if (displayName != null && displayName.length() > 0)
										{
											cell.setText(displayName);
										}
										else
										{
											cell.setText(calcContext.getColumnFields().get(j).getName());
										}
									}
								}
								applyCellFormat(cell);
							}
						}
					}
					// Header cells right of the last caption get styles only.
					if (startIndex + columnFieldCount <= calcContext.lastColumn)
					{
						for (int k = startIndex + columnFieldCount; k <= calcContext.lastColumn; k++)
						{
							CellStyle val = getCellStyle(pos, k);
							if (val != null)
							{
								applyCellStyle(grid.getCell(pos, k, false), val);
							}
						}
					}
					if (hasColumnsOnly)
					{
						// Column items go on the caption row itself when data is not on rows, the
						// only column field has a negative index or 65534 and the column header is
						// compact; otherwise they start one row lower.
						if (!calcContext.isDataOnRows() && columnFieldCount == 1 && (calcContext.getColumnFields().get(0).fieldIndex < 0 || calcContext.getColumnFields().get(0).fieldIndex == 65534) && calcContext.compactColumnHeader)
						{
							writeRows(pos, startIndex);
						}
						else
						{
							writeRows(pos + 1, startIndex);
						}
					}
				}
				else
				{
					if (hasColumnsOnly)
					{
						if (calcContext.isDataOnRows() || (dataFieldCount == 1 && columnFieldCount > 0))
						{
							writeRows(pos + 1, startIndex);
						}
						else
						{
							writeRows(pos, startIndex);
						}
					}
				}
			}
			else
			{
				// With no column fields a "Total" header is written when data fields exist, on the
				// first or second header row depending on the row entries and the data position
				// field.
				if (hasColumnsOnly && dataFieldCount != 0)
				{
					if (calcContext.getDataPositionField() == null)
					{
						if (argList == null || argList.size() == 0 || pos + 1 >= calcContext.dataFirstRow)
						{
							if (rowFieldCount == 0 && columnFieldCount == 0 && dataFieldCount > 0)
							{
								Cell2 sb = grid.getCell(pos, startIndex, false);
								sb.setText("Total");
								applyCellFormat(sb);
							}
						}
						else
						{
							Cell2 sb = grid.getCell(pos + 1, startIndex, false);
							sb.setText("Total");
							applyCellFormat(sb);
						}
					}
					else
					{
						if (argList != null && argList.size() != 0)
						{
							Cell2 sb = grid.getCell(pos, startIndex, false);
							sb.setText("Total");
							applyCellFormat(sb);
						}
					}
				}
			}
		}
		else
		{
			if (hasColumnsOnly)
			{
				writeRows(pos, startIndex);
			}
		}
		if (rowFieldCount != 0)
		{
			int startIndex2 = startIndex;
			boolean flag = calcContext.getRowFields().get(0).isCompact();
			boolean flag2 = calcContext.getRowFields().get(0).isOutline();
			int numSpannedRows = 0;
			int numSpannedRows2 = 0;
			// row that receives the row field captions when there are no column fields
			int targetRow = pos;
			// Row captions move down a row when data is on rows without a data position field, or
			// in the layout-mode-1 case with only row fields and options disabled.
			if (calcContext.getDataPositionField() == null && calcContext.isDataOnRows())
			{
				targetRow = pos + 1;
			}
			else
			{
				if (!layoutOptions.getOptions().isEnabled() && calcContext.getLayoutMode() == 1 && columnFieldCount == 0 && rowFieldCount != 0 && dataFieldCount == 0)
				{
					targetRow = pos + 1;
				}
			}
			for (int i2 = 0; i2 < rowFieldCount; i2++)
			{
				PivotField f = calcContext.getRowFields().get(i2);
				// A field following a compact outline field shares that column, so it is skipped
				// and later captions shift left. Example: when only field 0 is compact outline,
				// field 1 is skipped and field 2 goes to column i + 1.
				if (flag && i2 > 0 && flag2)
				{
					flag = calcContext.getRowFields().get(i2).isCompact();
					flag2 = calcContext.getRowFields().get(i2).isOutline();
					numSpannedRows2++;
					continue;
				}
				if (columnFieldCount != 0)
				{
					if (calcContext.isRowHeaderVisible())
					{
						if (columnFieldCount == 1 && (calcContext.getColumnFields().get(0).fieldIndex == -2 || calcContext.getColumnFields().get(0).fieldIndex == 65534) && calcContext.compactColumnHeader && !calcContext.isDataOnRows())
						{
							fillHeaderCell(f, i2, grid.getCell(pos, i + i2 - numSpannedRows2, false), flag, flag2);
						}
						else
						{
							// Otherwise row captions go on the last column header row, pos +
							// columnFieldCount.
							fillHeaderCell(f, i2, grid.getCell(pos + 1 + columnFieldCount - 1, i + i2 - numSpannedRows2, false), flag, flag2);
						}
					}
				}
				else
				{
					fillHeaderCell(f, i2, grid.getCell(targetRow, i + i2 - numSpannedRows2, false), flag, flag2);
				}
				flag = calcContext.getRowFields().get(i2).isCompact();
				flag2 = calcContext.getRowFields().get(i2).isOutline();
			}
			if (hasColumnsOnly)
			{
				fillRowCells(no, i);
			}
			// With a cache that has items and a filtered row item, every non-blank row is written
			// with writeColumnSection.
			if (compact && expandedRows)
			{
				int rowCount = argList.size();
				for (int l = 0; l < rowCount; l++)
				{
					CellRef arg = (CellRef) argList.get(l);
					if (arg.type == 14)
					{
						continue;
					}
					writeColumnSection(no + l, startIndex, arg, arg.values, pl);
				}
			}
			else
			{
				int rowCount = argList.size();
				int colCount = colCells != null ? colCells.size() : 0;
				for (int l = 0; l < rowCount; l++)
				{
					CellRef arg = (CellRef) argList.get(l);
					boolean flag4 = (arg.type == 14);
					// Blank rows (flag4), rows carrying an outline field's subtotal (flag5) and
					// data field header rows (flag6) get styles but no values.
					boolean flag5 = (arg.fromField < rowFieldCount - 1 && calcContext.getRowFields().get(arg.fromField).hasSubtotalRow() && arg.itemIndexes[arg.fromField] != 32767 && !calcContext.getRowFields().get(arg.fromField).getItems().get(arg.itemIndexes[arg.fromField]).isHidden() && calcContext.getRowFields().get(arg.fromField).isOutline() && arg.type != 13);
					boolean flag6 = (arg.type != 13 && arg.hasDataField() && !arg.isSubtotal() && ((calcContext.getDataPositionField().getPosition() < rowFieldCount - 1) && (arg.toField - 1 <= calcContext.getDataPositionField().getPosition()) || (calcContext.getDataPositionField().getPosition() == rowFieldCount - 1) && (arg.toField <= calcContext.getDataPositionField().getPosition())));
					if (flag4 || flag5 || flag6)
					{
						Object cellStyleList2 = null;
						for (int k = 0; k < colCount; k++)
						{
							CellStyle val = getCellStyle(no + l, startIndex + k);
							if (val != null)
							{
								applyCellStyle(grid.getCell(no + l, startIndex + k, false), val);
							}
						}
					}
					else
					{
						writeColumnSection(no + l, startIndex, arg, arg.values, pl);
					}
				}
			}
		}
		else
		{
			// row field count = 0
			if (hasColumnsOnly && dataFieldCount != 0)
			{
				// With no row fields a single "Total" row is written; compactForm routes its
				// values through writeRowSection, otherwise writeColumnSection.
				Cell2 sb = grid.getCell(no, i, false);
				sb.setText("Total");
				applyCellFormat(sb);
				if (compactForm)
				{
					writeRowSection(no, startIndex, null, items, pl);
				}
				else
				{
					writeColumnSection(no, startIndex, null, items, pl);
				}
			}
		}
	}

	/**
	 * Value shown for an item: its value, or when that is null its name, or blankLabel when the
	 * name is empty too.
	 */
	private Object resolveItemValue(Field2 item)
	{
		Object value = null;
		if (item.getValue() == null)
		{
			if (item.getName() != null && item.getName().length() > 0)
			{
				value = item.getName();
			}
			else
			{
				value = blankLabel;
			}
		}
		else
		{
			if (item.getValue() instanceof CalendarDate)
			{
				value = (CalendarDate) item.getValue();
			}
			else
			{
				value = item.getValue();
			}
		}
		return value;
	}

	/**
	 * Counts the fields before fcount that take no column of their own: compact outline fields,
	 * and merged-label fields when labels are merged in compact mode. Callers subtract it from the
	 * label column, so with fields 0 and 1 compact outline, field 2 lands at startCol.
	 */
	private int countVisibleFields(FieldList fieldList, int fcount)
	{
		int invisible = 0;
		for (int x = 0; x < fcount; x++)
		{
			PivotField pivotField = fieldList.get(x);
			if (pivotField.isCompact() && pivotField.isOutline() || pivotField.isMergedLabel() && calcContext.mergeLabels && calcContext.compactMode)
			{
				invisible++;
			}
		}
		return invisible;
	}

	/**
	 * Writes the row labels of every argList entry into the row label area, one sheet row per
	 * entry, and styles the unused label cells. Subtotal, grand total and item rows are handled
	 * separately for rows that carry a data field and rows that do not.
	 */
	private void fillRowCells(int startRow, int startCol)
	{
		CellStyle cellValue = null;
		int rowCount = argList.size();
		for (int l = 0; l < rowCount; l++)
		{
			CellRef arg = (CellRef) argList.get(l);
			if (arg.fromField > 0)
			{
				for (int k = 0; k < arg.fromField; k++)
				{
					// Fields with repeatLabels copy the label from the same column one row up.
					if (calcContext.getRowFields().get(k).repeatLabels && startRow + l - 1 >= 0)
					{
						grid.getCell(startRow + l, startCol + k, false).setValue(grid.getCell(startRow + l - 1, startCol + k, false).getValue());
					}
				}
			}
			if (arg.type == 14)
			{
				for (int k = calcContext.firstColumn; k < calcContext.dataFirstColumn; k++)
				{
					cellValue = getCellStyle(startRow + l, k);
					if (cellValue != null)
					{
						applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
					}
				}
			}
			else
			{
				int itemIndex = arg.fromField;
				// Rows that carry a data field index.
				if (arg.hasDataField())
				{
					if (arg.isSubtotal())
					{
						if (arg.fromField > 0)
						{
							for (int k = 0; k < arg.fromField; k++)
							{
								if (k + startCol < calcContext.dataFirstColumn)
								{
									cellValue = getCellStyle(startRow + l, k + startCol);
									if (cellValue != null)
									{
										applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
									}
								}
							}
						}
						Field2 valItem = calcContext.getRowFields().get(itemIndex).getItems().get(arg.itemIndexes[itemIndex]);
						Object value = resolveItemValue(valItem);
						int x = startCol + itemIndex - countVisibleFields(calcContext.getRowFields(), itemIndex);
						Cell2 sb = grid.getCell(startRow + l, x, false);
						if (sb != null)
						{
							CellStyle cv = createCellValue(calcContext.getRowFields().get(itemIndex), valItem);
							if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0)
							{
								{
									sb.assignValue(value);
									sb.setFormat(cv);
									value = sb.getStringValue();
								}
							}
							// A subtotal above the data field level shows the item followed by the
							// data field's name; otherwise the item is followed by the subtotal
							// suffix.
							if (arg.fromField < colCursor)
							{
								int dataIndex = arg.getDataIndex();
								sb.setText(value + " " + calcContext.getDataFields().get(dataIndex).getDisplayName());
							}
							else
							{
								sb.setText(value + arg.getSubtotalSuffix(document));
							}
							applyCellFormat(sb);
						}
						if (startCol + itemIndex + 1 < calcContext.dataFirstColumn)
						{
							for (int k = startCol + itemIndex + 1; k < calcContext.dataFirstColumn; k++)
							{
								cellValue = getCellStyle(startRow + l, k);
								if (cellValue != null)
								{
									applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
								}
							}
						}
					}
					else
					{
						if (arg.isGrandTotal())
						{
							Cell2 sb;
							// A single data field uses the grand total caption; several use
							// colLabel followed by the data field's name.
							if (dataFieldCount == 1)
							{
								sb = grid.getCell(startRow + l, startCol, false);
								sb.setText(calcContext.getGrandTotalCaption());
							}
							else
							{
								int dataIndex = arg.getGrandTotalDataIndex();
								sb = grid.getCell(startRow + l, startCol, false);
								sb.setText(colLabel + " " + calcContext.getDataFields().get(dataIndex).getDisplayName());
							}
							applyCellFormat(sb);
							if (startCol + 1 < calcContext.dataFirstColumn)
							{
								for (int k = startCol + 1; k < calcContext.dataFirstColumn; k++)
								{
									cellValue = getCellStyle(startRow + l, k);
									if (cellValue != null)
									{
										applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
									}
								}
							}
						}
						else
						{
							if (arg.fromField > 0)
							{
								for (int k = 0; k < arg.fromField; k++)
								{
									if (k + startCol < calcContext.dataFirstColumn)
									{
										cellValue = getCellStyle(startRow + l, k + startCol);
										if (cellValue != null)
										{
											applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
										}
									}
								}
							}
							if (arg.toField + startCol < calcContext.dataFirstColumn)
							{
								for (int k = arg.toField + startCol; k < calcContext.dataFirstColumn; k++)
								{
									cellValue = getCellStyle(startRow + l, k);
									if (cellValue != null)
									{
										applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
									}
								}
							}
							for (int k = arg.fromField; k < arg.toField; k++)
							{
								int x = startCol + k - countVisibleFields(calcContext.getRowFields(), k);
								// The data field level shows the data field's name instead of an
								// item.
								if (k == colCursor)
								{
									int dataIndex = arg.getDataIndex();
									if (dataIndex < dataFieldCount)
									{
										Cell2 sb = grid.getCell(startRow + l, x, false);
										sb.setText(calcContext.getDataFields().get(dataIndex).getDisplayName());
										applyCellFormat(sb);
									}
								}
								else
								{
									int cellIndex = arg.itemIndexes[k];
									Field2 valItem = calcContext.getRowFields().get(k).getItems().get(cellIndex);
									Object value = resolveItemValue(valItem);
									Cell2 sb = grid.getCell(startRow + l, x, false);
									if (sb != null)
									{
										sb.assignValue(value);
										CellStyle cv = createCellValue(calcContext.getRowFields().get(k), valItem);
										if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0)
										{
											{
												sb.setFormat(cv);
											}
										}
										applyCellFormat(sb);
									}
								}
							}
						}
					}
				}
				else
				{
					if (arg.isSubtotal())
					{
						if (arg.fromField > 0)
						{
							for (int k = 0; k < arg.fromField; k++)
							{
								if (k + startCol < calcContext.dataFirstColumn)
								{
									cellValue = getCellStyle(startRow + l, k + startCol);
									if (cellValue != null)
									{
										applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
									}
								}
							}
						}
						Field2 valItem = calcContext.getRowFields().get(itemIndex).getItems().get(arg.itemIndexes[itemIndex]);
						Object value = resolveItemValue(valItem);
						int x = startCol + itemIndex - countVisibleFields(calcContext.getRowFields(), itemIndex);
						Cell2 sb = grid.getCell(startRow + l, x, false);
						if (sb != null)
						{
							CellStyle cv = createCellValue(calcContext.getRowFields().get(itemIndex), valItem);
							if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0)
							{
								{
									sb.assignValue(value);
									sb.updateFormat(cv);
									value = sb.getStringValue();
								}
							}
							sb.setText(value + arg.getSubtotalSuffix(document));
							applyCellFormat(sb);
						}
						if (startCol + itemIndex + 1 < calcContext.dataFirstColumn)
						{
							for (int k = startCol + itemIndex + 1; k < calcContext.dataFirstColumn; k++)
							{
								cellValue = getCellStyle(startRow + l, k);
								if (cellValue != null)
								{
									applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
								}
							}
						}
					}
					else
					{
						if (arg.isGrandTotal())
						{
							if (arg.fromField > 0)
							{
								for (int k = 0; k < arg.fromField; k++)
								{
									if (k + startCol < calcContext.dataFirstColumn)
									{
										cellValue = getCellStyle(startRow + l, k + startCol);
										if (cellValue != null)
										{
											applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
										}
									}
								}
							}
							Cell2 sb = grid.getCell(startRow + l, startCol + itemIndex, false);
							// A grand total caption set on the table takes precedence over
							// getGrandTotalCaption.
							if (calcContext.captions != null && calcContext.captions.grandTotal != null)
							{
								sb.setText(calcContext.captions.grandTotal);
							}
							else
							{
								sb.setText(calcContext.getGrandTotalCaption());
							}
							applyCellFormat(sb);
							if (startCol + itemIndex + 1 < calcContext.dataFirstColumn)
							{
								for (int k = startCol + itemIndex + 1; k < calcContext.dataFirstColumn; k++)
								{
									cellValue = getCellStyle(startRow + l, k);
									if (cellValue != null)
									{
										applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
									}
								}
							}
						}
						else
						{
							if (arg.fromField > 0)
							{
								for (int k = 0; k < arg.fromField; k++)
								{
									if (k + startCol < calcContext.dataFirstColumn)
									{
										cellValue = getCellStyle(startRow + l, k + startCol);
										if (cellValue != null)
										{
											applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
										}
									}
								}
							}
							if (arg.toField + startCol < calcContext.dataFirstColumn)
							{
								for (int k = arg.toField + startCol; k < calcContext.dataFirstColumn; k++)
								{
									cellValue = getCellStyle(startRow + l, k);
									if (cellValue != null)
									{
										applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
									}
								}
							}
							for (int k = arg.fromField; k < arg.toField; k++)
							{
								int cellIndex = arg.itemIndexes[k];
								Field2 valItem = calcContext.getRowFields().get(k).getItems().get(cellIndex);
								Object value = resolveItemValue(valItem);
								int x = startCol + k - countVisibleFields(calcContext.getRowFields(), k);
								Cell2 sb = grid.getCell(startRow + l, x, false);
								sb.assignValue(value);
								CellStyle cv = createCellValue(calcContext.getRowFields().get(k), valItem);
								if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0)
								{
									{
										// Dates without a format get built-in format 14 before the
										// style is applied.
										if (value instanceof CalendarDate && cv.getNumber() == 0 && cv.getCustomFormat().equals(""))
										{
											cv.setNumber(14);
										}
										if (sb != null)
										{
											sb.setFormat(cv);
										}
									}
								}
								applyCellFormat(sb);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the number style for an item label. Precedence: the field format's custom text, then
	 * its number format id, then the field's number format string, then the workbook format string
	 * at the item's source style index, or that index as a built-in number when the string is
	 * empty.
	 */
	private CellStyle createCellValue(PivotField f, Field2 item)
	{
		CellStyle v = new CellStyle(layoutOptions);
		short n = f.format.numberFormatId;
		String s = f.format.customFormat;
		if (com.belvovio.viewer.internal.core.engine.cells.support.util.StringUtils.isNullOrEmpty(s))
		{
			if (n != 0)
			{
				v.setNumber(n);
			}
			else
			{
				if ("".equals(f.getNumberFormat()))
				{
					String fs = document.getSheets().getFormatString(item.getSourceStyle().formatIndex);
					if ("".equals(fs))
					{
						v.setNumber(item.getSourceStyle().formatIndex);
					}
					else
					{
						NumberUtil.applyFormat(fs, v);
					}
				}
				else
				{
					NumberUtil.applyFormat(f.getNumberFormat(), v);
				}
			}
		}
		else
		{
			NumberUtil.applyFormat(s, v);
		}
		// dates without any number format get the built-in date format
		if (item.getValue() instanceof CalendarDate && v.getNumber() == 0 && v.getCustomFormat().equals(""))
		{
			v.setNumber(14);
		}
		return v;
	}

	/**
	 * Writes the column header labels. Without column fields it writes "Total" or the data field
	 * names side by side. Otherwise the first argument is the header row and the second the first
	 * data column: entry i goes in column second + i, with level j on row first + j.
	 */
	private void writeRows(int col, int row)
	{
		if (!hasColumnFields)
		{
			if (dataFieldCount == 0)
			{
				Cell2 cell = this.grid.getCell(col, row, false);
				cell.setText("Total");
				applyCellFormat(cell);
			}
			else
			{
				for (int idx = 0; idx < dataFieldCount; idx++)
				{
					Cell2 cell = this.grid.getCell(col, row + idx, false);
					cell.setText(this.calcContext.getDataFields().get(idx).getDisplayName());
					applyCellFormat(cell);
				}

			}


		}
		else
		{
			Field f = null;
			CellRef colRef = null;
			Field2 itemField = null;
			CellStyle format = null;
			Cell2 cell = null;
			int end = 0;

			int size = this.colCells.size();
			for (int i = 0; i < size; i++)
			{
				colRef = (CellRef) this.colCells.get(i);
				// Fields with repeatLabels copy the label from the previous entry's column.
				if (colRef.start > 0)
				{
					for (int j = 0; j < colRef.start; j++)
					{
						f = calcContext.getColumnFields().get(j);
						if (f.repeatLabels)
						{
							if (row + i - 1 >= 0)
							{
								grid.getCell(col + j, row + i, false).copyFrom(grid.getCell(col + j, row + i - 1, false));
							}
						}
					}
				}
				end = colRef.start;
				// Entries carrying a data field: subtotals, grand totals and plain items, with the
				// data field's name at the colCursor level.
				if (colRef.isGroup())
				{
					if (colRef.isSubtotal())
					{
						int coordX;
						if (colRef.start > 0)
						{
							for (int j = 0; j < colRef.start; j++)
							{
								coordX = col + j;
								format = this.getCellStyle(coordX, row + i);
								if (format != null)
								{
									applyCellStyle(this.grid.getCell(coordX, row + i, false), format);
								}
							}
						}
						itemField = calcContext.getColumnFields().get(end).getFields().getField(colRef.indexes[end]);
						Object value = resolveItemValue(itemField);
						cell = this.grid.getCell(col + end, row + i, false);
						format = createCellValue(calcContext.getColumnFields().get(end), itemField);
						if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0)
						{
							cell.setRawValue(value);
							cell.applyStyle(format);
							value = cell.getStringValue();
						}

						// A subtotal above the data field level shows the item followed by the
						// data field's name; otherwise formatLabel supplies the suffix.
						if (colRef.start < this.colCursor)
						{
							coordX = colRef.getFieldIndex();
							cell.setText(value + " " + calcContext.getDataFields().get(coordX).getDisplayName());
						}
						else
						{
							cell.setText(value + colRef.formatLabel(document));
						}
						applyCellFormat(cell);

						if (col + end + 1 < calcContext.colLimit)
						{
							for (int j = col + end + 1; j < calcContext.colLimit; j++)
							{
								format = getCellStyle(j, row + i);
								if (format != null)
								{
									applyCellStyle(this.grid.getCell(j, row + i, false), format);
								}
							}
						}

					}
					else if (colRef.isGrandTotal())
					{
						cell = this.grid.getCell(col, row + i, false);
						// The grand total uses getTotalCaption unless a data caption exists, in
						// which case it combines colLabel with the data field's name.
						if (calcContext.getDataCaption() == null)
						{
							cell.setText(calcContext.getTotalCaption());
						}
						else
						{
							cell.setText(colLabel + " " + calcContext.getDataFields().get(colRef.getFieldIndex()).getDisplayName());
						}
						applyCellFormat(cell);
						for (int j = col + 1; j < calcContext.colLimit; j++)
						{
							format = this.getCellStyle(j, row + i);
							if (format != null)
							{
								this.applyCellStyle(this.grid.getCell(j, row + i, false), format);
							}
						}
					}
					else
					{
						int coordX;
						int index;
						if (colRef.start > 0)
						{
							for (int j = 0; j < colRef.start; j++)
							{
								coordX = col + j;
								format = getCellStyle(coordX, row + i);
								if (format != null)
								{
									applyCellStyle(grid.getCell(coordX, row + i, false), format);
								}
							}
						}

						if (colRef.end + col < calcContext.colLimit)
						{
							for (int j = colRef.end + col; j < calcContext.colLimit; j++)
							{
								format = getCellStyle(j, row + i);
								if (format != null)
								{
									applyCellStyle(grid.getCell(j, row + i, false), format);
								}
							}
						}
						for (int j = colRef.start; j < colRef.end; j++)
						{
							if (j == colCursor)
							{
								index = colRef.getFieldIndex();
								cell = grid.getCell(col + j, row + i, false);
								cell.setText(calcContext.getDataFields().get(index).getDisplayName());
								applyCellFormat(cell);
							}
							else
							{
								index = colRef.indexes[j];
								itemField = calcContext.getColumnFields().get(j).getFields().getField(index);

								cell = this.grid.getCell(col + j, row + i, false);
								Object value = resolveItemValue(itemField);
								cell.setRawValue(value);
								format = createCellValue(calcContext.getColumnFields().get(j), itemField);
								if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0)
								{
									cell.applyStyle(format);
								}
								applyCellFormat(cell);
							}

						}
					}
				}
				else if (colRef.isSubtotal())
				{
					int coordX;

					if (colRef.start > 0)
					{
						for (int j = 0; j < colRef.start; j++)
						{
							coordX = col + j;
							format = getCellStyle(coordX, row + i);
							if (format != null)
							{
								applyCellStyle(grid.getCell(coordX, row + i, false), format);
							}
						}
					}
					itemField = calcContext.getColumnFields().get(end).getFields().getField(colRef.indexes[end]);
					Object value = resolveItemValue(itemField);

					cell = this.grid.getCell(col + end, row + i, false);
					format = createCellValue(calcContext.getColumnFields().get(end), itemField);
					if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0)
					{
						cell.setRawValue(value);
						cell.applyStyle(format);
						value = cell.getStringValue();
					}
					cell.setText(value + colRef.formatLabel(document));
					applyCellFormat(cell);
					if (col + end + 1 < calcContext.colLimit)
					{
						for (int j = col + end + 1; j < calcContext.colLimit; j++)
						{
							format = getCellStyle(j, row + i);
							if (format != null)
							{
								applyCellStyle(grid.getCell(j, row + i, false), format);
							}
						}
					}

				}
				else
				{
					if (colRef.isGrandTotal())
					{
						int coordX;
						if (colRef.start > 0)
						{
							for (int j = 0; j < colRef.start; j++)
							{
								coordX = col + j;
								format = getCellStyle(coordX, row + i);
								if (format != null)
								{
									applyCellStyle(grid.getCell(coordX, row + i, false), format);
								}
							}
						}
						cell = this.grid.getCell(col + end, row + i, false);
						cell.setText(calcContext.getTotalCaption());
						applyCellFormat(cell);

						if (col + end + 1 < calcContext.colLimit)
						{
							for (int j = col + end + 1; j < calcContext.colLimit; j++)
							{
								format = getCellStyle(j, row + i);
								if (format != null)
								{
									applyCellStyle(grid.getCell(j, row + i, false), format);
								}
							}
						}
					}
					else
					{
						int coordX;
						if (colRef.start > 0)
						{
							for (int j = 0; j < colRef.start; j++)
							{
								coordX = col + j;
								format = getCellStyle(coordX, row + i);
								if (format != null)
								{
									applyCellStyle(grid.getCell(coordX, row + i, false), format);
								}
							}
						}
						if (colRef.end + col < calcContext.colLimit)
						{
							for (int j = colRef.end + col; j < calcContext.colLimit; j++)
							{
								format = getCellStyle(j, row + i);
								if (format != null)
								{
									applyCellStyle(grid.getCell(j, row + i, false), format);
								}
							}
						}
						for (int j = colRef.start; j < colRef.end; j++)
						{
							int index = colRef.indexes[j];
							itemField = calcContext.getColumnFields().get(j).getFields().getField(index);
							cell = this.grid.getCell(col + j, row + i, false);
							Object value = resolveItemValue(itemField);
							cell.setRawValue(value);
							format = this.createCellValue(calcContext.getColumnFields().get(j), itemField);
							if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0)
							{
								cell.applyStyle(format);
							}
							applyCellFormat(cell);
						}
					}
				}
			}

		}
	}

	/**
	 * True when any item in the reference's level range is selected. For references of non-zero
	 * type it also checks the row or column flags from position start + end onward.
	 */
	private boolean hasValueInGroup(CellRef r, FieldList fieldList)
	{
		for (int i = r.start; i < r.end; i++)
		{
			Field f = fieldList.get(i);
			Field2 item = f.getFields().getField(r.indexes[i]);
			if (item.isSelected())
			{
				return true;
			}
		}
		if (r.type != 0)
		{
			if (fieldList.getType() == 1)
			{
				int count = rowFlags.length;
				for (int i = r.start + r.end; i < count; i++)
				{
					if (rowFlags[i])
					{
						return true;
					}
				}
			}
			else
			{
				int count = colFlags.length;
				for (int i = r.start + r.end; i < count; i++)
				{
					if (colFlags[i])
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Picks the data field for a cell: the row reference's when it carries a data field, else the
	 * column reference's, else the first data field; null when there are no data fields. Example:
	 * a plain row against a column of data index 2 uses data field 2.
	 */
	private PivotField findFormat(CellRef regularType, CellRef specificType)
	{
		if (calcContext.getDataFields() == null || dataFieldCount == 0)
		{
			return null;
		}
		if (regularType != null && regularType.isGroup())
		{
			return calcContext.getDataFields().get(regularType.getFieldIndex());
		}
		if (specificType != null && specificType.isGroup())
		{
			return calcContext.getDataFields().get(specificType.getFieldIndex());
		}
		return calcContext.getDataFields().get(0);
	}

	/**
	 * Writes the values of one row against every column entry. Totals and subtotals are aggregated
	 * from the cells already written before them in this row rather than recomputed from records;
	 * plain columns are computed from matching records.
	 */
	private void writeRowSection(int col, int row, CellRef cellRef, ArrayList list, FormulaEvaluator evaluationContext)
	{
		CellRef cellRef2 = null;
		ArrayList matchingItems = null;
		Cell2 cell = null;
		if (cellRef != null && hasValueInGroup(cellRef, calcContext.getRowFields()))
		{
			return;
		}
		FieldList fields = calcContext.getColumnFields();

		if (cellRef != null)
		{
			if (cellRef.type == 14)
			{
				return;
			}
			// Plain references that end before the last level and do not start on it are skipped.
			if (cellRef.type == 0 && cellRef.end < cellRef.indexes.length && cellRef.start != cellRef.indexes.length - 1)
			{
				return;
			}

			list = this.matchRows(list, cellRef, this.mode == 1, calcContext.getRowFields());
		}

		// With no column entries the single value is computed from the row's records.
		if (colCells == null || colCells.size() == 0)
		{
			PivotField field = null;
			field = findFormat(cellRef, null);
			applyStyleAtPos(col, row, createCell(col, row, normalizeValue(evaluateCandidate(null, null, list, true, field, 0, null, null, evaluationContext))));
			return;
		}
		int size = colCells.size();
		for (int i = 0; i < size; i++)
		{
			cellRef2 = (CellRef) colCells.get(i);

			if (cellRef2.isGrandTotal())
			{
				// Totals are aggregated from the cells already written above; a cell that
				// cannot be aggregated supplies the value directly.
				ArrayList values = new ArrayList();
				int counter = 0;
				Expression totalFormula = null;
				boolean searchComplete = false;
				// A grand total gathers every earlier non-subtotal column, or only the top-level
				// subtotals when the first column field is grouped.
				if (columnFieldCount <= 0 || !fields.get(0).isGrouped())
				{
					for (int k = i - 1; k >= 0; k--)
					{
						if (((CellRef) colCells.get(k)).isSubtotal())
						{
							continue;
						}

						cell = this.grid.findCell(col, row + k);
						if (cell == null || cell.isEmpty())
						{
							continue;
						}

						int[] countRef = {counter};
						searchComplete = ValueCollector2.collectValue(values, cell, countRef);
						counter = countRef[0];

						// A cell that ValueCollector2 cannot collect ends the search, and its own
						// value becomes the result.
						if (!searchComplete)
						{
							totalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);


							break;
						}
					}
				}
				else
				{

					for (int k = i - 1; k >= 0; k--)
					{
						CellRef crf = (CellRef) colCells.get(k);
						if (!crf.isSubtotal() || crf.start != 0)
						{
							continue;
						}

						cell = this.grid.findCell(col, row + k);
						if (cell == null || cell.isEmpty())
						{
							continue;
						}

						int[] countRef = {counter};
						searchComplete = ValueCollector2.collectValue(values, cell, countRef);
						counter = countRef[0];

						if (!searchComplete)
						{
							totalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);

							break;
						}
					}
				}
				if (totalFormula != null)
				{
					cell = createCell(col, row + i, normalizeValue(totalFormula));
				}
				else
				{
					// Otherwise the collected values are aggregated with the data field's kind and
					// the collected count.
					cell = createCell(col, row + i, ResultFactory.create(findFormat(cellRef, cellRef2).getKind(), counter, values, false));
				}
				applyStyleAtPos(col, row + i, cell);

			}
			else
			{
				if (cellRef2.isSubtotal())
				{
					ArrayList values = new ArrayList();
					int counter = 0;
					Expression subtotalFormula = null;
					int lastIndex = cellRef2.start;

					// A subtotal gathers earlier columns sharing its item prefix up to its level,
					// stopping at the previous subtotal; when the next field is grouped it gathers
					// the matching deeper subtotals instead.
					if (lastIndex == columnFieldCount - 1 || !fields.get(lastIndex + 1).isGrouped())
					{
						for (int k = i - 1; k >= 0; k--)
						{
							CellRef item2 = (CellRef) colCells.get(k);
							if (item2.isSubtotal())
							{
								break;
							}
							boolean prefixMatch = true;
							for (int index = 0; index <= lastIndex; index++)
							{
								if (cellRef2.indexes[index] == item2.indexes[index])
								{
									continue;
								}
								prefixMatch = false;
								break;
							}
							if (!prefixMatch)
							{
								continue;
							}

							cell = this.grid.findCell(col, row + k);
							if (cell == null || cell.isEmpty())
							{
								continue;
							}

							int[] countRef = {counter};
							boolean searchComplete = ValueCollector2.collectValue(values, cell, countRef);
							counter = countRef[0];

							if (!searchComplete)
							{
								subtotalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);

								break;
							}
						}
					}
					else
					{
						for (int k = i - 1; k >= 0; k--)
						{
							CellRef item2 = (CellRef) colCells.get(k);

							if (!item2.isSubtotal())
							{
								continue;
							}

							boolean prefixMatch = true;
							for (int index = 0; index <= lastIndex; index++)
							{
								if (cellRef2.indexes[index] == item2.indexes[index])
								{
									continue;
								}
								prefixMatch = false;
								break;
							}

							if (!prefixMatch)
							{
								continue;
							}

							cell = this.grid.findCell(col, row + k);
							if (cell == null || cell.isEmpty())
							{
								continue;
							}

							int[] countRef = {counter};
							boolean searchComplete = ValueCollector2.collectValue(values, cell, countRef);
							counter = countRef[0];

							if (!searchComplete)
							{
								subtotalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);

								break;
							}
						}
					}
					if (subtotalFormula != null)
					{
						cell = createCell(col, row + i, normalizeValue(subtotalFormula));
					}
					else
					{
						cell = createCell(col, row + i, ResultFactory.create(findFormat(cellRef, cellRef2).getKind(), counter, values, false));
					}
					applyStyleAtPos(col, row + i, cell);

				}
				else if (hasValueInGroup(cellRef2, fields))
				{
					// Columns with a selected item are evaluated through evaluateList and written
					// raw.
					matchingItems = this.selectRows(list, cellRef2, this.mode == 2, fields);
					cell = this.grid.getCell(col, row + i, false);
					cell.setRawValue(this.evaluateList(matchingItems, true, cellRef, cellRef2));
					applyCellFormat(cell);
				}
				else
				{
					PivotField field = null;
					matchingItems = this.matchRows(list, cellRef2, this.mode == 2, fields);
					field = findFormat(cellRef, cellRef2);
					applyStyleAtPos(col, row + i, createCell(col, row + i, normalizeValue(evaluateCandidate(null, null, matchingItems, true, field, 0, null, null, evaluationContext))));
				}
			}
		}
	}

	/**
	 * Writes an expression into the cell at (col, row). Kinds 1, 3 and 4 become value types 1, 2
	 * and 3 and create the cell if needed; kind 2 is written as text; other kinds return null
	 * unless a cell already exists there.
	 */
	private Cell2 createCell(int col, int row, Expression expression)
	{
		Cell2 cell = null;
		int valueType = 0;
		Object val = expression.getBoxedValue();

		switch (expression.getKind())
		{
			case 1:
				valueType = 1;
				break;
			case 2:
				cell = grid.getCell(col, row, false);
				cell.setString((String) expression.getBoxedValue());
				return cell;
			case 3:
				valueType = 2;
				break;
			case 4:
				valueType = 3;
				break;
			case 5:
				break;
		}

		// untyped values only update a cell that already exists
		if (valueType == 0)
		{
			cell = grid.findCell(col, row);
			if (cell != null)
				cell.setTypedValue(valueType, val, true);
			return cell;
		}
		else
		{
			cell = grid.getCell(col, row, false);
			cell.setTypedValue(valueType, val, true);
			return cell;
		}
	}

	/**
	 * Applies the table's display settings to special results: an empty kind 2 key becomes
	 * EmptyValue; kind 4 becomes 0 for "-", empty for "", or the numeric text setting; kind 5
	 * becomes empty for "", a number when the text value passes CharHexUtils.isHex, or that text.
	 * Other kinds pass through.
	 */
	private Expression normalizeValue(Expression v)
	{
		switch (v.getKind())
		{
			case 2:
				if (((CellKey) v).isEmpty())
				{
					return EmptyValue.INSTANCE;
				}
				break;
			case 4:
				if (calcContext.isNumericText())
				{
					if (calcContext.getNumericText().equals("-"))
					{
						return NumberValue.ZERO;
					}

					if (calcContext.getNumericText().equals(""))
					{
						return EmptyValue.INSTANCE;
					}

					return new CellKey(calcContext.getNumericText());
				}

				break;
			case 5:
				if (calcContext.isTextValue())
				{
					if ("".equals(calcContext.getTextValue()))
						return EmptyValue.INSTANCE;
					if (CharHexUtils.isHex(calcContext.getTextValue()))
					{
						return new NumberValue(NumberParser.parse(calcContext.getTextValue()));
					}
					else
					{
						return new CellKey(calcContext.getTextValue());
					}
				}
		}

		return v;
	}

	/**
	 * Writes one row entry's values for every column entry, or a single value when there are no
	 * column entries. Values come from matched records, from sums of cachedMatrix when cache items
	 * are filtered, or from calculated items; numbers are kept in cachedMatrix on the first pass.
	 */
	private void writeColumnSection(int col, int row, CellRef cellRef, ArrayList list, FormulaEvaluator evaluationContext)
	{
		CellRef cellRef2 = null;
		ArrayList matchingItems2 = null;
		// currentFieldIndex is the first argument minus calcContext.colLimit, the same index this
		// method uses into argList.
		currentFieldIndex = col - calcContext.colLimit;

		Cell2 cell = null;

		if (cellRef != null)
		{
			if (cellRef.type == 14)
			{
				return;
			}
			if (list == null)
			{
				// Without records, only grand totals and subtotal or hidden rows shallower than
				// the data field count are rematched against all items; other rows just get
				// styles.
				if (cellRef.isGrandTotal() || cellRef.getDepth() < dataFieldCount && (calcContext.getRowFields().get(cellRef.start).isHidden() || cellRef.isSubtotal()))
				{
					list = this.matchRows(this.items, cellRef, this.mode == 1, calcContext.getRowFields());
				}
				else
				{
					if (colCells == null || colCells.size() == 0)
					{
						applyStyleAtPos(col, row, cell);
					}
					else
					{
						int size = colCells.size();
						for (int i = 0; i < size; i++)
						{
							applyStyleAtPos(col, row + i, cell);
						}
					}
					return;
				}
			}
		}

		// With no column entries the row gets one value at (col, row).
		if (colCells == null || colCells.size() == 0)
		{
			PivotField field = findFormat(cellRef, null);
			if (field == null)
			{
				return;
			}
			Expression expression = EmptyValue.INSTANCE;

			// with filtered cache items, totals are summed from the values already computed
			if (cellRef != null && (cellRef.isSubtotal() || cellRef.isGrandTotal()) && calcContext.cacheOptions.filterItems != null && calcContext.cacheOptions.filterItems.getCount() > 0)
			{
				// Example: argList a, b, S1, c, d, S2 with S2 current at index 5: the scan back
				// finds S1 at 2, so rows 3 and 4 are summed. A grand total sums every non-subtotal
				// row before the last entry.
				int idx = row - calcContext.rowBase;
				int k = 0;
				int end = 0;
				if (!cellRef.isGrandTotal())
				{
					end = col - calcContext.colLimit;
					for (int m = col - calcContext.colLimit - 1; m >= 0; m--)
					{
						if (((CellRef) argList.get(m)).isSubtotal())
						{
							k = m + 1;
							break;
						}
					}
				}
				else
				{
					end = argList.size() - 1;
					k = 0;
				}

				double sum = 0.0;
				for (int m = k; m < end; m++)
				{
					if (((CellRef) argList.get(m)).isSubtotal())
					{
						continue;
					}
					sum = sum + this.cachedMatrix[m][idx];
				}
				expression = ValueFactory.fromDouble(sum);
			}
			else if (hasExternalRef(cellRef, calcContext.getRowFields()))
			{
				// Rows with calculated items evaluate the first calculated formula over the
				// records matching its conditions; changed is raised meanwhile.
				ElementList2 refs = collectReferences(cellRef, calcContext.getRowFields());
				if (refs.getCount() > 0 && list.size() > 0)
				{
					changed = true;
					ArrayList matchingItems = this.retainMatching(list, refs.itemAt(0));
					expression = evaluateWithContext(refs.itemAt(0), refs, 0, field, matchingItems, evaluationContext);
					changed = false;
				}
			}
			else
			{
				expression = evaluateCandidate(null, null, list, true, field, 0, null, cellRef, evaluationContext);
			}
			expression = normalizeValue(expression);

			// The cachedOnly pass turns the value into its show-as form with evaluateChange, using
			// coordinates relative to the table's data origin.
			if (cachedOnly && field.getLevel() != 0)
			{
				expression = evaluateChange(field, expression, cellRef, null, col - calcContext.colLimit,
						row - calcContext.rowBase);
			}

			cell = createCell(col, row, expression);
			// First-pass numbers are stored for the cache builders and show-as helpers; the
			// cachedOnly pass does not overwrite them.
			if (cachedMatrix != null && expression.isNumber() && !cachedOnly)
			{
				this.cachedMatrix[col - calcContext.colLimit][row - calcContext.rowBase] = (Double) expression
						.getBoxedValue();
			}
			// A number format string on the data field wins over its built-in number.
			if (!"".equals(field.getNumberFormat()))
			{
				if (cell == null)
				{
					cell = this.grid.getCell(col, row, false);
				}
				CellStyle format = new CellStyle(this.layoutOptions);
				NumberUtil.applyFormat(field.getNumberFormat(), format);
				cell.applyStyle(format);
			}
			else if (field.getNumber() != 0)
			{

				if (cell == null)
				{
					cell = this.grid.getCell(col, row, false);
				}
				CellStyle format = new CellStyle(this.layoutOptions);
				format.setNumberValue(field.getNumber());
				cell.applyStyle(format);

			}
			applyStyleAtPos(col, row, cell);

			return;
		}
		PivotField field = null;
		int size = colCells.size();
		for (int i = 0; i < size; i++)
		{
			cellRef2 = (CellRef) colCells.get(i);
			field = findFormat(cellRef, cellRef2);
			if (field == null)
			{
				continue;
			}
			if (list == null)
			{
				matchingItems2 = this.matchRows(this.items, cellRef2, this.mode == 2,
						calcContext.getColumnFields());
			}
			else
			{
				matchingItems2 = this.matchRows(list, cellRef2, this.mode == 2,
						calcContext.getColumnFields());
			}

			Expression expression = EmptyValue.INSTANCE;

			// with filtered cache items, totals are summed from the values already computed
			if (cellRef2 != null && (cellRef2.isSubtotal() || cellRef2.isGrandTotal())
					&& calcContext.cacheOptions.filterItems != null && calcContext.cacheOptions.filterItems.getCount() > 0)
					{
				// Per column: the current row index idx stays fixed while values of earlier
				// columns between the previous subtotal and this one are summed; a grand total
				// sums all non-subtotal columns before the last.
				int idx = col - calcContext.colLimit;
				int k = 0;
				int end = 0;
				if (!cellRef2.isGrandTotal())
				{
					end = i;
					for (int m = i - 1; m >= 0; m--)
					{
						if (((CellRef) colCells.get(m)).isSubtotal())
						{
							k = m + 1;
							break;
						}
					}
				}
				else
				{
					end = colCells.size() - 1;
					k = 0;
				}

				double sum = 0.0;
				for (int m = k; m < end; m++)
				{
					if (((CellRef) colCells.get(m)).isSubtotal())
					{
						continue;
					}
					sum = sum + this.cachedMatrix[idx][m];
				}
				expression = ValueFactory.fromDouble(sum);
			}
			else if (hasExternalRef(cellRef2, calcContext.getColumnFields()))
			{
				ElementList2 refs = collectReferences(cellRef2, calcContext.getColumnFields());
				if (refs.getCount() > 0 && matchingItems2.size() > 0)
				{
					changed = true;
					ArrayList matchingItems = this.retainMatching(matchingItems2, refs.itemAt(0));
					expression = evaluateWithContext(refs.itemAt(0), refs, 0, field, matchingItems,
							evaluationContext);
					changed = false;
				}

			}
			else
			{
				expression = evaluateCandidate(null, null, matchingItems2, true, field, i, cellRef2,
						cellRef, evaluationContext);
			}
			expression = normalizeValue(expression);

			if (cachedOnly && field.getLevel() != 0)
			{
				expression = evaluateChange(field, expression, cellRef, cellRef2, col - calcContext.colLimit, row + i
						- calcContext.rowBase);
			}
			cell = createCell(col, row + i, expression);
			if (cachedMatrix != null && expression.isNumber() && !cachedOnly)
			{
				this.cachedMatrix[col - calcContext.colLimit][row + i
						- calcContext.rowBase] = (Double) expression.getBoxedValue();
			}
			if (!"".equals(field.getNumberFormat()))
			{
				if (cell == null)
				{
					cell = this.grid.getCell(col, row + i, false);
				}
				CellStyle format = new CellStyle(this.layoutOptions);
				NumberUtil.applyFormat(field.getNumberFormat(), format);
				cell.applyStyle(format);
			}
			else if (field.getNumber() != 0)
			{

				if (cell == null)
				{
					cell = this.grid.getCell(col, row + i, false);
				}
				CellStyle format = new CellStyle(this.layoutOptions);
				format.setNumberValue(field.getNumber());
				cell.applyStyle(format);

			}
			applyStyleAtPos(col, row + i, cell);

		}
	}

	/**
	 * Flags passed to RecordCollector when evaluateRelative aggregates records.
	 */
	private boolean[] itemFlags;

	/** Per-level totals keyed by item path, plus the grand totals per data field. */
	private class TotalsCache
	{
		private HashMap levelTotals;
		private HashMap itemMap;
		private double[][] grandTotals;

		HashMap getLevelTotals()
		{
			return levelTotals;
		}

		double[][] getGrandTotals()
		{
			return grandTotals;
		}

		TotalsCache(HashMap levelTotals, HashMap itemMap, double[][] grandTotals)
		{
			this.levelTotals = levelTotals;
			this.itemMap = itemMap;
			this.grandTotals = grandTotals;
		}
	}

	/**
	 * Returns whether both arrays hold the same values from index 0 up to
	 * {@code lastIndex}.
	 */
	private boolean prefixEquals(int[] first, int[] second, int lastIndex)
	{
		// lastIndex is inclusive: prefixEquals(a, b, 0) compares only the first element.
		for (int i = lastIndex; i >= 0; i--)
		{
			if (first[i] != second[i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Running total over the base field: adds the values of the earlier row
	 * (or column) cells that match the current cell on every other field.
	 */
	private Expression addPartialSum(Expression source, PivotField calculation, CellRef targbetCell, CellRef refCell,
									 int dataIndx, int symbol)
									 {
		// A blank source counts as 0.
		double sum = source.isBlank() ? 0.0 : toDouble(source);
		int subtotal = calculation.getBaseFieldIndex();
		PivotField cf = calcContext.getCacheFields().get(subtotal);
		int fType = cf.axis;
		int indx = cf.getPosition();

		// The base field must lie on axis 1, scanning argList, or axis 2, scanning colCells;
		// otherwise the result is not available.
		if (fType != 1 && fType != 2)
		{
			return CellKey.NOT_AVAILABLE;
		}

		if (fType == 1)
		{
			// sum the earlier rows that differ only in the base field
			if (targbetCell.isGrandTotal() || targbetCell.items[indx] == 32767)
			{
				return EmptyValue.INSTANCE;
			}
			// Grand totals and rows without an item at the base level show nothing. Earlier rows
			// matching on every level except the base add their value in the same column: with the
			// base at level 1, row (East, Mar) adds (East, Jan) and (East, Feb) but not (West,
			// Jan).
			for (int i = dataIndx - 1; i >= 0; i--)
			{
				CellRef gC = (CellRef) argList.get(i);
				boolean sh = true;
				for (int j = 0, subLen = targbetCell.items.length; j < subLen; j++)
				{
					if (j != indx)
					{
						if (gC.items[j] != targbetCell.items[j])
						{
							sh = false;
						}
						if (!sh)
						{
							break;
						}
					}
				}
				if (sh)
				{
					sum = sum + cachedMatrix[i][symbol];
				}
			}
		}
		else
		{
			// sum the earlier columns that differ only in the base field
			if (refCell.isGrandTotal() || refCell.items[indx] == 32767)
			{
				return EmptyValue.INSTANCE;
			}
			for (int i = symbol - 1; i >= 0; i--)
			{
				CellRef gC = (CellRef) colCells.get(i);
				boolean sh = true;
				for (int j = 0, subLen = refCell.items.length; j < subLen; j++)
				{
					if (j != indx)
					{
						if (gC.items[j] != refCell.items[j])
						{
							sh = false;
						}
						if (!sh)
						{
							break;
						}
					}
				}
				if (sh)
				{
					sum = sum + cachedMatrix[dataIndx][i];
				}
			}
		}
		return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the cell value by the total of the base item, looked up by the
	 * cell's item path with the base field replaced by the base item.
	 */
	private Expression divideByLookup(Expression source, PivotField calculation, CellRef targbetCell, CellRef refCell,
									  int dataIndx, int symbol)
									  {
		double sum = source.isBlank() ? 0.0 : toDouble(source);
		int subtotal = calculation.getBaseFieldIndex();
		int baseItem = calculation.getBaseItem();

		boolean isRow = baseItem == 1048828 || baseItem == 32763;
		boolean isCol = baseItem == 1048829 || baseItem == 32764;

		PivotField cf = calcContext.getCacheFields().get(subtotal);
		int indx = cf.getPosition();
		int fType = cf.axis;

		if (fType != 1 && fType != 2)
		{
			return CellKey.NOT_AVAILABLE;
		}

		if (fType == 1)
		{
			if (targbetCell.isGrandTotal()) return EmptyValue.INSTANCE;
			// The base item's own cell gives 1 when it has a value.
			if (targbetCell.items[indx] == baseItem)
			{
				if (source instanceof EmptyValue) return EmptyValue.INSTANCE;
				sum = 1;
			}
			else
			{
				// The lookup key copies the cell's path with the base level replaced by the base
				// item, stopping at the first empty level; ti is the deepest level used. Example:
				// items 2, 5, then empty, base at index 1 and base item 0 give "2#0" at level 1.
				int[] gC = targbetCell.items;
				String sB = "";
				int ti = -1;
				for (int j = 0; j < gC.length; j++)
				{
					if (gC[j] == 32767) break;
					ti++;
					if (j == indx)
					{
						sB += baseItem;
						sB = sB + "#";
					}
					else
					{
						sB += gC[j];
						sB = sB + "#";
					}
				}
				sB = sB.substring(0, 0 + (sB.length() - 1));
				// With several data fields on axis 1 the key also carries the data index, as the
				// row cache stores it.
				if (dataFieldCount > 1 && targbetCell.hasDataField())
				{
					if (calcContext.getDataField().axis == 1)
					{
						sB = sB + "#v" + targbetCell.getDataIndex();
					}
				}
				HashMap em = (HashMap) firstCache.getLevelTotals().get(ti);
				// A missing base path is not available, an empty cell gives the null result and a
				// zero base total gives an empty cell.
				if (em.get(sB) == null) return CellKey.NOT_AVAILABLE;
				else
				{
					if (source instanceof EmptyValue) return CellKey.NULL_RESULT;
					double[] db = (double[]) em.get(sB);
					if (db[symbol] == 0) return EmptyValue.INSTANCE;

					sum /= db[symbol];
				}
			}
		}
		else
		{
			// Column-axis mirror of the branch above, using colRange and dividing by the entry for
			// row index dataIndx.
			if (refCell.isGrandTotal()) return EmptyValue.INSTANCE;
			if (refCell.items[indx] == baseItem)
			{
				if (source instanceof EmptyValue) return EmptyValue.INSTANCE;
				sum = 1;
			}
			else
			{
				int[] gC = refCell.items;
				String sB = "";
				int ti = -1;
				for (int j = 0; j < gC.length; j++)
				{
					if (gC[j] == 32767) break;
					ti++;
					if (j == indx)
					{
						sB += baseItem;
						sB = sB + "#";
					}
					else
					{
						sB += gC[j];
						sB = sB + "#";
					}
				}
				sB = sB.substring(0, 0 + (sB.length() - 1));
				if (dataFieldCount > 1 && refCell.hasDataField())
				{
					if (calcContext.getDataField().axis == 2)
					{
						sB = sB + "#v" + refCell.getDataIndex();
					}
				}
				HashMap em = (HashMap) colRange.getLevelTotals().get(ti);
				if (em.get(sB) == null) return CellKey.NOT_AVAILABLE;
				else
				{
					if (source instanceof EmptyValue) return CellKey.NULL_RESULT;
					double[] db = (double[]) em.get(sB);
					if (db[dataIndx] == 0) return EmptyValue.INSTANCE;

					sum /= db[dataIndx];
				}
			}
		}

		return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the grand total by the total of the cell's first row item.
	 */
	private Expression divideByTotal(Expression source, CellRef targbetCell, CellRef refCell, int symbol)
	{
		// Grand-total cells give 1 and empty cells 0. Otherwise the source value is replaced: the
		// result is the grand total divided by the total of the cell's first row item in this
		// column, so 200 over 50 gives 4.
		double sum = source.isBlank() ? 0.0 : toDouble(source);

		if ((targbetCell != null && targbetCell.isGrandTotal()) || (refCell != null && refCell.isGrandTotal()))
		{
			sum = 1;
		} else if (source instanceof EmptyValue) sum = 0;
		else
		{
			if (dataFieldCount > 1)
			{
				double[] db = null;
				// With several data fields, the grand-total row comes from the column cache when
				// data lies on axis 2, else from the row cache, by the cell's data index.
				if (colRange != null && calcContext.getDataField().axis == 2)
				{
					db = (double[]) colRange.getGrandTotals()[refCell.getDataIndex()];
					sum = db[db.length - 1];
				}
				else
				{
					db = (double[]) firstCache.getGrandTotals()[targbetCell.getDataIndex()];
					sum = db[db.length - 1];
				}
				int ti = targbetCell.items[0];
				HashMap em = (HashMap) firstCache.getLevelTotals().get(0);
				String sB = "" + ti;
				if (calcContext.getDataField().axis == 1)
				{
					sB = sB + "#v" + targbetCell.getDataIndex();
				}

				db = (double[]) em.get(sB);
				sum /= db[symbol];
			}
			else
			{
				if (firstCache != null)
				{
					double[] db = (double[]) firstCache.getGrandTotals()[0];
					sum = db[db.length - 1];
					int ti = targbetCell.items[0];
					HashMap em = (HashMap) firstCache.getLevelTotals().get(0);
					db = (double[]) em.get(ti + "");
					sum /= db[symbol];
				}
			}
		}

		return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the cell value by the total of its parent row.
	 */
	private Expression divideByRowDimension(Expression sumFormula, CellRef targbetCell, int dataIndx)
	{
		double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);
		boolean b = false;

		// With several data fields on axis 1, the parent key is built from the levels above the
		// cell, not counting the data level, plus "v" and the data index. Example: level 2 with
		// the data field at position 1 uses one level, so item 4 gives "4#v1" at level 0.
		if (dataFieldCount > 1 && calcContext.getDataField().axis == 1)
		{
			int rowDim = calcContext.getDataField().getPosition();
			int[] gC = targbetCell.items;

			if (targbetCell.level > 0)
			{
				String sB = "";
				int st = targbetCell.level;
				if (st >= rowDim)
				{
					st--;
				}
				for (int j = 0; j < st; j++)
				{
					sB += gC[j];
					sB = sB + "#";
				}
				sB = sB + "v" + targbetCell.getDataIndex();
				HashMap em = (HashMap) firstCache.getLevelTotals().get(st - 1);
				double[] db = (double[]) em.get(sB);
				// A zero parent total gives an empty cell, a data field row gives 1 and other rows
				// are divided by the parent total.
				if (db[dataIndx] == 0) b = true;
				else
				{
					if (targbetCell.hasDataField())
					{
						if (sumFormula instanceof EmptyValue) b = true;
						else sum = 1;
					} else sum = sum / db[dataIndx];
				}
			} else b = true;
		}
		else
		{
			int[] gC = targbetCell.items;

			int ti = -1;
			ti = targbetCell.level;
			// Otherwise detail rows have their level raised by one for each earlier field with
			// more than one item whose path entry is not 65534; data rows, grand totals and the
			// deepest levels keep theirs.
			if (targbetCell.hasDataField() || targbetCell.isGrandTotal() || ti >= rowFieldCount - 1)
			{
			}
			else
			{
				int hr = ti;
				if (ti == 0) hr = rowFieldCount - 1;

				for (int j = 0; j < hr; j++)
				{
					if (calcContext.getRowFields().get(j).isSingleItem())
					{
					}
					else
					{
						if (gC[j] == 65534)
						{
						} else ti++;
					}
				}
			}
			String sB = "";
			// Level ti's parent is looked up at level ti - 1 by its first ti indexes; top-level
			// rows give 1 unless they are empty or a grand total.
			if (ti > 0)
			{
				for (int j = 0; j < ti; j++)
				{
					sB += gC[j];
					sB = sB + "#";
				}
				sB = sB.substring(0, 0 + (sB.length() - 1));
				HashMap em = (HashMap) firstCache.getLevelTotals().get(ti - 1);
				double[] db = (double[]) em.get(sB);
				if (db[dataIndx] == 0) b = true;
				else
				{
					if (targbetCell.hasDataField())
					{
						if (sumFormula instanceof EmptyValue) b = true;
						else sum = 1;
					} else sum = sum / db[dataIndx];
				}
			}
			else
			{
				if (sumFormula instanceof EmptyValue || targbetCell.isGrandTotal()) b = true;
				else sum = 1;
			}
		}

		if (b) return EmptyValue.INSTANCE;
		else return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the cell value by the row axis grand total.
	 */
	private Expression divideByRowTotal(Expression sumFormula, CellRef targbetCell, int dataIndx)
	{
		// Divides by the row cache's grand-total entry for column dataIndx, per data index when
		// several data fields lie on axis 1; without a row cache the value is returned unchanged.
		double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

		if (firstCache != null)
		{
			if (dataFieldCount > 1 && calcContext.getDataField().axis == 1)
			{
				sum = sum / firstCache.getGrandTotals()[targbetCell.getDataIndex()][dataIndx];
			} else sum = sum / firstCache.getGrandTotals()[0][dataIndx];
		}

		return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the cell value by the column axis grand total.
	 */
	private Expression divideByColumnTotal(Expression sumFormula, CellRef refCell, int dataIndx)
	{
		// Divides by the column cache's grand-total entry for row dataIndx, per data index when
		// several data fields lie on axis 2; without a column cache the value is returned
		// unchanged.
		double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

		if (colRange != null)
		{
			if (dataFieldCount > 1 && calcContext.getDataField().axis == 2)
			{
				sum = sum / colRange.getGrandTotals()[refCell.getDataIndex()][dataIndx];
			} else sum = sum / colRange.getGrandTotals()[0][dataIndx];
		}

		return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the cell value by the total of its parent column.
	 */
	private Expression divideByColumnLookup(Expression sumFormula, CellRef refCell, int dataIndx)
	{
		double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);
		boolean b = false;

		// Column-axis twin of divideByRowDimension: with several data fields on axis 2 the parent
		// key includes "v" and the data index, and top-level columns divide by the grand-total row
		// of their data index.
		if (dataFieldCount > 1 && calcContext.getDataField().axis == 2)
		{
			int colDim = calcContext.getDataField().getPosition();
			int[] gC = refCell.items;

			if (refCell.level > 0)
			{
				String sB = "";
				int st = refCell.level;

				if (st >= colDim)
				{
					st--;
				}
				for (int j = 0; j < st; j++)
				{
					sB += gC[j];
					sB = sB + "#";
				}
				sB = sB + "v" + refCell.getDataIndex();
				HashMap em = (HashMap) colRange.getLevelTotals().get(st - 1);
				double[] db = (double[]) em.get(sB);
				if (db[dataIndx] == 0) b = true;
				else sum = sum / db[dataIndx];
			}
			else
			{
				double[] db = colRange.getGrandTotals()[refCell.getDataIndex()];
				if (db[dataIndx] == 0) b = true;
				else sum = sum / db[dataIndx];
			}
		}
		else
		{
			// Otherwise the parent is found by the first level indexes in the column cache, and
			// top-level columns use the first grand-total row.
			int[] gC = refCell.items;

			int ti = -1;
			ti = refCell.level;

			String sB = "";
			if (ti > 0)
			{
				for (int j = 0; j < ti; j++)
				{
					sB += gC[j];
					sB = sB + "#";
				}

				sB = sB.substring(0, 0 + (sB.length() - 1));
				HashMap em = (HashMap) colRange.getLevelTotals().get(ti - 1);
				double[] db = (double[]) em.get(sB);
				if (db[dataIndx] == 0) b = true;
				else sum = sum / db[dataIndx];
			}
			else
			{
				double[] db = colRange.getGrandTotals()[0];
				if (db[dataIndx] == 0) b = true;
				else sum = sum / db[dataIndx];
			}
		}

		if (b) return EmptyValue.INSTANCE;
		else return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the cell value by the total of its parent row, falling back to
	 * the row axis grand total.
	 */
	private Expression divideByRowLookup(Expression sumFormula, CellRef targbetCell, int dataIndx)
	{
		double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

		boolean b = false;
		if (dataFieldCount > 1 && calcContext.getDataField().axis == 1)
		{
			int colDim = calcContext.getDataField().getPosition();
			int[] gC = targbetCell.items;

			if (targbetCell.level > 0)
			{
				String sB = "";
				int st = targbetCell.level;
				if (st >= colDim)
				{
					st--;
				}

				for (int j = 0; j < st; j++)
				{
					sB += gC[j];
					sB = sB + "#";
				}
				sB = sB + "v" + targbetCell.getDataIndex();
				HashMap em = (HashMap) firstCache.getLevelTotals().get(st - 1);
				double[] db = (double[]) em.get(sB);
				if (db[dataIndx] == 0)
				{
					b = true;
				}
				else
				{
					sum = sum / db[dataIndx];
				}
			}
			else
			{
				double[] db = firstCache.getGrandTotals()[targbetCell.getDataIndex()];
				if (db[dataIndx] == 0)
				{
					b = true;
				}
				else
				{
					sum = sum / db[dataIndx];
				}
			}
		}
		else
		{
			int[] gC = targbetCell.items;

			int ti = -1;
			ti = targbetCell.level;
			// A top-level detail row has its level raised for each field before the last that has
			// several items and a path entry other than 65534, so it finds its deepest parent.
			if (ti == 0 && !targbetCell.hasDataField() && !targbetCell.isGrandTotal())
			{
				for (int j = 0, subLen = rowFieldCount - 1; j < subLen; j++)
				{
					if (calcContext.getRowFields().get(j).isSingleItem())
					{
					}
					else
					{
						if (gC[j] == 65534)
						{
						}
						else
						{
							ti++;
						}
					}
				}
			}

			String sB = "";
			if (ti > 0)
			{
				for (int j = 0; j < ti; j++)
				{
					sB += gC[j];
					sB = sB + "#";
				}
				sB = sB.substring(0, 0 + (sB.length() - 1));
				HashMap em = (HashMap) firstCache.getLevelTotals().get(ti - 1);
				double[] db = (double[]) em.get(sB);
				if (db[dataIndx] == 0) b = true;
				else sum = sum / db[dataIndx];
			}
			else
			{
				// Rows with no parent level divide by the first grand-total row; a zero divisor
				// gives an empty cell.
				double[] db = firstCache.getGrandTotals()[0];
				if (db[dataIndx] == 0) b = true;
				else sum = sum / db[dataIndx];
			}
		}

		if (b) return EmptyValue.INSTANCE;
		else return ValueFactory.fromDouble(sum);
	}

	/**
	 * Divides the cell value by the last grand total of its data field.
	 */
	private Expression divideByLastValue(Expression sumFormula, CellRef targbetCell, CellRef refCell)
	{
		double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

		// Divides by the last entry of the grand-total row of the cell's data index, taken from
		// the column cache when several data fields lie on axis 2, otherwise from the row cache.
		// Without a cache the value is unchanged.
		if (dataFieldCount > 1 && calcContext.getDataField().axis == 2 && colRange != null)
		{
			double[] db = colRange.getGrandTotals()[refCell.getDataIndex()];
			sum = sum / db[db.length - 1];
		}
		else
		{
			if (firstCache != null)
			{
				double[] db = firstCache.getGrandTotals()[targbetCell.getDataIndex()];
				sum = sum / db[db.length - 1];
			}
		}

		return ValueFactory.fromDouble(sum);
	}

	/**
	 * Returns the numeric value of an expression, parsing it when it holds a
	 * string.
	 */
	private double toDouble(Expression item)
	{
		// String values are parsed; anything else is unboxed as a Double.
		Object obj = item.getValue();
		if (obj instanceof String)
		{
			return NumberParser.parseDouble((String) obj);
		}
		return (Double) obj;
	}

	/**
	 * Evaluates the current formula cell for the given data field over the
	 * source records that match its conditions. Before the last cell, the
	 * next cell's formula is evaluated with the narrowed record list and the
	 * previous state is restored afterwards; at the last cell the matching
	 * records are aggregated.
	 */
	Expression evaluateRelative(int dataIndex, FormulaEvaluator evaluator)
	{
		if (calcContext.calcState.currentField == null || calcContext.calcState.currentCells == null
				|| calcContext.calcState.position >= calcContext.calcState.currentCells.getCount())
				{
			return EmptyValue.INSTANCE;
		}

		ArrayList bakBv = calcContext.calcState.currentRecords;
		ElementList2 View = calcContext.calcState.currentCells;
		int cN = calcContext.calcState.position;

		// Before the last cell the next cell's formula is evaluated over the narrowed records; at
		// the last cell the records are aggregated below.
		if (cN < View.getCount() - 1)
		{
			CellData3 feature = View.get(cN);

			cN++;
			ArrayList list = new ArrayList<>();
			Bounds bounds = feature.conditions.get(dataIndex);
			for (int i = 0; i < bakBv.size(); i++)
			{
				SourceRecord match = (SourceRecord) bakBv.get(i);
				boolean same = false;
				EntryList3 gI = bounds.getEntries();
				for (int j = 0, subLen = gI.getCount(); j < subLen; j++)
				{
					IndexEntry j0 = gI.get(j);
					// A record is kept when any one entry agrees: the low 16 bits of fieldIndex
					// pick the record slot, so a fieldIndex of 0x10003 reads slot 3.
					if (((Integer) match.values[j0.fieldIndex & 0xffff]).intValue() == j0.value)
					{
						same = true;
						break;
					}
				}
				if (same)
				{
					com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(list, match);
				}
			}

			// The narrowed records and next position are installed for the nested formula and
			// restored after it, so the caller's state is the same when this returns.
			calcContext.calcState.position = cN;
			calcContext.calcState.currentRecords = list;
			Expression rV = evaluateFormula(feature.formula, evaluator);

			calcContext.calcState.position = cN - 1;
			calcContext.calcState.currentRecords = bakBv;
			return rV;
		}

		Bounds bounds = View.get(cN).conditions.get(dataIndex);
		ArrayList list = new ArrayList<>();
		for (int i = 0; i < bakBv.size(); i++)
		{
			SourceRecord match = (SourceRecord) bakBv.get(i);
			boolean same = false;
			EntryList3 gI = bounds.getEntries();
			for (int j = 0, subLen = gI.getCount(); j < subLen; j++)
			{
				IndexEntry j0 = gI.get(j);
				if (((Integer) match.values[j0.fieldIndex & 0xffff]).intValue() == j0.value)
				{
					same = true;
					break;
				}
			}
			if (same)
			{
				com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(list, match);
			}
		}

		PivotField field = calcContext.getCacheFields().get(calcContext.calcState.currentField.getFieldIndex());
		int[] count = {0};
		boolean[] flag = {false};
		// The current field's values among the matched records are collected and aggregated with
		// AggregateFunction.evaluate using function 0.
		ArrayList values = RecordCollector.collect(list, false, field, itemFlags, 0, calcContext.calcState, 0, null,
				count, flag);
		return AggregateFunction.evaluate(0, count[0], values, flag[0]);
	}

	/**
	 * Removes the records that match none of the cell's conditions and
	 * returns the same list.
	 */
	private ArrayList retainMatching(ArrayList records, CellData3 cell)
	{
		// The list passed in is modified; i steps back after each removal so the next record is
		// not skipped.
		ConditionList conditions = cell.conditions;
		int count = conditions.getCount();
		for (int i = 0; i < records.size(); i++)
		{
			SourceRecord record = (SourceRecord) records.get(i);
			boolean matched = false;
			for (int j = 0; j < count; j++)
			{
				EntryList3 entries = conditions.get(j).getEntries();
				int entryCount = entries.getCount();
				for (int k = 0; k < entryCount; k++)
				{
					IndexEntry entry = entries.get(k);
					if (((Integer) record.values[entry.fieldIndex & 0xffff]).intValue() == entry.value)
					{
						matched = true;
						break;
					}
				}
				if (matched)
				{
					break;
				}
			}
			if (!matched)
			{
				records.remove(i);
				i--;
			}
		}
		return records;
	}

	/**
	 * Evaluates the formula of a cell with the given evaluation state, with
	 * this calculator registered on the grid for the duration of the call.
	 */
	private Expression evaluateInContext(CellData3 cell, ElementList2 cells, int position, PivotField field,
										 ArrayList records, FormulaEvaluator evaluator)
										 {
		// This calculator is registered on the evaluation context and the state fields are set
		// before the formula runs; the registration is cleared afterward.
		grid.getEvaluationContext().setCalculator(this);
		calcContext.calcState.currentField = field.parent.cacheField;
		calcContext.calcState.currentCells = cells;
		calcContext.calcState.position = position;
		calcContext.calcState.currentRecords = records;
		Expression result = evaluateFormula(cell.formula, evaluator);
		grid.getEvaluationContext().setCalculator((Object) null);
		return result;
	}

	/**
	 * Collects the formula cells of the calculated items in the cell's item
	 * path, from the last field to the first.
	 */
	private ElementList2 collectCalculatedCells(CellRef cell, FieldList fields)
	{
		// Only calculated items with a matching formula cell are listed, innermost field first.
		ElementList2 result = new ElementList2();
		for (int i = cell.fieldCount - 1; i >= 0; i--)
		{
			int itemIndex = cell.items[i];
			PivotItem item = fields.get(i).getItems().getItem(itemIndex);
			if (item.isCalculated())
			{
				CellData3 formulaCell = findFormulaCell(fields.get(i).cacheIndex, item.getIndex());
				if (null != formulaCell)
				{
					result.add(formulaCell);
				}
			}
		}
		return result;
	}

	/**
	 * Finds the formula cell of the given field whose single reference points
	 * at the given item, or {@code null}.
	 */
	private CellData3 findFormulaCell(int fieldIndex, int itemIndex)
	{
		// Scans calcState.formulaCells for a cell of the given field with one reference holding
		// only this item index.
		ElementList2 formulaCells = calcContext.calcState.formulaCells;
		if (formulaCells != null && formulaCells.getCount() != 0)
		{
			int count = formulaCells.getCount();
			for (int i = 0; i < count; i++)
			{
				CellData3 cell = formulaCells.get(i);
				if (cell.getFieldIndex() == fieldIndex && cell.target != null
						&& cell.target.references.getCount() == 1)
						{
					ArrayList itemIndexes = cell.target.references.get(0).itemIndexes;
					if (itemIndexes.size() == 1 && ((Integer) itemIndexes.get(0)).intValue() == itemIndex)
					{
						return cell;
					}
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns whether any item in the cell's item path is a calculated item.
	 */
	private boolean hasCalculatedItem(CellRef cell, FieldList fields)
	{
		// Total rows and levels holding 32767 never count.
		if (cell != null && fields != null && !cell.totalRow)
		{
			for (int i = cell.fieldCount - 1; i >= 0; i--)
			{
				int itemIndex = cell.items[i];
				if (itemIndex != 32767 && fields.get(i).getItems().getItem(itemIndex).isCalculated())
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Keeps the three working lists in step: the wrapped key, a CellRef for it and one linked to
	 * ownerRefs.
	 */
	private void addRowKey(int[] key)
	{
		com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(indexList, IntArrayWrapper.wrap(key));
		com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(cellRefs, new CellRef(key));
		com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(ownerRefs, new CellRef(key, ownerRefs));
	}

	/**
	 * Same as addRowKey(int[]) except that the CellRef carries the record list.
	 */
	private void addRowKey(int[] key, ArrayList list)
	{
		com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(indexList, IntArrayWrapper.wrap(key));
		com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(cellRefs, new CellRef(key, list, true));
		com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils.add(ownerRefs, new CellRef(key, ownerRefs));
	}

	/**
	 * While true, emitCellWithList and emitCellPatterns emit one subtotal entry of type 1 whatever
	 * the field's subtotal kinds.
	 */
	private boolean skipStyle = false;

	// Orders sort items by their item index; anything that is not a sort item goes last (or first when descending).
	private class ItemIndexComparator implements Comparator
	{
		private boolean ascending;

		public ItemIndexComparator(boolean ascending)
		{
			this.ascending = ascending;
		}

		@Override
		public int compare(Object x, Object y)
		{
			// Sort items compare by itemIndex through IntComparer.
			if (x instanceof SortItem && y instanceof SortItem)
			{
				return ascending ? IntComparer.compare(((SortItem)x).itemIndex, ((SortItem)y).itemIndex)
						: IntComparer.compare(((SortItem)y).itemIndex, ((SortItem)x).itemIndex);
			}
			return ascending ? 1 : -1;
		}
	}

	/**
	 * Builds the row item list, then the column item list, by walking the row tree (maxItem) and
	 * the column tree (minItem), then sizes the value matrix. An axis with no fields gets empty
	 * lists.
	 */
	void layoutRows(EvalContext pl)
	{
		if (rowFieldCount > 0)
		{
			boolean flag = false;
			// filter layout: slot 0 start level, 1 entry type, 2 depth, 3 flag bits, then one item
			// index per field from slot 4, with 32767 where the level has no item.
			int[] filter = new int[4 + rowFieldCount];

			int i;
			for (i = 0; i < rowFieldCount; i++)
			{
				if (calcContext.getRowFields().get(i).isDataField())
					flag = true;
				filter[4 + i] = 32767;
			}

			// Bit 0x1000 marks entries of the axis that holds the data field.
			if (mode == 1)
				filter[3] |= 0x1000;

			// In the second pass fresh lists are filled but not yet published.
			if (secondPass)
			{
				indexList = new ArrayList();
				cellRefs = new ArrayList();
				ownerRefs = new ArrayList();
			}
			else
			{
				indexList = new ArrayList();
				calcContext.rowItems = indexList;
				cellRefs = new ArrayList();
				argList = cellRefs;
				ownerRefs = new ArrayList();
				primaryBreaks = ownerRefs;
			}
			calcContext.getRowFields().prepare();

			emitChildren(maxItem, calcContext.getRowFields(), filter, 0, flag, pl);

			// Publishing only now keeps argList pointing at the first pass's rows while
			// emitChildren runs, which reorderByDependency and pruneUnreferenced read in the
			// second pass.
			if (secondPass)
			{
				calcContext.rowItems = indexList;
				argList = cellRefs;
				primaryBreaks = ownerRefs;
			}
		}
		else
		{
			indexList = new ArrayList();
			calcContext.rowItems = indexList;
			primaryBreaks = new ArrayList();
		}

		if (columnFieldCount > 0)
		{
			boolean flag1 = false;
			int[] filter = new int[4 + columnFieldCount];
			for (int i = 0; i < columnFieldCount; i++)
			{
				if (calcContext.getColumnFields().get(i).isDataField())
					flag1 = true;
				filter[4 + i] = 32767;
			}

			if (mode == 2)
				filter[3] |= 0x1000;
			if (secondPass)
			{
				indexList = new ArrayList();
				cellRefs = new ArrayList();
				ownerRefs = new ArrayList();
			}
			else
			{
				indexList = new ArrayList();
				calcContext.columnItems = indexList;
				colCells = new ArrayList();
				cellRefs = colCells;
				colBuffer = new ArrayList();
				ownerRefs = colBuffer;
			}
			calcContext.getColumnFields().prepare();
			emitChildren(minItem, calcContext.getColumnFields(), filter, 0, flag1, pl);
			if (secondPass)
			{
				calcContext.columnItems = indexList;
				colCells = cellRefs;
				colBuffer = ownerRefs;
			}
		}
		else
		{
			indexList = new ArrayList();
			calcContext.columnItems = indexList;
			colBuffer = new ArrayList();
		}

		// The matrix is row entries by column entries, at least one of each, and null when both
		// lists are empty. Example: 6 row entries and no column fields give a 6 by 1 matrix.
		if (argList != null && argList.size() > 0 || colCells != null && colCells.size() > 0)
			cachedMatrix = new double[argList == null || argList.size() == 0 ? 1 : argList.size()][colCells == null || colCells.size() == 0 ? 1 : colCells.size()];
		else
			cachedMatrix = null;
	}

	/**
	 * True when any item is a formula item that is not hidden.
	 */
	private boolean hasPendingItems(AbstractPresetGeometry ct)
	{
		Object obj = null;
		for (int i = 0; i < ct.getCount(); i++)
		{
			Serializer chvs = ct.get(i);
			if (chvs.isFormula() && !chvs.isHidden())
				return true;
		}
		return false;
	}

	/**
	 * Decides whether an item is left out because none of its records is complete on the other
	 * axis: type 1 checks column fields, type 2 row fields. A record is complete when each
	 * non-data field maps to a visible or formula item, has formula items, or lies beyond the
	 * record while its cache field has an item tree. No records or no other fields never skip.
	 */
	private boolean hasRemainingCells(SortItem fbi, int rowColMode)
	{
		if (fbi.records == null || fbi.records.size() == 0)
			return false;
		PhotoEntry same = null;
		if (rowColMode == 1)
			same = calcContext.getColumnFields();
		else if (rowColMode == 2)
			same = calcContext.getRowFields();
		if (same == null || same.getCount() == 0)
			return false;
		int fCount = same.getCount();
		ArrayList cellList = new ArrayList();
		for (int j = 0; j < fCount; j++)
		{
			if (!same.get(j).isDataField())
			{
				com.belvovio.viewer.internal.shapes.port.runtime.collections.ListUtils.add(cellList, same.get(j));
			}
		}
		int indexCount = cellList.size();
		if (indexCount == 0)
			return false;
		int listCount = fbi.records.size();
		int completeCnt = 0;
		AbstractPresetGeometry chvs = null;
		int fieldIndex = -1;
		Object[] sidList = null;
		Serializer chvs1 = null;
		for (int i = 0; i < listCount; i++)
		{
			completeCnt = 0;
			Object[] sidx = ((ValueHolder2)fbi.records.get(i)).values;
			for (int j = 0; j < indexCount; j++)
			{
				ElementList2 ppd = (ElementList2)cellList.get(j);
				fieldIndex = ppd.fieldIndex;
				chvs = ppd.getItems();
				if (fieldIndex >= sidx.length && ppd.cacheField.itemTree != null || hasPendingItems(chvs))
				{
					completeCnt++;
				}
				else
				{
					int sidIndex = (Integer)sidx[fieldIndex];
					if (sidIndex >= chvs.getCount() && ppd.cacheField.itemTree != null
							&& ppd.cacheField.itemTree.children != null && ppd.cacheField.itemTree.children.size() == chvs.getCount())
					{
						completeCnt++;
					}
					else
					{
						// An index beyond the field's items leaves the field uncounted, so the
						// record stays incomplete.
						if (sidIndex >= chvs.getCount())
							continue;
						for (int u = 0; u < chvs.getCount(); u++)
						{
							chvs1 = chvs.get(u);
							if (chvs.get(u).getIndex() == sidIndex)
								break;
						}
						if (!chvs1.isHidden() || chvs1.isFormula())
							completeCnt++;
					}
				}
			}
			if (completeCnt == indexCount)
				return false;
		}
		return true;
	}

	/**
	 * Walks one level of an item tree and emits entries through addEntryWithList for leaves,
	 * collapsed items, headers, subtotals, blank rows and, at level 0, the grand total. filter is
	 * shared and changed in place: each step sets the slots it needs and resets them for the next
	 * sibling.
	 */
	private void emitChildren(SortItem parent, PhotoEntry pd, int[] filter, int index, boolean flag, EvalContext pl)
	{
		// Checked on every call so long layouts can be interrupted.
		document.interruptMonitor.checkInterrupted();
		ElementList2 ppd = pd.get(index);
		int i2 = pd.getCount();
		int i3 = index;
		boolean flag2 = ppd.isDataField();

		// Auto-sorted fields ordered by a data field are reordered before their items are walked.
		if (!flag2)
			if (ppd.isAutoSort() && ppd.getAutoSortFieldIndex() >= 0 && ppd.getAutoSortFieldIndex() < dataFieldCount)
				reorderByDependency(parent, pd, index, pl);
		int i4 = parent.children.size();
		for (int i = 0; i < i4; i++)
		{
			SortItem fbi = (SortItem)parent.children.get(i);
			// Items with no record complete on the other axis are left out.
			if (hasRemainingCells(fbi, pd.getType()))
				continue;
			filter[4 + index] = fbi.itemIndex;

			if (flag2)
			{
				// At the data field level the item index goes into flag bits 1 to 8 (index 3 sets
				// 6), with larger indexes also from bit 16 unless in compatibility mode. The
				// 0xfe01 mask after each item clears these bits and keeps bit 0 and bits 9 to 15.
				filter[3] |= fbi.item.getIndex() << 1;
				if (fbi.item.getIndex() > 255)
					if (!calcContext.isCompatibilityMode())
						filter[3] |= (fbi.item.getIndex() / 256) << 16;
			}

			// On the last level a leaf entry of depth index + 1 is emitted, then filter[0] moves
			// to this level so later siblings start here.
			if (index + 1 == pd.getCount())
			{
				filter[2] = index + 1;
				addEntryWithList(filter, fbi.records);
				filter[0] = index;
			}

			else if (fbi.item.isCollapsed())
			{
				// A collapsed item empties its deeper levels and emits one entry; when the data
				// field level lies below it on this axis, entries are repeated per data field
				// instead.
				filter[2] = index + 1;
				for (int j = index + 1; j < i2; j++)
					filter[4 + j] = 32767;

				if (mode != pd.getType() || index >= colCursor)
				{
					if (index < filter[0])
						filter[0] = index;

					addEntryWithList(filter, fbi.records);

					filter[0] = index;
				}

				else
				{
					if (ppd.isOutline())
					{
						addEntryWithList(filter, fbi.records);
						filter[2] = colCursor + 1;
						filter[0] = colCursor;

						// Outline form adds an entry without a data index first, then one per data
						// field; otherwise the first entry uses data index 0 and the loop adds 1
						// onward.
						for (int j = 0; j < dataFieldCount; j++)
						{
							filter[3] |= j << 1;

							if (j > 255)
								if (!calcContext.isCompatibilityMode())
									filter[3] |= (j / 256) << 16;

							filter[4 + colCursor] = j;

							addEntryWithList(filter, fbi.records);
							filter[3] &= 0xfe01;
						}
					}

					else
					{
						filter[4 + colCursor] = 0;
						addEntryWithList(filter, fbi.records);
						filter[2] = colCursor + 1;
						filter[0] = colCursor;

						for (int j = 1; j < dataFieldCount; j++)
						{
							filter[3] |= j << 1;

							if (j > 255)
								if (!calcContext.isCompatibilityMode())
									filter[3] |= (j / 256) << 16;


							filter[4 + colCursor] = j;

							addEntryWithList(filter, fbi.records);
							filter[3] &= 0xfe01;
						}
					}

					filter[0] = index;
				}

			}

			else if (flag2)
			{
				// On a data field level that is not the last, with mode 1, a header entry with no
				// records comes before the children.
				if (index != i2 - 1 && mode == 1)
				{
					filter[0] = index;
					filter[2] = index + 1;
					addEntryWithList(filter, null);
					filter[0]++;
				}
				emitChildren(fbi, pd, filter, index + 1, flag, pl);
				if (mode == 2)
					filter[0] = index;
			}

			else
			{
				boolean flag4 = false;
				if (pd.getType() == 1)
				{
					// A row level in outline form after a level not in outline form emits its own
					// entry before the children.
					if (index > 0 && !pd.get(index - 1).isOutline() && pd.get(index).isOutline())
					{
						if (i == 0)
						{
							filter[2] = index + 1;
							addEntryWithList(filter, fbi.records);

							filter[0] = index + 1;
						}
						else
						{
							filter[0] = index;
							filter[2] = index + 1;
							addEntryWithList(filter, fbi.records);

							filter[0] = index + 1;
						}
					}

					else if (ppd.isOutline())
					{
						// Outline rows emit a header entry: without records when subtotals go at
						// the bottom, with them when at top.
						filter[0] = index;
						filter[2] = index + 1;

						for (int j = index + 1; j < i2; j++)
							filter[4 + j] = 32767;

						if (!ppd.isSubtotalAtTop())
							addEntryWithList(filter, null);

						else
							addEntryWithList(filter, fbi.records);
						filter[0]++;
						flag4 = true;
					}
					else if (fbi.children.size() > 0 && i > 0)
					{
						filter[0] = index;
					}
				}
				emitChildren(fbi, pd, filter, index + 1, flag, pl);
				if (i == 0 && !flag4 && ppd.isOutline())
					filter[0]++;

				// After the children a subtotal entry is emitted when flag5, flag6 or flag7 holds,
				// and on the column axis also when flag8 holds.
				if (fbi.children.size() > 0)
				{
					boolean flag5 = (!flag || flag && i2 > 2 && !ppd.isTabular())
							&& calcContext.getDataPositionField() != null && pd.getType() == calcContext.getDataPositionField().axis
							&& ppd.getPosition() < calcContext.getDataPositionField().getPosition()
							&& !(calcContext.getDataPositionField().getPosition() == i2 - 1
									&& calcContext.getDataPositionField().getPosition() == i2 - 1
									&& ppd.getPosition() >= i2 - 2);
					boolean flag6 = !ppd.isOutline() && !ppd.isTabular() && ppd.getPosition() + 1 < pd.getCount() && !pd.get(ppd.getPosition() + 1).isDataField();
					boolean flag7 = ppd.isOutline() && !ppd.isSubtotalAtTop() && ppd.getPosition() + 1 < pd.getCount() && !pd.get(ppd.getPosition() + 1).isDataField();
					if (pd.getType() == 2)
					{
						boolean flag8 = (!flag || flag && i2 > 2 && !ppd.isTabular()) && ppd.getPosition() + 1 < i2 && !pd.get(ppd.getPosition() + 1).isDataField();
						if (flag8 || flag5 || flag6 || flag7)
						{
							filter[0] = index;
							filter[1] = 1;
							filter[2] = 1;
							emitCellWithList(filter, index, pd, ppd, fbi.records);
						}

						if (flag)
							filter[0] = i3;
					}
					else if (flag5 || flag6 || flag7)
					{
						filter[0] = index;
						emitCellWithList(filter, index, pd, ppd, fbi.records);
					}
				}
			}

			if (flag2)
				filter[3] &= 0xfe01;
			// Fields that insert blank rows add a type 14 entry after each item, on rows only and
			// not on the last level, unless the last entry already has type 14.
			if (!ppd.isDataField() && ppd.insertsBlankRow() && pd.getType() == 1 && index != pd.getCount() - 1)
				if (indexList != null && indexList.size() > 0 && ((int[]) indexList.get(indexList.size() - 1))[1] != 14)
				{
					int curStyle = filter[1];
					filter[1] = 14;
					addEntryWithList(filter, fbi.records);
					filter[1] = curStyle;
				}
			// After the last sibling every level from here down is reset to 32767 so the next
			// parent starts clean.
			if (i == i4 - 1)
			{
				int i6 = pd.getType() == 2 ? columnFieldCount : rowFieldCount;
				for (int i5 = index; i5 < i6; i5++)
					filter[4 + i5] = 32767;
			}
		}

		// filter[0] is restored to this call's level before returning.
		filter[0] = i3;
		if (index == 0)
		{
			// Top level only: an external dependency first emits entries for the last field's
			// items, then a grand total follows unless the axis's only field has index -2 or
			// 65534.
			if (hasExternalDependency(pd))
				emitLastRow(filter, pd, parent);
			if ((columnFieldCount != 1
					|| (calcContext.getColumnFields().get(0).fieldIndex != -2 && calcContext.getColumnFields().get(0).fieldIndex != 65534)
					|| pd.getType() != 2)
					&& (rowFieldCount != 1 || (calcContext.getRowFields().get(0).fieldIndex != -2 && calcContext.getRowFields().get(0).fieldIndex != 65534) || pd.getType() != 1))
			{
				if (calcContext.hasColumnGrandTotal() && pd.getType() == 2 || calcContext.hasRowGrandTotal() && pd.getType() == 1)
				{
					// A blank row separates the grand total from the rows above when the axis has
					// blank rows.
					if (pd.hasBlankRows() && pd.getType() == 1)
					{
						if (indexList != null
								&& indexList.size() > 0
								&& ((int[]) indexList.get(indexList.size() - 1))[1] != 14)
						{
							int j = filter[1];
							filter[1] = 14;
							addEntryWithList(filter, items);
							filter[1] = j;
						}
					}
					if (calcContext.getDataPositionField() != null
						&& (calcContext.getDataPositionField().axis == 1 && pd.axis == 1 || (calcContext.getDataPositionField().axis == 2 && pd.axis == 2)))
						filter[3] |= 1;
					// Grand total entry: start level 0, type 13, depth 1, flag bits 2560 added,
					// first item 0 and the rest empty.
					filter[0] = 0;
					filter[1] = 13;
					filter[2] = 1;
					filter[3] |= 2560;
					filter[4] = 0;
					for (int i1 = 1; i1 < i2; i1++)
						filter[4 + i1] = 32767;
					// On the data axis one grand total is emitted per data field.
					if (mode == pd.getType())
						emitRowPatterns(filter, index);
					else
						addEntryWithList(filter, items);
				}
			}
		}
	}

	/**
	 * Emits an entry for each visible item of the last field, each taking its records from a copy
	 * of items. iArray marks records already taken, so each record goes to one item at most.
	 */
	private void emitLastRow(int[] afi, PhotoEntry photoDimension, SortItem curFBI)
	{
		int i = 0;
		int cellCount = 0;
		ArrayList items = new ArrayList();
		cellCount = this.items.size();
		boolean[] iArray = new boolean[cellCount];
		scanStart = 0;
		firstUnusedRow = 0;
		for (i = 0; i < cellCount; i++)
		{
			com.belvovio.viewer.internal.shapes.port.runtime.collections.ListUtils.add(items, this.items.get(i));
		}
		i = photoDimension.getCount() - 1;
		ElementList2 ppd = photoDimension.get(i);
		afi[0] = i;
		cellCount = photoDimension.getCount();
		for (int j = 0; j < cellCount - 1; j++)
			afi[4 + j] = 32767;
		int itemCount = ppd.getItems().getCount();
		for (int j = 0; j < itemCount; j++)
		{
			Serializer K = ppd.getItems().get(j);
			if (!K.isHidden())
			{
				afi[4 + cellCount - 1] = K.getIndex();
				ArrayList cellItemList = takeMatchingRows(items, ppd.fieldIndex, j, iArray);
				emitCellWithList(afi, i, photoDimension, ppd, cellItemList);
			}
		}
	}

	/**
	 * Emits one entry per data field with its index in the flag bits, attaching items when the
	 * data field has an item list; the bits are cleared after each entry.
	 */
	private void emitRowPatterns(int[] afi, int i)
	{
		for (int j = 0; j < dataFieldCount; j++)
		{
			ElementList2 ppd = calcContext.getDataFields().get(j);
			afi[3] |= j << 1;
			if (j > 255)
				if (!calcContext.isCompatibilityMode())
					afi[3] |= (j / 256) << 16;
			if (ppd.hasItemList())
				addEntryWithList(afi, items);
			else
				addEntry(afi);

			afi[3] &= 0xfe01;
		}
	}

	/**
	 * Emits subtotal entries per data field: none when hasSubtotal(0), type 1 for automatic
	 * subtotals or skipStyle, else one entry per subtotal bit set. Bits 2, 128, 4, 8, 16, 32, 64,
	 * 256, 512, 1024 and 2048 give types 2 to 12 in that order; the type is reset to 0 at the end.
	 */
	private void emitCellPatterns(int[] filter, int index, PhotoEntry pd, ElementList2 ppd)
	{
		if (ppd.hasSubtotal(0))
			return;
		if (skipStyle || ppd.hasAutomaticSubtotal())
		{
			filter[1] = 1;
			emitRowPatterns(filter, index);
		}
		else
		{
			if (ppd.hasSubtotal(2))
			{
				filter[1] = 2;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(128))
			{
				filter[1] = 3;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(4))
			{
				filter[1] = 4;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(8))
			{
				filter[1] = 5;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(16))
			{
				filter[1] = 6;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(32))
			{
				filter[1] = 7;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(64))
			{
				filter[1] = 8;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(256))
			{
				filter[1] = 9;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(512))
			{
				filter[1] = 10;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(1024))
			{
				filter[1] = 11;
				emitRowPatterns(filter, index);
			}
			if (ppd.hasSubtotal(2048))
			{
				filter[1] = 12;
				emitRowPatterns(filter, index);
			}
		}
		filter[1] = 0;
	}

	/**
	 * Emits subtotal entries for one field at depth i + 1 with flag bit 512 set. Off the data
	 * axis, or at or past colCursor, each subtotal kind gets one entry with list; otherwise
	 * emitCellPatterns repeats them per data field. Bit 512 and the type are cleared on return.
	 */
	private void emitCellWithList(int[] s, int i, PhotoEntry photoDimension, ElementList2 ppd, ArrayList list)
	{
		s[2] = i + 1; //next index
		s[3] |= 512;
		if (photoDimension.getType() != mode || i >= colCursor)
		{
			if (!ppd.hasSubtotal(0))
			{
				if (skipStyle || ppd.hasAutomaticSubtotal())
				{
					s[1] = 1;
					addEntryWithList(s, list);
				}

				else
				{
					if (ppd.hasSubtotal(2))
					{
						s[1] = 2;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(128))
					{
						s[1] = 3;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(4))
					{
						s[1] = 4;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(8))
					{
						s[1] = 5;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(16))
					{
						s[1] = 6;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(32))
					{
						s[1] = 7;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(64))
					{
						s[1] = 8;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(256))
					{
						s[1] = 9;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(512))
					{
						s[1] = 10;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(1024))
					{
						s[1] = 11;
						addEntryWithList(s, list);
					}
					if (ppd.hasSubtotal(2048))
					{
						s[1] = 12;
						addEntryWithList(s, list);
					}
				}
			}
		}
		else
		{
			emitCellPatterns(s, i, photoDimension, ppd);
		}

		s[3] &= 0xfdff;
		s[1] = 0;
	}

	/**
	 * Sets the table's end row and column and its first header row and first data row and column
	 * from the item lists and layout flags. A cancelled table gets a fixed frame: 14 rows by 7
	 * columns in the older format, 18 rows by 3 columns in the new one.
	 */
	void assignBounds()
	{
		int cs = calcContext.startRow;
		int cs1 = calcContext.startColumn;
		if (cancelled)
		{
			if (!document.isNewFormat())
			{
				calcContext.endRow = cs + 13;
				calcContext.endColumn = cs1 + 6;
				calcContext.firstHeaderRow = calcContext.firstDataRow = cs + 1;
				calcContext.firstDataColumn = cs1 + 1;
			}
			else
			{
				calcContext.endRow = cs + 17;
				calcContext.endColumn = cs1 + 2;
				calcContext.firstHeaderRow = calcContext.firstDataRow = cs + 1;
				calcContext.firstDataColumn = cs1 + 1;
			}
			return;
		}


		// The header row starts one below the start row and moves up to it when none of flag4 to
		// flag7 holds.
		int i = cs + 1;
		if (layoutOptions.getDocument().isNewFormat() || calcContext.getLayoutType() != 1 || columnFieldCount != 0 || rowFieldCount == 0 || dataFieldCount != 0)
		{
			boolean flag4 = ((calcContext.isCompactForm() && rowFieldCount > 0) && (calcContext.getDataPositionField() == null || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis != 1)));
			boolean flag5 = (columnFieldCount > 1 && calcContext.isOutlineForm());
			boolean flag6 = (columnFieldCount == 1 && calcContext.getColumnFields().get(0).fieldIndex != -2 && calcContext.getColumnFields().get(0).fieldIndex != 65534);
			boolean flag7 = (columnFieldCount == 1 && (calcContext.getColumnFields().get(0).fieldIndex == -2 || calcContext.getColumnFields().get(0).fieldIndex == 65534) && !calcContext.showDataCaption);
			boolean flag8 = (flag4 || flag5 || flag6 || flag7);
			if (!flag8)
				i = cs;
		}

		if (hasColumnFields)
		{
			if (dataFieldCount != 0 || calcContext.hasValues())
			{
				// With no row fields, one column field of negative index and no compact form, data
				// starts at the first column; otherwise offset columns to the right.
				if (!calcContext.isCompactForm() && rowFieldCount == 0 && columnFieldCount == 1 && calcContext.getColumnFields().get(0).fieldIndex < 0)
				{
					calcContext.firstDataColumn = cs1;
				}
				else
					calcContext.firstDataColumn = cs1 + offset;

				if (columnFieldCount == 0 && (calcContext.isCompactForm() || document.isNewFormat() == false) && (calcContext.getDataPositionField() == null || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis != 1)))
					calcContext.firstHeaderRow = i + 1;
				else
				{
					calcContext.firstHeaderRow = i;
					if (columnFieldCount == 0 && ((calcContext.getDataPositionField() == null && !calcContext.isCompactForm()) || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 1 && (calcContext.isCompactForm() || calcContext.mergeLabels))))
						calcContext.firstHeaderRow++;
				}
				if (columnFieldCount != 0)
				{
					// Example: firstDataColumn 3 with 5 column items gives endColumn 7; with no
					// items the column fields' width is used.
					calcContext.endColumn = calcContext.firstDataColumn + calcContext.columnItems.size() - 1;
					if (calcContext.columnItems.size() == 0)
						calcContext.endColumn = calcContext.firstDataColumn + columnFieldCount - 1;

					boolean flag2 = calcContext.isOutlineForm() && (dataFieldCount == 0 || dataFieldCount >= 2);

					if (calcContext.showDataHeader) {
						flag2 = true;
					} else if (dataFieldCount == 1) {
						flag2 = true;
					}

					// An extra header row is kept for data captions when flag2 and the position
					// conditions hold.
					if (flag2 && ((calcContext.getDataPositionField() == null || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis != 2 && calcContext.isOutlineForm())) || (columnFieldCount > 1) || calcContext.isCompactForm() || (!calcContext.showDataCaption && calcContext.isOutlineForm() && columnFieldCount == 1 && calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 2)))
						calcContext.firstDataRow = cs + columnFieldCount + 1;
					else
						calcContext.firstDataRow = cs + columnFieldCount;

				}
				else
				{
					if (dataFieldCount == 0 && calcContext.isCompactForm())
						calcContext.endColumn = calcContext.firstDataColumn + 6;
					else if (offset != 0 && dataFieldCount == 0 && columnFieldCount == 0)
						calcContext.endColumn = calcContext.firstDataColumn - 1;
					else
						calcContext.endColumn = calcContext.firstDataColumn;

					if ((!calcContext.isCompactForm() && (document.getFileFormat() == 6 || document.getFileFormat() == 8)) || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 1))
					{
						calcContext.firstDataRow = i;
						if (columnFieldCount == 0 && ((calcContext.getDataPositionField() == null && !calcContext.isCompactForm()) || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 1 && (calcContext.isCompactForm() || calcContext.mergeLabels))))
							calcContext.firstDataRow++;
					}
					else
						calcContext.firstDataRow = i + 1;
				}
				// Example: firstDataRow 4 with 10 row items gives endRow 13; without row fields
				// the table is one data row, or 14 rows when there are no data fields either.
				if (rowFieldCount != 0)
					calcContext.endRow = calcContext.firstDataRow + calcContext.rowItems.size() - 1;
				else
				{
					if (dataFieldCount == 0)
						calcContext.endRow = calcContext.firstDataRow + 13;
					else
						calcContext.endRow = calcContext.firstDataRow;
				}
			}
			else
			{
				// Without data fields or values a 14-row placeholder is laid out.
				calcContext.endRow = cs + 13;
				calcContext.endColumn = cs1 + offset + 5;
				calcContext.firstHeaderRow = i;
				calcContext.firstDataRow = cs + (columnFieldCount == 0 ? 1 : columnFieldCount);
				calcContext.firstDataColumn = cs1 + offset;
			}
		}
		else
		{
			if (dataFieldCount != 0 || calcContext.hasValues())
			{
				calcContext.firstDataColumn = cs1 + offset;
				calcContext.firstHeaderRow = i;
				calcContext.endColumn = calcContext.firstDataColumn + (dataFieldCount == 0 ? 0 : dataFieldCount - 1);
				calcContext.firstDataRow = cs + 1;
				if (rowFieldCount != 0)
					calcContext.endRow = calcContext.firstDataRow + calcContext.rowItems.size() - 1;
				else
				{
					calcContext.endRow = calcContext.firstDataRow;
				}
			}
			else
			{
				calcContext.endRow = cs + 13;
				calcContext.firstDataRow = calcContext.firstHeaderRow = i;
				calcContext.firstDataColumn = cs1 + offset;
				calcContext.endColumn = cs1 + 5 + offset;
			}
		}
	}

	/**
	 * Row field count that computeResults loops over.
	 */
	int rowEnd = 0;

	private boolean[] fieldFlags;

	/**
	 * Records kept by computeResults, each wrapped in a ValueHolder2.
	 */
	ArrayList filteredRows;

	/**
	 * Pivot definition that computeResults and the helpers below read.
	 */
	Color3 pivotTable;

	/**
	 * Column field count that computeResults loops over.
	 */
	int colEnd = 0;

	/**
	 * Data field count for computeResults and getVisibleDataFieldIndexes.
	 */
	int dataEnd = 0;

	/**
	 * Text compared with page item states in place of a null item value.
	 */
	private String blankValue = "(blank)";

	private boolean processed = false;

	/**
	 * First record position that takeMatchingRows has not taken; reset before each tree level and
	 * by emitLastRow.
	 */
	private int firstUnusedRow = 0;

	/**
	* Collect all visible index combinations.
	*/
	private int[][] getVisibleDataFieldIndexes()
	{
		// get number of visible fields
		int index = 0;
		// Counts data fields whose selected index lies from 0 to the item count, inclusive.
		for (int i = 0; i < dataEnd; i++)
		{
			PivotField p = this.pivotTable.getDataFields().fieldAt(i);

			// check index
			if (p.getSelectedIndex() < 0 || p.getSelectedIndex() > p.getItems().getCount())
			{
				continue;
			}

			index++;
		}

		// check if there is no visible field
		if (index == 0)
			return (int[][]) null;

		return buildVisibleIndexes(index);
	}

	/**
	 * Searches every point of every entry in the cache items for one whose row and column,
	 * compared on their low 16 bits, equal the arguments. computeResults passes a field index as
	 * row and an item position as col, so a match means the item is referenced.
	 */
	boolean hasMatchingCell(int row, int col)
	{
		ElementList2 itemContainer = pivotTable.cache.items;

		// check for empty element list
		if (itemContainer == null)
			return false;
		if (itemContainer.getCount() == 0)
			return false;

		// get number of elements
		int numberItems = itemContainer.getCount();
		Object itemData = null;
		int r = 0;
		Object cellRefs = null;
		Object cellRefElements = null;
		int actRow = 0;

		// loop through all elements
		for (int i = 0; i < numberItems; i++)
		{
			// get field data
			CellData3 fieldData = itemContainer.itemAt(i);

			// get record container
			if (null == fieldData.entries)
				continue;

			// get number of records
			int count = fieldData.entries.getCount();

			// loop though all records
			for (int rd = 0; rd < count; rd++)
			{
				// get record
				Bounds recP = fieldData.entries.entryAt(rd);

				// check cell refs
				if (recP.ensurePoints().getCount() == 0)
					continue;

				int len = recP.ensurePoints().getCount();
				for (int ref = 0; ref < len; ref++)
				{
					IndexEntry ent = recP.ensurePoints().refAt(ref);

					int act = ent.column & 0xffff;

					// compare
					if (act == col && (ent.row & 0xffff) == row)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	* Collect the cache rows that pass the filters.
	*/
	void computeResults()
	{
		// get cache
		if (this.pivotTable.cache.getRecordSet() == null)
			return;

		// The flag array's length gives the number of record slots, one drop set per slot.
		this.fieldFlags = this.pivotTable.cache.getRecordSet().flags;

		// add values
		this.filteredRows = new ArrayList();

		// get rows
		ArrayList rows = this.pivotTable.cache.getRecordSet().rows;
		if (rows == null || this.fieldFlags == null)
			return;

		// initialize read-only items
		int hits = 0;
		// items[k] holds the item indexes whose records are dropped for slot k; hits counts the
		// sets created so the per-record check is skipped when there are none.
		HashMap[] items = new HashMap[this.fieldFlags.length];

		// get row fields
		for (int i = 0; i < this.rowEnd; i++)
		{
			// get pivot field
			PivotField pivotField = this.pivotTable.getRowFields().fieldAt(i);

			// check page field
			if (pivotField.isGroupCell() || pivotField.fieldGroup != null
					&& pivotField.fieldGroup.rangeGroup != null
					&& pivotField.fieldGroup.rangeGroup.baseIndex != -1)
				continue;

			// get fields
			int numberItems = pivotField.getItems().getCount();
			// Group cells and fields grouped on a base field are skipped; a read-only item that no
			// cache point references joins the drop set.
			for (int j = 0; j < numberItems; j++)
			{
				Field2 item = pivotField.getItems().getItem(j);

				// check read-only
				if (!pivotField.getItems().getItem(j)
						.isReadOnly())
					continue;

				// check existence
				if (hasMatchingCell(pivotField.getFieldIndex(), j))
					continue;

				// add read-only item
				HashMap list = items[pivotField.cacheField.index];
				if (list == null)
				{
					// create list
					list = new HashMap();
					items[pivotField.cacheField.index] = list;
					hits++;
				}

				// add item
				list.put(item.getIndex(), true);
			}
		}

		// get column fields
		for (int i = 0; i < this.colEnd; i++)
		{
			// get pivot field
			PivotField pivotField = this.pivotTable.getColumnFields().fieldAt(i);

			// check page field
			if (pivotField.isGroupCell() || pivotField.fieldGroup != null
					&& pivotField.fieldGroup.rangeGroup != null
					&& pivotField.fieldGroup.rangeGroup.baseIndex != -1)
				continue;

			// get fields
			int numberItems = pivotField.getItems().getCount();
			for (int j = 0; j < numberItems; j++)
			{
				Field2 item = pivotField.getItems().getItem(j);

				// check read-only
				if (!pivotField.getItems().getItem(j)
						.isReadOnly())
					continue;

				// check existence
				if (hasMatchingCell(pivotField.getFieldIndex(), j))
					continue;

				// add read-only item
				HashMap list = items[pivotField.cacheField.index];
				if (list == null)
				{
					// create list
					list = new HashMap();
					items[pivotField.cacheField.index] = list;
					hits++;
				}

				// add item
				list.put(item.getIndex(), true);
			}
		}

		// get data fields
		for (int i = 0; i < this.dataEnd; i++)
		{
			// get pivot field
			PivotField pivotField = this.pivotTable.getDataFields().fieldAt(i);

			// check page field
			if (pivotField.isGroupCell() || pivotField.fieldGroup != null
					&& pivotField.fieldGroup.rangeGroup != null
					&& pivotField.fieldGroup.rangeGroup.baseIndex != -1)
				continue;

			// get fields
			int numberItems = pivotField.getItems().getCount();
			for (int j = 0; j < numberItems; j++)
			{
				Field2 item = pivotField.getItems().getItem(j);

				// check read-only
				boolean skip = false;
				// Data fields: multi-select drops read-only items; single select drops every item
				// except the selected one, and drops nothing when the selected index is 32765.
				if (pivotField.isMultiSelect()
						&& pivotField.getItems().getItem(j)
								.isReadOnly())
					;
				else if (!pivotField.isMultiSelect())
				{
					// check selected index
					if (pivotField.getSelectedIndex() == 32765
							|| pivotField.getSelectedIndex() == j)
						skip = true;
				} else
					skip = true;

				// continue?
				if (skip)
					continue;

				// add read-only item
				HashMap list = items[pivotField.cacheField.index];
				if (list == null)
				{
					// create list
					list = new HashMap();
					items[pivotField.cacheField.index] = list;
					hits++;
				}

				// add item
				list.put(item.getIndex(), true);
			}
		}

		// get hidden page field items
		if (this.pivotTable.getPageItems() != null
				&& this.pivotTable.getPageItems().getCount() > 0)
				{
			// loop through all items
			int numberItems = this.pivotTable.getPageItems().getCount();
			for (int i = 0; i < numberItems; i++)
			{
				// get page item
				TableCell item = this.pivotTable.getPageItems().getPageItem(i);

				// check name
				if (NumberUtil.isNullOrEmpty(item.name))
					continue;

				// get index
				int index = item.fieldIndex;

				// get state
				GraphicsState state = item.getContext();

				// get pivot field
				PivotField pivotField = this.pivotTable.getPivotFields().fieldAt(index);

				// check page field
				if (pivotField.isGroupCell() || pivotField.axis == 0)
					continue;

				// A page item resets its field's drop set and read-only flags, then drops the
				// items whose value, or blankValue when null, matches the item's state.
				if (pivotField.cacheField.index < items.length
						&& items[pivotField.cacheField.index] != null)
						{
					// clear list
					items[pivotField.cacheField.index].clear();

					// reset items
					for (int j = 0; j < pivotField.getItems().getCount(); j++)
						pivotField.getItems()
								.getItem(j).setReadOnly(false);
				}

				// get number of items
				int len = pivotField.getItems().getCount();
				for (int j = 0; j < len; j++)
				{
					// get field item
					Field2 pField = pivotField
							.getItems().getItem(j);

					// get field value
					Object value = pField.getValue();
					if (value == null)
						value = this.blankValue;

					// compare
					if (state.matches(value))
					{
						// get list
						HashMap list = items[pivotField.cacheField.index];
						if (list == null)
						{
							// create list
							list = new HashMap();
							items[pivotField.cacheField.index] = list;
							hits++;
						}

						// add value
						list.put(pField.getIndex(), true);
					}

				}
			}
		}

		// get data source items
		ArrayList dataItems = getSourcePivotFields();
		// Source fields on no axis drop their read-only items.
		int n = dataItems.size();
		if (n > 0)
		{
			// loop through all items
			for (int i = 0; i < n; i++)
			{
				// get pivot field
				PivotField pivotField = (PivotField) dataItems.get(i);

				// get field items
				int numberItems = pivotField.getItems().getCount();
				for (int j = 0; j < numberItems; j++)
				{
					// get item
					Field2 item = pivotField
							.getItems().getItem(j);

					// check read-only
					if (!pivotField.getItems().getItem(j)
							.isReadOnly())
						continue;

					// add hidden item
					HashMap list = items[pivotField.cacheField.index];
					if (list == null)
					{
						// create list
						list = new HashMap();
						items[pivotField.cacheField.index] = list;
						hits++;
					}

					// add item
					list.put(item.getIndex(), true);
				}
			}
		}

		// get number of rows
		int rowCount = rows.size();

		// loop through all rows
		for (int i = 0; i < rowCount; i++)
		{
			// get value
			Object[] element = (Object[]) rows.get(i);

			// initialize flag
			boolean skip = true;

			// check filter
			if (this.filterIndexes != null)
			{
				// initialize value
				skip = true;

				// loop through all filters
				int len = this.filterIndexes.length;
				// A record survives only if, for each pair, its value at the slot is null or
				// equals the selected item. Example: pair {2, 5} keeps values 5 and null at slot 2
				// and drops 7.
				for (int j = 0; j < len; j++)
				{
					// get values
					int index = this.filterIndexes[j][0];
					int val = this.filterIndexes[j][1];

					// check field value
					if (element[index] == null
							|| ((Integer) element[index]).intValue() == val)
						continue;

					// drop record
					skip = false;
					break;
				}

				// drop record?
				if (!skip)
					continue;
			}

			// check filter
			if (hits != 0)
			{
				// loop through all array elements
				int len = items.length;
				// A record is dropped as soon as one slot holds an Integer found in that slot's
				// drop set; other values are ignored.
				for (int j = 0; j < len; j++)
				{
					if (items[j] != null)
					{
						// get list
						HashMap list = items[j];

						// check field value
						if (element[j] == null
								|| !(element[j] instanceof Integer)
								|| list.get((Integer) element[j]) == null)
							continue;

						// drop record
						skip = false;
						break;
					}
				}

				// check flag
				if (!skip)
					continue;
			}

			// add value
			com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils
					.add(this.filteredRows, new ValueHolder2(element));
		}
	}

	/**
	* Create list of pivot fields from data source
	* 
	* @return ArrayList
	*/
	private ArrayList getSourcePivotFields()
	{
		// initialize list
		ArrayList list = new ArrayList();

		// get cache id
		int type = this.pivotTable.cache.cacheId;

		// iterate source
		if (this.activeStyler != null)
		{
			// get field collection
			FieldCollection2 fields = this.activeStyler
					.getPrintSettings();

			// get number of fields
			int num = fields.getCount();
			// Definitions are matched on cacheId compared as an unsigned 32-bit value.
			for (int i = 0; i < num; i++)
			{
				// get field
				ControlState def = fields.getField(i)
						.getDefinition();

				// check obj
				if ((def.cacheId & 0xffffffffL) != type)
					continue;

				// add value
				com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(list, def);
			}
		}
		else
		{
			// get elements
			ElementList fields = this.pivotTable
					.getSource().getCacheFields();
			int num = fields.getCount();
			for (int i = 0; i < num; i++)
			{
				// get field
				ControlState def = fields
						.itemAt(i);

				// check obj
				if ((def.cacheId & 0xffffffffL) != type)
					continue;

				// add value
				com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(list, def);
			}
		}

		// get field count
		int count = list.size();

		// get fields
		FieldList pivotFields = this.pivotTable.getPivotFields();
		ArrayList result = new ArrayList();

		// loop through all fields
		for (int i = 0; i < count; i++)
		{
			// get pivot field
			PivotField field = pivotFields.getByName(((ControlState) list.get(i))
					.getSourceName());
			// Definitions map to pivot fields by source name; only fields on axis 0 are kept.
			if (field == null || field.axis != 0)
				continue;

			// add field
			com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(result, field);
		}
		return result;
	}

	ArrayList applyPageFilter(ArrayList tab, CellRef refs, boolean excludeAxis,
			FieldList pivotFields)
			{
		return null;
	}

	/**
	* Keep the rows that match the items of the given reference.
	*/
	ArrayList matchRows(ArrayList tab, CellRef refs, boolean excludeAxis,
			FieldList pivotFields)
			{
		// initialize list
		ArrayList list = new ArrayList();

		// check axis
		if (refs.type == 14)
			return list;

		// check axis
		if (refs.isTotal())
			return tab;

		// check list
		if (tab == null)
			return list;

		// remove true means the record is kept; a failed level sets it false.
		boolean remove = true;
		Object items = null;
		int numColumns = 0;

		// loop through all rows
		int numberRows = tab.size();
		// A type 14 entry matches nothing and a total matches every record, returning the input
		// list itself; otherwise each record is checked level by level.
		for (int i = 0; i < numberRows; i++)
		{
			// get line
			ValueHolder2 line = (ValueHolder2) tab.get(i);

			// check axis
			remove = true;
			int j = 0;
			// Column fields are compared from level 0, row fields from the reference's start
			// level, up to its end level; levels whose index lies past the item count and fields
			// without a cache index are ignored.
			if (pivotFields.getType() == 2)
			{
				// start at first field
				j = 0;
			}
			else
			{
				// start index
				j = refs.start;
			}

			// check fields
			for (; j < refs.end; j++)
			{
				// exclude axis?
				if (excludeAxis && j == this.colCursor)
					continue;

				// get pivot field
				PivotField pivotField = pivotFields.fieldAt(j);

				// check page field
				if (refs.itemIndexes[j] >= pivotField.getItems().getCount())
					continue;

				// check index
				if (pivotField.cacheIndex < 0)
					continue;

				// get field item
				Field2 pItem = pivotField.getItems().getItem(
						refs.itemIndexes[j]);

				// check 'all' item
				if (pItem.isAllItem())
					continue;

				// A grouped column field with a base column matches when the record's base value
				// equals that of any record in refs.columnRows; a null on either side ends the
				// search unmatched.
				if (pivotField.fieldGroup.rangeGroup != null
						&& pivotField.axis == 2
						&& pivotField.fieldGroup.rangeGroup.baseIndex != -1)
						{
					// get column index
					int colIndex = pivotField.fieldGroup.rangeGroup.baseIndex;

					// check value
					boolean found = false;
					numColumns = refs.columnRows == null ? 0 : refs.columnRows.size();
					for (int k = 0; k < numColumns; k++)
					{
						// get line
						ValueHolder2 element = (ValueHolder2) refs.columnRows.get(k);

						// compare
						if (line.values[colIndex] == null
								|| element.values[colIndex] == null)
								{
							found = false;
							break;
						}

						// compare
						if (((Integer) line.values[colIndex]).intValue() == ((Integer) element.values[colIndex]).intValue())
						{
							// column match
							found = true;
							break;
						}
					}

					// check flag
					if (!found)
						remove = false;

					// continue
					continue;
				}
				else
				{
					// check index
					if (line.values[pivotField.cacheIndex] == null)
					{
						remove = false;
						break;
					}

					// compare index
					if (((Integer) line.values[pivotField.cacheIndex]).intValue() != pItem
							.getIndex())
							{
						remove = false;
						break;
					}
				}
			}

			// check remove
			if (remove)
				com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(list, line);
		}
		return list;
	}

	/**
	* Take the not yet used rows whose value at the given index equals the
	* given value and mark them as used.
	*/
	ArrayList takeMatchingRows(ArrayList rows, int index, int index2,
			boolean[] flags)
			{
		// initialze array list
		ArrayList list = new ArrayList();

		// get number of rows
		int numberRows = rows.size();

		// get start row
		int lastIndex = this.firstUnusedRow;
		// Leading used records are skipped once and firstUnusedRow advanced, so repeated calls do
		// not rescan them. Example: flags true, true, false start the scan at 2.
		for (int i = lastIndex; i < numberRows; i++)
		{
			if (flags[i])
				lastIndex++;
			else
				break;
		}

		// set new last index
		this.firstUnusedRow = lastIndex;

		// loop through all rows
		for (int i = lastIndex; i < numberRows; i++)
		{
			// check value
			if (flags[i])
				continue;

			// get value
			ValueHolder2 row = (ValueHolder2) rows.get(i);
			// Records with no value at index are never taken; each taken record is marked so it
			// lands in one bucket only.
			Object obj = row.values[index];

			// check object
			if (obj == null)
				continue;

			// check index
			if (((Integer) obj).intValue() != index2)
				continue;

			// add row
			com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(list, row);

			// update flag
			flags[i] = true;
		}
		return list;
	}


	/**
	* Collect the indexes of the shared date items that fall into the given
	* date group item.
	*/
	private ArrayList findDateMatches(int count, PivotField fill,
			Field2 field, int index2)
			{
		// create list
		ArrayList values = new ArrayList();

		// get index
		int number = 0;

		// get field
		PivotField p = this.pivotTable.getPivotFields().fieldAt(
				index2);

		// check date group
		if (fill.fieldGroup.rangeGroup.groupBy == 6)
		{
			// groupBy 6: count 1 to 4 selects months 1 to 3, 4 to 6, 7 to 9 and 10 to 12.
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++)
			{
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get month
				if (count == 1)
				{
					if (date.getMonth() >= 1 && date.getMonth() <= 3)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 2)
				{
					if (date.getMonth() >= 4 && date.getMonth() <= 6)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 3)
				{
					if (date.getMonth() >= 7 && date.getMonth() <= 9)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 4)
				{
					if (date.getMonth() >= 10 && date.getMonth() <= 12)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		else if (fill.fieldGroup.rangeGroup.groupBy == 5)
		{
			// groupBy 5: count selects the month with the same number.
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++)
			{
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get month
				if (count == 1)
				{
					if (date.getMonth() == 1)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 2)
				{
					if (date.getMonth() == 2)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 3)
				{
					if (date.getMonth() == 3)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 4)
				{
					if (date.getMonth() == 4)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 5)
				{
					if (date.getMonth() == 5)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 6)
				{
					if (date.getMonth() == 6)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 7)
				{
					if (date.getMonth() == 7)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 8)
				{
					if (date.getMonth() == 8)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 9)
				{
					if (date.getMonth() == 9)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 10)
				{
					if (date.getMonth() == 10)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 11)
				{
					if (date.getMonth() == 11)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
				else if (count == 12)
				{
					if (date.getMonth() == 12)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		else if (fill.fieldGroup.rangeGroup.groupBy == 7)
		{
			// groupBy 7: the first and last group items match nothing; for the others the year is
			// read from the item text with <, > and = removed, from its first four characters or
			// its last four when those are not numeric.
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++)
			{
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// check index
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else
				{
					// get value
					String value = (String) field.getValue();
					value = com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.StringUtils.replace(value, "<", "");
					value = com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.StringUtils.replace(value, ">", "");
					value = com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.StringUtils.replace(value, "=", "");
					String y = value.substring(0, 4);
					if (!CharHexUtils.isNumeric(y))
						y = value.substring(value.length() - 4);

					// compare
					if (date.getYear() == NumberParser.parseInt(y))
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		else if (fill.fieldGroup.rangeGroup.groupBy == 4)
		{
			// groupBy 4 matches shared dates whose day of year equals count, skipping the first
			// and last group items.
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++)
			{
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get day of year
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else
				{
					// compare
					if (count == date.getDayOfYear())
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		else if (fill.fieldGroup.rangeGroup.groupBy == 3)
		{
			// groupBy 3 matches hour count - 1, skipping the first and last group items; groupBy 2
			// and 1 do the same for minutes and seconds.
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++)
			{
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get hour
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else
				{
					// compare
					if (date.getHour() == count - 1)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		else if (fill.fieldGroup.rangeGroup.groupBy == 2)
		{
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++)
			{
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get minute
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else
				{
					// compare
					if (date.getMinute() == count - 1)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		else if (fill.fieldGroup.rangeGroup.groupBy == 1)
		{
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++)
			{
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get second
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else
				{
					// compare
					if (date.getSecond() == count - 1)
						com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		return values;
	}

	/**
	 * Serves as the column field count in computeItemTrees and buildCachedIndexes.
	 */
	int rows = 0;

	/**
	 * Serves as the row field count in computeItemTrees and buildCachedIndexes.
	 */
	int cols = 0;

	/**
	 * Lists positions of shared entries that fall in the group item at index: dates by the
	 * grouping kind, numbers by the item text. Text with '<' keeps values below the number after
	 * its first character, text with '-' keeps values from min to max inclusive ("10-20" keeps 10
	 * and 20), other text keeps values above the number after its first character.
	 */
	private ArrayList  findMatchingItems(int index, PivotField pivotField, PivotItem field)
	{
		int	i;
		ArrayList matchingItems = new ArrayList();

		for (i = 0 ; i < pivotField.settings.entries.size() ; i++)
		{
			CopyState entry = (CopyState)pivotField.settings.entries.get(i);

			if (entry.value instanceof CalendarDate) {

				CalendarDate date = (CalendarDate)entry.value;

				if (pivotField.settings.grouping.kind == 6)
				{
					// Quarter grouping

					if (index == 1)
					{
						if (date.getMonth() >= 1 && date.getMonth() <= 3)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 2)
					{
						if (date.getMonth() >= 4 && date.getMonth() <= 6)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 3)
					{
						if (date.getMonth() >= 7 && date.getMonth() <= 9)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 4)
					{
						if (date.getMonth() >= 10 && date.getMonth() <= 12)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
				}
				else if (pivotField.settings.grouping.kind == 5)
				{
					if (index == 1)
					{
						if (date.getMonth() == 1)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 2)
					{
						if (date.getMonth() == 2)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 3)
					{
						if (date.getMonth() == 3)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 4)
					{
						if (date.getMonth() == 4)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 5)
					{
						if (date.getMonth() == 5)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 6)
					{
						if (date.getMonth() == 6)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 7)
					{
						if (date.getMonth() == 7)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 8)
					{
						if (date.getMonth() == 8)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 9)
					{
						if (date.getMonth() == 9)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 10)
					{
						if (date.getMonth() == 10)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 11)
					{
						if (date.getMonth() == 11)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
					else if (index == 12)
					{
						if (date.getMonth() == 12)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
					}
				}
				else if (pivotField.settings.grouping.kind == 7)
				{
					int		year;
					String	yearText = (String)field.getValue();
					try {
						// An item whose text does not start with a number of four characters
						// matches nothing.
						year = NumberParser.parseInt(yearText.substring(0, 4));
					}
					catch (Exception e) {
						continue;
					}

					if (date.getYear() == year)
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
				else if (pivotField.settings.grouping.kind == 4)
				{
					// The first and last boundaries match nothing; day grouping matches day of
					// year plus one.
					if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
						continue;

					if (index == date.getDayOfYear() + 1)
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
				else if (pivotField.settings.grouping.kind == 3)
				{
					if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
						continue;

					if (date.getHour() == index - 1)
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
				else if (pivotField.settings.grouping.kind == 2)
				{
					if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
						continue;

					if (date.getMinute() == index - 1)
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
				else if (pivotField.settings.grouping.kind == 1)
				{
					if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
						continue;

					if (date.getSecond() == index - 1)
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
			}
			else if ((entry.value instanceof Integer) || (entry.value instanceof Double))
			{
				double value = 0.0;

				if (entry.value instanceof Integer)
					value = ((Integer)entry.value).intValue();
				else
					value = ((Double)entry.value).doubleValue();

				if (com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils.toText(field.getValue()).indexOf('<') != -1)
				{
					if (!(value >= NumberParser.parseDouble(com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils.toText(field.getValue()).substring(1))))
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
				else if (com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils.toText(field.getValue()).indexOf("-") != -1)
				{
					int pos = com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils.toText(field.getValue()).indexOf('-');
					double min = NumberParser.parseDouble(com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils.toText(field.getValue()).substring(0, 0 + pos));
					double max = NumberParser.parseDouble(com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils.toText(field.getValue()).substring(pos + 1));

					if (!(value < min) && !(value > max))
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
				else {
					if (!(value <= NumberParser.parseDouble(com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils.toText(field.getValue()).substring(1))))
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(matchingItems, Integer.valueOf(i));
				}
			}
		}
		return matchingItems;
	}

	/**
	 * Copies the first count rows into list. When load is true it also buckets them by their value
	 * at index and returns the buckets, otherwise it returns null. Rows with a null value are
	 * copied but not bucketed.
	 */
	private static HashMap buildColumnGroups(
							int index,
							ArrayList list,
							ArrayList rows,
							int count,
							boolean load)
	{
		HashMap result = null;
		int i;

		if (!load)
		{
			for (i = 0; i < count; i++)
				com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(list, rows.get(i));
		}
		else {
			result = new HashMap();

			for (i = 0; i < count; i++)
			{
				ValueHolder item = (ValueHolder)rows.get(i);
				com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(list, item);

				Object fieldIndex = item.values[index];
				if (fieldIndex != null)
				{
					int idx = ((Integer)fieldIndex).intValue();

					if (result.get(Integer.valueOf(idx)) == null)
						result.put(Integer.valueOf(idx), new ArrayList());

					com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add((ArrayList)result.get(Integer.valueOf(idx)), item);
				}
			}
		}

		return result;
	}

	/**
	 * Builds pItem.subItems, one SortItem per usable item of the field at pFieldIndex, each
	 * holding the records with that item, then recurses into the next field. Cached fields are
	 * visited in sort-map order, value filters run on non-dirty passes, and records come from
	 * takeMatchingRows or a prebuilt bucket map.
	 */
	private void buildItemTree(
								SortItem	pItem,
								FieldList	pFields,
								int	pFieldIndex,
								boolean	pAddEmpty,
								boolean	pLevel,
								boolean	pFlag,
								FormulaEvaluator	pTables
								)
	{
		int	i;
		PivotItem field;
		int[] map=null;
		PivotField pivotField = pFields.getPivotField(pFieldIndex);
		FieldCollection fields = pivotField.getFields();
		int fieldCount = fields.getCount();
		if (pivotField.isCached())
		{
			// Sort maps are built once per computeItemTrees call; debugMode records that they
			// exist.
			if (!debugMode)
			{
				buildCachedIndexes();
				debugMode = true;
			}

			// A map is used only for fields with no cache index; field lists of type 1 take the
			// column map, others the row map.
			if (pivotField.getCacheIndex() == -1)
			{
				if (pFields.getType() == 1)
				{
					if (cachedColMap != null)
						map = cachedColMap[pFieldIndex];
				}
				else
				{
					if (cachedRowMap != null)
						map = cachedRowMap[pFieldIndex];
				}
			}
		}
		boolean	sort = (pivotField.settings != null && pivotField.settings.grouping != null) ? true : false;
		boolean	mapUsed = (map != null) ? true : false;
		int index = pivotField.sortInfo.index;
		ArrayList	subItems = new ArrayList();

		ArrayList items = pItem.children;

		if (items == null)
			return;

		// itemUsed marks records already given to an item; the scan cursors restart for this
		// level.
		boolean[] itemUsed = new boolean[items.size()];
		scanStart = 0;
		firstUnusedRow = 0;


		// Records are bucketed up front only for large levels: not a pLevel level, over 50000
		// records and more items than 80% of the records. Example: 60000 records and 50000 items
		// qualify since 50000 > 48000.
		HashMap rowMap = buildColumnGroups(
			index, subItems, items, items.size(),
			!pLevel && items.size() > 50000 && (fieldCount > items.size() * 0.8));

		for (i = 0; i < fieldCount; i++)
		{
			// Cancellation is checked every 1000 items.
			if (i > 0 && i % 1000 == 0)
				document.cancellation.checkCancelled();

			if (mapUsed)
				field = fields.getField(map[i]);
			else
				field = fields.getField(i);

			if (field.isReadOnly())
				continue;

			// pLevel levels and visible inline items get a child sharing the parent's whole record
			// list.
			if ((pLevel) ||
				(pivotField.isInline && field.isVisible()))
			{
				SortItem newItem = new SortItem();
				com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(pItem.subItems, newItem);
				newItem.field = field;
				if (mapUsed)
					newItem.key = map[i];
				else
					newItem.key = i;
				newItem.children = pItem.children;
			}
			else if (sort && pivotField.settings.grouping.groupIndex != -1)
			{
				// Grouped fields collect the records of each base item in the group; the child's
				// children is then a list of record lists, one per base item with records.
				ArrayList matchingItems = null;
				ArrayList pGroups = new ArrayList();
				ArrayList	toFlat = null;
				int groupIndex = pivotField.settings.grouping.groupIndex;

				if (pivotField.settings.entries == null || pivotField.settings.entries.size() == 0)
					matchingItems = findMatchingItems(field.getIndex(), pivotField, field, groupIndex);
				else {
					if (pivotField.settings.entries != null)
						matchingItems = findMatchingItems(field.getIndex(), pivotField, field);
				}

				toFlat = new ArrayList();
				int	j, length = matchingItems.size();

				for (j = 0; j < length; j++)
				{
					if (groupIndex >= 0)
					{
						ArrayList subItems1 =
							takeMatchingRows(subItems, groupIndex, ((Integer)matchingItems.get(j)).intValue(), itemUsed);
						if (subItems1.size() != 0)
							com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(toFlat, subItems1);
					}
				}
				if (toFlat.size() != 0)
				{
					SortItem newItem = new SortItem();
					com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(pItem.subItems, newItem);
					newItem.field = field;
					if (mapUsed)
						newItem.key = map[field.computeIndex()];
					else
						newItem.key = field.computeIndex();
					newItem.children = toFlat;
				}
			}
			else if (index >= 0)
			{
				ArrayList subItems1 = null;

				if (rowMap != null)
				{
					subItems1 = (ArrayList) rowMap.get(field.getIndex());
					if (subItems1 == null)
						subItems1 = new ArrayList();
				}
				else
					subItems1 = takeMatchingRows(subItems, index, field.getIndex(), itemUsed);
				// Items with no records are kept only when pAddEmpty is true.
				if (subItems1.size() == 0)
				{
					if (pAddEmpty)
					{
						SortItem newItem = new SortItem();
						com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(pItem.subItems, newItem);
						newItem.field = field;
						if (mapUsed)
							newItem.key = map[i];
						else
							newItem.key = i;
						newItem.children = subItems1;
					}
				}
				else {
					{
					SortItem newItem = new SortItem();
					com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils.add(pItem.subItems, newItem);
					newItem.field = field;
					if (mapUsed)
						newItem.key = map[i];
					else
						newItem.key = i;
					newItem.children = subItems1;
					}
				}
			}
		}

		// Filters run only when no second pass is pending.
		if (!isDirty)
		{
			applyTableCellFilters(pItem, pTables, pivotField);
		}

		int groupCount = pItem.subItems.size();

		/* Now sort the data */
		if ((sort) &&
				(pivotField.isCached() && pivotField.isAscending() == false))
		{
			// Only cached fields that are not ascending are sorted here, and the comparator
			// receives true, so subItems end in ascending sortKey order.
			Collections.sort(pItem.subItems, new OrderComparator(!pivotField.isAscending()));
		}

		fieldCount = pFields.getCount();

		for (i = 0; i < groupCount; i++)
		{
			SortItem newItem = (SortItem)pItem.subItems.get(i);

			if (!newItem.field.isHidden() && newItem.children != null)
			{
				// Visible items with records recurse into the next field, passing its hasSubtotals
				// as pAddEmpty and hasGrandTotals as pLevel.
				if ((pFieldIndex + 1) != fieldCount)
				{
					PivotField tablePivotField = pFields.getPivotField(pFieldIndex + 1);
					buildItemTree(newItem, pFields, pFieldIndex + 1, tablePivotField.hasSubtotals(), tablePivotField.hasGrandTotals(), pFlag, pTables);
				}
			}
		}
		// With pFlag, read-only items keep their node but lose their records.
		if (pFlag)
		{
			for (i = 0; i < groupCount; i++)
			{
				SortItem pTable = (SortItem) pItem.subItems.get(i);

				if (pTable.field.isReadOnly())
					pTable.children = null;
			}
		}

	}

	/**
	 * True when there are pivot filters, some data field is filtered, and some filter points at a
	 * filtered data field.
	 */
	boolean hasFilteredField()
	{
		int filterCount = calcContext.getPivotFilters().getCount();

		if (filterCount == 0)
			return false;

		boolean found = false;

		for (int i = 0; i < dataFieldCount; i++)
		{
			if (calcContext.getValueFields().getPivotField(i).isFiltered())
			{
				found = true;
				break;
			}
		}

		if (!found)
			return false;

		for (int i = 0; i < filterCount; i++)
		{
			int valueFieldIndex = calcContext.getPivotFilters().getFilter(i).getValueFieldIndex();

			if (dataFieldCount != 0 && valueFieldIndex >= 0 && valueFieldIndex < dataFieldCount
					&& calcContext.getValueFields().getPivotField(valueFieldIndex).isFiltered())
				return true;
		}
		return false;
	}

	/**
	 * Applies the field's top filter, then each pivot filter on this field naming a valid value
	 * field: types 14 and 43 apply their first top condition, and other value filter types go to
	 * applyValueFilter.
	 */
	private void applyTableCellFilters(SortItem pItem, FormulaEvaluator pTables, PivotField pivotField)
	{
		if (pivotField.hasTopFilter())
		{
			int topFieldIndex = pivotField.getTopFilterFieldIndex();

			if (topFieldIndex >= 0)
				applyTopFilter(calcContext.getValueFields().getPivotField(topFieldIndex), pItem,
						pivotField.isTopFilterTop(), pivotField.getTopFilterCount(), pTables);
		}

		if (calcContext.getPivotFilters() != null && calcContext.getPivotFilters().getCount() > 0)
		{
			int filterCount = calcContext.getPivotFilters().getCount();

			for (int i = 0; i < filterCount; i++)
			{
				PivotFilter filter = calcContext.getPivotFilters().getFilter(i);
				int fieldIndex = filter.fieldIndex;
				int valueFieldIndex = filter.getValueFieldIndex();

				if (dataFieldCount != 0 && valueFieldIndex >= 0 && valueFieldIndex < dataFieldCount)
				{
					PivotField valueField = calcContext.getValueFields().getPivotField(valueFieldIndex);
					FilterColumn column = filter.getFilterColumn();

					if (fieldIndex == pivotField.fieldIndex)
					{
						if (filter.type == 14 || filter.type == 43)
						{
							// Only the first top condition applies; a percent count is taken of all rows
							FilterConditionList conditions = column.conditions;
							int conditionCount = conditions.getCount();

							for (int j = 0; j < conditionCount; j++)
							{
								FilterCondition condition = conditions.getCondition(j);

								if (condition.getFilterType() == 5)
								{
									TopFilterSettings settings = (TopFilterSettings) condition.getSettings();
									boolean top = settings.isTop();
									boolean percent = settings.isPercent();
									int itemCount = settings.getItemCount();

									// Example: 10 percent of 35 records keeps 3 items; the count
									// never drops below 1.
									if (percent)
									{
										itemCount = itemCount * items.size() / 100;
										if (itemCount == 0)
											itemCount = 1;
									}
									applyTopFilter(valueField, pItem, top, itemCount, pTables);
									break;
								}
							}
							continue;
						}

						if (FilterTypes.isValueFilter(filter.type))
							applyValueFilter(valueField, pItem, column, pTables);
					}
				}
			}
		}
	}

	/**
	 * Counts items that are not read-only.
	 */
	private int countVisibleItems(PivotField pivotField)
	{
		int count = 0;
		int itemCount = pivotField.getItemCount();

		for (int i = 0; i < itemCount; i++)
			if (!pivotField.getFields().getField(i).isReadOnly())
				count++;
		return count;
	}

	/**
	 * Finds the label and value cells of entry index in area; pair[1] is the cell at row + 1
	 * beside the label. order is the place within a run of getGroupSize entries, 0 meaning last,
	 * and offset the run. Example with group size 3 and layout 0: index 0 is the first column and
	 * start row, index 2 the end column and start row, index 3 start row + 3.
	 */
	private Cell[] getCellPair (CellArea area, int index)
	{
		Cell[] pair = new Cell[2];
		int order = (index + 1) % calcContext.getGroupSize();
		int offset = (index + 1) / calcContext.getGroupSize();
		int col, row;

		col = area.startColumn;
		row = area.startRow;
		if (calcContext.getLayoutMode() == 0)
		{
			if (order > 0)
				col += order - 1;
			else
				col = area.endColumn;

			if (offset > 0)
			{
				row += offset * 3;
				if (order == 0)
					row -= 3;
			}
		}
		else {
			if (offset > 0)
			{
				col += offset;
				if (order == 0)
					col--;
			}

			if (order > 0)
				row += (order - 1) * 3;
			else
				row = area.endRow - 1;
		}
		pair[0] = grid.getCell(col, row);
		pair[1] = grid.getCell(col, row + 1);
		return pair;
	}

	private void fillDataHeaders()
	{
		PivotField pTable = null;
		Cell[] cellPair = null;
		int i;

		calcContext.cellCount = cellCount;

		if (calcContext.cellCount > 0)
		{
			int dataColIndex = calcContext.totalCount - calcContext.cellCount - 1;

			for (i = 0; i < calcContext.cellCount; i++)
			{
				cellPair = getCellPair(totalRegion, i);
				pTable = calcContext.getDataFields().getPivotField(i);

				int itemCount = pTable.getFields().getCount();
				Cell cell = cellPair[0];

				if (cell != null)
				{
					if (pTable.getDisplayName() != null && (pTable.getDisplayName().length() > 0))
						cell.setText(pTable.getDisplayName());
					else
						cell.setText(pTable.getName());

					applyStyleFromTable(cell, i, 0);
				}

				   if (pTable.hasSelectAll())
				   {
					   if (pTable.getSelectedIndex() == (short)32765 && pTable.getFields().getCount() > 1)
						   pTable.setSelectAll(true);
				   }
				if ((pTable.getSelectedIndex() == (short)32765) &&
						(pTable.isMultiSelect()) && itemCount == 1)
				{
					cell = cellPair[1];

					if (cell != null)
					{
						PivotItem item = pTable.getFields().getField(0);
						Object objValue = resolveItemValue(item);
						cell.setValueObject(objValue);

						CellStyle cellValue = createCellValue(pTable, item);

						if (objValue instanceof CalendarDate || !cellValue.getText().equals("") || cellValue.getNumber() != 0)
							cell.setCellStyle(cellValue);

						applyStyleFromTable(cell, i, 1);
					}
				}
				else if (((pTable.getSelectedIndex() == (short)32765 && !pTable.isMultiSelect()) ||
						pTable.isMultiSelect()) && itemCount == countVisibleItems(pTable))
				{
					cell = cellPair[1];

					if (cell != null)
					{
						cell.setText(headerLabel);
						applyStyleFromTable(cell, i, 1);
					}
				}
				else if (pTable.isMultiSelect() && (!pTable.isMultiSelect() ||
						itemCount - pTable.getFields().countVisible() != 1))
				{
					if (pTable.isMultiSelect())
					{
						cell = cellPair[1];

						if (cell != null)
						{
							cell.setText(rowLabel);
							applyStyleFromTable(cell, i, 1);
						}
					}
				}
				else
				{
					cell = cellPair[1];
					PivotItem item = null;

					if (pTable.isMultiSelect())
					{
						for (int j = 0; j < itemCount; j++)
						{
							if (!pTable.getFields().getField(j).isReadOnly())
							{
								item = pTable.getFields().getField(j);
								break;
							}
						}
					}
					else {
						if ((pTable.getSelectedIndex() >= itemCount || pTable.getSelectedIndex() == (short)32765) && itemCount > 0)
						{
							for (int j = 0; j < itemCount; j++)
							{
								if (!pTable.getFields().getField(j).isReadOnly())
								{
									pTable.setSelectedIndex((short)j);
									break;
								}
							}
						}

						if (pTable.getSelectedIndex() == (short)32765)
						{
							cell.setText(rowLabel);
							applyStyleFromTable(cell, i, 1);
							continue;
						}

						item = pTable.getFields().getField(pTable.getSelectedIndex());
					}

					Object objValue = resolveItemValue(item);
					cell.setValueObject(objValue);

					CellStyle cellValue = createCellValue(pTable, item);

					if (objValue instanceof CalendarDate || !cellValue.getText().equals("") || cellValue.getNumber() != 0)
						cell.setCellStyle(cellValue);

					applyStyleFromTable(cell, i, 1);
				}
			}
		}
	}

	private void buildCachedIndexes()
	{
		int i, j;
		PivotField pTable;

		if (enabledFlags == null)
			return;

		for (i = 0; i < cols; i++)
		{
			pTable = calcContext.getRowFields().getPivotField(i);

			if (pTable.isCached())
			{
				if (cachedRowMap == null)
					cachedRowMap = new int[Math.max(cols, enabledFlags.length)][];

				cachedRowMap[i] = buildCodeIndex(pTable);
			}
		}

		for (j = 0; j < rows; j++)
		{
			pTable = calcContext.getColumnFields().getPivotField(j);

			if (pTable.isCached())
			{
				if (cachedColMap == null)
					cachedColMap = new int[Math.max(rows, enabledFlags.length)][];
				cachedColMap[j] = buildCodeIndex(pTable);
			}
		}
	}

	void computeItemTrees(FormulaEvaluator pTables)
	{
		if (cols != 0)
		{
			maxItem = new SortItem();
			maxItem.children = items;

			boolean sortColumns = hasColumnSorting();

			PivotField sampleField = calcContext.getRowFields().getPivotField(0);

			if (sortColumns)
				buildItemTree(maxItem, calcContext.getRowFields(), 0, sampleField.isAutoSort(), sampleField.showColumnTotals(), false, pTables);
			else
				buildItemTree(maxItem, calcContext.getRowFields(), 0, sampleField.isAutoSort(), sampleField.showColumnTotals(), rows != 0, pTables);
			maxItem.children = null;
		}
		if (rows != 0)
		{
			minItem = new SortItem();
			minItem.children = items;
			PivotField sampleField = calcContext.getColumnFields().getPivotField(0);
			buildItemTree(minItem, calcContext.getColumnFields(), 0, sampleField.isAutoSort(), sampleField.showColumnTotals(), false, pTables);
			minItem.children = null;
		}

		debugMode = false;
	}

	ArrayList entries;

	int[][] itemIndexes;

	int stage = 0;

	boolean active;

	/**
	 * Builds an array of indices for a pivot field's items, sorted according to the field's sort order.
	 * 
	 * @param item The pivot field containing items to sort.
	 * @return An array of integer indices representing the sorted order of items, or null if the field is not bound.
	 */
	private int[] buildCodeIndex(PivotField item)
	{
		if (item.index != -2 && item.index != 65534)
		{
			boolean ascending = item.isAscending();
			Element3 p = item.getItems();
			int count = p.getCount();
			int[] indexArray = new int[count];
			ArrayList list = new ArrayList();
			int nullIndex = -1;
			HashMap names = new HashMap();
			int lastPriority = 0;
			for (int i = 0; i < count; i++)
			{
				Object value = p.getItem(i).getValue();
				if (value == null || !(value instanceof String))
				{
					continue;
				}

				String str = (String)value;
				// Known names get a rank so that they sort in their own order
				switch (DATE_NAMES.indexOf(str.toUpperCase()))
				{
					case 0:
						names.put(str, 0);
						break;
					case 1:
						names.put(str, 1);
						break;
					case 2:
						names.put(str, 2);
						break;
					case 3:
						names.put(str, 3);
						break;
					case 4:
						names.put(str, 4);
						break;
					case 5:
						names.put(str, 5);
						break;
					case 6:
						names.put(str, 6);
						break;
					case 7:
						names.put(str, 7);
						break;
					case 8:
						names.put(str, 8);
						break;
					case 9:
						names.put(str, 9);
						break;
					case 10:
						names.put(str, 10);
						break;
					case 11:
						names.put(str, 11);
						break;
					case 12:
						names.put(str, 12);
						break;
					case 13:
						names.put(str, 13);
						break;
					case 14:
						names.put(str, 14);
						break;
					case 15:
						names.put(str, 15);
						break;
					case 16:
						names.put(str, 16);
						break;
					case 17:
						names.put(str, 17);
						break;
					case 18:
						if (lastPriority != 0)
						{
							names.put(str, 30);
						}
						else
						{
							names.put(str, 18);
						}

						break;
					case 19:
						names.put(str, 19);
						break;
					case 20:
						names.put(str, 20);
						break;
					case 21:
						names.put(str, 21);
						break;
					case 22:
						names.put(str, 22);
						break;
					case 23:
						names.put(str, 23);
						break;
					case 24:
						names.put(str, 24);
						break;
					case 25:
						names.put(str, 25);
						break;
					case 26:
						lastPriority = 1;
						names.put(str, 26);
						break;
					case 27:
						lastPriority = 1;
						names.put(str, 27);
						break;
					case 28:
						lastPriority = 1;
						names.put(str, 28);
						break;
					case 29:
						lastPriority = 1;
						names.put(str, 29);
						break;
					case 30:
						lastPriority = 1;
						names.put(str, 31);
						break;
					case 31:
						lastPriority = 1;
						names.put(str, 32);
						break;
					case 32:
						lastPriority = 1;
						names.put(str, 33);
						break;
					case 33:
						lastPriority = 1;
						names.put(str, 34);
						break;
					case 34:
						lastPriority = 1;
						names.put(str, 35);
						break;
					case 35:
						lastPriority = 1;
						names.put(str, 36);
						break;
					case 36:
						lastPriority = 1;
						names.put(str, 37);
						break;
					default:
						break;
				}
			}

			RankedIndex ro = new RankedIndex(new MixedValueComparator(ascending, names));
			// Entries are added unsorted, RankedIndex orders them
			for (int i = 0; i < count; i++)
			{
				if (p.getItem(i).getValue() != null)
				{
					ro.add(p.getItem(i).getValue(), i);
				}
				else
				{
					// Remember the item that has no value
					if (p.getItem(i).action == null)
					{
						nullIndex = i;
					}
				}
			}

			int index = 0;
			if (ascending == false && nullIndex >= 0)
			{
				indexArray[index++] = nullIndex;
			}

			Iterator iterator = ro.getOrdered().iterator();
			while (iterator.hasNext())
			{
				indexArray[index++] = (Integer)iterator.next();
			}

			if (ascending == true && nullIndex >= 0)
			{
				indexArray[index++] = nullIndex;
			}

			return indexArray;
		}
		else
		{
			return null;
		}

	}

	/**
	 * Removes the items whose evaluation gives no group result.
	 * 
	 * @param where The pivot field based on which items will be evaluated.
	 * @param s1 The sort item whose children will be processed.
	 * @param isRow True if processing row fields; false for column fields.
	 * @param fld The field index in the pivot field list.
	 */
	private void pruneUnreferenced(PivotField where, SortItem s1, boolean isRow, int fld, FormulaEvaluator cc)
	{
		GroupAccumulator gm = new GroupAccumulator(isRow, fld);
		Object v;
		for (int i = 0, size = s1.items.size(); i < size; i++)
		{
			if (secondPass)
			{
				currentFieldIndex = ((CellRef)argList.get(i)).position[0];
			}

			SortItem obj = (SortItem)s1.items.get(i);
			// Must evaluate to figure out if any data is referenced
			Expression top = normalizeValue(evaluateCandidate(obj.expression, null, obj.holders, true, where, i, null, null, cc));
			v = top.evaluate(cc);
			gm.add(v, obj.index);
		}

		HashMap results = gm.getResults();
		for (int i = 0; i < s1.items.size(); i++)
		{
			SortItem obj = (SortItem)s1.items.get(i);
			if (results.get(obj.index) == null)
			{
				// Mark the value holders of the removed item
				if (obj.holders != null)
				{
					for (int j = 0, ickj = obj.holders.size(); j < ickj; j++)
					{
						((ValueHolder2)obj.holders.get(j)).ready = true;
					}
				}
				s1.items.remove(i--);
			}
		}
	}

	/**
	 * Removes the items whose evaluation result is of kind 5 or is accepted by the filter.
	 * 
	 * @param where The pivot field based on which items will be evaluated.
	 * @param s1 The sort item whose children will be processed.
	 */
	private void pruneNullResults(PivotField where, SortItem s1, PageLayout pageLayout, FormulaEvaluator cc)
	{
		HashMap nullMembers = new HashMap();

		for (int i = 0, size = s1.items.size(); i < size; i++)
		{
			SortItem obj = (SortItem)s1.items.get(i);
			// Must evaluate to figure out if any data is referenced
			Expression top;
			top = normalizeValue(evaluateCandidate(obj.expression, null, obj.holders, true, where, i, null, null, cc));
			if (top.getKind() == 5)
			{
				continue;
			}

			Object v = top.evaluate(cc);
			if (pageLayout.accepts(v))
			{
				continue;
			}
			nullMembers.put(obj.index, v);
		}

		for (int i = 0; i < s1.items.size(); i++)
		{
			SortItem obj = (SortItem)s1.items.get(i);
			if (nullMembers.containsKey(obj.index) == false)
			{
				// Mark the value holders of the removed item
				if (obj.holders != null)
				{
					for (int j = 0, ickj = obj.holders.size(); j < ickj; j++)
					{
						((ValueHolder2)obj.holders.get(j)).ready = true;
					}
				}
				s1.items.remove(i--);
			}
		}
	}

	/**
	 * Lists the selected item of each field as {binding position, item index} pairs.
	 * 
	 * @param fac The number of pairs, or a negative value to count the fields that have a selected item.
	 * @return An array of [binding position, item index] pairs, or null if there are none.
	 */
	int[][] buildCellMap(int fac)
	{
		if (fac < 0)
		{
			fac = 0;
			for (int i = 0; i < cellCount; i++)
			{
				PivotField q = calcContext.getRows().getElement(i);
				if (q.getSelectedIndex() >= 0 && q.getSelectedIndex() < q.getItems().getCount())
				{
					fac++;
				}
			}
		}

		if (fac == 0)
		{
			return null;
		}

		int[][] result = new int[fac][];
		int q = 0;
		for (int i = 0; i < cellCount; i++)
		{
			PivotField field = calcContext.getRows().getElement(i);
			if (field.getSelectedIndex() >= 0 && field.getSelectedIndex() <= field.getItems().getCount())
			{
				Field2 item = field.getItems().getItem(field.getSelectedIndex());
				result[q] = new int[2];
				result[q][0] = field.binding.pos;
				result[q][1] = item.getIndex();
				q++;
			}
		}
		return result;
	}

	Object evaluateList(ArrayList evaluationResult, boolean operate, CellRef col, CellRef row)
	{
		return null;
	}

	Expression evaluateIndexedCall(int i, FormulaEvaluator cc)
	{

		if (calcContext.state.current != null && i < calcContext.state.current.entries.size())
		{
			Bounds wrkBounds = (Bounds) calcContext.state.current.entries.get(i);

			// Column outside the column list
			if ((wrkBounds.right & 0xffff) >= calcContext.state.columns.size())
			{
				return EmptyValue.INSTANCE;
			}

			// Column beyond the flag list: an enabled column is evaluated from its own bytecode
			if ((wrkBounds.right & 0xffff) >= enabledFlags.length)
			{
				TableColumn hh = (TableColumn) calcContext.state.columns.get(wrkBounds.right & 0xffff);
				if (hh != null && hh.isEnabled())
				{
					TableColumn prev = calcContext.state.current;
					calcContext.state.current = hh;
					Expression catched = evaluateBytecode(hh.bytecode, cc);
					calcContext.state.current = prev;
					return catched;
				}

			}

			// Get the corresponding TableColumn
			TableColumn pw = (TableColumn) calcContext.state.columns.get(wrkBounds.right & 0xffff);

			if (argList != null && colCells != null)
			{
				if (currentFieldIndex < argList.size() && count < colCells.size())
				{
					ArrayList list = null;
					CellRef cr1 = (CellRef)argList.get(currentFieldIndex);
					CellRef cr2 = (CellRef)colCells.get(count);
					
					list = new ArrayList();
					if (calcContext.getElements().getElement(wrkBounds.right & 0xffff).kind == 1)
					{
						list = matchRows(cr1.entries, cr1, mode == 1, calcContext.getRowFields());
					}
					else
					{
						list = matchRows(cr1.entries, cr2, mode == 2, calcContext.getColumnFields());
					}

					if (list == null)
					{
						return EmptyValue.INSTANCE;
					}

					int depRefs = 0;
					int numOfRefs = 0;
					PivotField pf = calcContext.getElements().getElement(pw.getElementIndex());

					int[] refCounts = {0};
					boolean[] isDouble = {false};
					ArrayList myvalues = ValueCollector2.collectColumn(list, false, pf, enabledFlags, pf.getKind(), calcContext.state, 0, null, refCounts, isDouble);
					numOfRefs = refCounts[0];
					return ResultFactory.create(pf.getKind(), numOfRefs, myvalues, isDouble[0]);
				}
				else
				{
					return null;
				}

			}
			else if (argList == null && colCells != null)
			{
				if (count >= colCells.size())
				{
					return EmptyValue.INSTANCE;
				}

				CellRef cr = (CellRef)colCells.get(count);
				ArrayList list = null;
				list = matchRows(cr.entries, cr, mode == 2, calcContext.getColumnFields());
				if (list == null)
				{
					return EmptyValue.INSTANCE;
				}

				int depRefs = 0;
				int numOfRefs = 0;
				PivotField pf = calcContext.getElements().getElement(pw.getElementIndex());

				int[] refCounts = {0};
				boolean[] isDouble = {false};
				ArrayList myvalues = ValueCollector2.collectColumn(list, false, pf, enabledFlags, pf.getKind(), calcContext.state, 0, null, refCounts, isDouble);
				numOfRefs = refCounts[0];
				return ResultFactory.create(pf.getKind(), numOfRefs, myvalues, isDouble[0]);
			}
			else if (argList != null && colCells == null)
			{
				if (currentFieldIndex >= argList.size())
				{
					return EmptyValue.INSTANCE;
				}

				CellRef cr = (CellRef)argList.get(currentFieldIndex);
				ArrayList list = null;
				list = matchRows(cr.entries, cr, mode == 1, calcContext.getRowFields());
				if (list == null)
				{
					return EmptyValue.INSTANCE;
				}

				int depRefs = 0;
				int numOfRefs = 0;
				PivotField pf = calcContext.getElements().getElement(pw.getElementIndex());

				int[] refCounts = {0};
				boolean[] isDouble = {false};
				ArrayList myvalues = ValueCollector2.collectColumn(list, false, pf, enabledFlags, pf.getKind(), calcContext.state, 0, null, refCounts, isDouble);
				numOfRefs = refCounts[0];
				return ResultFactory.create(pf.getKind(), numOfRefs, myvalues, isDouble[0]);
			}

			return EmptyValue.INSTANCE;
		}

		return EmptyValue.INSTANCE;
	}

	Expression evaluateBytecode(byte[] bytecode, FormulaEvaluator cc)
	{
		if (bytecode == null)
		{
			return EmptyValue.INSTANCE;
		}
		else
		{
			return ValueResolver2.parse(cc, bytecode, 0, bytecode.length).toExpression(cc);
		}

	}

	Expression evaluateCandidate(Field2 calc, Field2 orig, ArrayList values, boolean processingColumnsFirst, PivotField item, int count, CellRef cr1, CellRef cr2, FormulaEvaluator cc)
	{
		if (item.isFlagged() && values.size() != 0)
		{
			// Flagged field: evaluate the bytecode of its column
			evaluating = true;
			grid.getWorkingState().setOwner(this);
			this.count = count;

			calcContext.state.current = item.binding.columnSpec;
			Expression result = evaluateBytecode(item.binding.columnSpec.bytecode, cc);
			grid.getWorkingState().setOwner((Object) null);
			return result;
		}

		int total = 0;
		int emptyGroups = 0;
		// A reference of another kind decides the kind of the collected values
		if (cr2 != null && cr2.absolute && cr2.kind != item.getKind())
		{
			int[] totals = {0};
			boolean[] isDouble = {false};
			ArrayList myvalues = ValueCollector2.collectColumn(values, processingColumnsFirst, item, enabledFlags, cr2.kind, calcContext.state, count, cr2, totals, isDouble);
			int refTotal = totals[0];
			return ResultFactory.create(cr2.kind, refTotal, myvalues, isDouble[0]);
		}
		else if (cr1 != null && cr1.absolute && cr1.kind != item.getKind())
		{
			int[] totals = {0};
			boolean[] isDouble = {false};
			ArrayList myvalues = ValueCollector2.collectColumn(values, processingColumnsFirst, item, enabledFlags, cr1.kind, calcContext.state, count, cr1, totals, isDouble);
			int refTotal = totals[0];
			return ResultFactory.create(cr1.kind, refTotal, myvalues, isDouble[0]);
		}

		int[] totals = {0};
		boolean[] isDouble = {false};
		ArrayList myvalues = ValueCollector2.collectColumn(values, processingColumnsFirst, item, enabledFlags, item.getKind(), calcContext.state, count, cr1, totals, isDouble);
		int refTotal = totals[0];
		return ResultFactory.create(item.getKind(), refTotal, myvalues, isDouble[0]);
	}

	private void reorderByDependency(SortItem sorter, FieldList temp, int i, FormulaEvaluator cc)
	{
		PivotField item = temp.getElement(i);
		int ocf = item.getLinkedIndex();
		if (ocf >= dataFieldCount || ocf < 0)
		{
			return;
		}
		HashMap dependent = buildDependencyMap(item);

		PivotField prereq = calcContext.getColumns().getElement(ocf);
		// Sort items by the values of the field they depend on
		IndexSorter ranges = new IndexSorter(true, item.isAscending());

		ArrayList newList = null;

		Expression top;
		Object v;
		for (int j = 0, size = sorter.items.size(); j < size; j++)
		{
			SortItem item2 = (SortItem)sorter.items.get(j);
			int rowFldIndex = j;
			if (secondPass)
			{
				currentFieldIndex = ((CellRef)argList.get(item2.index)).position[0];
				rowFldIndex = item2.index;
			}

			newList = item2.holders;
			// Keep only the values of the current dependent group
			if (dependent.size() > 0)
			{
				newList = filterByMap(dependent, item2);
			}

			top = normalizeValue(evaluateCandidate(item2.expression, null, newList, true, prereq, rowFldIndex, null, null, cc));
			v = top.evaluate(cc);
			if (v == null)
			{
				v = 0d;
			}

			ranges.add(v, j);
		}

		// Get the sorted sequence of indexes
		int[] ord = ranges.getOrder();

		// Rearrange sorter.items according to ord
		ArrayList r = new ArrayList();

		for (int a = 0, size = ord.length; a < size; a++)
		{
			com.belvovio.viewer.internal.spreadsheet.core.model.util.collections.ListUtils.add(r, sorter.items.get(ord[a]));
		}

		sorter.items = r;
	}

	/**
	 * Returns the value holders of the item whose values match every entry of the map.
	 * 
	 * @param gm The required value of each column index.
	 * @param s The current sort item to filter.
	 */
	private ArrayList filterByMap(HashMap gm, SortItem s)
	{
		int recs = s.holders.size();
		ArrayList cp = new ArrayList();
		for (int h = 0; h < recs; h++)
		{
			ValueHolder2 vh = (ValueHolder2)s.holders.get(h);
			Object[] cols = vh.values;
			boolean allMatch = true;
			for (Integer key : (Set<Integer>) gm.keySet())
			{
				if ((int)((Integer)gm.get(key)) != (int)((Integer)cols[key]))
				{
					// Different value in column, skip it
					allMatch = false;
					break;
				}

			}

			if (allMatch)
			{
				com.belvovio.viewer.internal.spreadsheet.core.model.util.collections.ListUtils.add(cp, vh);
			}

		}

		return cp;
	}

	/**
	 * Builds a mapping of required row/column group keys.
	 * 
	 * @param ft The field for which to build dependency map.
	 * @return A HashMap mapping field indices to item indices.
	 */
	private HashMap buildDependencyMap(PivotField ft)
	{
		HashMap dependent = new HashMap();
		if (ft.headerInfo != null)
		{
			SheetHeaderList d = ft.headerInfo.headers;
			int count = d.getCount();
			if (count > 1)
			{
				for (int i = 0; i < count; i++)
				{
					SheetHeader sc = d.getHeader(i);
					if ((sc.getIndex() & 0xffff) != 65534 && sc.entries != null && sc.entries.size() > 0)
					{
						PivotField hk = calcContext.getElements().getElement(sc.getIndex() & 0xffff);
						int kind = hk.kind;
						int codeIdx = hk.getPosition();
						// Cached maps turn a sort position into an item index
						int[] m = null;
						if (kind == 2 && cachedRowMap != null)
						{
							m = cachedRowMap[codeIdx];
						}
						else if (kind == 1 && cachedColMap != null)
						{
							m = cachedColMap[codeIdx];
						}

						// Only the first entry is used
						int ix = ((Integer)sc.entries.get(0));
						if (m != null)
						{
							ix = m[ix];
						}

						dependent.put(sc.getIndex() & 0xffff, ix);
					}

				}

			}

		}

		return dependent;
	}

	// True when the last field of the list is neither the last element nor carries flag 0 or 1
	private boolean hasExternalDependency(FieldList temp)
	{
		if (temp.getCount() > 1)
		{
			PivotField f = (PivotField)temp.getElement(temp.getCount() - 1);
			if (dataFieldCount > 1 && f == calcContext.getLastElement())
			{
				return false;
			}

			if (f.hasFlag(1))
			{
				return false;
			}

			if (f.hasFlag(0))
			{
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Gets the cell-specific style that differs from the base field style.
	 * 
	 * @param column The column index.
	 * @param row The row index.
	 * @return The CellStyle object if the cell has a specific style that differs from the base field style, otherwise null.
	 */
	private CellStyle getCellStyle(int column, int row)
	{
		CellStyle style = calcContext.styles.getStyle((calcContext.styleIndexes[column - calcContext.rowOffset][row - calcContext.colOffset]));

		int curIndex = grid.getStyleIndex(column, row);
		int fldIndex = layoutOptions.getMetrics().measure(style);
		int excelFldIndex = fldIndex;

		// Style index 15 means no specific style
		if (excelFldIndex == 15)
		{
			return null;
		}
		else if (excelFldIndex != curIndex)
		{
			return style;
		}

		return null;
	}

	/**
	 * Applies a common style to the cell while preserving the number format of a custom style.
	 * 
	 * @param cell The cell to style.
	 * @param rowStyle The style to apply.
	 */
	private void applyCellStyle(Cell2 cell, CellStyle rowStyle)
	{
		CellStyle oldStyle = grid.getWorkingState().getStyleFor(cell.format.styleIndex);
		if (oldStyle.hasFlag(16384) && oldStyle.isVisible())
		{
			// Copy the new style and keep the number format of the original cell
			CellStyle v = new CellStyle(layoutOptions);
			v.copyFrom(rowStyle, null);

			PenShapeEntry.put(oldStyle.getFormatKey(), v);
			v.setNumberFormat(oldStyle.getNumber());
			cell.setStyle(v);
		}
		else
		{
			cell.setStyle(rowStyle);
		}

	}

	/**
	 * Applies the cell format with column-specific style adjustments.
	 * 
	 * @param cell The cell to format.
	 */
	private void applyCellFormat(Cell2 cell)
	{
		int column = (int)cell.getRowIndex();
		int row = (int)cell.getColumn();
		applyStyleAtPos(column, row, cell);
	}

	/**
	 * Applies a base column format to the cell at the specified position.
	 * 
	 * @param column The column index.
	 * @param row The row index.
	 * @param l The cell to style.
	 */
	private void applyStyleAtPos(int column, int row, Cell2 l)
	{
		CellStyle rowStyle = calcContext.styles.getStyle((calcContext.styleIndexes[column - calcContext.rowOffset][row - calcContext.colOffset]));

		if (l == null)
		{
			l = grid.getOrCreateCell(column, row, false);
		}

		CellStyle oldStyle = grid.getWorkingState().getStyleFor(l.format.styleIndex);
		if (oldStyle.hasFlag(16384) && oldStyle.isVisible())
		{
			// Copy the new style and keep the number format of the original cell
			CellStyle v = new CellStyle(layoutOptions);
			v.copyFrom(rowStyle, null);

			if (!com.belvovio.viewer.internal.spreadsheet.core.model.util.StringUtils.isNullOrEmpty(oldStyle.getFormatKey()))
			{
				PenShapeEntry.put(oldStyle.getFormatKey(), v);
			}

			v.setNumberFormat(oldStyle.getNumber());
			l.setStyle(v);
		}
		else
		{
			l.setStyle(rowStyle);
		}

	}

	/**
	 * Applies a cell-specific style from the style table.
	 * 
	 * @param x The cell to style.
	 * @param row The row index.
	 * @param col The column index.
	 */
	private void applyStyleFromTable(Cell2 x, int row, int col)
	{
		if (x == null)
		{
			return;
		}

		CellStyle B = calcContext.styles.getStyle(calcContext.styleTable[row][col]);
		if (x.getType() != 5)
		{
			B.setAttribute(257);
		}

		CellStyle oldStyle = grid.getWorkingState().getStyleFor(x.format.styleIndex);
		if (oldStyle.hasFlag(16384) && oldStyle.isVisible())
		{
			// Copy the new style and keep the number format of the original cell
			CellStyle v = new CellStyle(layoutOptions);
			v.copyFrom(B, null);

			if (!com.belvovio.viewer.internal.spreadsheet.core.model.util.StringUtils.isNullOrEmpty(oldStyle.getFormatKey()))
			{
				PenShapeEntry.put(oldStyle.getFormatKey(), v);
			}

			v.setNumberFormat(oldStyle.getNumber());
			x.setStyle(v);
		}
		else
		{
			x.setStyle(B);
		}

	}

}
