/*
 * Moves chart series groups between a plot area's element tree and the internal series model, in
 * both directions. On the read side, writeChartSeries walks each chart element of a plot area and
 * builds one series group per element: the first kept series creates the group and copies the
 * element's group-level settings, and later series join it. clearSeriesCache then runs once at the
 * end. syncSeriesReferences resolves each series' formula text into workbook cells through
 * bindReferenceFormulas. On the write side, applySeriesFormatting adds a fresh chart element per
 * group via createChartType, copies the group settings back onto it and attaches axis ids chosen
 * by getChartAxisIds. All of these share a RowState: its footer or border holds the series, its
 * header is cast to the workbook, and its fill and padding category collections plus its hidden
 * flag carry category data between the steps.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart2;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart3;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart4;
import com.belvovio.viewer.internal.c.a.s.c.elements.BubbleChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxis;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElement5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesGroup;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ContentTreeProvider;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabels2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DoughnutChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementFactory;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementSource3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListOwner;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineChart2;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineChartElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.NodeProvider;
import com.belvovio.viewer.internal.c.a.s.c.elements.NodeVisitor;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumericValue3;
import com.belvovio.viewer.internal.c.a.s.c.elements.OiProvider;
import com.belvovio.viewer.internal.c.a.s.c.elements.PieChart;
import com.belvovio.viewer.internal.shapes3.chart.elements.PieChart2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotArea;
import com.belvovio.viewer.internal.c.a.s.c.elements.Provider2;
import com.belvovio.viewer.internal.c.a.s.c.elements.RadarChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ScatterChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.SecondPieChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeHolder;
import com.belvovio.viewer.internal.shapes3.chart.elements.SizeRepresentsType;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleSource;
import com.belvovio.viewer.internal.c.a.s.c.elements.SurfaceChart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.errors.InvalidStateException;
import java.util.Iterator;

/**
 * Stateless holder of static conversion routines; every piece of state lives in the RowState,
 * SourceContext or plot area passed in.
 */
