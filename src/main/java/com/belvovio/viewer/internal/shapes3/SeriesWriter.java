/*
 * Moves chart series between the serialized ChartExSeries form and the in-memory series element,
 * in both directions. writeSeries reads a serialized series: shape properties, title, ranges from
 * the matching chart data block, data points, layout, visibility and labels. writeSeriesElement
 * reverses this, adding a new chart data block whose dimensions come either from sheet cells or
 * from cached values, depending on the data source kind. Both directions branch on series type
 * codes 74 to 81, including layout visitor choice in layoutParserFor. Parts that may be absent,
 * such as spPr, data points and data labels, are created through NullaryFunction callbacks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSet;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDimensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColumnSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabels3;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexedText;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringCache;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContent;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContent2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement17;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.threading3.ManagedThread;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.UInt32;
import java.util.Iterator;

class SeriesWriter
{
	public static void writeSeries(final TableRow element, final ChartExSeries series, final ChartExSpace space, final SourceContext context)
	{
		final CellStyleInfo ds = ((ChartSeries4) element).getDataPointSet();
		final SlideRenderContext ctx = context.getOwner().getRenderContext();
		ShapeWriter.writeShapeProperties(element.getFormat(), series.getSpPr(), ctx);
		writeTxData(element, series);
		ds.setNumberFormat(series.getExtLst());
		// Returns null when the series has no data id, and throws when no block carries that id.
		final ItemList<ElementHolder> list = findChartData(series, space.getChartData());
		// Dimension codes are applied in the order 0, 1, 8, 3, 9, which is not the order
		// writeSeriesElement writes them.
		ChartSeriesHelper.applyDataRanges(element, list, 0);
		ChartSeriesHelper.applyDataRanges(element, list, 1);
		ChartSeriesHelper.applyDataRanges(element, list, 8);
		ChartSeriesHelper.applyDataRanges(element, list, 3);
		ChartSeriesHelper.applyDataRanges(element, list, 9);
		// Only the call's effect is needed here, since the returned points are discarded.
		// applyDataPoint later reads aggregated points through getAggregatedPointsOrNull.
		if (ElementTypeUtils.isLastRange(element.getType()))
		{
			((ChartSeries4) element).getAggregatedPoints();
		}
		if (series.getDataPoints() != null)
		{
			for (final DataPoint dp : series.getDataPoints())
			{
				applyDataPoint((ChartSeries4) element, dp, ctx);
			}
		}
		// Any type outside 74 to 81 has no visitor, so a series with layout properties and such a
		// type throws.
		if (series.getLayoutPr() != null)
		{
			final ElementVisitor parser = layoutParserFor(element.getType());
			if (parser == null)
			{
				throw new ArgumentNullException2("LayoutParser cannot be null.");
			}
			parser.visit((ChartSeries4) element, series.getLayoutPr());
		}
		// The hidden flag is kept in the data point set's locked flag, and writeSeriesElement
		// reads it back the same way.
		ds.setLocked(series.isHidden());
		if (series.getValueColors() != null)
		{
			ds.setProtectionFormat(series.getValueColors());
		}
		ds.setSizeValue(series.getFormatIdx());
		DataLabelApplier.applyLabelSettings(element.getLabelFormat(), series.getDataLabels(), ctx);
	}

	private static void applyDataPoint(
		final ChartSeries4 series,
		final DataPoint dp,
		final SlideRenderContext ctx)
	{
		// Types 74 and 75 style a category label at the index, type 76 styles an aggregated point,
		// and every other type gets or creates a plain data point.
		final long idx = dp.getIdx();
		if (series.getType() == 74 || series.getType() == 75)
		{
			final Matrix4 category = ((ChartSeries3) series.getDataPointCollection()).getCategoryLabelAt((int) idx);
			if (category != null)
			{
				ShapeWriter.writeShapeProperties(category.getFormat(), dp.getShapeProperties(), ctx);
			}
		}
		else if (series.getType() == 76)
		{
			AggregatedPoint point = null;
			// This compares as unsigned 32-bit values. Example: with 3 points, index 2 passes (2
			// >= 2) and index 3 is skipped. With 0 points, count - 1 is -1, so nothing passes.
			if (series.getAggregatedPointsOrNull().getCount() - 1 >= (idx & 0xFFFFFFFFL))
			{
				point = series.getAggregatedPointsOrNull().getPoint((int) idx);
			}
			if (point != null)
			{
				ShapeWriter.writeShapeProperties(point.getShapeFormat(), dp.getShapeProperties(), ctx);
			}
		}
		else
		{
			DataPointWriter.readDataPoint(series.getDataPointCollection().getOrAddDataPoint(idx), dp, ctx);
		}
	}

	private static ElementVisitor layoutParserFor(final int type)
	{
		switch (type)
		{
			case 80: { return new NoOpVisitor(); }
			case 78: { return new ImageSettingsConverter(); }
			case 79: { return new ShapeSerializer(); }
			case 77: { return new SpecVisitor(); }
			case 76: { return new BinningSerializer(); }
			case 75: { return new NoOpVisitor2(); }
			case 74: { return new AlignmentSerializer(); }
			case 81: { return new DefaultLayoutParser(); }
			default: { return null; }
		}
	}

	/**
	 * Example: a data id of 2 returns the data of the block whose id is 2.
	 */
	static ItemList<ElementHolder> findChartData(final ChartExSeries exSeries, final ChartDataSet chartData)
	{
		if (exSeries.getDataId() == null) return null;
		final long dataId = exSeries.getDataId().getValue();
		for (final ChartDimensions cd : chartData.getItems())
		{
			if (cd.getId() == dataId) return cd.getData();
		}
		throw new InvalidStateException(StringUtil.concat("Can't find chartData.Data element with id = ", UInt32.formatUnsigned(dataId)));
	}

	/**
	 * Returns the first holder whose element is a NumberFormatElement3 of the requested type, or
	 * null. The iterator is disposed even when the loop returns early.
	 */
	static NumberFormatElement3 findNumDimension(final Enumerable<ElementHolder> dims, final int dimType)
	{
		final Iterator<ElementHolder> iterator1 = dims.iterator();
		try
		{
			while (iterator1.hasNext())
			{
				final ElementHolder dim = iterator1.next();
				final NumberFormatElement3 nd = TypeUtil.<NumberFormatElement3>cast(dim.getElement(), NumberFormatElement3.class);
				if (nd != null && nd.getType() == dimType) return nd;
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator1, Disposable.class))
			{
				((Disposable) iterator1).dispose();
			}
		}
		return null;
	}

	private static void writeTxData(final TableRow element, final ChartExSeries series)
	{
		final TextContent2 tx = series.getTx();
		String title;
		if (tx != null)
		{
			// Only the txData choice is understood here, and any other element name throws.
			if (!"txData".equals(tx.getContent().getElementName()))
			{
				throw new InvalidStateException(StringUtil.concat("Unknown element \"", tx.getContent().getElementName(), "\""));
			}
			title = TypeUtil.<TextContent>cast(tx.getContent().getElement(), TextContent.class).getFormula().getText();
		}
		else
		{
			title = "";
		}
		// A missing tx or an empty formula leaves the series name untouched.
		if (!"".equals(title))
		{
			// Source type 0 is set before the formula text and the cached title are stored on the
			// series.
			element.getSeriesName().setSourceType(0);
			TypeUtil.<ChartSeries4>cast(element, ChartSeries4.class).setFormulaText(title);
			((ChartSeries4) element).categoryNames.addItem(TypeUtil.<TextContent>cast(tx.getContent().getElement(), TextContent.class).getCache());
		}
	}

	public static void writeSeriesElement(
		final TableRow element,
		final ChartExSeries series,
		final ChartExSpace space,
		final ShapeIdCache shapeIdCache)
	{
		if (ElementTypeUtils.isLastRange(element.getType()))
		{
			((ChartSeries4) element).getAggregatedPoints();
		}
		final CellStyleInfo ds = ((ChartSeries4) element).getDataPointSet();
		// The callback creates spPr on the series only when writeShapeFormat invokes it.
		ShapeWriter.writeShapeFormat(element.getFormat(), new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{ return System.identityHashCode(series) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddSpPr()"; }

			public ShapeProperties2 addSpPr() { return series.createSpPr(); }

			@Override
			public Object invoke() { return this.addSpPr(); }
		}, shapeIdCache.getOwner().getExportContext(), null, false);
		series.setExtLst(ds.getNumberFormat());
		writeSeriesText(element, series);
		// Each export gives the series a fresh braced GUID, so unique ids do not persist across
		// writes.
		series.setUniqueId(StringUtil.concatObjects("{", StyleGuid.newGuid(), "}"));
		series.setLayoutId(seriesTypeCode(element));
		// Type 77 stops after the owner index and axis id, so it gets no chart data block, data
		// points, layout, visibility, format index or labels.
		if (element.getType() == 77)
		{
			series.setOwnerIdx(0L);
			series.addAxisId(2L);
			return;
		}
		final ChartDimensions cd = space.getChartData().addData();
		// The new block's id is its position in the list. Example: with two existing blocks, the
		// new third block gets id 2, and the series data id points to it.
		cd.setId(space.getChartData().getItems().length - 1 & 0xFFFFFFFFL);
		final ValueElement17 dataId = new ValueElement17();
		dataId.setValue(cd.getId());
		series.setDataId(dataId);
		final SheetRange sheetRange = (SheetRange) element.getParentChart().getDataRange();
		// Categories are written only when present: source kind 2 writes them from the cell cache,
		// and any other kind writes a string dimension.
		if (element.getParentChart().getDataRange().getCategories().size() > 0)
		{
			if (sheetRange.getDataSource().getSourceKind() == 2)
			{
				CacheDimensionWriter.writeDimensions((ChartCategoryCollection) element.getParentChart().getDataRange().getCategories(), cd);
			}
			else
			{
				ChartSeriesHelper.writeStrDimension((ChartCategoryCollection) element.getParentChart().getDataRange().getCategories(), cd);
			}
		}
		// Value dimensions are written in the order 8, 3, 0, 1, 9. Source kind 2 builds them from
		// sheet cells, and other kinds from the series' own values.
		if (sheetRange.getDataSource().getSourceKind() == 2)
		{
			writeDimension(element, 8, cd, element.getParentChart().getDataRange().getSheetReader());
			writeDimension(element, 3, cd, element.getParentChart().getDataRange().getSheetReader());
			writeDimension(element, 0, cd, element.getParentChart().getDataRange().getSheetReader());
			writeDimension(element, 1, cd, element.getParentChart().getDataRange().getSheetReader());
			writeDimension(element, 9, cd, element.getParentChart().getDataRange().getSheetReader());
		}
		else
		{
			ChartSeriesHelper.writeNumDimension((ChartSeries4) element, 8, cd);
			ChartSeriesHelper.writeNumDimension((ChartSeries4) element, 3, cd);
			ChartSeriesHelper.writeNumDimension((ChartSeries4) element, 0, cd);
			ChartSeriesHelper.writeNumDimension((ChartSeries4) element, 1, cd);
			ChartSeriesHelper.writeNumDimension((ChartSeries4) element, 9, cd);
		}
		writeDataPoints(element, series, shapeIdCache.getOwner().getExportContext());
		final ElementVisitor parser = layoutParserFor(element.getType());
		if (parser == null)
		{
			throw new ArgumentNullException2("LayoutParser cannot be null.");
		}
		parser.visit((ChartSeries4) element, series);
		series.setHidden(ds.isLocked());
		series.setValueColors(ds.getProtectionFormat());
		// The format index is written only when the stored size value does not have all 32 bits
		// set.
		if ((ds.getSizeValue() & 0xFFFFFFFFL) != 0xFFFFFFFFL)
		{
			series.setFormatIdx(ds.getSizeValue());
		}
		// The callback creates the data labels element on the series only when
		// collectLabelSettings needs it.
		DataLabelApplier.collectLabelSettings(element.getLabelFormat(), new NullaryFunction()
		{
			@Override
			public String getDelegateId()
			{ return System.identityHashCode(series) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataLabels()"; }

			public DataLabels3 addDataLabels() { return series.createDataLabels(); }

			@Override
			public Object invoke() { return this.addDataLabels(); }
		}, shapeIdCache.getOwner().getExportContext());
	}

	/**
	 * Maps series types 74 to 81 onto layout ids 1 to 8. Any other type throws, which also ends
	 * the export.
	 */
	private static int seriesTypeCode(final TableRow element)
	{
		switch (element.getType())
		{
			case 78: { return 1; }
			case 76: { return 2; }
			case 80: { return 3; }
			case 77: { return 4; }
			case 81: { return 5; }
			case 75: { return 6; }
			case 74: { return 7; }
			case 79: { return 8; }
			default: { throw new InvalidStateException("Unknown series type"); }
		}
	}

	private static void writeDataPoints(final TableRow element, final ChartExSeries series, final SlideExportContext ctx)
	{
		// Types 74 and 75 write one point per numbered category level. Type 76 writes aggregated
		// points indexed 0, 1, 2 and so on. Other types write each data point under its own index.
		if (element.getType() == 75 || element.getType() == 74)
		{
			writeIndexedDataPoints(element, series, ctx);
		}
		else if (element.getType() == 76)
		{
			final ChartSeries4 ps = (ChartSeries4) element;
			int i = 0;
			while (i < ps.getAggregatedPointsOrNull().getCount())
			{
				DataPointWriter.writeDataPoint(ps.getAggregatedPointsOrNull().getPoint(i), new NullaryFunction()
				{
					@Override
					public String getDelegateId()
					{ return System.identityHashCode(series) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()"; }

					public DataPoint addDataPt() { return series.addDataPoint(); }

					@Override
					public Object invoke() { return this.addDataPt(); }
				}, i & 0xFFFFFFFFL, ctx);
				++i;
			}
		}
		else
		{
			final Iterator<RowNode> iterator = element.getDataPointCollection().iterator();
			try
			{
				while (iterator.hasNext())
				{
					final RowNode dp = iterator.next();
					DataPointWriter.writeDataPoint(dp, new NullaryFunction()
					{
						@Override
						public String getDelegateId()
						{ return System.identityHashCode(series) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()"; }

						public DataPoint addDataPt() { return series.addDataPoint(); }

						@Override
						public Object invoke() { return this.addDataPt(); }
					}, dp.getIndex(), ctx);
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
	}

	/**
	 * Numbers category levels from the innermost level outward, using one shared counter, and
	 * marks repeats with -1. With one level every point is numbered. Example with two levels:
	 * categories (A,x) and (A,y) give x=0, A=1, y=2, and the second A is -1 because it repeats.
	 */
	static void assignPointIndexes(final TableRow element)
	{
		final ChartCategoryCollection categories = (ChartCategoryCollection) element.getParentChart().getDataRange().getCategories();
		int pointIndex = -1;
		final String[] cats = new String[categories.getLevelCount()];
		int i = 0;
		while (i < categories.size())
		{
			int j = categories.getLevelCount() - 1;
			// The index bound stops numbering once the categories outrun the series' data points.
			while (j >= 0 && i <= element.getDataPointCollection().size() - 1)
			{
				final SeriesPointLevel point = TypeUtil.<SeriesPointLevel>cast(element.getDataPointCollection().getPoint(i).getLevels().getLevel(j), SeriesPointLevel.class);
				if (categories.getLevelCount() == 1)
				{
					point.setLevelIndex(++pointIndex);
				}
				else
				{
					final Object lvlObj = ((ChartCategory) categories.getCategory(i)).getLevelValue(j);
					// A null level value is never numbered and does not update the last value
					// remembered for that level.
					if (lvlObj == null)
					{
						point.setLevelIndex(-1);
					}
					else
					{
						final String lvl = lvlObj.toString();
						if (i == 0)
						{
							cats[j] = lvl;
							point.setLevelIndex(++pointIndex);
						}
						else if (!StringUtil.equals(lvl, cats[j]) && !StringUtil.isEmpty(lvl))
						{
							cats[j] = lvl;
							point.setLevelIndex(++pointIndex);
						}
						else
						{
							point.setLevelIndex(-1);
						}
					}
				}
				--j;
			}
			++i;
		}
	}

	/**
	 * Only levels numbered by assignPointIndexes produce a data point, so repeated parent labels
	 * are not written.
	 */
	private static void writeIndexedDataPoints(final TableRow element, final ChartExSeries series, final SlideExportContext ctx)
	{
		assignPointIndexes(element);
		final ChartCategoryCollection categories = (ChartCategoryCollection) element.getParentChart().getDataRange().getCategories();
		int i = 0;
		while (i < categories.size())
		{
			int j = categories.getLevelCount() - 1;
			while (j >= 0)
			{
				final SeriesPointLevel point = TypeUtil.<SeriesPointLevel>cast(element.getDataPointCollection().getPoint(i).getLevels().getLevel(j), SeriesPointLevel.class);
				if (point.getLevelIndex() != -1)
				{
					DataPointWriter.writeDataPoint(point, new NullaryFunction()
					{
						@Override
						public String getDelegateId()
						{ return System.identityHashCode(series) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()"; }

						public DataPoint addDataPt() { return series.addDataPoint(); }

						@Override
						public Object invoke() { return this.addDataPt(); }
					}, ctx);
				}
				--j;
			}
			++i;
		}
	}

	private static void writeDimension(
		final TableRow element,
		final int dataColumnType,
		final ChartDimensions cd,
		final SheetReader rangeRef)
	{
		// Inapplicable dimension codes are skipped entirely, so no numDim entry is added for them.
		if (!isDimensionApplicable(element.getType(), dataColumnType)) return;
		final CellDataList labels = rangeRef.createCellList("", true);
		final Iterator<RowNode> iterator = element.getDataPointCollection().iterator();
		try
		{
			while (iterator.hasNext())
			{
				final RowNode x = iterator.next();
				final PointValue value = DataSourceWriter.getPointValue(x, dataColumnType);
				// Points without a cell for this column are left out of the list rather than
				// padded.
				if (value.getCell() != null) labels.addCell(value.getCell());
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writeDimensionValues(labels, cd, dataColumnType);
	}

	/**
	 * Adds a numDim entry whose formula and values come from the collected cells. Column codes map
	 * to dimension types 0→2, 1→3, 3→1, 9→6 and 8→4, and any other code leaves the type unset.
	 */
	private static void writeDimensionValues(final CellDataList labels, final ChartDimensions cd, final int dataColumnType)
	{
		final NumberFormatElement3 dim = (NumberFormatElement3) cd.addEntry("numDim").getElement();
		final ColumnSettings f = new ColumnSettings();
		f.setText(labels.getFormula());
		dim.setFormula(f);
		switch (dataColumnType)
		{
			case 0: { dim.setType(2); break; }
			case 1: { dim.setType(3); break; }
			case 3: { dim.setType(1); break; }
			case 9: { dim.setType(6); break; }
			case 8: { dim.setType(4); break; }
		}
		final StringCache lvl = dim.addLevel();
		// ptCount starts at the cell count and rises only if a point index would reach past it.
		long ptCount = labels.getCount() & 0xFFFFFFFFL;
		int i = 0;
		while (i < labels.getCount())
		{
			final Cell label = (Cell) labels.get(i);
			// Cells with a null value get no point, but the next point still takes its list
			// position as its index. Example: values "3.5", "abc" and null give point 0 = "3.5"
			// and point 1 = "0", with ptCount 3.
			if (label.getValue() != null)
			{
				final IndexedText pt = lvl.addPoint();
				pt.setIndex(i & 0xFFFFFFFFL);
				if (((pt.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) > (ptCount & 0xFFFFFFFFL))
				{
					ptCount = ((pt.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL);
				}
				final String val = ObjectConverter.toString(label.getRecord().getData().rawValue, CultureInfo2.getInvariantCulture());
				final double[] parsed = { 0.0 };
				final boolean isNumeric = DataSourceWriter.tryParseDouble(val, parsed);
				if (isNumeric)
				{
					pt.setValue(val);
				}
				else
				{
					pt.setValue("0");
				}
			}
			++i;
		}
		lvl.setPtCount(ptCount);
		// The format code comes from the first cell alone, and only when that cell's format is
		// non-empty.
		if (labels.getCount() > 0 && !"".equals(StringUtil.nullToEmpty(labels.get(0).getNumberFormat())))
		{
			lvl.setFormatCode(formatNumberForLocale(labels.get(0).getNumberFormat()));
		}
	}

	/**
	 * Turns every comma and dot into the separator from getDataLabelFormat, then replaces only the
	 * first of these with the one from getXFormula. Example with those separators as S and M:
	 * "#,##0.00" becomes "#S##0S00", then "#M##0S00". With no separator present, the string is
	 * returned after the first replacement pass.
	 */
	private static String formatNumberForLocale(final String formatString)
	{
		final String mantissaSep = ManagedThread.getCurrent().getEncoding().getNumberFormat().getXFormula();
		final String wrongMantissaSep = ManagedThread.getCurrent().getEncoding().getNumberFormat().getDataLabelFormat();
		String number = StringUtil.replace(formatString, ",", wrongMantissaSep);
		number = StringUtil.replace(number, ".", wrongMantissaSep);
		final int pos = StringUtil.indexOf(number, wrongMantissaSep);
		if (pos == -1) return number;
		String mantissa = StringUtil.remove(number, pos, wrongMantissaSep.length());
		mantissa = StringUtil.insert(mantissa, pos, mantissaSep);
		return mantissa;
	}

	/**
	 * Code 8 applies to category-0 types except 81, code 3 to category 7 or 1, and code 9 only to
	 * type 81. Codes 0 and 1 reach the default, so writeDimension writes nothing for them.
	 */
	static boolean isDimensionApplicable(final int type, final int dataColumnType)
	{
		switch (dataColumnType)
		{
			case 8:
			{
				return ElementTypeUtils.getCategory(type) == 0 && type != 81;
			}
			case 3:
			{
				return ElementTypeUtils.getCategory(type) == 7 || ElementTypeUtils.getCategory(type) == 1;
			}
			case 9:
			{
				return type == 81;
			}
			default:
			{
				return false;
			}
		}
	}

	private static void writeSeriesText(final TableRow element, final ChartExSeries series)
	{
		// Any source kind other than 2 counts as having categories. Such a series takes its text
		// from the category names, while kind 2 takes it from the series name cells.
		final boolean hasCategories = ((SheetRange) element.getParentChart().getDataRange()).getDataSource().getSourceKind() != 2;
		if (hasCategories)
		{
			// No tx element is created when the chosen source has no text, so the series is
			// written without a title.
			if (StringUtil.isEmpty(((ChartSeries4) element).getCategoryNamesText()))
			{
				return;
			}
		}
		else if (element.getSeriesName().getCells().getCount() == 0)
		{
			return;
		}
		final TextContent txDataElement = (TextContent) series.createTx().selectChoice("txData").getElement();
		final ColumnSettings f = new ColumnSettings();
		if (hasCategories)
		{
			f.setText(((ChartSeries4) element).getFormulaText());
			txDataElement.setFormula(f);
			txDataElement.setCacheText(((ChartSeries4) element).getCategoryNamesText());
		}
		else
		{
			final CellDataList cells = element.getSeriesName().getCells();
			f.setText(element.getSeriesName().getFormula());
			txDataElement.setFormula(f);
			// Only the first series name cell becomes the cached text, converted with the
			// invariant culture.
			txDataElement.setCacheText(ObjectConverter.toString(cells.get(0).getValue(), CultureInfo2.getInvariantCulture()));
		}
	}
}
