/*
 * Copies the cached data of a chart into spreadsheet cells so that an embedded workbook matches
 * what the chart shows. When the chart already owns an embedded package part, it loads that part
 * instead. populateChartData is the entry point: with no package relationship it builds a
 * Workbook, fills it through populateSeriesList for a plot area or fillSeriesCells for an extended
 * chart space, and saves it into a fresh BufferStream on the sheet owner. The fill helpers resolve
 * each reference into CellRangeInfo ranges and walk them column by column with a running point
 * index that carries across ranges, looking up each point by its index so gaps stay blank.
 * populateSheetCells writes the series and category values of a RowState into a workbook, and
 * writeSeriesCache hands the sorted, de-duplicated list of referenced ranges to the owner's
 * matchFormat.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.shapes3.core.contenttypes.RelationshipTypes;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManager;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotArea;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContent;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContent2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDimensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberingLevel;
import com.belvovio.viewer.internal.shapes3.core.elements.StringLevel;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ErrorBars;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesText;
import com.belvovio.viewer.internal.c.a.s.c.elements.CategoryTextSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexedValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexedText;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringCache2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLevels;
import com.belvovio.viewer.internal.shapes3.core.elements.DataLevel;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumData;

import java.util.Iterator;

/**
 * Holds no instance state; every member is static and the only shared data are the two constant
 * lookup tables below.
 */
class ChartDataPopulator {
	/**
	 * Spreadsheet error literals; findStringCacheEntry treats a point whose value equals one of
	 * these as absent, so its cell is left untouched instead of being parsed as a number.
	 */
	static final String[] ERROR_STRINGS = { "#DIV/0!", "#NAME?", "#VALUE!", "#NULL!", "#NUM!", "#REF!", "#N/A", "#GETTING_DATA" };
	/**
	 * Reference element names whose positions are the case labels of the populateDataSource
	 * switches: 0 strRef, 1 v, 2 multiLvlStrRef, 3 numRef, 4 numLit, 5 strLit. A name that matches
	 * no case label falls to the default branch and throws.
	 */
	private static final StringIndexMap REF_TYPE_NAMES = new StringIndexMap("strRef", "v", "multiLvlStrRef", "numRef", "numLit", "strLit");

	public static void populateChartData(ShapeNode4 shape, SlideRenderContext context, PlotArea plotArea, ChartExSpace chartSpaceEx)
	{
		// Stays null when the context has no relationship collection, which sends the code down
		// the path that generates a new workbook.
		Relationship[] relationships = null;
		if (context.getRelationships() != null) {
			relationships = context.getRelationships().findByType(RelationshipTypes.PACKAGE);
		}
		// The cast happens before the level check, so the sheet must be a SheetRange even on the
		// early-return path.
		SheetRange sheet = (SheetRange)shape.getSheet();
		// A sheet at level 1 gets no workbook at all: neither a generated one nor the embedded
		// part is attached.
		if (shape.getSheet().getLevel() == 1)
		{
			return;
		}
		// No embedded package part: build a workbook from the shape's sheet and fill it from
		// whichever chart model is present; plotArea takes priority over chartSpaceEx when both
		// are given.
		if ((relationships == null) || (relationships.length <= 0))
		{
			Workbook workbook = new Workbook((SheetRange)shape.getSheet());
			if (plotArea != null) {
				populateSeriesList(workbook, plotArea);
			} else {
				fillSeriesCells(workbook, chartSpaceEx);
			}
			// The end marker is replaced with an empty stream before saving, so the saved workbook
			// is all it holds.
			sheet.getOwner().setEndMarker(new BufferStream());
			workbook.save(sheet.getOwner().getEndMarker());
			return;
		}
		// Only the first package relationship is used; its raw bytes become the end marker and the
		// part is flagged as loaded.
		sheet.getOwner().setEndMarker(new BufferStream(relationships[0].resolvePart().getData()));
		relationships[0].resolvePart().setLoaded(true);
		((ChartWorkbookData)sheet.getOwner()).setWorkbookPath(PathUtils2.normalizePath(relationships[0].resolvePart().getPath()));
		// The width value is chosen from the part's content type: 1 for the macro-enabled workbook
		// type, 4 for the binary macro-enabled type and 0 for any other type.
		String contentType = relationships[0].resolvePart().getPartType().getContentType();
		if ("application/vnd.ms-excel.sheet.macroEnabled.12".equals(contentType)) {
			sheet.getOwner().setWidth(1);
		} else if ("application/vnd.ms-excel.sheet.binary.macroEnabled.12".equals(contentType)) {
			sheet.getOwner().setWidth(4);
		} else {
			sheet.getOwner().setWidth(0);
		}
	}