class ChartWriter2 {
   /**
    * A null plot area returns at once and leaves rowState untouched, so clearSeriesCache is not
    * reached either.
    */
   public static void writeChartSeries(RowState rowState, PlotArea plotArea, SourceContext context) {
      if (plotArea == null) {
         return;
      }

      // Taken once and reused for every shape and label style applied to the groups below.
      SlideRenderContext renderContext = context.getOwner().getRenderContext();

      // Each chart element yields at most one group in the footer collection, built from its
      // series in array order.
      for (int i = 0; i < plotArea.getChartElements().size(); ++i) {
         ElementBase chartElement = (ElementBase) ((ElementHolder) plotArea.getChartElements().get_Item(i)).getElement();
         // Reset per chart element. If every series of the element is skipped by the cache checks,
         // it stays null: no group is created, no group settings are copied and the title's
         // second-pie points are ignored.
         ChartSeries5 group = null;

         for (ChartElementBase series : chartElement.getItemArray()) {
            // Series whose referenced data has no cached numbers are skipped
            if (series.getLayoutB() != null) {
               ChartSeriesReference valuesReference = TypeUtil.cast(series.getLayoutB().getHolder().getElement(), ChartSeriesReference.class);
               if (valuesReference != null && valuesReference.getNumCache() == null) {
                  continue;
               }
            }

            // The same check runs for the second data reference, so a missing numeric cache on
            // either reference drops the whole series.
            if (series.getLayoutD() != null) {
               ChartSeriesReference otherReference = TypeUtil.cast(series.getLayoutD().getHolder().getElement(), ChartSeriesReference.class);
               if (otherReference != null && otherReference.getNumCache() == null) {
                  continue;
               }
            }

            // One-element array used as an out-parameter of mapIndex; its value is not read again
            // in this method.
            int[] offset = new int[]{0};
            int index = CategoryMapper.mapIndex(plotArea, i, offset);
            int seriesType = CategoryMapper.mapType(index, series);
            // Depends only on the chart element and context, so it has the same value for every
            // series of one element.
            boolean matchingItems = SeriesElementWriter.hasMatchingItems(chartElement, context);
            Element3 seriesElement;
            if (group == null) {
               // The first surviving series creates the group, and the group is then taken from
               // the new series' parent so later series can be attached to it.
               seriesElement = ((SeriesCollection) rowState.getFooter()).addSeries(seriesType, matchingItems);
               group = (ChartSeries5) seriesElement.getParentGroup();
               DocumentPropertyState layoutState = group.getLayoutState();
               // Left border feeds the trend lines and right border the error bars. The data
               // labels get the first label entry, or null when the labels array is missing or
               // empty.
               ShapeEffectApplier.applyShapeProperties(group.getTrendLines(), chartElement.getLeftBorder(), renderContext);
               ShapeEffectApplier.applyShapeProperties(group.getErrorBars(), chartElement.getRightBorder(), renderContext);
               ShapeEffectApplier.applyShapeProperties(group.getDataLabels(), chartElement.getLabels() != null && chartElement.getLabels().length > 0 ? chartElement.getLabels()[0] : null, renderContext);
               // When the source is missing, index and gap width both fall back to 150; otherwise
               // the stored integer value is used as is.
               group.setIndex(chartElement.getEffect() == null ? 150 : chartElement.getEffect().getIntValue());
               group.setGapWidth(chartElement.getLine() == null ? 150 : chartElement.getLine().getIntValue());
               LabelStyler.applyLabelStyle(group.getLabelFormat(), chartElement.getFill(), renderContext);
               // Each optional property below is copied only when present, so an absent one leaves
               // the group's own default in place.
               if (chartElement.getTopBorder() != null) {
                  group.setFirstSliceAngle(chartElement.getTopBorder().getAngleValue());
               }

               if (chartElement.getBottomBorder() != null) {
                  group.setDoughnutHoleSize(chartElement.getBottomBorder().getHoleSizeValue());
               }

               if (chartElement.getProperties() != null) {
                  group.setOverlap(chartElement.getProperties().getOverlapValue());
               }

               if (chartElement.getLabel() != null) {
                  group.setSecondPieSize(chartElement.getLabel().getSizeValue());
               }

               if (chartElement.getBackground() != null) {
                  layoutState.setEnabled(chartElement.getBackground().getFlag());
               }

               if (chartElement.getGradient() != null) {
                  group.setExplosion(chartElement.getGradient().getType());
               }

               if (chartElement.getPattern() != null) {
                  group.setSizeRatio(chartElement.getPattern().getRatio());
               }

               if (chartElement.getTexture() != null) {
                  group.setSliceIndex(chartElement.getTexture().getSliceValue());
               }

               if (chartElement.getFormat() != null) {
                  group.setExploded(chartElement.getFormat().getFlag());
               }

               if (chartElement.getPicture() != null) {
                  // The cast truncates toward zero, for example a scale of 99.7 becomes 99.
                  group.setBubbleSizeScale((int) chartElement.getPicture().getScale());
               }

               layoutState.setStyleSettings(chartElement.getLayout());
               layoutState.setColorScheme(chartElement.getContent());
            } else {
               // Later series of the same element join the existing group instead of starting a
               // new one.
               seriesElement = ((SeriesCollection) rowState.getFooter()).addGroupedSeries(seriesType, group, matchingItems);
            }

            SeriesElementWriter.writeSeries(seriesElement, series, chartElement, context);
            // The entries map is keyed by the series' primary-axis value. On the first duplicate
            // key it is replaced by null, which turns off recording for every later series.
            // Example: two series both carrying value 5 add one entry and then set the map to
            // null.
            if (context.getEntries() != null) {
               if (!context.getEntries().containsKey(series.getPrimaryAxisA().getValue())) {
                  context.getEntries().addItem(Long.valueOf(series.getPrimaryAxisA().getValue()), seriesElement);
               } else {
                  context.setEntries(null);
               }
            }

            // A visible series sets the hidden flag (only once) and sends its category reference
            // to the padding collection; other series write to the fill collection.
            // clearSeriesCache later decides whether padding is kept.
            if (seriesElement.isVisible()) {
               if (!rowState.isHidden()) {
                  rowState.setHidden(true);
               }

               // The last argument tells writeReference whether the element's sub-elements point
               // at an axis held in the context cache.
               ChartReferenceWriter.writeReference(rowState.getPadding(), series.getLayoutA(), referencesSeriesAxis(chartElement, context));
            } else {
               ChartReferenceWriter.writeReference(rowState.getFill(), series.getLayoutA(), referencesSeriesAxis(chartElement, context));
            }
         }

         // Each second-pie point value is cast to int and recorded as a point index in the group
         // format; applySeriesFormatting turns these back into point entries.
         if (group != null && chartElement.getTitle() != null) {
            for (NumericValue3 point : chartElement.getTitle().getSecondPiePts()) {
               group.getFormat().addPointIndex((int) point.getValue());
            }
         }
      }

      // Runs once after every element so it can compare the complete fill and padding collections.
      clearSeriesCache(rowState);
   }

