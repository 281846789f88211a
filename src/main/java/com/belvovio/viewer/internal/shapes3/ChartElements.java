/*
 * Mutable holder that extends ContentState with eight separate properties, each a plain field
 * behind a getter and setter that do no checks, copying or defaulting. A property reads null until
 * its setter is called.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorTransform2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Diagram;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramData;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramDrawing;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramLayout;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramNode;

class ChartElements extends ContentState {
  /**
   * The setter stores the reference it is given and the getter returns that same object, so
   * changes made through a returned object are seen by every holder of it.
   */
  private DiagramLayout legend;

  public DiagramLayout getLegend() {
    return this.legend;
  }

  public void setLegend(DiagramLayout value) {
    this.legend = value;
  }

  private DiagramData plotArea;

  public DiagramData getPlotArea() {
    return this.plotArea;
  }

  public void setPlotArea(DiagramData value) {
    this.plotArea = value;
  }

  private RelationshipCollection dataLabels;

  public RelationshipCollection getDataLabels() {
    return this.dataLabels;
  }

  public void setDataLabels(RelationshipCollection value) {
    this.dataLabels = value;
  }

  private Diagram axisX;

  public Diagram getAxisX() {
    return this.axisX;
  }

  public void setAxisX(Diagram value) {
    this.axisX = value;
  }

  private ColorTransform2 gridLines;

  public ColorTransform2 getGridLines() {
    return this.gridLines;
  }

  public void setGridLines(ColorTransform2 value) {
    this.gridLines = value;
  }

  private DiagramDrawing border;

  public DiagramDrawing getBorder() {
    return this.border;
  }

  public void setBorder(DiagramDrawing value) {
    this.border = value;
  }

  /**
   * Setting any property to null is accepted and simply clears it; no other field is touched.
   */
  private Portion fillStyle;

  public Portion getFillStyle() {
    return this.fillStyle;
  }

  public void setFillStyle(Portion value) {
    this.fillStyle = value;
  }

  private DiagramNode marker;

  public DiagramNode getMarker() {
    return this.marker;
  }

  public void setMarker(DiagramNode value) {
    this.marker = value;
  }
}