	public static void writeSeriesCache(ShapeNode4 shape, BufferStream embeddedWorkbook) {
		// A null stream makes this a no-op; otherwise the owner's matchFormat receives the stream,
		// the range list from collectReferencedRanges, the document reader and the empty lock
		// guard.
		if (embeddedWorkbook != null)
		{
			BlobManager blobManager = TypeUtil.cast(shape.getDocument(), Presentation2.class).getDocumentReader();
			ItemCollection<String> referencedRanges = collectReferencedRanges((SheetRange)shape.getSheet());
			((SheetRange)shape.getSheet()).getOwner().matchFormat(embeddedWorkbook, referencedRanges, blobManager, LockGuard.getEmptyInstance());
		}
	}
	/**
	 * Writes the series and category values held by chartGroups into the matching cells of
	 * workbook. Each series is handled in the loop below; the categories from getFill and the
	 * padding collection follow after it.
	 */
	static void populateSheetCells(Workbook workbook, RowState chartGroups) {
		{
			Iterator<ChartSeries4> iterator = chartGroups.getFooter().iterator();
			try {
				while (iterator.hasNext())
				{
					ChartSeries4 s = iterator.next();
					ChartSeries3 plsds = (ChartSeries3)(s.getDataPointCollection());
					// The series-name cells are written only for group index 0 on axis group level
					// 0. When the range holds exactly one cell per category name, each name goes
					// to its own cell; otherwise the text from getCategoryNamesText is written
					// into the first cell only.
					if ((s.getGroupIndex() == 0L) && (s.getAxisGroup().getLevel() == 0) && (!StringUtil.isEmpty(s.getFormulaText())))
					{
						CellDataList cells = workbook.getRangeCells(s.getFormulaText(), false);
						if (cells.getCount() > 0)
						{
							if (cells.getCount() == s.categoryNames.size()) {
								for (int i = 0; i < cells.getCount(); i++)
								{
									cells.getCellAt(i).setValue(s.categoryNames.get_Item(i));
								}
							} else {
								cells.getCellAt(0).setValue(s.getCategoryNamesText());
							}
						}
					}
					// Each of the following eight blocks runs only when the data point collection
					// reports source type 0 and the matching reference is not empty. Each writes
					// one property of every data point into consecutive cells and stops at the
					// smaller of the cell count and the point count: a 5-cell range with 3 points
					// fills cells 0 to 2 and leaves cells 3 and 4 as they were.
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getCategoryName())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getCategoryName(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getCategoryNameValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getSubtitle())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getSubtitle(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getSubtitleValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getTitle())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getTitle(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getTitleValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getFooter())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getFooter(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getFooterValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getNameFormula())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getNameFormula(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getNameFormulaValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getFormat())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getFormat(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getFormatValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getValueFormula())))
					{
						// Only the value-formula range is fetched with true as the second
						// argument; every other per-point property uses false.
						CellDataList cells = workbook.getRangeCells(plsds.getValueFormula(), true);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getValueFormulaValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getSizeFormula())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getSizeFormula(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getSizeFormulaValue().getValue());
						}
					}
					if ((s.getDataPointCollection().getValuesSourceType() == 0L) && (!StringUtil.isEmpty(plsds.getXFormula())))
					{
						CellDataList cells = workbook.getRangeCells(plsds.getXFormula(), false);
						int l = MathUtils.minInt(cells.getCount(), s.getDataPointCollection().size());
						for (int i = 0; i < l; i++)
						{
							cells.getCellAt(i).setValue(TypeUtil.cast(s.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getXFormulaValue().getValue());
						}
					}
					// Label cells come from getCells with both flags true and are filled up to the
					// smaller of the two counts, like the per-point blocks above.
					if (!StringUtil.isEmpty(TypeUtil.cast(s.getLabelFormat(), CellCollection.class).getText()))
					{
						ItemCollection cells = workbook.getCells(TypeUtil.cast(s.getLabelFormat(), CellCollection.class).getText(), true, true);
						int l = MathUtils.minInt(cells.size(), s.getLabelFormat().getCount());
						for (int i = 0; i < l; i++)
						{
							((Cell)cells.get_Item(i)).setValue(s.getLabelFormat().getCell(i).getCellValue().getValue());
						}
					}
				}
			} finally {
				// Every iterator in this class is disposed in a finally block when it implements
				// Disposable, so it is released even if a cell write throws.
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					((Disposable)iterator).dispose();
				}
			}
		}
		// Categories are written only when the collection exists and is non-empty; the range is
		// resolved once from the collection's worksheet name.
		if ((chartGroups.getFill() != null) && (chartGroups.getFill().size() > 0))
		{
			ChartCategoryCollection categories = (ChartCategoryCollection)chartGroups.getFill();
			String catRef = categories.getWorksheetName();
			int cacheLevels = categories.getLevelCount();
			CellDataList cells = workbook.getRangeCells(catRef, true);
			// Multi-level categories fill the range in category order and, within each category,
			// from the highest level index down to 0, one cell per level. With 3 categories and 2
			// levels, cells 0 to 5 receive cat0 level1, cat0 level0, cat1 level1, cat1 level0,
			// cat2 level1, cat2 level0. cellIndex is not compared with the cell count, so the
			// range must hold at least categories times levels cells.
			if (cacheLevels > 1)
			{
				int cellIndex = 0;
				for (int catIndex = 0; catIndex < chartGroups.getFill().size(); catIndex++) {
					for (int levelIndex = cacheLevels - 1; levelIndex >= 0; levelIndex--)
					{
						ChartCategory cc = TypeUtil.cast(chartGroups.getFill().getItem(catIndex), ChartCategory.class);
						cells.getCellAt(cellIndex).setValue(cc.getCachedLevels().getValueAt(levelIndex));
						cellIndex++;
					}
				}
			}
			else
			{
				// With a single level, each category's cached value goes to the cell at the same
				// position, clipped to the smaller count.
				int l = MathUtils.minInt(cells.getCount(), chartGroups.getFill().size());
				for (int i = 0; i < l; i++) {
					cells.getCellAt(i).setValue(TypeUtil.cast(chartGroups.getFill().getItem(i), ChartCategory.class).getCachedValue());
				}
			}
		}
		// The padding collection is written only when it is non-empty and its isUseCells flag is
		// set.
		if ((chartGroups.getPadding() != null) && (chartGroups.getPadding().size() > 0) && (chartGroups.getPadding().isUseCells()))
		{
			String catRef = ((ChartCategoryCollection)chartGroups.getPadding()).getWorksheetName();
			int cacheLevels = chartGroups.getPadding().getLevelCount();
			CellDataList cells = workbook.getRangeCells(catRef, true);
			// Here any level count above zero takes the level path, unlike the categories above,
			// which need more than one level. Levels run upward from 0, and each cell is filled by
			// the level collection's fillCell rather than by setValue.
			if (cacheLevels > 0)
			{
				int cellIndex = 0;
				for (int catIndex = 0; catIndex < chartGroups.getPadding().size(); catIndex++) {
					for (int levelIndex = 0; levelIndex < cacheLevels; levelIndex++)
					{
						chartGroups.getPadding().getItem(catIndex).getLevels().fillCell(levelIndex, cells.getCellAt(cellIndex));

						cellIndex++;
					}
				}
			}
			else
			{
				// Without levels, each item also keeps a link to the cell it was written to
				// through setCell.
				int l = MathUtils.minInt(cells.getCount(), chartGroups.getPadding().size());
				for (int i = 0; i < l; i++) {
					cells.getCellAt(i).setValue(TypeUtil.cast(chartGroups.getPadding().getItem(i), ChartCategory.class).getCachedValue());
					chartGroups.getPadding().getItem(i).setCell(cells.getCellAt(i));
				}
			}
		}
	}

	/**
	 * Walks every chart element holder of the plot area and passes the items of its element to
	 * populateChartGroups, which dispatches each data source by its element name.
	 */
	static void populateSeriesList(Workbook workbook, PlotArea plotArea) {
		Iterator<ElementHolder> iterator = plotArea.getChartElements().iterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder checkpoint = (ElementHolder)iterator.next();
				populateChartGroups(((ElementBase)checkpoint.getElement()).getItemArray(), workbook);
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
	}

	// Each getter is dispatched to the populateDataSource overload matching its return type.
	private static void populateChartGroups(ChartElementBase[] chartElementBases, Workbook workbook) {
		for (ChartElementBase chartElement : chartElementBases)
		{
			populateDataSource(chartElement.getDataTableA(), workbook);
			populateDataSource(chartElement.getLayoutA(), workbook);
			populateDataSource(chartElement.getLayoutC(), workbook);
			populateDataSource(chartElement.getLayoutD(), workbook);
			populateDataSource(chartElement.getLayoutB(), workbook);
			populateDataSource(chartElement.getLayoutE(), workbook);
			// Error bars come from the marker array when present; only when that array is null is
			// the single marker used, wrapped into a one-element array.
			if (chartElement.getMarkerArray() != null) {
				populateErrorBars(chartElement.getMarkerArray(), workbook);
			} else if (chartElement.getMarkerA() != null) {
				populateErrorBars(new ErrorBars[] { chartElement.getMarkerA() }, workbook);
			}
		}
	}
	/**
	 * Series text: only a strRef is copied into the workbook, a v element is left as it is, and
	 * any other name throws ArgumentOutOfRangeException2 with the name in the message.
	 */
	private static void populateDataSource(ChartSeriesText dataSource, Workbook workbook) {
		if (dataSource == null) {
			return;
		}
		switch (REF_TYPE_NAMES.indexOf(dataSource.getText().getName())) {
		case 0:
			populateNumericCache((SeriesNameReference)dataSource.getText().getElement(), workbook);
			break;
		case 1:
			break;
		default:
			throw new ArgumentOutOfRangeException2(StringUtil.concat("Unknown element \"", dataSource.getText().getName(), "\""));
		}
	}
	private static void populateErrorBars(ErrorBars[] errorBars, Workbook workbook) {
		// A null array means there is nothing to do; for each bar, the minus source is handled
		// before the plus source.
		if (errorBars == null) {
			return;
		}
		for (ErrorBars errorBar : errorBars)
		{
			populateDataSource(errorBar.getMinus(), workbook);
			populateDataSource(errorBar.getPlus(), workbook);
		}
	}
	/**
	 * Axis data source: strRef, numRef and multiLvlStrRef are each routed to their own cache
	 * writer, numLit and strLit are skipped, and any other name, including v, throws.
	 */
	private static void populateDataSource(AxisDataSourceElement dataSource, Workbook workbook) {
		if (dataSource == null) {
			return;
		}
		switch (REF_TYPE_NAMES.indexOf(dataSource.getDataSource().getName())) {
		case 0:
			populateNumericCache((SeriesNameReference)dataSource.getDataSource().getElement(), workbook);
			break;
		case 3:
			populateStringCache((ChartSeriesReference)dataSource.getDataSource().getElement(), workbook);
			break;
		case 2:
			populateMultiLevelCache((CategoryTextSeries)dataSource.getDataSource().getElement(), workbook);
			break;
		case 4:
		case 5: break;
		default:
			throw new ArgumentOutOfRangeException2(StringUtil.concat("Unknown element \"", dataSource.getDataSource().getName(), "\""));
		}
	}

	/**
	 * Plain data source: only numRef is written; numLit is skipped and every other name throws.
	 */
	private static void populateDataSource(ChartDataSource dataSource, Workbook workbook) {
		if (dataSource == null) {
			return;
		}
		switch (REF_TYPE_NAMES.indexOf(dataSource.getDataSource().getName())) {
		case 3:
			populateStringCache((ChartSeriesReference)dataSource.getDataSource().getElement(), workbook);
			break;
		case 4:
			break;
		default:
			throw new ArgumentOutOfRangeException2(StringUtil.concat("Unknown element \"", dataSource.getDataSource().getName(), "\""));
		}
	}

	/**
	 * Writes the points of a SeriesNameReference's StringCache2 into the cells of the reference
	 * resolved by resolveQpRange. Nothing happens when the cache or its point count is missing,
	 * when the count is zero, or when there are no points.
	 */
	private static void populateNumericCache(SeriesNameReference nd, Workbook workbook) {
		StringCache2 entity = nd.getStringCache();
		if ((entity == null) || (entity.getPtCountElement() == null)) {
			return;
		}
		DiagramPoint[] points = entity.getPoints();
		long entityPtCount = entity.getPtCountElement().getValue();
		// The point count is masked to its unsigned 32-bit value, so a value whose low 32 bits are
		// all set compares as 4294967295 rather than as a negative number.
		if (((entityPtCount & 0xFFFFFFFFL) > 0L) && (points.length > 0))
		{
			ItemCollection ranges = workbook.resolveQpRange(nd);
			int seriesCellIndex = 0;
			{
				Iterator<CellRangeInfo> iterator = ranges.iterator();
				try {
					while (iterator.hasNext()) {
						CellRangeInfo range = iterator.next();
						Worksheet sheet = workbook.getOrCreateSheet(range.getName());
						// Cells are visited column by column and, within a column, row by row from
						// start to end, while seriesCellIndex counts every visited cell across all
						// ranges. For a range two columns wide and two rows high with a point
						// count of 3, the first column's cells get indexes 0 and 1 and the second
						// column's get 2 and 3; index 3 is skipped by the count check below.
						for (int column = range.getStartCol(); column <= range.getEndCol(); column++) {
							for (int row = range.getStartRow(); row <= range.getEndRow(); row++)
							{
								if (seriesCellIndex < (entityPtCount & 0xFFFFFFFFL)) {
									DiagramPoint point = findMultiLevelCacheEntry(points, seriesCellIndex);
									if (point != null)
									{
										Cell cell = sheet.getSheetData().getOrCreateCellAt(column, row);
										cell.setValue(point.getValue());
									}
								}
								// The index advances even when no point exists for it, so a
								// missing point leaves its cell blank instead of shifting later
								// values up.
								seriesCellIndex++;
							}
						}
					}
				} finally {
					if (TypeUtil.isAssignable(iterator, Disposable.class)) {
						((Disposable)iterator).dispose();
					}
				}
			}
		}
	}

	/**
	 * Writes the points of a ChartSeriesReference's NumData cache as numbers into the cells
	 * resolved by resolveEnRange, with the same guards and the same column-by-row walk as
	 * populateNumericCache.
	 */
	private static void populateStringCache(ChartSeriesReference nd, Workbook workbook) {
		NumData entity = nd.getNumCache();
		if ((entity == null) || (entity.getPtCount() == null)) {
			return;
		}
		ChartPoint[] points = entity.getPoints();
		long entityPtCount = entity.getPtCount().getValue();
		if (((entityPtCount & 0xFFFFFFFFL) > 0L) && (points.length > 0))
		{
			String formatCode = entity.getFormatCode();
			ItemCollection ranges = workbook.resolveEnRange(nd);
			int seriesCellIndex = 0;
			{
				Iterator<CellRangeInfo> iterator = ranges.iterator();
				try {
					while (iterator.hasNext()) {
						CellRangeInfo range = iterator.next();
						Worksheet sheet = workbook.getOrCreateSheet(range.getName());
						for (int column = range.getStartCol(); column <= range.getEndCol(); column++) {
							for (int row = range.getStartRow(); row <= range.getEndRow(); row++)
							{
								if (seriesCellIndex < (entityPtCount & 0xFFFFFFFFL))
								{
									ChartPoint point = findStringCacheEntry(points, seriesCellIndex);
									// findStringCacheEntry already drops error literals; empty
									// values are skipped here as well, so neither reaches the
									// invariant-culture number parse.
									if ((point != null) && (!StringUtil.isEmpty(point.getValue())))
									{
										Cell cell = sheet.getSheetData().getOrCreateCellAt(column, row);

										cell.setValue(DoubleHelper.parseWithProvider(point.getValue(), CultureInfo2.getInvariantCulture()));
										// A point-level format code is stored only when it is set
										// and differs from the cache-wide code, so cells that
										// match the series format carry no override.
										if ((!StringUtil.isEmpty(point.getFormatCode())) && (!StringUtil.equals(point.getFormatCode(), formatCode)))
										{
											cell.setFormatCode(point.getFormatCode());
										}
									}
								}
								seriesCellIndex++;
							}
						}
					}
				} finally {
					if (TypeUtil.isAssignable(iterator, Disposable.class)) {
						((Disposable)iterator).dispose();
					}
				}
			}
		}
	}

	/**
	 * Writes each level of a multi-level string cache into the cells of its reference, with one
	 * range dimension holding the levels and the other holding the categories.
	 */
	private static void populateMultiLevelCache(CategoryTextSeries multiLvlStrRef, Workbook workbook) {
		if (multiLvlStrRef == null) {
			return;
		}
		DataLevels multiLvlElement = multiLvlStrRef.getMultiLevelStringCache();
		if ((multiLvlElement == null) || (multiLvlElement.getPtCount() == null)) {
			return;
		}
		DataLevel[] lvlElements = multiLvlElement.getLevels();
		if (((multiLvlElement.getPtCount().getValue() & 0xFFFFFFFFL) > 0L) && (lvlElements.length > 0))
		{
			DiagramPoint[][] levelArray = new DiagramPoint[lvlElements.length][];
			for (int levelIndex = 0; levelIndex < levelArray.length; levelIndex++) {
				levelArray[levelIndex] = lvlElements[levelIndex].getPoints();
			}
			ItemCollection ranges = workbook.parseReferences(multiLvlStrRef.getText());
			int flattenedIndex = 0;
			{
				Iterator<CellRangeInfo> iterator = ranges.iterator();
				try {
					while (iterator.hasNext()) {
						CellRangeInfo range = iterator.next();
						// A range is used only when its column count or its row count equals the
						// number of levels; any other shape is skipped without advancing
						// flattenedIndex.
						if ((range.getColCount() != lvlElements.length) && (range.getRowCount() != lvlElements.length))
						{
							continue;
						}
						Worksheet sheet = workbook.getOrCreateSheet(range.getName());
						// When the row count equals the level count, categories run along the
						// columns, with level 0 on the range's last row, level 1 on the row above,
						// and so on. Otherwise categories run along the rows and the levels fill
						// the columns leftwards from the last one. A range whose row and column
						// counts both equal the level count takes the first layout. For 2 levels
						// and a range three columns wide and two rows high, level 0 fills the
						// bottom row and level 1 the top row.
						boolean isSeries = range.getRowCount() == lvlElements.length;
						int start = isSeries ? range.getStartCol() : range.getStartRow();
						int end = isSeries ? range.getEndCol() : range.getEndRow();
						for (int coordinate = start; coordinate <= end; coordinate++) {
							for (int levelIndex = 0; levelIndex < levelArray.length; levelIndex++)
							{
								DiagramPoint point = findMultiLevelCacheEntry(levelArray[levelIndex], flattenedIndex);
								if (point != null) {
									Cell cell = isSeries ? sheet.getSheetData().getOrCreateCellAt(coordinate, range.getEndRow() - levelIndex) : sheet.getSheetData().getOrCreateCellAt(range.getEndCol() - levelIndex, coordinate);

									cell.setValue(point.getValue());
								}
							}
							// flattenedIndex counts categories, not cells, and carries across
							// ranges; every level is looked up at the same category index.
							flattenedIndex++;
						}
					}
				} finally {
					if (TypeUtil.isAssignable(iterator, Disposable.class)) {
						((Disposable)iterator).dispose();
					}
				}
			}
		}
	}

	/**
	 * Writes the first level of a numeric dimension into the workbook, creating or rebuilding its
	 * formula when that formula yields no cell range.
	 */
	private static void fillNumericSeries(ChartDimensions plsds, Workbook workbook, NumberFormatElement3 numericElement) {
		if (numericElement == null) {
			return;
		}
		// A missing formula is created with StringUtil.DEFAULT_FONT as its text and then parsed
		// like any other. When parsing gives no ranges, a reference on Sheet1 is built from the
		// dimension and its points, stored back into the formula, and parsed again.
		if (numericElement.getFormula() == null) {
			numericElement.createFormula().setText(StringUtil.DEFAULT_FONT);
		}
		ItemCollection ranges = workbook.parseReferences(numericElement.getFormula().getText());
		if (ranges.size() == 0)
		{
			numericElement.getFormula().setText(buildNumericRangeReference(plsds, numericElement, workbook));
			ranges = workbook.parseReferences(numericElement.getFormula().getText());
		}
		int handledIndex = 0;
		// Only level 0 is written, so the element is expected to have at least one level. Values
		// are parsed as numbers with the invariant culture, and the walk and the unsigned count
		// check match populateNumericCache.
		long ptCount = numericElement.getLevels()[0].getPtCount();
		IndexedText[] points = numericElement.getLevels()[0].getPoints();
		{
			Iterator<CellRangeInfo> iterator = ranges.iterator();
			try {
				while (iterator.hasNext())
				{
					CellRangeInfo range = iterator.next();
					Worksheet sheet = workbook.getOrCreateSheet(range.getName());
					for (int column = range.getStartCol(); column <= range.getEndCol(); column++) {
						for (int row = range.getStartRow(); row <= range.getEndRow(); row++)
						{
							if (handledIndex < (ptCount & 0xFFFFFFFFL)) {
								IndexedText point = findNumericPoint(points, handledIndex);
								if (point != null)
								{
									Cell cell = sheet.getSheetData().getOrCreateCellAt(column, row);
									cell.setValue(DoubleHelper.parseWithProvider(point.getValue(), CultureInfo2.getInvariantCulture()));
								}
							}
							handledIndex++;
						}
					}
				}
			} finally {
				if (TypeUtil.isAssignable(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}
	}
	/**
	 * Writes the levels of a string dimension into the workbook; an element with neither a formula
	 * nor levels is left untouched.
	 */
	private static void fillStringSeries(ChartDimensions plsds, Workbook workbook, NumberingLevel stringElement) {
		if (stringElement == null) {
			return;
		}
		if ((stringElement.getFormula() == null) && (stringElement.getLevels().length == 0)) {
			return;
		}
		// With levels but no formula, a formula is created with StringUtil.DEFAULT_FONT text so
		// that the rebuild step below can replace it with a generated reference.
		if ((stringElement.getFormula() == null) && (stringElement.getLevels().length > 0))
		{
			stringElement.newFormula();
			stringElement.getFormula().setText(StringUtil.DEFAULT_FONT);
		}
		ItemCollection ranges = workbook.parseReferences(stringElement.getFormula().getText());
		if (ranges.size() == 0)
		{
			stringElement.getFormula().setText(buildStringRangeReference(plsds, stringElement, workbook));
			ranges = workbook.parseReferences(stringElement.getFormula().getText());
		}
		// Several levels are laid out as in populateMultiLevelCache, except that no range is
		// skipped for its shape and the point count is not checked; ptIndex counts categories
		// across ranges.
		if (stringElement.getLevels().length > 1)
		{
			StringLevel[] levels = stringElement.getLevels();
			IndexedValue[][] levelArray = new IndexedValue[levels.length][];
			for (int levelIndex = 0; levelIndex < levelArray.length; levelIndex++) {
				levelArray[levelIndex] = levels[levelIndex].getPoints();
			}
			int ptIndex = 0;
			{
				Iterator<CellRangeInfo> iterator = ranges.iterator();
				try {
					while (iterator.hasNext())
					{
						CellRangeInfo range = iterator.next();
						Worksheet sheet = workbook.getOrCreateSheet(range.getName());
						boolean isSeries = range.getRowCount() == levels.length;
						int start = isSeries ? range.getStartCol() : range.getStartRow();
						int end = isSeries ? range.getEndCol() : range.getEndRow();
						for (int coordinate = start; coordinate <= end; coordinate++) {
							for (int levelIndex = 0; levelIndex < levelArray.length; levelIndex++)
							{
								IndexedValue point2 = findStringPoint(levelArray[levelIndex], ptIndex);
								if (point2 != null) {
									Cell cell = isSeries ? sheet.getSheetData().getOrCreateCellAt(coordinate, range.getEndRow() - levelIndex) : sheet.getSheetData().getOrCreateCellAt(range.getEndCol() - levelIndex, coordinate);

									cell.setValue(point2.getValue());
								}
							}
							ptIndex++;
						}
					}
				} finally {
					if (TypeUtil.isAssignable(iterator, Disposable.class))
						((Disposable)iterator).dispose();
				}
			}
		}
		else
		{
			// A single level uses the column-by-row walk bounded by the level's unsigned point
			// count. This branch reads level 0, so it expects the element to have at least one
			// level even when a formula was already set.
			IndexedValue[] points = stringElement.getLevels()[0].getPoints();
			int ptIndex = 0;
			long ptCount = stringElement.getLevels()[0].getPtCount();
			{
				Iterator<CellRangeInfo> iterator = ranges.iterator();
				try {
					while (iterator.hasNext())
					{
						CellRangeInfo range = iterator.next();
						Worksheet sheet = workbook.getOrCreateSheet(range.getName());
						for (int column = range.getStartCol(); column <= range.getEndCol(); column++) {
							for (int row = range.getStartRow(); row <= range.getEndRow(); row++)
							{
								if (ptIndex < (ptCount & 0xFFFFFFFFL)) {
									IndexedValue point3 = findStringPoint(points, ptIndex);
									if (point3 != null)
									{
										Cell cell = sheet.getSheetData().getOrCreateCellAt(column, row);
										cell.setValue(point3.getValue());
									}
								}
								ptIndex++;
							}
						}
					}
				} finally {
					if (TypeUtil.isAssignable(iterator, Disposable.class))
						((Disposable)iterator).dispose();
				}
			}
		}
	}

	/**
	 * Builds an absolute single-row reference on Sheet1 for a numeric dimension: the row is the
	 * dimension id plus one, and the columns run from 1 to the last point's index plus one.
	 * Returns an empty string when there is no level or no point.
	 */
	private static String buildNumericRangeReference(ChartDimensions plsds, NumberFormatElement3 numericElement, Workbook workbook) {
		if (numericElement.getLevels().length == 0) {
			return "";
		}
		if (numericElement.getLevels()[0].getPoints().length == 0) {
			return "";
		}
		IndexedText[] indexedTexts = numericElement.getLevels()[0].getPoints();
		int plsdsRowIndex = (int)plsds.getId() + 1;
		int firstColumn = 1;
		// Only the last point of the array is consulted for the width. A last index of 4 gives
		// lastColumn 5, so the range spans columns 1 to 5; a last index of 0 gives 1 and a
		// single-cell reference.
		int lastColumn = (int)indexedTexts[(indexedTexts.length - 1)].getIndex() + 1;
		if (lastColumn == 1)
		{
			String cellBase = CellGrid2.toCellName(firstColumn, plsdsRowIndex);
			String cellRef = StringUtil.copyString(cellBase);
			// A dollar sign goes in front of the first digit, which starts the row part. The loop
			// tests cellBase, the unmodified copy, and stops after the first insert, so the
			// shifted string never disturbs the scan. A second dollar sign at position 0 then
			// fixes the column, so a cell name such as B3 would become $B$3.
			for (int i = 0; i < cellRef.length(); i++) {
				if (CharUtils.isDigit(cellBase.charAt(i)))
				{
					cellRef = StringUtil.insertAt(cellRef, i, "$");
					break;
				}
			}
			return StringUtil.format("Sheet1!{0}", StringUtil.insertAt(cellRef, 0, "$"));
		}
		String firstCellBase = CellGrid2.toCellName(firstColumn, plsdsRowIndex);
		String firstCellRef = StringUtil.copyString(firstCellBase);
		for (int i = 0; i < firstCellRef.length(); i++) {
			if (CharUtils.isDigit(firstCellBase.charAt(i)))
			{
				firstCellRef = StringUtil.insertAt(firstCellRef, i, "$");
				break;
			}
		}
		// The last column is firstColumn + lastColumn - 1, which equals lastColumn because
		// firstColumn is 1.
		String lastCellBase = CellGrid2.toCellName(firstColumn + lastColumn - 1, plsdsRowIndex);
		String lastCellRef = StringUtil.copyString(lastCellBase);
		for (int i = 0; i < lastCellRef.length(); i++) {
			if (CharUtils.isDigit(lastCellBase.charAt(i)))
			{
				lastCellRef = StringUtil.insertAt(lastCellRef, i, "$");
				break;
			}
		}
		return StringUtil.format("Sheet1!{0}:{1}", new Object[] { StringUtil.insertAt(firstCellRef, 0, "$"), StringUtil.insertAt(lastCellRef, 0, "$") });
	}

	/**
	 * Same construction as buildNumericRangeReference, but for string dimensions, and the row is
	 * always 0 rather than derived from the dimension id.
	 */
	private static String buildStringRangeReference(ChartDimensions plsds, NumberingLevel stringElement, Workbook workbook) {
		if (stringElement.getLevels().length == 0) {
			return "";
		}
		if (stringElement.getLevels()[0].getPoints().length == 0) {
			return "";
		}
		IndexedValue[] indexedTexts = stringElement.getLevels()[0].getPoints();
		int plsdsRowIndex = 0;
		int firstColumn = 1;
		int lastColumn = (int)indexedTexts[(indexedTexts.length - 1)].getIndex() + 1;
		if (lastColumn == 1)
		{
			String cellBase = CellGrid2.toCellName(1, plsdsRowIndex);
			String cellRef = StringUtil.copyString(cellBase);
			for (int i = 0; i < cellRef.length(); i++) {
				if (CharUtils.isDigit(cellBase.charAt(i)))
				{
					cellRef = StringUtil.insertAt(cellRef, i, "$");
					break;
				}
			}
			return StringUtil.format("Sheet1!{0}", StringUtil.insertAt(cellRef, 0, "$"));
		}
		String firstCellBase = CellGrid2.toCellName(firstColumn, plsdsRowIndex);
		String firstCellRef = StringUtil.copyString(firstCellBase);
		for (int i = 0; i < firstCellRef.length(); i++) {
			if (CharUtils.isDigit(firstCellBase.charAt(i)))
			{
				firstCellRef = StringUtil.insertAt(firstCellRef, i, "$");
				break;
			}
		}
		String lastCellBase = CellGrid2.toCellName(firstColumn + lastColumn - 1, plsdsRowIndex);
		String lastCellRef = StringUtil.copyString(lastCellBase);
		for (int i = 0; i < lastCellRef.length(); i++) {
			if (CharUtils.isDigit(lastCellBase.charAt(i)))
			{
				lastCellRef = StringUtil.insertAt(lastCellRef, i, "$");
				break;
			}
		}
		return StringUtil.format("Sheet1!{0}:{1}", new Object[] { StringUtil.insertAt(firstCellRef, 0, "$"), StringUtil.insertAt(lastCellRef, 0, "$") });
	}

	/**
	 * Writes the series' text label into its cell; only txData content is supported, and any other
	 * content name throws InvalidStateException.
	 */
	private static void writeTextDataLabel(ChartExSeries cs, Workbook workbook) {
		TextContent2 tElement = cs.getTx();
		if (tElement == null) {
			return;
		}
		ItemCollection ranges;
		if ("txData".equals(tElement.getContent().getName()))
		{
			ranges = workbook.parseReferences(TypeUtil.cast(tElement.getContent().getElement(), TextContent.class).getTextHolder().getText());
			// When the text reference resolves to no range, the label falls back to Sheet1 at
			// column 0 and the row given by the series data id plus one, made absolute the same
			// way as in buildNumericRangeReference.
			if (ranges.size() == 0)
			{
				String cellBase = CellGrid2.toCellName(0, (int)cs.getDataId().getValue() + 1);
				String cellRef = StringUtil.copyString(cellBase);
				for (int i = 0; i < cellRef.length(); i++) {
					if (CharUtils.isDigit(cellBase.charAt(i)))
					{
						cellRef = StringUtil.insertAt(cellRef, i, "$");
						break;
					}
				}
				ranges = workbook.parseReferences(StringUtil.format("Sheet1!{0}",StringUtil.insertAt(cellRef, 0, "$")));
			}
			// Only the start cell of the first range receives the text, however large the range
			// is.
			Cell cell = workbook.getOrCreateSheet(((CellRangeInfo)ranges.get_Item(0)).getName()).getSheetData().getOrCreateCellAt(((CellRangeInfo)ranges.get_Item(0)).getStartCol(), ((CellRangeInfo)ranges.get_Item(0)).getStartRow());
			cell.setValue(TypeUtil.cast(tElement.getContent().getElement(), TextContent.class).getTextValue());
		}
		else
		{
			throw new InvalidStateException(StringUtil.concat("Unknown element \"", tElement.getContent().getName(), "\""));
		}
	}

	/**
	 * Fills an extended chart: first the items of every dimension, then the text label of every
	 * series.
	 */
	private static void fillSeriesCells(Workbook workbook, ChartExSpace xChartSpace) {
		{
			Iterator<ElementHolder> itemIterator;
			for (ChartDimensions plsds : xChartSpace.getChartData().getDimensions())
			{
				itemIterator = plsds.getItems().iterator();
				try {
					while (itemIterator.hasNext())
					{
						ElementHolder data = (ElementHolder)itemIterator.next();
						// The two type checks are independent, so an element that passes both is
						// written twice, numeric first and string second.
						if (TypeUtil.isInstance(data.getElement(), NumberFormatElement3.class)) {
							fillNumericSeries(plsds, workbook, TypeUtil.cast(data.getElement(), NumberFormatElement3.class));
						}
						if (TypeUtil.isInstance(data.getElement(), NumberingLevel.class)) {
							fillStringSeries(plsds, workbook, TypeUtil.cast(data.getElement(), NumberingLevel.class));
						}
					}
				} finally {
					if (TypeUtil.isAssignable(itemIterator, Disposable.class))
						((Disposable)itemIterator).dispose();
				}
			}
		}
		// Labels are written after all dimension data, so a label cell that overlaps a data cell
		// ends up holding the label text.
		ChartExSeries[] series = xChartSpace.getChart().getChartBody().getSeriesContainer().getSeriesArray();
		for (ChartExSeries cs : series)
			writeTextDataLabel(cs, workbook);
	}

	// Skips points whose value is one of the spreadsheet error literals.
	private static ChartPoint findStringCacheEntry(ChartPoint[] points, int idx) {
		// Returns the first point whose unsigned index equals idx and whose value is not an error
		// literal, so a later point with the same index is found only when an earlier one held an
		// error. Returns null when nothing matches.
		for (ChartPoint entry : points)
		{
			if (((entry.getIndex() & 0xFFFFFFFFL) == idx) && (SystemArray.indexOf4(ERROR_STRINGS, entry.getValue()) < 0))
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * Linear search for the first point with the given unsigned index; returns null when none
	 * matches. Each call scans the whole array, so a fill costs cells times points comparisons.
	 */
	private static DiagramPoint findMultiLevelCacheEntry(DiagramPoint[] points, int idx)
	{
		for (DiagramPoint entry : points)
		{
			if ((entry.getIndex() & 0xFFFFFFFFL) == idx) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Gathers, for each series, its non-empty formula text, its eight per-point references and its
	 * label format text, plus the category and padding worksheet names, and returns them sorted
	 * without duplicates.
	 */
	private static ItemCollection<String> collectReferencedRanges(SheetRange srd)
	{
		ItemCollection ranges = new ItemCollection<>();
		{
			Iterator<ChartSeries4> iterator = srd.getFooter().iterator();
			try {
				while (iterator.hasNext())
				{
					ChartSeries4 categoryData = iterator.next();
					if (!StringUtil.isEmpty(categoryData.getFormulaText())) {
						ranges.addItem(categoryData.getFormulaText());
					}
					ChartSeries3 seriesData = (ChartSeries3)(categoryData.getDataPointCollection());
					if (!StringUtil.isEmpty(seriesData.getCategoryName())) {
						ranges.addItem(seriesData.getCategoryName());
					}
					if (!StringUtil.isEmpty(seriesData.getSubtitle())) {
						ranges.addItem(seriesData.getSubtitle());
					}
					if (!StringUtil.isEmpty(seriesData.getTitle())) {
						ranges.addItem(seriesData.getTitle());
					}
					if (!StringUtil.isEmpty(seriesData.getFooter())) {
						ranges.addItem(seriesData.getFooter());
					}
					if (!StringUtil.isEmpty(seriesData.getNameFormula())) {
						ranges.addItem(seriesData.getNameFormula());
					}
					if (!StringUtil.isEmpty(seriesData.getFormat())) {
						ranges.addItem(seriesData.getFormat());
					}
					if (!StringUtil.isEmpty(seriesData.getValueFormula())) {
						ranges.addItem(seriesData.getValueFormula());
					}
					if (!StringUtil.isEmpty(seriesData.getSizeFormula())) {
						ranges.addItem(seriesData.getSizeFormula());
					}
					if (!StringUtil.isEmpty(TypeUtil.cast(categoryData.getLabelFormat(), CellCollection.class).getText())) {
						ranges.addItem(TypeUtil.cast(categoryData.getLabelFormat(), CellCollection.class).getText());
					}
				}
			} finally {
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					((Disposable)iterator).dispose();
				}
			}
		}
		// Unlike populateSheetCells, these names are added without checking whether the
		// collections hold any items.
		if ((srd.getFill() != null) && (!StringUtil.isEmpty(TypeUtil.cast(srd.getFill(), ChartCategoryCollection.class).getWorksheetName()))) {
			ranges.addItem(TypeUtil.cast(srd.getFill(), ChartCategoryCollection.class).getWorksheetName());
		}
		if ((srd.getPadding() != null) && (!StringUtil.isEmpty(TypeUtil.cast(srd.getPadding(), ChartCategoryCollection.class).getWorksheetName()))) {
			ranges.addItem(TypeUtil.cast(srd.getPadding(), ChartCategoryCollection.class).getWorksheetName());
		}
		// Sorting puts equal strings next to each other, which the adjacent-duplicate pass below
		// relies on.
		ranges.sort();
		// Drop adjacent duplicates from the sorted list.
		for (int i = 0; i < ranges.size() - 1; i++) {
			if (StringUtil.equals((String)ranges.get_Item(i), (String)ranges.get_Item(i + 1)))
			{
				ranges.removeAt(i);
				// Stepping back keeps the same position for the next comparison, so runs longer
				// than two also collapse: A, A, A, B becomes A, A, B and then A, B.
				i--;
			}
		}
		return ranges;
	}

	/**
	 * Same first-match lookup by unsigned index as findMultiLevelCacheEntry, for string level
	 * points.
	 */
	private static IndexedValue findStringPoint(IndexedValue[] points, int idx)
	{
		for (IndexedValue entry : points)
		{
			if ((entry.getIndex() & 0xFFFFFFFFL) == idx) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Same first-match lookup by unsigned index, for numeric level points; returns null when no
	 * point has that index.
	 */
	private static IndexedText findNumericPoint(IndexedText[] points, int idx)
	{
		for (IndexedText entry : points)
		{
			if ((entry.getIndex() & 0xFFFFFFFFL) == idx) {
				return entry;
			}
		}
		return null;
	}
}