   /**
    * Rebinds every footer series to workbook cells, using the header cast to Workbook. Each
    * formula kind uses a fixed source-kind code for bindReferenceFormulas. Afterwards the fill and
    * padding category collections are filled from the workbook.
    */
   static void syncSeriesReferences(RowState rowState) {
      Iterator iterator = rowState.getFooter().getSeriesIterator();

      try {
         while (iterator.hasNext()) {
            ChartSeries4 series = (ChartSeries4) iterator.next();
            ChartSeries3 dataPoints = (ChartSeries3) series.getDataPointCollection();
            // The formula text sets the range only for the first group index at level zero and
            // only when the text is non-empty.
            if (series.getGroupIndex() == 0 && series.getAxisGroup().getLevel() == 0 && !StringUtil.isEmpty(series.getFormulaText())) {
               series.getAxisGroup().setRange(rowState.getHeader().getRangeCells(series.getFormulaText(), false));
            }

            // The four data sources are bound only when their source-type getter returns 0.
            // Category name uses code 3, subtitle 1, title 0 and footer 2.
            if (series.getDataPointCollection().getValuesSourceType() == 0 && !StringUtil.isEmpty(dataPoints.getCategoryName())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 3, series, dataPoints.getCategoryName());
            }

            if (series.getDataPointCollection().getYValuesSourceType() == 0 && !StringUtil.isEmpty(dataPoints.getSubtitle())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 1, series, dataPoints.getSubtitle());
            }

            if (series.getDataPointCollection().getXValuesSourceType() == 0 && !StringUtil.isEmpty(dataPoints.getTitle())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 0, series, dataPoints.getTitle());
            }

