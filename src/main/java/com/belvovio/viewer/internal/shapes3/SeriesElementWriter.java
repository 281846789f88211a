/*
 * Moves chart series settings in both directions between a chart element and the series model
 * Element3. writeSeries copies from a ChartElementBase and its parent ElementBase into the series,
 * and buildSeries writes the series back into a ChartElementBase. Each data source and each error
 * bar source goes through a DataSourceWriter that createDataSourceWriter picks from a level of 0,
 * 1 or 2. Both directions use the same slot numbers: 0 to 3 for the series' own sources, 5 and 4
 * for minus and plus of error bar direction 1, and 7 and 6 for direction 2. Both methods cast the
 * series to ChartSeries4, so other Element3 types fail with ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart3;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataProvider;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.shapes3.core.elements.ChartSeries3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeries6;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeries8;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesMarker;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice7;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabels2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelsRangeExtension;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementSource;
import com.belvovio.viewer.internal.c.a.s.c.elements.ErrorBars;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtendedContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormatProvider;
import com.belvovio.viewer.internal.c.a.s.c.elements.IChartElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ISeriesData;
import com.belvovio.viewer.internal.c.a.s.c.elements.InvertSolidFillExt;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Trendline;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement6;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.ParseFailedException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class SeriesElementWriter {
    /**
     * Fills the series from chartElement, with some settings taken from the parent element. Where
     * both supply a value, the series-level value is applied second and wins. The order is
     * position and order, then data, shape and marker, then flags and trendlines, then the four
     * data sources, error bars, format strings, data points, data labels, font and colour, and
     * finally labels.
     */
    public static void writeSeries(Element3 series, ChartElementBase chartElement, ElementBase element,
                                   SourceContext context) {
        // Only chartElement is checked. A null element or context fails later with
        // NullPointerException.
        if (chartElement == null) {
            throw new InvalidStateException("seriesElementData must not be null.");
        }

        SlideRenderContext slideRenderContext = context.getOwner().getRenderContext();

        // The cast requires series to be a ChartSeries4. The same data point set also receives the
        // fill format and the font format further down.
        CellStyleInfo dataPointSet = ((ChartSeries4) series).getDataPointSet();
        dataPointSet.setPosition(chartElement.getPrimaryAxisA().getValue());
        // buildSeries stores the order as order & 0xFFFFFFFFL, and this narrowing cast restores
        // the same 32 bits. For example, an order of -1 is stored as 4294967295 and read back as
        // -1.
        series.setOrder((int) chartElement.getPrimaryAxisB().getValue());

        ChartSeriesHelper.applyData(series, chartElement);

        ShapeWriter.writeShapeProperties(series.getSeriesFormat(), chartElement.getPrimaryAxisC(), slideRenderContext);
        MarkerSerializer.applyMarker(series.getSeriesLabel(), chartElement.getShapeA(), slideRenderContext);

        dataPointSet.setFillFormat(chartElement.getFormatting());

        // An explicit legend flag always wins. Without one, the series is hidden from the legend
        // only when isNarrowNumberFormat reports a major version of 12 or lower; otherwise the
        // current visibility is left as it is.
        if (chartElement.getTitleA() != null) {
            series.setVisibleInLegend(chartElement.getTitleA().isEnabled());
        } else if (isNarrowNumberFormat(slideRenderContext)) {
            series.setVisibleInLegend(false);
        }

        // The parent element's header sets the invert flag first. The series' own textBodyA, when
        // present, overwrites it.
        if (element.getHeader() != null) {
            series.setInvertIfNegative(element.getHeader().isEnabled());
        }

        if (chartElement.getTextBodyA() != null) {
            series.setInvertIfNegative(chartElement.getTextBodyA().isEnabled());
        }

        if (chartElement.getAxisArray() != null) {
            // Each trendline is copied into whatever getOrCreateTrendline returns for that
            // trendline's type name.
            for (Trendline trendline : chartElement.getAxisArray()) {
                TrendlineSerializer.copyTrendline(
                        series.getTrendlineFormat().getOrCreateTrendline(trendline.getTrendlineType().getTypeName()),
                        trendline, slideRenderContext);
            }
        }

        // The bar index is read only when chartElement is a BarSeries and the parent is a
        // BarChart3. The parent's left margin applies first, and the series' own extension
        // overrides it.
        if (TypeUtil.isInstance(chartElement, BarSeries.class)) {
            BarSeries barSeries = (BarSeries) chartElement;
            if (TypeUtil.isInstance(element, BarChart3.class)) {
                if (element.getLeftMargin() != null) {
                    series.setBarIndex(element.getLeftMargin().getIndexValue());
                }

                if (barSeries.getExtensionA() != null) {
                    series.setBarIndex(barSeries.getExtensionA().getIndexValue());
                }
            }
        }

        if (TypeUtil.isInstance(chartElement, ChartSeries3.class)) {
            ChartSeries3 chartSeries3 = (ChartSeries3) chartElement;
            if (chartSeries3.getTitleB() != null) {
                series.setLabelPosition((int) chartSeries3.getTitleB().getValue());
            }
        }

        // This single flag is computed once and passed unchanged to all four series data source
        // writers. The error bar writers below always pass false.
        boolean isPieOfPie = ChartWriter2.referencesSeriesAxis(element, context);

        // Slots here are LayoutC to 0, LayoutD to 1, LayoutE to 2 and LayoutB to 3. Each source
        // picks its writer from its own getIndex(), and an index outside 0 to 2 throws
        // ImageFormatException.
        if (chartElement.getLayoutC() != null) {
            createDataSourceWriter(series, chartElement.getLayoutC().getIndex()).writeElements(series,
                    chartElement.getLayoutC(), 0, slideRenderContext, isPieOfPie);
        }

        if (chartElement.getLayoutD() != null) {
            createDataSourceWriter(series, chartElement.getLayoutD().getIndex()).writeElements(series,
                    chartElement.getLayoutD(), 1, slideRenderContext, isPieOfPie);
        }

        if (chartElement.getLayoutE() != null) {
            createDataSourceWriter(series, chartElement.getLayoutE().getIndex()).writeElements(series,
                    chartElement.getLayoutE(), 2, slideRenderContext, isPieOfPie);
        }

        if (chartElement.getLayoutB() != null) {
            createDataSourceWriter(series, chartElement.getLayoutB().getIndex()).writeElements(series,
                    chartElement.getLayoutB(), 3, slideRenderContext, isPieOfPie);
        }

        // Error bars are read after the series data sources. Their minus and plus sources use
        // slots 4 to 7, so they cannot overwrite slots 0 to 3.
        writeSeriesChildren(series, chartElement, slideRenderContext);

        // A missing source yields StringUtil.DEFAULT_FONT instead of null. The overload used is
        // chosen by each getter's declared type: a reference for ChartDataSource and a formula for
        // AxisDataSourceElement.
        series.setLabelText(getFormatCode(chartElement.getLayoutB()));
        series.setCategoryName(getFormatCode(chartElement.getLayoutC()));
        series.setValueFormula(getFormatCode(chartElement.getLayoutD()));
        series.setSheetName(getFormatCode(chartElement.getLayoutE()));

        // The size is captured before any data point is looked up or added, so the loop further
        // down marks only the points that were added from here on.
        int dataPointsCount = series.getDataPointCollection().size();

        if (chartElement.getSeriesArray() != null) {
            DataPointCollection dpCollection = (DataPointCollection) series.getDataPointCollection();
            // Each point element is matched by index with a linear filter over the collection. If
            // no point has that index, a new one is added with that index, so every element ends
            // up applied to exactly one point.
            for (int i = 0; i < chartElement.getSeriesArray().length; i++) {
                ChartSeries8 dp = chartElement.getSeriesArray()[i];
                // The index is held in a one-element final array so the anonymous filter can read
                // it.
                final long[] idx = new long[] { dp.getIdx().getValue() };
                CellStyleHolder iDp = TypeUtil.cast(
                        dpCollection.findDataPoint(new DelegateFilter() {
                                                       public boolean matches(RowNode item) {
                                                           return item.getIndex() == idx[0];
                                                       }

                                                       @Override
                                                       public boolean invoke(Object item) {
                                                           return matches((RowNode) item);
                                                       }
                                                   }),
                        CellStyleHolder.class);

                if (iDp == null) {
                    iDp = (CellStyleHolder) dpCollection.addNewDataPoint();
                    iDp.setIndex(idx[0]);
                }

                DataPointElementHandler.applyDataPoint(iDp, dp, slideRenderContext);
            }
        }

        // Data labels are applied twice to the same label format: the parent element's settings
        // first, then the series' own, so the series-level values land last.
        ChartSeriesSerializer.applySeriesData(series.getLabelFormat(), element.getOutline(), slideRenderContext);
        ChartSeriesSerializer.applySeriesData(series.getLabelFormat(), chartElement.getSeriesA(), slideRenderContext);

        // Points added while matching indices are flagged dirty. For example, with 3 points before
        // and 5 after, only indices 3 and 4 are marked.
        if (dataPointsCount < series.getDataPointCollection().size()) {
            for (int j = dataPointsCount; j < series.getDataPointCollection().size(); j++) {
                ((CellStyleHolder) series.getDataPointCollection().getDataPoint(j)).setDirty(true);
            }
        }

        // The solid fill colour found in the plot area, if any, is pushed to the error bars
        // holder. buildSeries writes that colour back into the plot area as a six-digit string.
        dataPointSet.setFontFormat(chartElement.getPlotArea());
        ColorChoice7 colorChoice = InvertSolidFillExt.findSolidFill(chartElement.getPlotArea());
        if (colorChoice != null) {
            ColorTransforms.applyColorElement(series.getErrorBarsHolder(), colorChoice.getColor());
        }

        ChartSeriesHelper.applyLabels(series, chartElement);
    }

    /**
     * Reads error bars into the series. The array form takes priority over the single form. In the
     * array, each entry goes by its direction code: 1 to the first direction, 2 to the second, and
     * any other code is skipped. A single entry without a direction falls back on the series type.
     */
    private static void writeSeriesChildren(Element3 series, ChartElementBase chartElement,
                                            SlideRenderContext slideRenderContext) {
        DataSourceWriter dataSourceWriter = null;

        if (chartElement.getMarkerArray() != null) {
            for (ErrorBars errorBars : chartElement.getMarkerArray()) {
                if (errorBars.getErrorDirection().getTypeCode() == 1) {
                    writeFirstAxisValues(series, errorBars, slideRenderContext);
                } else if (errorBars.getErrorDirection().getTypeCode() == 2) {
                    writeSecondAxisValues(series, errorBars, slideRenderContext);
                }
            }
        } else if (chartElement.getMarkerA() != null) {
            ErrorBars errorBars = chartElement.getMarkerA();
            if (errorBars.getErrorDirection() != null) {
                if (errorBars.getErrorDirection().getTypeCode() == 1) {
                    writeFirstAxisValues(series, errorBars, slideRenderContext);
                } else if (errorBars.getErrorDirection().getTypeCode() == 2) {
                    writeSecondAxisValues(series, errorBars, slideRenderContext);
                }
            } else if (ElementTypeUtils.isSpecialC(series.getType()) && !ElementTypeUtils.isSpecialD(series.getType())) {
                writeFirstAxisValues(series, errorBars, slideRenderContext);
            } else if (!ElementTypeUtils.isSpecialC(series.getType()) && ElementTypeUtils.isSpecialD(series.getType())) {
                writeSecondAxisValues(series, errorBars, slideRenderContext);
            } else if (!ElementTypeUtils.isSpecialC(series.getType()) &&
                    !ElementTypeUtils.isSpecialD(series.getType()) ||
                    ElementTypeUtils.isSpecialC(series.getType()) && ElementTypeUtils.isSpecialD(series.getType())) {
                throw new InvalidStateException("illegal situation");
            }
        }
    }

    /**
     * Settings go into the positive format. Source data is written only when that format's value
     * type is 0, with minus to slot 5 and plus to slot 4, matching the slots buildSeries uses for
     * direction 1.
     */
    private static void writeFirstAxisValues(Element3 series, ErrorBars errorBars,
                                             SlideRenderContext slideRenderContext) {
        ErrorBarMapper.readErrorBars(((ChartSeries4) series).getPositiveFormat(), errorBars, slideRenderContext);
        if (((ChartSeries4) series).getPositiveFormat().getValueType() == 0) {
            if (errorBars.getMinus() != null) {
                createDataSourceWriter(series, errorBars.getMinus().getIndex()).writeElements(series,
                        errorBars.getMinus(), 5, slideRenderContext, false);
            }
            if (errorBars.getPlus() != null) {
                createDataSourceWriter(series, errorBars.getPlus().getIndex()).writeElements(series,
                        errorBars.getPlus(), 4, slideRenderContext, false);
            }
        }
    }

    /**
     * This mirrors writeFirstAxisValues for the negative format, using slot 7 for minus and slot 6
     * for plus.
     */
    private static void writeSecondAxisValues(Element3 chartSeries, ErrorBars errorBars,
                                              SlideRenderContext slideRenderContext) {
        ErrorBarMapper.readErrorBars(((ChartSeries4) chartSeries).getNegativeFormat(), errorBars, slideRenderContext);
        if (((ChartSeries4) chartSeries).getNegativeFormat().getValueType() == 0) {
            if (errorBars.getMinus() != null) {
                createDataSourceWriter(chartSeries, errorBars.getMinus().getIndex()).writeElements(chartSeries,
                        errorBars.getMinus(), 7, slideRenderContext, false);
            }
            if (errorBars.getPlus() != null) {
                createDataSourceWriter(chartSeries, errorBars.getPlus().getIndex()).writeElements(chartSeries,
                        errorBars.getPlus(), 6, slideRenderContext, false);
            }
        }
    }

    private static String getFormatCode(ChartDataSource category) {
        return category != null ? normalizeFormatCode(category.getReference()) : StringUtil.DEFAULT_FONT;
    }

    private static String getFormatCode(AxisDataSourceElement category) {
        return category != null ? normalizeFormatCode(category.getFormula()) : StringUtil.DEFAULT_FONT;
    }

    /**
     * Maps "Standard" to "General" and passes any other code through unchanged. For example,
     * "0.00" stays "0.00", and null becomes StringUtil.DEFAULT_FONT.
     */
    static String normalizeFormatCode(String formatCode) {
        if (formatCode != null) {
            if ("Standard".equals(formatCode)) {
                formatCode = "General";
            }
            return formatCode;
        }

        return StringUtil.DEFAULT_FONT;
    }

    /**
     * Counts sub-element values found in the item list built from context; a value repeated among
     * the sub-elements counts each time. The result is false when nothing matches, including when
     * there are no sub-elements, and true when at least one value matches.
     */
    static boolean hasMatchingItems(ElementBase categories, SourceContext context) {
        ItemList<String> itemList = CategorySetFactory.create(context);
        int count = 0;

        for (ValueElement6 point : categories.getSubElements()) {
            if (itemList.containsItem(point.getValue())) {
                count++;
            }
        }

        if (count == 0) {
            return false;
        } else if (count <= categories.getSubElements().length) {
            return true;
        } else {
            throw new InvalidStateException();
        }
    }

    /**
     * Writes the series back into chartElement. The order is position and order, values, shape
     * format and marker, legend fill, the error bars of both directions, flags and trendlines,
     * type-specific fields, data labels, categories, the four data sources, data points, font
     * format, invert colour and data label ranges. Most child elements are handed over as
     * NullaryFunction delegates, whose invoke returns the target from chartElement.
     */
    public static void buildSeries(final Element3 series, final ChartElementBase chartElement, ElementBase elementBuild,
                                   DdeConnectionDeclsElement context) {
        CellStyleInfo dataPointSet = ((ChartSeries4) series).getDataPointSet();
        SlideExportContext slideExportContext = context.getOwner().getExportContext();
        chartElement.getPrimaryAxisA().setValue(dataPointSet.getPosition());
        // Masking stores the int order as an unsigned value. For example, -1 becomes 4294967295,
        // which the int cast in writeSeries turns back into -1.
        chartElement.getPrimaryAxisB().setValue(series.getOrder() & 0xFFFFFFFFL);

        DataSourceWriter dataSourceWriter;

        dataSourceWriter = createDataSourceWriter(series, series.getAxisGroup().getLevel());
        dataSourceWriter.writeElement(series, chartElement);

        // The delegate id joins chartElement's identity hash with a fixed suffix per target. This
        // keeps ids for shape properties, marker, data labels and data points of the same element
        // apart.
        ShapeWriter.writeShapeFormat(series.getSeriesFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartElement) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddSpPr()";
            }

            public ShapeProperties2 getShapeProperties() {
                return chartElement.getSecondaryAxisC();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, slideExportContext, null, false);

        MarkerSerializer.applyMarkerWithDelegate(series.getSeriesLabel(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartElement) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddMarker()";
            }

            public ChartSeriesMarker getMarker() {
                return chartElement.getShapeB();
            }

            @Override
            public Object invoke() {
                return getMarker();
            }
        }, slideExportContext);

        if (TypeUtil.isInstance(chartElement, IChartElement.class)) {
            IChartElement legendFormattingProvider = TypeUtil.cast(chartElement, IChartElement.class);
            legendFormattingProvider.setLegendArea(dataPointSet.getFillFormat());
        }

        // For direction 1, the source types come from the trendline handler's top and bottom: top
        // feeds the minus source in slot 5 and bottom the plus source in slot 4. Sources are
        // written only when the positive format's value type is 0.
        if (((ChartSeries4) series).getPositiveFormat() != null &&
                ((ChartSeries4) series).getPositiveFormat().isVisible()) {
            ErrorBars errorBars = chartElement.getMarkerB();
            errorBars.addErrorDirection().setTypeCode(1);

            ErrorBarMapper.writeErrorBars(((ChartSeries4) series).getPositiveFormat(), errorBars, slideExportContext);

            if (((ChartSeries4) series).getPositiveFormat().getValueType() == 0) {
                dataSourceWriter =
                        createDataSourceWriter(series, ((DataPointCollection)
                                series.getDataPointCollection()).getTrendlineHandler().getTop());
                dataSourceWriter.writeValues(series, errorBars.addMinus(), 5);

                dataSourceWriter =
                        createDataSourceWriter(series, ((DataPointCollection)
                                series.getDataPointCollection()).getTrendlineHandler().getBottom());
                dataSourceWriter.writeValues(series, errorBars.addPlus(), 4);
            }
        }

        // For direction 2, the handler's left side feeds minus in slot 7 and its right side feeds
        // plus in slot 6. Both directions call getMarkerB.
        if (((ChartSeries4) series).getNegativeFormat() != null &&
                ((ChartSeries4) series).getNegativeFormat().isVisible()) {
            ErrorBars errorBars = chartElement.getMarkerB();
            errorBars.addErrorDirection().setTypeCode(2);

            ErrorBarMapper.writeErrorBars(((ChartSeries4) series).getNegativeFormat(), errorBars, slideExportContext);

            if (((ChartSeries4) series).getNegativeFormat().getValueType() == 0) {
                dataSourceWriter =
                        createDataSourceWriter(series, ((DataPointCollection)
                                series.getDataPointCollection()).getTrendlineHandler().getLeft());
                dataSourceWriter.writeValues(series, errorBars.addMinus(), 7);

                dataSourceWriter =
                        createDataSourceWriter(series, ((DataPointCollection)
                                series.getDataPointCollection()).getTrendlineHandler().getRight());
                dataSourceWriter.writeValues(series, errorBars.addPlus(), 6);
            }
        }

        if (TypeUtil.isInstance(chartElement, ElementSource.class)) {
            ElementSource seriesSource = TypeUtil.cast(chartElement, ElementSource.class);
            seriesSource.getElement().setEnabled(series.isVisibleInLegend());
        }

        if (TypeUtil.isInstance(chartElement, FormatProvider.class)) {
            FormatProvider dataPointsSource = TypeUtil.cast(chartElement, FormatProvider.class);
            dataPointsSource.getFormat().setEnabled(series.isInvertIfNegative());
        }

        // The iterator is disposed in finally when it implements Disposable, so it is released
        // even if copying a trendline throws.
        if (series.getTrendlineFormat() != null) {
            Iterator trendlineEnumerator = series.getTrendlineFormat().iterator();
            try {
                while (trendlineEnumerator.hasNext()) {
                    TrendlineSerializer.copyTrendlineWithDelegate((ISeries) trendlineEnumerator.next(),
                            chartElement.getAxisC(), slideExportContext);
                }
            } finally {
                if (TypeUtil.isAssignable(trendlineEnumerator, Disposable.class)) {
                    Disposable iDisposable;

                    iDisposable = (Disposable) trendlineEnumerator;
                    iDisposable.dispose();
                }
            }
        }

        // Only the first matching type gets its field. A bar index of -1 and a level of 0 are not
        // written. For ChartSeries6, the flag is enabled exactly when the series type equals 69.
        if (TypeUtil.isInstance(chartElement, BarSeries.class)) {
            BarSeries barSeries = (BarSeries) chartElement;
            if (series.getBarIndex() != -1) {
                barSeries.getExtensionB().setIndex(series.getBarIndex());
            }
        } else if (TypeUtil.isInstance(chartElement, ChartSeries3.class)) {
            ChartSeries3 chartSeries3 = (ChartSeries3) chartElement;
            if (series.getLevel() != 0) {
                chartSeries3.getTitleC().setValue(series.getLevel() & 0xFFFFFFFFL);
            }
        } else if (TypeUtil.isInstance(chartElement, ChartSeries6.class)) {
            ChartSeries6 chartSeries6 = (ChartSeries6) chartElement;
            chartSeries6.getUserShapesB().setEnabled(series.getType() == 69);
        }

        ChartSeriesSerializer.buildSeriesData(series.getLabelFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartElement) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddDLbls()";
            }

            public DataLabels2 getDataLabels() {
                return chartElement.getSeriesB();
            }

            @Override
            public Object invoke() {
                return getDataLabels();
            }
        }, slideExportContext);

        if (TypeUtil.isInstance(chartElement, ISeriesData.class)) {
            ISeriesData seriesBinder = (ISeriesData) chartElement;
            // Categories come from the source's padding when the series is included in layout and
            // its source is hidden, and from its fill otherwise. Both branches use the same
            // delegate.
            if (series.isIncludeInLayout() && series.getCellStyle().getSeriesSource().isHidden()) {
                ChartReferenceWriter.writeReferenceOrLiteral(series.getCellStyle().getSeriesSource().getPadding(),
                        new NullaryFunction() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(seriesBinder) +
                                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.IHasAddVal.AddCat()";
                            }

                            public AxisDataSourceElement getCategories() {
                                return seriesBinder.newCategories();
                            }

                            @Override
                            public Object invoke() {
                                return getCategories();
                            }
                        }, (SheetRange) series.getCellStyle().getSeriesSource());
            } else {
                ChartReferenceWriter.writeReferenceOrLiteral(series.getCellStyle().getSeriesSource().getFill(),
                        new NullaryFunction() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(seriesBinder) +
                                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.IHasAddVal.AddCat()";
                            }

                            public AxisDataSourceElement getCategories() {
                                return seriesBinder.newCategories();
                            }

                            @Override
                            public Object invoke() {
                                return getCategories();
                            }
                        }, (SheetRange) series.getCellStyle().getSeriesSource());
            }
        }

        // Each of the four source writers runs only when hasValues reports data for its slot. X
        // values use slot 0, Y values slot 1, bubble sizes slot 2 and values slot 3, each with a
        // writer chosen by that source's type.
        if (TypeUtil.isInstance(chartElement, ExtendedContainer.class)) {
            dataSourceWriter = createDataSourceWriter(series, series.getDataPointCollection().getXValuesSourceType());
            if (dataSourceWriter.hasValues(series, 0)) {
                dataSourceWriter.writeValues(series,
                        TypeUtil.cast(chartElement, ExtendedContainer.class).getBuildContext(), 0);
            }
        }

        if (TypeUtil.isInstance(chartElement, ChartDataProvider.class)) {
            dataSourceWriter = createDataSourceWriter(series, series.getDataPointCollection().getYValuesSourceType());
            if (dataSourceWriter.hasValues(series, 1)) {
                dataSourceWriter.writeValues(series,
                        TypeUtil.cast(chartElement, ChartDataProvider.class).getDataSource(), 1);
            }
        }

        if (TypeUtil.isInstance(chartElement, ChartSeries6.class)) {
            dataSourceWriter =
                    createDataSourceWriter(series, series.getDataPointCollection().getBubbleSizesSourceType());
            if (dataSourceWriter.hasValues(series, 2)) {
                ChartSeries6 chartSeries6 = TypeUtil.cast(chartElement, ChartSeries6.class);
                dataSourceWriter.writeValues(series, chartSeries6.addBubbleSizes(), 2);
            }
        }

        if (TypeUtil.isInstance(chartElement, ISeriesData.class)) {
            dataSourceWriter = createDataSourceWriter(series, series.getDataPointCollection().getValuesSourceType());
            if (dataSourceWriter.hasValues(series, 3)) {
                ISeriesData valuesSource = TypeUtil.cast(chartElement, ISeriesData.class);
                dataSourceWriter.writeValues(series, valuesSource.addValues(), 3);
            }
        }

        // Each point is serialized with its own index and with the collection size passed as an
        // unsigned long. The iterator is disposed in finally when it implements Disposable.
        Iterator dpCollEnumerator = series.getDataPointCollection().iterator();
        try {
            while (dpCollEnumerator.hasNext()) {
                RowNode dp = (RowNode) dpCollEnumerator.next();
                DataPointElementHandler.serializeDataPoint(dp, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(chartElement) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseChartSeriesElementData.AddDPt()";
                    }

                    public ChartSeries8 getChartSeries() {
                        return chartElement.getSeriesC();
                    }

                    @Override
                    public Object invoke() {
                        return getChartSeries();
                    }
                }, dp.getIndex(), series.getDataPointCollection().size() & 0xFFFFFFFFL, slideExportContext);
            }
        } finally {
            if (TypeUtil.isAssignable(dpCollEnumerator, Disposable.class)) {
                Disposable iDisposable = (Disposable) dpCollEnumerator;
                iDisposable.dispose();
            }
        }

        chartElement.setLegendArea(dataPointSet.getFontFormat());

        // The colour is written only for style kind 1 with a set colour type. The value is masked
        // to its low 24 bits and formatted with the "X6" pattern, so 0xFF336699 becomes 0x336699
        // before formatting.
        if (series.getSeriesFormat().getStyle().getKind() == 1 && series.getErrorBarsHolder().getColorType() != -1) {
            String colorString = IntUtils.toStringFormat(
                    ((ColorFormat) series.getErrorBarsHolder()).getColorValue().getRgb() & 0xFFFFFF, "X6");

            if (chartElement.getPlotArea() == null) {
                chartElement.getLegendArea();
            }
            InvertSolidFillExt.writeInvertSolidFill(chartElement.getPlotArea(), colorString);
        }

        SheetRange seriesSource = (SheetRange) series.getCellStyle().getSeriesSource();
        ItemList<String> itemList = new ItemList<String>();
        // The label list stays empty when data labels are disabled. For data kind 2, each entry is
        // the cell bounds value's string, or null when there is none. Otherwise each entry is the
        // text of the cell cast to Cell2.
        if (series.getLabelFormat().getState().isEnabled()) {
            if (chartElement.getPlotArea() == null) {
                chartElement.getLegendArea();
            }
            for (int labelIdx = 0; labelIdx < series.getLabelFormat().getCount(); labelIdx++) {
                if (seriesSource.getOwner().getDataKind() == 2) {
                    if (series.getLabelFormat().getCell(labelIdx).getBounds() != null &&
                            series.getLabelFormat().getCell(labelIdx).getBounds().getValue() != null) {
                        itemList.addItem(
                                series.getLabelFormat().getCell(labelIdx).getBounds().getValue().toString());
                    } else {
                        itemList.addItem(null);
                    }
                } else {
                    itemList.addItem(
                            TypeUtil.cast(series.getLabelFormat().getCell(labelIdx), Cell2.class).getText());
                }
            }
        }

        // Data kind 2 joins the label cells' text. Other kinds take the collection's own text.
        String actualLabelText;
        if (seriesSource.getOwner().getDataKind() == 2) {
            actualLabelText = ((CellCollection) series.getLabelFormat()).joinText();
        } else {
            actualLabelText = ((CellCollection) series.getLabelFormat()).getText();
        }

        DataLabelsRangeExtension.writeDataLabelsRange(chartElement.getPlotArea(), series.getLabelFormat(),
                actualLabelText, itemList);
    }

    /**
     * Parses the major number before the first dot of the document's security property. The result
     * is true when that number is 12 or lower. For example, "12.0000" gives true and "16.0000"
     * gives false. An empty value or a failed parse gives false.
     */
    static boolean isNarrowNumberFormat(SlideRenderContext slideRenderContext) {
        boolean isNarrow = false;

        String documentSecurity = ((DocumentProperties) slideRenderContext.getPresentation().getDocumentProperties())
                .getDocumentSecurity();
        if (!StringUtil.isEmpty(documentSecurity)) {
            String[] secs = StringUtil.split(documentSecurity, '.');
            if (secs.length > 0) {
                int majorVersion = 0;
                try {
                    majorVersion = IntUtils.parseDefault(secs[0]);
                    if (majorVersion <= 12) {
                        isNarrow = true;
                    }
                } catch (ParseFailedException e) {
                    // ignore
                }
            }
        }

        return isNarrow;
    }

    /**
     * Returns a new writer on every call. Level 0 chooses between SeriesDataWriter and
     * SeriesDataWriter2 by whether the series source's data kind is 2, which requires the source
     * to be a SheetRange. Levels 1 and 2 map to fixed writers, and any other level throws
     * ImageFormatException.
     */
    static DataSourceWriter createDataSourceWriter(Element3 chartSeries, int level) {
        switch (level) {
            case 0:
                if (((SheetRange) chartSeries.getCellStyle().getSeriesSource()).getOwner().getDataKind() == 2) {
                    return new SeriesDataWriter();
                }
                return new SeriesDataWriter2();
            case 1:
                return new TableRowWriter();
            case 2:
                return new ChartSeriesBinder();
            default:
                throw new ImageFormatException("Unknown data source type");
        }
    }
}
