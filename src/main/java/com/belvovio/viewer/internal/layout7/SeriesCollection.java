/*
 * Creates chart series from parallel arrays and keeps them in the content container reached
 * through the model's table. Each add method validates its arrays first. createSeries then sets
 * the name, applies per-chart-type formatting defaults, stores the values, clears the model's
 * section and appends the series. The caller's other array is stored afterwards as primary data.
 * Iteration walks the container's sorted lines.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

public class SeriesCollection implements Iterable<Series> {
   private RtfFormatState chartModel;

   SeriesCollection(RtfFormatState model) {
      this.chartModel = model;
   }

   @Override
   public Iterator<Series> iterator() {
      return this.getSeriesContainer().getSortedLines().iterator();
   }

   /**
    * Categories and values must be non-null, non-empty and equally long, else
    * IllegalArgumentException; values become category data and the labels primary data.
    */
   final Series addSeriesWithCategories(MathNode2 chart, String name, String[] categories, double[] values) {
      if (categories == null || values == null) {
         throw new IllegalArgumentException("Data arrays must not be null.");
      }

      if (categories.length <= 0 || values.length <= 0) {
         throw new IllegalArgumentException("Data arrays must not be empty.");
      }

      if (categories.length != values.length) {
         throw new IllegalArgumentException("Data arrays must be of the same size.");
      }

      Series series = this.createSeries(chart, name, values);
      series.getPrimaryData().setItems(toStringData(categories));
      return series;
   }

   /**
    * Same checks as the category variant; y values become category data and x values primary data.
    */
   final Series addSeriesWithXValues(MathNode2 chart, String name, double[] xValues, double[] yValues) {
      if (xValues == null || yValues == null) {
         throw new IllegalArgumentException("Data arrays must not be null.");
      }

      if (xValues.length <= 0 || yValues.length <= 0) {
         throw new IllegalArgumentException("Data arrays must not be empty.");
      }

      if (xValues.length != yValues.length) {
         throw new IllegalArgumentException("Data arrays must be of the same size.");
      }

      Series series = this.createSeries(chart, name, yValues);
      series.getPrimaryData().setItems(toNumericData(xValues));
      return series;
   }

   final Series addBubbleSeries(MathNode2 chart, String name, double[] xValues, double[] yValues, double[] sizes) {
      if (xValues == null || yValues == null) {
         throw new IllegalArgumentException("Data arrays must not be null.");
      }

      if (xValues.length <= 0 || yValues.length <= 0) {
         throw new IllegalArgumentException("Data arrays must not be empty.");
      }

      if (xValues.length != yValues.length) {
         throw new IllegalArgumentException("Data arrays must be of the same size.");
      }

      // A non-bubble chart gets a warning text in symbol slot 1, but the series is still added.
      if (chart.nodeType() != 15) {
         chart.setSymbolText(1, "Please make sure you are using correct chart type. There is no way to set bubble size for non-bubble chart.");
      }

      Series series = this.createSeries(chart, name, yValues);
      // Property 3 copies the chart's isFlagged state.
      series.getFormat().getProperties().setProperty(3, series.getContext().isFlagged());
      series.getPrimaryData().setItems(toNumericData(xValues));
      // Sizes are optional and are not checked against the other arrays' length.
      if (sizes != null) {
         series.getExtraData().setItems(toNumericData(sizes));
      }

      return series;
   }

   private Series createSeries(MathNode2 chart, String name, double[] values) {
      Series series = new Series(chart);
      series.setName(name);
      applyChartTypeDefaults(series);
      series.getCategoryData().setItems(toNumericData(values));
      // The model's section is cleared before the series joins the container.
      this.chartModel.clearSection();
      this.getSeriesContainer().addLine(series);
      return series;
   }

   private static void applyChartTypeDefaults(Series series) {
      ShapeAttributes attributes = new ShapeAttributes();
      // Every series starts with fresh attributes in property 5; line and scatter types later
      // replace them.
      series.getFormat().getProperties().setProperty(5, attributes);
      if (BlendSpec.isLineChart(series.getContext().nodeType())) {
         series.setFilled(false);
      }

      // Types 2 and 5 get grouping 5; 4 gets grouping 5 plus line defaults; 6 gets grouping 1 plus
      // line defaults; 7, 8, 9 and 12 get scatter defaults; all others keep only the fresh
      // attributes.
      switch(series.getContext().nodeType()) {
         case 2:
         case 5:
            setGrouping(series, 5);
            return;
         case 4:
            setGrouping(series, 5);
            applyLineDefaults(series);
            return;
         case 6:
            setGrouping(series, 1);
            applyLineDefaults(series);
            return;
         case 7:
         case 8:
         case 9:
         case 12:
            applyScatterDefaults(series);
            break;
         default:
            break;
      }
   }

   private static void applyScatterDefaults(Series series) {
      // Scatter lines get a fill built from a selector starting at index 1, with the same weight
      // as the line defaults.
      ShapeAttributes properties = new ShapeAttributes();
      properties.setLine(new ContentFactory());
      ChildSelector selector = new ChildSelector();
      selector.setStartIndex(1);
      properties.getLine().setFill(new ElementSequence(selector));
      properties.getLine().setWeight(19050.0);
      series.getFormat().getProperties().setProperty(5, properties);
   }

   private static void applyLineDefaults(Series series) {
      ShapeAttributes attributes = new ShapeAttributes();
      attributes.setLine(new ContentFactory());
      // Line defaults use NoFillStyle for the line fill and set the cap to 0.
      attributes.getLine().setFill(new NoFillStyle());
      attributes.getLine().setCap(0);
      attributes.getLine().setWeight(19050.0);
      series.getFormat().getProperties().setProperty(5, attributes);
   }

   private static void setGrouping(Series series, int grouping) {
      // The grouping is stored as value 0 of a Marker tied to the series' chart, placed in
      // property 4.
      Marker marker = new Marker(series.getContext());
      marker.getProperties().setValue(0, grouping);
      series.getFormat().getProperties().setProperty(4, marker);
   }

   private static SectionList toNumericData(double[] values) {
      int index = 0;
      SectionList data = new SectionList(2);

      // NaN entries are skipped but still advance the index, so the gaps keep their positions: {1,
      // NaN, 3} stores indices 0 and 2 with length 3.
      for(double v : values) {
         if (!Double.isNaN(v)) {
            data.addItem(new FormattedNumber(index, v, "General"));
         }

         ++index;
      }

      data.setLength(values.length);
      return data;
   }

   private static SectionList toStringData(String[] values) {
      int index = 0;
      SectionList data = new SectionList(1);

      // Every entry gets an item at its array index, null included.
      for(String v : values) {
         IndexedStringValue cache = new IndexedStringValue(index++, v);
         data.addItem(cache);
      }

      data.setLength(values.length);
      return data;
   }

   private PageContent getSeriesContainer() {
      return this.chartModel.getTable().getContent();
   }
}
