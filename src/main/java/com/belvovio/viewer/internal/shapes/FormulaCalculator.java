package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.lang.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.lang.ValueConverter;
import com.belvovio.viewer.internal.shapes.runtime.lang.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.runtime.text.lookup.KeywordIndex;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

class FormulaCalculator
{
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
			// Descending order swaps the arguments. A pair that is not both SortItem compares as 1
			// when ascending and -1 otherwise, whatever the argument order.
			if (left instanceof SortItem && right instanceof SortItem)
				return ascending ? ValueConverter.compare(((SortItem) left).sortKey, ((SortItem) right).sortKey) : ValueConverter.compare(((SortItem) right).sortKey, ((SortItem) left).sortKey);
			else
				return ascending ? 1 : -1;
		}
	}

	private class CacheEntry
	{
		private HashMap map;
		private HashMap cellMap;
        private double[][] values;

		HashMap getMap()
		{
			return map;
		}

        double[][] getValues()
		{
			return values;
		}

		CacheEntry(HashMap itemMap, HashMap cellMapping, double[][] matrix)
		{
			map = itemMap;
			cellMap = cellMapping;
			values = matrix;
		}
	}

	Color3 calcContext;
	CellGrid grid;
	Worksheet2 context;
	IndexTitleElement layoutOptions;
	Workbook2 document;
	SortItem minItem;
	SortItem maxItem;
	ArrayList items;
	int[][] filterIndexes;
	private boolean[] enabledFlags;
	int mode = 0;
	int colCursor = 0;
	private boolean compact = false;
	private boolean[] rowFlags = null;
	private boolean[] colFlags = null;
	private boolean expandedRows = false;
	private boolean compactForm = false;
	boolean hasColumnFields;
	boolean cancelled;
	boolean hasColumnsOnly;
	private int offset = 1;
	boolean evaluating = false;
	int currentFieldIndex = 0;
	int count = 0;
	boolean changed = false;
	int rowFieldCount = 0;
	int columnFieldCount = 0;
	int dataFieldCount = 0;
	int cellCount = 0;
	CellArea totalRegion;
	private String blankLabel = "(blank)";
	private String emptyLabel = "";
	private String headerLabel = "";
	private String dataLabel = "";
	private String rowLabel = "";
	private String colLabel = "";
	private boolean hasTotals = false;
	private boolean needsRowHeader = false;
	private boolean cachedOnly = false;
	boolean isDirty = false;
	boolean secondPass = false;
	private CacheEntry firstCache = null;
	private CacheEntry colRange = null;
	Worksheet2 activeStyler = null;
	private double[][] cachedMatrix = (double[][]) null;
	private ArrayList indexList;
	private ArrayList cellRefs;
	private ArrayList ownerRefs;
	ArrayList argList;
	ArrayList colCells;
	ArrayList primaryBreaks;
	ArrayList colBuffer;
	private boolean autoFit = false;
	private int scanStart = 0;
	int[][] cachedRowMap;
	int[][] cachedColMap;
	static boolean debugMode = false;
	private static final KeywordIndex DATE_NAMES = new KeywordIndex(new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER", "JAN", "FEB", "MAR", "APR", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" });

	private void loadPivotSettings()
	{
		PivotSettings settings = document.getSettings().getPivotSettings();
		blankLabel = settings.getBlankText();
		emptyLabel = settings.getEmptyText();
		headerLabel = settings.getHeaderText();
		dataLabel = settings.getDataText();
		rowLabel = settings.getRowText();
		String grandTotalText = settings.getGrandTotalText();
		// The caption is replaced only when the settings differ from the default text.
		if (!"Grand Total".equals(grandTotalText))
			calcContext.setGrandTotalCaption(grandTotalText);
		colLabel = settings.getColumnText();
		rowFieldCount = calcContext.getRowFields().getCount();
		columnFieldCount = calcContext.getColumnFields().getCount();
		dataFieldCount = calcContext.getDataFields().getCount();
		cellCount = calcContext.getPageFields().getCount();
		// The wrap count is clamped to the number of page fields and then raised from 0 to that
		// number. Whenever page fields exist, both divisions below therefore divide by at least 1.
		calcContext.setPageFieldWrapCount(Math.min(cellCount, calcContext.getPageFieldWrapCount()));
		if (cellCount > 0)
		{
			if (calcContext.getPageFieldWrapCount() == 0)
				calcContext.setPageFieldWrapCount(cellCount);
			// Five page fields with a wrap count of 2 give a quotient of 2 and a remainder. With
			// page field order 0 that makes 3 columns of 2 rows; with any other order, 3 rows of 2
			// columns.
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
		// This must run after the wrap count is fixed above, because buildTotalRegion divides by
		// it.
		totalRegion = buildTotalRegion();
		// A pivot with no row, column or data fields is marked cancelled.
		if (columnFieldCount == 0 && rowFieldCount == 0 && dataFieldCount == 0)
		{
			cancelled = true;
			hasColumnFields = true;
		}
		else
		{
			hasColumnsOnly = true;
			if (dataFieldCount == 0 && !calcContext.isDataFieldShown())
				hasColumnsOnly = false;
			if (calcContext.getDataLayout() == 1)
				hasColumnFields = true;
			else if (columnFieldCount == 0)
				hasColumnFields = true;
			else if (columnFieldCount == 1)
			{
				// A lone column field that is the visible data field, with more than one data
				// field, clears hasColumnFields.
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
			if (calcContext.cacheSource != null && calcContext.cacheSource.items != null && calcContext.cacheSource.items.getCount() != 0)
			{
				int j = -1;
				// Sets expandedRows if any item of any row field is filtered, stopping at the
				// first hit. The column-field loop below does the same for compactForm.
				for (int k = 0; k < rowFieldCount; k++)
				{
					PivotField field = calcContext.getRowFields().getField(k);
					int l = field.getItems().getCount();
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
			// offset starts at 1 and grows by one for each row field, except the last, that is not
			// skipped by the subtotal and outline test.
			for (int j2 = 0; j2 < rowFieldCount; j2++)
			{
				PivotField rowField = calcContext.getRowFields().getField(j2);
				if ((rowField.hasSubtotals() && rowField.isSubtotalAtTop() || rowField.isOutlineForm()) && (!rowField.isOutlineForm() || calcContext.rowSubtotalsShown && calcContext.rowGrandTotalsShown))
					continue;
				if (j2 != rowFieldCount - 1)
					offset++;
			}

			// In legacy layout, a pivot with no row caption and no row fields, and with no data
			// fields or no column fields, gets offset 0.
			if (!calcContext.hasRowCaption() && rowFieldCount == 0 && document.isLegacyLayout() && offset == 1 && (dataFieldCount == 0 || columnFieldCount == 0))
				offset = 0;
			hasTotals = hasColumnOffsets();
			needsRowHeader = hasRowSorting() || hasColumnSorting();
			isDirty = checkDirty();
		}
	}

	/**
	 * Computes the block of cells the page fields occupy above the pivot's start row. With no page
	 * fields the area is left as constructed.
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
				// For order 0, each further wrap group adds three columns. Five fields wrapped at
				// 2 give startColumn + 2 + 3 + 2, that is startColumn + 7. Four fields wrapped at
				// 2 give startColumn + 4. A single full group gives startColumn + 1.
				if (i <= 1 && (i != 1 || !hasRemainder))
					area.endColumn = calcContext.startColumn + 1;
				else
				{
					area.endColumn = calcContext.startColumn + 2 + (i - 1) * 3;
					area.endColumn += hasRemainder ? 2 : -1;
				}
			}
			else
			{
				// For the other order, the row span is the quotient plus one row for a remainder.
				// Five fields wrapped at 2 start four rows above startRow.
				area.startRow = calcContext.startRow - 1 - i;
				area.startRow += hasRemainder ? -1 : 0;
				area.endRow = calcContext.startRow - 1 - 1;
				area.startColumn = calcContext.startColumn;
				area.endColumn = calcContext.startColumn + 2 + (calcContext.getPageFieldWrapCount() - 1) * 3 - 1;
			}
		}
		return area;
	}

	FormulaCalculator(Color3 source)
	{
		// loadPivotSettings reads the worksheet, workbook and pivot fields, so these must be
		// assigned before it runs.
		calcContext = source;
		context = calcContext.getWorksheet();
		layoutOptions = context.options;
		grid = context.getCells();
		document = context.getWorkbook();
		loadPivotSettings();
	}

	void renderCell(int i, int j, CellStyle style)
	{
		CellEmitter emitter = new CellEmitter(this);
		emitter.emit(i, j, style);
	}

	void generate(Chart chart, String sheetName)
	{
		// Without cache data the chart is left untouched. cacheSource itself must be non-null
		// here.
		if (calcContext.cacheSource.getData() == null)
			return;
		activeStyler = chart.getChartObject().getWorksheet();
		// The cell map and results are built before checkDirty and evaluation, which run on them.
		filterIndexes = buildCellMap(-1);
		computeResults();
		FormulaEvaluator evaluator = new FormulaEvaluator(context, 3, new LayoutState());
		isDirty = checkDirty();
		evaluateAll(evaluator);
		layoutRows(evaluator);
		// When checkDirty reports a change, evaluation and row layout run once more. secondPass is
		// true only during that rerun.
		if (isDirty)
		{
			isDirty = false;
			secondPass = true;
			evaluateAll(evaluator);
			layoutRows(evaluator);
			secondPass = false;
		}
		assignBounds();
		writeDataRows(chart, sheetName, evaluator);
		// The evaluator is disposed and activeStyler cleared only after all series are written.
		evaluator.dispose();
		activeStyler = null;
	}

	private void writeTotalRows(Chart chart, String sheetName, FormulaEvaluator evaluator)
	{
		if (calcContext.getRowFields().getCount() > 0)
		{
			PivotField firstRowField = calcContext.getRowFields().getField(0);
			// A first row field in page layout leaves the chart unchanged.
			if (firstRowField.isPageLayout())
				return;
		}
		// Every series after the first is dropped, and the first is reused or created as "Total".
		if (chart.getSeries().getCount() > 1)
			chart.getSeries().removeRange(1, chart.getSeries().getCount() - 1);
		CellArea dataArea = calcContext.getDataBodyArea();
		int endRow = dataArea.endRow;
		CellArea rowArea = calcContext.getRowLabelArea();
		String valuesFormula = formatRange(true, sheetName, dataArea.startRow, dataArea.startColumn, endRow, dataArea.endColumn);
		Object ignored = null;
		Chart2 series;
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
				// Same leaf-row filter as in writeDataRows; only rows at full depth give values.
				if (ref.type == 14 || ref.depth != rowFieldCount || ref.type == 13)
					continue;
				PivotField dataField = findFormat(ref, null);
				if (StringUtils.isNullOrEmpty(series.getValueCache().getFormatCode()))
					if (!StringUtils.isNullOrEmpty(dataField.getNumberFormat()))
						series.getValueCache().setFormatCode(dataField.getNumberFormat());
					else if (dataField.getNumber() != 0)
						series.getValueCache().setFormatCode(document.getSettings().getCulture().getBuiltInFormat(dataField.getNumber()));
				ArrayList matches = matchRows(ref.path, ref, mode == 1, calcContext.getRowFields());
				if (dataField != null)
				{
					currentFieldIndex = j;
					ListUtils.add(values, normalizeValue(evaluateCandidate(null, null, matches, true, dataField, 0, null, ref, evaluator)).evaluate(evaluator));
				}
			}

			series.getValueCache().setItems(values);
		}
	}

	private void writeDataRows(Chart chart, String sheetName, FormulaEvaluator evaluator)
	{
		// With no row fields or no column fields there is a single series. It is written by
		// writeTotalRows, or handled inline when there are no fields on either axis.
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
				// With no fields on either axis, the categories are taken from the row just above
				// the data body.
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
		// Only column items with a positive third entry and a zero second entry get a series.
		// Existing series beyond that count are removed from the end.
		int k = 0;
		for (int l = 0; l < columnItems.size(); l++)
		{
			int itemInfo[] = (int[]) columnItems.get(l);
			if (itemInfo[2] > 0 && itemInfo[1] == 0)
				k++;
		}

		for (; chart.getSeries().getCount() > k; chart.getSeries().removeAt(chart.getSeries().getCount() - 1));
		ArrayList existingSeries = chart.getSeries().getList();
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
				// i counts series while i1 counts column items. They differ whenever a column item
				// is skipped, so existing series are reused by i.
				if (i >= chart.getSeries().getCount())
				{
					chart.getSeries().add(valuesFormula, true);
					series = chart.getSeries().itemAt(i);
				}
				else
				{
					series = ((RangeKey) existingSeries.get(i)).getSeries();
					series.setValues(valuesFormula);
				}
				// The first row of the row-label area is included as a category only when there
				// are no row fields, when the single column field has field index -2, or when the
				// data field has orientation 1. Otherwise category data starts one row lower.
				if (rowFieldCount == 0 || columnFieldCount == 1 && calcContext.getColumnFields().getField(0).fieldIndex == -2 || rowFieldCount > 0 && calcContext.getDataField() != null && calcContext.getDataField().orientation == 1)
					series.setCategoryData(formatRange(true, sheetName, rowArea.startRow, rowArea.startColumn, rowArea.endRow, rowArea.endColumn));
				else
					series.setCategoryData(formatRange(true, sheetName, rowArea.startRow + 1, rowArea.startColumn, rowArea.endRow, rowArea.endColumn));
				// The name is first set as a cell reference. The cached name text below is rebuilt
				// from the item values.
				series.setName(formatRange(true, sheetName, columnArea.startRow, columnArea.startColumn + i1, columnArea.endRow, columnArea.startColumn + i1));
				StringBuilder nameBuilder = new StringBuilder();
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
						// " - " goes between levels but not after the last one. A null value adds
						// no separator.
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
				if (argList != null)
				{
					for (int i2 = 0; i2 < argList.size(); i2++)
					{
						CellRef ref = (CellRef) argList.get(i2);
						// Only leaf rows count: depth must equal the number of row fields, and
						// types 13 and 14 are excluded.
						if (ref.type == 14 || ref.depth != rowFieldCount || ref.type == 13)
							continue;
						CellRef columnCell = (CellRef) colCells.get(i1);
						PivotField dataField = findFormat(ref, columnCell);
						// The value cache takes the first number format found: the field's own
						// format, then a built-in format by number.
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
		formatCode[0] = "";
		new StringBuilder();
		new StringBuilder();
		ArrayList pending = new ArrayList();
		ArrayList captions = new ArrayList();
		Object ignored = null;
		int i = -1;
		int j = -1;
		for (int k = 0; k < calcContext.rowItems.size(); k++)
		{
			// The labels collected for the previous row are flushed at the start of the next
			// iteration. The last row's labels are therefore handled after the loop.
			if (pending.size() > 0)
			{
				StringBuilder joined = new StringBuilder();
				if (pending.size() == 1)
				{
					// j greater than i means this row starts deeper than the group seen so far.
					// Its label is prepended, on its own line, to the previous caption instead of
					// starting a new caption.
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
					// Pending labels are written from last to first. The innermost level ends up
					// on the first line.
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
			// Blank rows, total rows and type-13 rows add no caption, so there can be fewer
			// captions than row items.
			if (ref.isBlankRow() || ref.isTotalRow() || ref.type == 13)
				continue;
			if (i == -1 || i > ref.startLevel)
				i = ref.startLevel;
			j = ref.startLevel;
			for (int j1 = ref.startLevel; j1 < ref.depth; j1++)
			{
				int k1 = ref.indexes[j1];
				// Index 32767 marks a level with no item, and it adds no label.
				if (k1 != 32767)
				{
					Field2 item = calcContext.getRowFields().getField(j1).getItems().getItem(k1);
					if (calcContext.getDataField() != null && calcContext.getDataField().orientation == 1 && colCursor >= 0 && j1 == colCursor)
					{
						int dataIndex = ref.getDataIndex();
						if (dataIndex < dataFieldCount)
						{
							// formatCode is an out parameter. It keeps the first non-empty format
							// found across all rows and levels.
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
								formatCode[0] = document.getNumberFormats().getFormat(calcContext.getRowFields().getField(j1).cacheField.formatIndex);
								// A date item with no format from the field or the number-format
								// table falls back to built-in format 14.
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

		// Flushes the labels left over from the final row, using the same merge rule as inside the
		// loop.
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
		// A range whose two corners coincide always becomes a single cell reference, whatever
		// isRange was.
		if (i == k && j == l)
			isRange = false;
		if (isRange)
		{
			builder.append(':');
			CellNames.appendCellName(builder, k, l);
		}
		return StringBuilderUtils.asString(builder);
	}

}
