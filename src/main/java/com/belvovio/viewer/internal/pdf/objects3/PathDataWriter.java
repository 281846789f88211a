/*
 * Builds a path string with M, L, C and Z commands, where each point is written as "x,y " and
 * followed by a space. The visitor callbacks append to a buffer that write resets on every call. A
 * pending-move flag makes the first point after each figure start a move instead of a line.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.shared.layout.output.text.PairOperands;
import com.belvovio.viewer.internal.core.shared.layout.system.runtime.ArgumentFormatter;
import com.belvovio.viewer.internal.drawing.style.PointF2;

public class PathDataWriter extends ElementVisitor {
  /**
   * Recreated by write; calling a visit method before write has run leaves it null.
   */
  private StringBuilder buffer;
  /**
   * Set by visitBeginFigure and cleared once the figure's first point has been written as a move.
   */
  private boolean pendingMove;
  private float scale;
  private boolean filled;

  public PathDataWriter() {
    this.filled = true;
    this.scale = 1.0f;
  }

  public PathDataWriter(boolean filled, float scale) {
    this.filled = filled;
    this.scale = scale;
  }

  /**
   * Each call starts from an empty buffer, so output from earlier shapes does not carry over.
   */
  public String write(PathShape element) throws Exception {
    this.buffer = new StringBuilder();
    element.accept(this);
    return ArgumentFormatter.format(buffer);
  }

  @Override
  public void visitBeginFigure(GraphicsPath shape) {
    pendingMove = true;
  }

  @Override
  public void visitEndFigure(GraphicsPath shape) {
    if (shape.isClosed()) {
      buffer.append("Z");
    }
  }

  @Override
  public void visitGeometry(PathGeometry2 shape) {
    // An empty point list writes nothing and leaves pendingMove set, so the next segment supplies
    // the move.
    if (shape.getPoints().size() <= 0) {
      return;
    }

    int firstIndex = 0;
    // For example, points A, B and C at the start of a figure give "M A L B L C" with formatted
    // coordinates.
    if (pendingMove) {
      moveTo((PointF2) shape.getPoints().get(firstIndex++));
      pendingMove = false;
    }

    for (int i = firstIndex; i < shape.getPoints().size(); i++) {
      lineTo((PointF2) shape.getPoints().get(i));
    }
  }

  /**
   * The start point becomes a move at the start of a figure and a line otherwise. All four control
   * points are multiplied by 72 before writing.
   */
  @Override
  public void visitBezier(BezierPath bezier) {
    if (pendingMove) {
      moveTo(new PointF2(bezier.getControlPoints().getStart().getX() * 72, bezier.getControlPoints().getStart().getY() * 72));
      pendingMove = false;
    } else {
      lineTo(new PointF2(bezier.getControlPoints().getStart().getX() * 72, bezier.getControlPoints().getStart().getY() * 72));
    }

    PointF2[] points = new PointF2[3];
    points[0] = new PointF2(bezier.getControlPoints().getControl1().getX() * 72,
                            bezier.getControlPoints().getControl1().getY() * 72);

    points[1] = new PointF2(bezier.getControlPoints().getControl2().getX() * 72,
                            bezier.getControlPoints().getControl2().getY() * 72);

    points[2] = new PointF2(bezier.getControlPoints().getEnd().getX() * 72,
                            bezier.getControlPoints().getEnd().getY() * 72);

    curveTo(points);
  }

  private void moveTo(PointF2 point) {
    buffer.append("M");
    appendPoint(point);
  }

  private void lineTo(PointF2 point) {
    buffer.append("L");
    appendPoint(point);
  }

  private void curveTo(PointF2[] points) {
    buffer.append("C");
    for (int i = 0; i < points.length; i++) {
      appendPoint(points[i]);
    }
  }

  /**
   * Unfilled output divides by scale; with scale 2, the point (10, 4) is written as "5,2 ". Filled
   * output writes coordinates as they are.
   */
  private void appendPoint(PointF2 point) {
    if (!filled) {
      buffer.append(PairOperands.format(point.getX() / scale));
      buffer.append(",");
      buffer.append(PairOperands.format(point.getY() / scale));
      buffer.append(" ");
    } else {
      buffer.append(PairOperands.format(point.getX()));
      buffer.append(",");
      buffer.append(PairOperands.format(point.getY()));
      buffer.append(" ");
    }
  }
}