            if (series.getDataPointCollection().getBubbleSizesSourceType() == 0 && !StringUtil.isEmpty(dataPoints.getFooter())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 2, series, dataPoints.getFooter());
            }

            // These formulas are bound whenever their text is non-empty, with no source-type
            // check, using codes 4 through 9 in order.
            if (!StringUtil.isEmpty(dataPoints.getNameFormula())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 4, series, dataPoints.getNameFormula());
            }

            if (!StringUtil.isEmpty(dataPoints.getFormat())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 5, series, dataPoints.getFormat());
            }

            if (!StringUtil.isEmpty(dataPoints.getValueFormula())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 6, series, dataPoints.getValueFormula());
            }

            if (!StringUtil.isEmpty(dataPoints.getSizeFormula())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 7, series, dataPoints.getSizeFormula());
            }

            if (!StringUtil.isEmpty(dataPoints.getXFormula())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 8, series, dataPoints.getXFormula());
            }

            if (!StringUtil.isEmpty(dataPoints.getDataLabelFormat())) {
               bindReferenceFormulas((Workbook) rowState.getHeader(), 9, series, dataPoints.getDataLabelFormat());
            }

            // Label-format cells are looked up with the second getCells flag set to true, unlike
            // the bindings above. The i-th returned cell goes into label cell i.
            if (!StringUtil.isEmpty(TypeUtil.cast(series.getLabelFormat(), CellCollection.class).getText())) {
               ItemList cells = ((Workbook) rowState.getHeader()).getCells(TypeUtil.cast(series.getLabelFormat(), CellCollection.class).getText(), true, false);

               for (int i = 0; i < cells.size(); ++i) {
                  series.getLabelFormat().getCell(i).setCell((CellValue) cells.get_Item(i));
               }
            }
         }
      } finally {
         // Runs even if binding throws, so a disposable iterator is always released.
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable) iterator).dispose();
         }
      }

      // Only the first category's cache count is checked. A positive count copies a cell range of
      // that length; zero falls back to copying values. An empty collection or one not using cells
      // is skipped.
      if (rowState.getFill() != null && rowState.getFill().size() > 0 && rowState.getFill().isUseCells()) {
         String worksheetName = ((ChartCategoryCollection) rowState.getFill()).getWorksheetName();
         int count = ((ChartCategory) rowState.getFill().getItem(0)).getValueCache().getCount();
         if (count > 0) {
            ChartReferenceWriter.copyCellRange(rowState.getFill(), worksheetName, (Workbook) rowState.getHeader(), count);
         } else {
            ChartReferenceWriter.copyValues(rowState.getFill(), worksheetName, (Workbook) rowState.getHeader(), false);
         }
      }

      // Same treatment for the padding collection, which holds the categories of visible series.
      if (rowState.getPadding() != null && rowState.getPadding().size() > 0 && rowState.getPadding().isUseCells()) {
         String worksheetName = ((ChartCategoryCollection) rowState.getPadding()).getWorksheetName();
         int count = ((ChartCategory) rowState.getPadding().getItem(0)).getValueCache().getCount();
         if (count > 0) {
            ChartReferenceWriter.copyCellRange(rowState.getPadding(), worksheetName, (Workbook) rowState.getHeader(), count);
         } else {
            ChartReferenceWriter.copyValues(rowState.getPadding(), worksheetName, (Workbook) rowState.getHeader(), false);
         }
      }
   }

   /**
    * For each cell returned for the formula, gets or adds the data point at the same position. The
    * cell is set through a DataSourceWriter of the given kind. The mask widens the non-negative
    * loop index to a long with the same value, for example 3 becomes 3L.
    */
   private static void bindReferenceFormulas(Workbook workbook, int sourceKind, Element3 series, String formula) {
      ItemList cells = workbook.getCells(formula, false, false);

      for (int i = 0; i < cells.size(); ++i) {
         DataSourceWriter.create(series.getDataPointCollection().getOrAddDataPoint(i & 0xffffffffL), sourceKind).setCell((CellValue) cells.get_Item(i));
      }
   }

   /**
    * Only elements with exactly two or four sub-elements can match. Even with four, only the first
    * and second sub-element ids are compared against the paragraph-property ids of the cached
    * ChartAxis elements. The first match returns true.
    */
   static boolean referencesSeriesAxis(ElementBase chartElement, SourceContext context) {
      if (chartElement.getSubElements().length != 2 && chartElement.getSubElements().length != 4) {
         return false;
      }

      Iterator iterator = context.getCache().getAxisElements().iterator();

      try {
         while (iterator.hasNext()) {
            ElementFactory element = (ElementFactory) ((ElementHolder) iterator.next()).getElement();
            if (TypeUtil.isInstance(element, ChartAxis.class) && (element.getParagraphProperties().getId() == chartElement.getFirstSubElement().getId() || element.getParagraphProperties().getId() == chartElement.getSecondSubElement().getId())) {
               return true;
            }
         }

         return false;
      } finally {
         // The iterator is disposed on both the early true return and the final false return.
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable) iterator).dispose();
         }
      }
   }

   /**
    * Acts only when some visible series set the hidden flag. If fill and padding describe the same
    * categories, padding is cleared and the flag reset, so only the fill collection remains. Two
    * empty collections with the same cell usage count as the same.
    */
   private static void clearSeriesCache(RowState rowState) {
      if (rowState.isHidden()) {
         boolean same = true;
         // Worksheet names matter only when both collections use cells; if just one does, the next
         // check already marks them different.
         if (rowState.getFill().isUseCells() && rowState.getPadding().isUseCells() && !StringUtil.equals(((ChartCategoryCollection) rowState.getFill()).getWorksheetName(), ((ChartCategoryCollection) rowState.getPadding()).getWorksheetName())) {
            same = false;
         }

         // A difference in cell usage or in size rules out a match before any item is compared.
         if (rowState.getFill().isUseCells() != rowState.getPadding().isUseCells() || rowState.getFill().size() != rowState.getPadding().size()) {
            same = false;
         }

         if (same) {
            // Cached values are compared position by position with !=, and the first difference
            // stops the scan.
            for (int i = 0; i < rowState.getFill().size(); ++i) {
               if (TypeUtil.cast(rowState.getFill().getItem(i), ChartCategory.class).getCachedValue() != TypeUtil.cast(rowState.getPadding().getItem(i), ChartCategory.class).getCachedValue()) {
                  same = false;
                  break;
               }
            }
         }

         if (same) {
            TypeUtil.cast(rowState.getPadding(), ChartCategoryCollection.class).clearCategories();
            rowState.setHidden(false);
         }
      }
   }

   /**
    * With groups in the border collection, each group produces its own chart element with its
    * series and settings. With none, one bare chart element is built from the shape node's type
    * and bound to the primary axes.
    */
   public static void applySeriesFormatting(ShapeNode4 shapeNode, PlotArea plotArea, ShapeIdCache idCache) {
      RowState rowState = shapeNode.getRowState();
      SlideExportContext exportContext = idCache.getOwner().getExportContext();
      if (rowState.getBorder().size() > 0) {
         Iterator iterator = rowState.getBorder().getSeriesIterator();

         try {
            while (iterator.hasNext()) {
               ChartSeries5 group = (ChartSeries5) iterator.next();
               DocumentPropertyState layoutState = group.getLayoutState();
               // The group type chooses the element kind and the first point's type is passed as
               // the variant, so each group needs at least one point.
               ElementBase chartElement = createChartType(group.getType(), group.getPoints().getPoint(0).getType(), plotArea);
               Iterator pointIterator = group.getPoints().getSeriesIterator();

               try {
                  while (pointIterator.hasNext()) {
                     Element3 point = (Element3) pointIterator.next();
                     // Each point is exported into the child of the new element that matches the
                     // point's type.
                     SeriesElementWriter.exportSeries(point, chartElement.getTypedChild(point.getType()), chartElement, idCache);
                  }
               } finally {
                  if (TypeUtil.isAssignable(pointIterator, Disposable.class)) {
                     ((Disposable) pointIterator).dispose();
                  }
               }

               // Trend lines, error bars and data labels are each written only when the group has
               // them and the new element supports the matching container.
               if (group.hasTrendLines() && TypeUtil.isInstance(chartElement, ChartGroup.class)) {
                  ShapeEffectApplier.applyShapeEffects(group.getTrendLines(), TypeUtil.cast(chartElement, ChartGroup.class).addDropLines(), exportContext);
               }

               if (group.hasErrorBars() && TypeUtil.isInstance(chartElement, ContentTreeProvider.class)) {
                  ShapeEffectApplier.applyShapeEffects(group.getErrorBars(), TypeUtil.cast(chartElement, ContentTreeProvider.class).getContentTree(), exportContext);
               }

               if (group.hasDataLabels() && TypeUtil.isInstance(chartElement, ShapeHolder.class)) {
                  ShapeEffectApplier.applyShapeEffects(group.getDataLabels(), TypeUtil.cast(chartElement, ShapeHolder.class).getShape(), exportContext);
               }

               if (TypeUtil.isInstance(chartElement, ExtensionListOwner.class)) {
                  // Index and gap width go back unchanged, including the 150 defaults set on the
                  // read side.
                  TypeUtil.cast(chartElement, ExtensionListOwner.class).getExtList().setIndex(group.getIndex());
               }

               if (TypeUtil.isInstance(chartElement, Provider2.class)) {
                  TypeUtil.cast(chartElement, Provider2.class).getItem().setIndex(group.getGapWidth());
               }

               if (TypeUtil.isInstance(chartElement, ContentTreeProvider.class) && group.getLabelFormat().isShown()) {
                  LabelStyler.exportLabelStyle(group.getLabelFormat(), TypeUtil.cast(chartElement, ContentTreeProvider.class).getMetadataTree(), exportContext);
               }

               if (TypeUtil.isInstance(chartElement, StyleSource.class)) {
                  TypeUtil.cast(chartElement, StyleSource.class).getStyle().setAngle(group.getFirstSliceAngle());
               }

               // Like the settings after it, this one is written only when the element is of the
               // matching kind.
               if (TypeUtil.isInstance(chartElement, DoughnutChart.class)) {
                  TypeUtil.cast(chartElement, DoughnutChart.class).addHoleSize().setHoleSize(group.getDoughnutHoleSize());
               }

               if (TypeUtil.isInstance(chartElement, BarChart2.class)) {
                  TypeUtil.cast(chartElement, BarChart2.class).addOverlap().setOverlap(group.getOverlap());
               }

               if (TypeUtil.isInstance(chartElement, PieChart.class)) {
                  TypeUtil.cast(chartElement, PieChart.class).addSecondPieSize().setSecondPieSize(group.getSecondPieSize());
               }

               if (TypeUtil.isInstance(chartElement, BubbleChart.class)) {
                  BubbleChart bubbleChart = TypeUtil.cast(chartElement, BubbleChart.class);
                  bubbleChart.addShowNegBubbles().setFlag(layoutState.isEnabled());
                  // Size-represents is emitted only for a non-default value, while
                  // show-negative-bubbles always takes the layout state's enabled flag.
                  if (group.getExplosion() != SizeRepresentsType.DEFAULT) {
                     bubbleChart.addSizeRepresents().setType(group.getExplosion());
                  }
               }

               // A second PieChart check adds split position and split type after the second-pie
               // size written above.
               if (TypeUtil.isInstance(chartElement, PieChart.class)) {
                  TypeUtil.cast(chartElement, PieChart.class).addSplitPos().setSizeRatio(group.getSizeRatio());
                  TypeUtil.cast(chartElement, PieChart.class).addSplitType().setSliceIndex(group.getSliceIndex());
               }

               // Each row node recorded in the group format is turned back into its position in
               // the first point's data point collection and written as a second-pie point.
               if (group.getFormat().size() > 0) {
                  SecondPieChart secondPie = chartElement.getSubtitle();
                  Iterator rowIterator = group.getFormat().getSeriesIterator();

                  try {
                     while (rowIterator.hasNext()) {
                        RowNode row = (RowNode) rowIterator.next();
                        secondPie.addSecondPiePt().setValue(group.getPoints().getPoint(0).getDataPointCollection().indexOfDataPoint(row) & 0xffffffffL);
                     }
                  } finally {
                     if (TypeUtil.isAssignable(rowIterator, Disposable.class)) {
                        ((Disposable) rowIterator).dispose();
                     }
                  }
               }

               if (TypeUtil.isInstance(chartElement, ElementSource3.class)) {
                  TypeUtil.cast(chartElement, ElementSource3.class).createElement().setFlag(group.isExploded());
               }

               if (TypeUtil.isInstance(chartElement, BubbleChart.class)) {
                  TypeUtil.cast(chartElement, BubbleChart.class).addBubbleScale().setValue(group.getBubbleSizeScale() & 0xffffffffL);
               }

               if (TypeUtil.isInstance(chartElement, NodeVisitor.class)) {
                  TypeUtil.cast(chartElement, NodeVisitor.class).setStyleSettings(layoutState.getStyleSettings());
               }

               // Color scheme is set on every element, whatever its kind.
               chartElement.setContent(layoutState.getColorScheme());
               // All seven data-label display flags are written as false.
               if (TypeUtil.isInstance(chartElement, OiProvider.class)) {
                  DataLabels2 dataLabels = TypeUtil.cast(chartElement, OiProvider.class).getOi();
                  dataLabels.addShowLegendKey().setFlag(false);
                  dataLabels.addShowVal().setFlag(false);
                  dataLabels.addShowCatName().setFlag(false);
                  dataLabels.addShowSerName().setFlag(false);
                  dataLabels.addShowPercent().setFlag(false);
                  dataLabels.addShowBubbleSize().setFlag(false);
                  dataLabels.addShowLeaderLines().setFlag(false);
               }

               // The group's visibility selects the secondary axis pair.
               HistogramOptions[] axes = getChartAxisIds(group.getType(), group.isVisible(), shapeNode.getAxisProvider());

               for (int i = 0; i < axes.length; ++i) {
                  SeriesSettings axis = (SeriesSettings) axes[i];
                  // For a NodeProvider element, setIndex is called on getNode() once per axis, and
                  // a null axis yields 0. Other elements take one index per sub-element position,
                  // so the sub-element order must match the returned axis order.
                  if (TypeUtil.isInstance(chartElement, NodeProvider.class)) {
                     TypeUtil.cast(chartElement, NodeProvider.class).getNode().setIndex(axis == null ? 0 : axis.getCache().getIndex());
                  } else {
                     if (chartElement.getSubElements().length <= 0) {
                        // Elements with no sub-elements cannot take axis ids, so the export stops
                        // here.
                        throw new InvalidStateException();
                     }

                     chartElement.getSubElements()[i].setIndex(axis.getCache().getIndex());
                  }
               }
            }
         } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
               ((Disposable) iterator).dispose();
            }
         }
      } else {
         // The base type chooses the element kind, the shape node's own type is the variant, and
         // the primary axes are used.
         ElementBase chartElement = createChartType(ElementTypeUtils.getBaseType(shapeNode.getType()), shapeNode.getType(), plotArea);
         HistogramOptions[] axes = getChartAxisIds(ElementTypeUtils.getBaseType(shapeNode.getType()), false, shapeNode.getAxisProvider());

         for (int i = 0; i < axes.length; ++i) {
            SeriesSettings axis = (SeriesSettings) axes[i];
            if (TypeUtil.isInstance(chartElement, NodeProvider.class)) {
               TypeUtil.cast(chartElement, NodeProvider.class).getNode().setIndex(axis == null ? 0 : axis.getCache().getIndex());
            } else {
               if (chartElement.getSubElements().length <= 0) {
                  throw new InvalidStateException();
               }

               chartElement.getSubElements()[i].setIndex(axis.getCache().getIndex());
            }
         }
      }
   }

   /**
    * Each call adds a new element to the plot area, configures it and returns it. Related codes
    * share one element name and differ only in their settings. For example, 7 to 9 give bar
    * direction 1 and 10 to 12 give direction 2, with groupings 2, 4 and 1 in turn. An unknown code
    * throws InvalidStateException.
    */
   private static ElementBase createChartType(int chartType, int variantIndex, PlotArea plotArea) {
      switch (chartType) {
         case 0:
            PieChart pieOfBar = (PieChart) plotArea.addChartElement("ofPieChart").getElement();
            pieOfBar.getTextBody().setPieType(2);
            return pieOfBar;
         case 1:
            PieChart pieOfPie = (PieChart) plotArea.addChartElement("ofPieChart").getElement();
            pieOfPie.getTextBody().setPieType(1);
            return pieOfPie;
         case 2:
            return (DoughnutChart) plotArea.addChartElement("doughnutChart").getElement();
         case 3:
            return (PieChart2) plotArea.addChartElement("pieChart").getElement();
         case 4:
            return (LineChart2) plotArea.addChartElement("areaChart").getElement();
         case 5:
            LineChart2 stackedArea = (LineChart2) plotArea.addChartElement("areaChart").getElement();
            stackedArea.addGrouping().setValue(1);
            return stackedArea;
         case 6:
            LineChart2 percentArea = (LineChart2) plotArea.addChartElement("areaChart").getElement();
            percentArea.addGrouping().setValue(3);
            return percentArea;
         case 7:
            BarChart2 bar7 = (BarChart2) plotArea.addChartElement("barChart").getElement();
            bar7.getExtensionList().setBarDirection(1);
            bar7.addGrouping().setGroupingValue(2);
            return bar7;
         case 8:
            BarChart2 bar8 = (BarChart2) plotArea.addChartElement("barChart").getElement();
            bar8.getExtensionList().setBarDirection(1);
            bar8.addGrouping().setGroupingValue(4);
            return bar8;
         case 9:
            BarChart2 bar9 = (BarChart2) plotArea.addChartElement("barChart").getElement();
            bar9.getExtensionList().setBarDirection(1);
            bar9.addGrouping().setGroupingValue(1);
            return bar9;
         case 10:
            BarChart2 bar10 = (BarChart2) plotArea.addChartElement("barChart").getElement();
            bar10.getExtensionList().setBarDirection(2);
            bar10.addGrouping().setGroupingValue(2);
            return bar10;
         case 11:
            BarChart2 bar11 = (BarChart2) plotArea.addChartElement("barChart").getElement();
            bar11.getExtensionList().setBarDirection(2);
            bar11.addGrouping().setGroupingValue(4);
            return bar11;
         case 12:
            BarChart2 bar12 = (BarChart2) plotArea.addChartElement("barChart").getElement();
            bar12.getExtensionList().setBarDirection(2);
            bar12.addGrouping().setGroupingValue(1);
            return bar12;
         case 13:
            LineChart line13 = (LineChart) plotArea.addChartElement("lineChart").getElement();
            line13.getGrouping().setValue(2);
            return line13;
         case 14:
            LineChart line14 = (LineChart) plotArea.addChartElement("lineChart").getElement();
            line14.getGrouping().setValue(3);
            return line14;
         case 15:
            LineChart line15 = (LineChart) plotArea.addChartElement("lineChart").getElement();
            line15.getGrouping().setValue(1);
            return line15;
         case 16:
            RadarChart radar16 = (RadarChart) plotArea.addChartElement("radarChart").getElement();
            radar16.getStyle5().setRadarStyle(1);
            return radar16;
         case 17:
            RadarChart radar17 = (RadarChart) plotArea.addChartElement("radarChart").getElement();
            radar17.getStyle5().setRadarStyle(3);
            return radar17;
         // These four codes all produce the same stock element with no further settings.
         case 18:
         case 19:
         case 20:
         case 21:
            return (LineChartElement) plotArea.addChartElement("stockChart").getElement();
         case 22:
            ScatterChart scatter22 = (ScatterChart) plotArea.addChartElement("scatterChart").getElement();
            scatter22.getExtensions().setScatterStyle(3);
            return scatter22;
         case 23:
            ScatterChart scatter23 = (ScatterChart) plotArea.addChartElement("scatterChart").getElement();
            scatter23.getExtensions().setScatterStyle(6);
            return scatter23;
         case 24:
            return (BarChart) plotArea.addChartElement("area3DChart").getElement();
         case 25:
            BarChart area25 = (BarChart) plotArea.addChartElement("area3DChart").getElement();
            area25.addGrouping().setValue(3);
            return area25;
         case 26:
            BarChart area26 = (BarChart) plotArea.addChartElement("area3DChart").getElement();
            area26.addGrouping().setValue(1);
            return area26;
         case 27:
            BarChart4 line3D = (BarChart4) plotArea.addChartElement("line3DChart").getElement();
            line3D.getGrouping().setValue(2);
            return line3D;
         case 28:
            return (ChartSeriesGroup) plotArea.addChartElement("pie3DChart").getElement();
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 41:
         case 42:
         case 43:
         case 44:
         case 45:
         case 46:
         case 47:
            // 3D bar variants take direction, grouping and shape from the mapper table
            BarChart3 bar3D = (BarChart3) plotArea.addChartElement("bar3DChart").getElement();
            // The variant index, not the chart type, selects the table entry, which supplies bar
            // direction, grouping and right margin.
            bar3D.getExtensionList().setBarDirection(((CategoryMapper.Entry) CategoryMapper.getVariants().get_Item(variantIndex)).getBarDirection());
            bar3D.createGrouping().setGroupingValue(((CategoryMapper.Entry) CategoryMapper.getVariants().get_Item(variantIndex)).getGrouping());
            bar3D.getRightMargin().setRightMarginValue(((CategoryMapper.Entry) CategoryMapper.getVariants().get_Item(variantIndex)).getRightMargin());
            return bar3D;
         case 48:
            return (ChartElement5) plotArea.addChartElement("surfaceChart").getElement();
         case 49:
            ChartElement5 surface = (ChartElement5) plotArea.addChartElement("surfaceChart").getElement();
            surface.getBackgroundColor().setFlag(true);
            return surface;
         case 50:
            return (SurfaceChart) plotArea.addChartElement("surface3DChart").getElement();
         case 51:
            SurfaceChart surface3D = (SurfaceChart) plotArea.addChartElement("surface3DChart").getElement();
            surface3D.getBackgroundColor().setFlag(true);
            return surface3D;
         case 52:
            return (BubbleChart) plotArea.addChartElement("bubbleChart").getElement();
         default:
            throw new InvalidStateException();
      }
   }

   /**
    * The secondary flag picks axes B and D instead of A and C. Pie-like codes 0 to 3 and 28 get an
    * empty array, so the caller's axis loop does nothing. Codes 7 to 9 and 39 to 47 put the second
    * axis first, for example code 8 without secondary gives [C, A]. The 3D codes add axis E as a
    * third entry. An unknown code throws InvalidStateException.
    */
   private static HistogramOptions[] getChartAxisIds(int chartType, boolean secondary, AxisProvider axisProvider) {
      HistogramOptions firstAxis;
      HistogramOptions secondAxis;
      if (!secondary) {
         firstAxis = axisProvider.getAxisA();
         secondAxis = axisProvider.getAxisC();
      } else {
         firstAxis = axisProvider.getAxisB();
         secondAxis = axisProvider.getAxisD();
      }

      switch (chartType) {
         case 0:
         case 1:
            return new HistogramOptions[0];
         case 2:
            return new HistogramOptions[0];
         case 3:
            return new HistogramOptions[0];
         case 4:
         case 5:
         case 6:
            return new HistogramOptions[]{firstAxis, secondAxis};
         case 7:
         case 8:
         case 9:
            return new HistogramOptions[]{secondAxis, firstAxis};
         case 10:
         case 11:
         case 12:
            return new HistogramOptions[]{firstAxis, secondAxis};
         case 13:
         case 14:
         case 15:
            return new HistogramOptions[]{firstAxis, secondAxis};
         case 16:
         case 17:
            return new HistogramOptions[]{firstAxis, secondAxis};
         case 18:
         case 19:
         case 20:
         case 21:
            return new HistogramOptions[]{firstAxis, secondAxis};
         case 22:
         case 23:
            return new HistogramOptions[]{firstAxis, secondAxis};
         case 24:
         case 25:
         case 26:
            return new HistogramOptions[]{firstAxis, secondAxis, axisProvider.getAxisE()};
         case 27:
            return new HistogramOptions[]{firstAxis, secondAxis, axisProvider.getAxisE()};
         case 28:
            return new HistogramOptions[0];
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
         case 36:
         case 37:
         case 38:
            return new HistogramOptions[]{firstAxis, secondAxis, axisProvider.getAxisE()};
         case 39:
         case 40:
         case 41:
         case 42:
         case 43:
         case 44:
         case 45:
         case 46:
         case 47:
            return new HistogramOptions[]{secondAxis, firstAxis, axisProvider.getAxisE()};
         case 48:
         case 49:
            return new HistogramOptions[]{firstAxis, secondAxis, axisProvider.getAxisE()};
         case 50:
         case 51:
            return new HistogramOptions[]{firstAxis, secondAxis, axisProvider.getAxisE()};
         case 52:
            return new HistogramOptions[]{firstAxis, secondAxis};
         default:
            throw new InvalidStateException();
      }
   }
}
