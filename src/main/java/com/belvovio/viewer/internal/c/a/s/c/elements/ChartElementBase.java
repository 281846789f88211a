/*
 * Defines the accessor surface shared by chart element classes built on XmlElementBase. Nine
 * members are abstract, so every concrete subclass must supply eight getters and the legend-area
 * setter. Every other getter has a default body that returns null, and a subclass overrides only
 * the ones it backs with data. Callers therefore need a null check on any non-abstract getter,
 * since this class promises nothing beyond null for them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class ChartElementBase extends XmlElementBase {
  public abstract NumericValue3 getPrimaryAxisA();
  
  public abstract NumericValue3 getPrimaryAxisB();
  
  public abstract ShapeProperties2 getPrimaryAxisC();
  
  public abstract ShapeProperties2 getSecondaryAxisC();
  
  public abstract DrawingContainer getPlotArea();
  
  public abstract DrawingContainer getLegendArea();
  
  /**
   * This is the only abstract setter, and each subclass decides how the new legend container is
   * stored and what getLegendArea returns afterwards.
   */
  public abstract void setLegendArea(DrawingContainer value);
  
  public abstract ChartSeriesText getDataTableA();
  
  public abstract ChartSeriesText getDataTableB();
  
  public AxisDataSourceElement getLayoutA() {
    return null;
  }
  
  public ChartDataSource getLayoutB() {
    return null;
  }
  
  public AxisDataSourceElement getLayoutC() {
    return null;
  }
  
  public ChartDataSource getLayoutD() {
    return null;
  }
  
  public ChartDataSource getLayoutE() {
    return null;
  }
  
  public ChartSeriesMarker getShapeA() {
    return null;
  }
  
  public ChartSeriesMarker getShapeB() {
    return null;
  }
  
  public VaryColors getTextBodyA() {
    return null;
  }
  
  public DataLabels2 getSeriesA() {
    return null;
  }
  
  public DataLabels2 getSeriesB() {
    return null;
  }
  
  /**
   * Array-typed defaults also return null rather than an empty array, so a loop over the result
   * has to guard against null first.
   */
  public ChartSeries8[] getSeriesArray() {
    return null;
  }
  
  public ChartSeries8 getSeriesC() {
    return null;
  }
  
  public Trendline[] getAxisArray() {
    return null;
  }
  
  public Trendline getAxisC() {
    return null;
  }
  
  public ElementWrapper getFormatting() {
    return null;
  }
  
  public ErrorBars[] getMarkerArray() {
    return null;
  }
  
  public ErrorBars getMarkerA() {
    return null;
  }
  
  public ErrorBars getMarkerB() {
    return null;
  }
  
  public VaryColors getTitleA() {
    return null;
  }
  
  public NumericValue3 getTitleB() {
    return null;
  }
  
  public NumericValue3 getTitleC() {
    return null;
  }
  
  public IntValueElement8 getExtensionA() {
    return null;
  }
  
  public IntValueElement8 getExtensionB() {
    return null;
  }
  
  public VaryColors getUserShapesA() {
    return null;
  }
  
  public VaryColors getUserShapesB() {
    return null;
  }
}
