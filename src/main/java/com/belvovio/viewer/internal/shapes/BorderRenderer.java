/*
 * Draws a shape element as a rounded or straight-edged outline and then its content. All canvas
 * changes happen between the saveState and restoreState calls. Two passes run independently. If
 * the shape transform is not identity, a closed path is filled with a brush built from that
 * transform. If the sizing is not empty, a second path is drawn with a fill built from the sizing.
 * Both passes take their corner radius from the same rule.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.shapes.platform.runtime.UnitConverter;
import com.belvovio.viewer.internal.shapes.platform.runtime.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BorderRenderer extends ElementRenderer {
  BorderRenderer(DrawingCanvas render, float x, float y, ShapeElement Shape) throws Exception {
    super(render, x, y, Shape);
  }

  @Override
  void draw() throws Exception {
    // The saved state is restored only after the content is drawn. This keeps the render hint and
    // other drawing settings from leaking to later elements.
    GraphicsState saved = canvas.saveState();
    canvas.setRenderHint(4, true);
    // Built before the first branch, but only the sizing pass uses this fill.
    GraphicsState2 fill = ShapeGeometry4.createFill(element.getSizing());
    if (!element.getShapeTransform().isIdentity()) {
      RectangleF2 r1 = new RectangleF2(currentX, currentY, element.getBounds().getWidth(),
          element.getBounds().getHeight());
      PathBuilder path = new PathBuilder();
      PointF2[] ptsi = new PointF2[4];
      // The radius is the bounds height times the converted first data link, divided by 100000. It
      // falls back to 24% of the height when there are no links. Example: height 100 and a
      // converted value of 50000 give a radius of 50; with no links the radius is 24.
      float radius = 0;
      if (element.getDataLinks() != null) {
        if (element.getDataLinks().elements.size() > 0) {
          radius = (element.getBounds().getHeight() *
              UnitConverter.convert(element.getDataLinks().elements.get(0))) / 100000f;
        }
        else {
          radius = element.getBounds().getHeight() * 0.24f;
        }
      }
      else {
        radius = element.getBounds().getHeight() * 0.24f;
      }
      // A converted value of 0 or less gives two separate vertical edges, left and right, with no
      // top or bottom line and no arcs.
      if (radius <= 0) {
        ptsi[0] = new PointF2(currentX, currentY);
        ptsi[1] = new PointF2(currentX, element.getBounds().getHeight() + currentY);
        ptsi[2] = new PointF2(element.getBounds().getWidth() + currentX, currentY);
        ptsi[3] = new PointF2(element.getBounds().getWidth() + currentX,
            element.getBounds().getHeight() + currentY);
        path.addLine(ptsi[0], ptsi[1]);
        // startFigure keeps the right edge from being joined to the left edge by a connecting
        // line.
        path.startFigure();
        path.addLine(ptsi[2], ptsi[3]);
      }
      else {
        // The corner box starts at the bounds' top-left corner and is moved one corner at a time.
        // Each arc covers 90 degrees, so the four arcs (270, 0, 90, 180) run top right, bottom
        // right, bottom left, top left. Only one coordinate changes per step, so the order of the
        // moves matters.
        final float diameter = radius * 2f;
        final TextSize size = new TextSize(diameter, diameter);
        PointF2 location = new PointF2(element.getBounds().getLeft(),
            element.getBounds().getTop());
        RectangleF2 arc = new RectangleF2(location, size);

        arc.setX(element.getBounds().getRight() - diameter);
        path.addArc(arc, 270, 90);

        arc.setY(element.getBounds().getBottom() - diameter);
        path.addArc(arc, 0, 90);

        arc.setX(element.getBounds().getLeft());
        path.addArc(arc, 90, 90);

        arc.setY(element.getBounds().getTop());
        path.addArc(arc, 180, 90);
        // finish is called only on the arc path; the straight-line path is left open.
        path.finish();
      }
      // The brush is built from both the transform and the finished path.
      Brush2 br = ShapeGeometry4.createFillFor(element.getShapeTransform(), path);
      this.canvas.drawPath(br, path);
    }
    if (!element.getSizing().isEmpty()) {
      PathBuilder p = new PathBuilder();
      PointF2[] pts = new PointF2[4];
      // Same radius rule as the first pass, so both outlines share corner sizes.
      float rad1 = 0;
      if (element.getDataLinks() != null) {
        if (element.getDataLinks().elements.size() > 0) {
          rad1 = (element.getBounds().getHeight() *
              UnitConverter.convert(element.getDataLinks().elements.get(0))) / 100000f;
        }
        else {
          rad1 = element.getBounds().getHeight() * 0.24f;
        }
      }
      else {
        rad1 = element.getBounds().getHeight() * 0.24f;
      }
      if (rad1 <= 0) {
        pts[0] = new PointF2(currentX, currentY);
        pts[1] = new PointF2(currentX, element.getBounds().getHeight() + currentY);
        pts[2] = new PointF2(element.getBounds().getWidth() + currentX, currentY);
        pts[3] = new PointF2(element.getBounds().getWidth() + currentX,
            element.getBounds().getHeight() + currentY);
        p.addLine(pts[0], pts[1]);
        p.startFigure();
        p.addLine(pts[2], pts[3]);
      }
      else {
        // Unlike the first pass, these arcs are positioned from currentX and currentY rather than
        // from the bounds' edges.
        final float dia = rad1 * 2f;
        final TextSize siz = new TextSize(dia, dia);
        PointF2 loc = new PointF2(currentX, currentY);
        RectangleF2 are = new RectangleF2(loc, siz);

        are.setX(element.getBounds().getWidth() - dia + currentX);
        p.addArc(are, 270, 90);

        are.setY(element.getBounds().getHeight() - dia + currentY);
        p.addArc(are, 0, 90);
        // Starting a new figure here splits the outline into a right-side pair of arcs and a
        // left-side pair. The two pairs are not connected to each other.
        p.startFigure();

        are.setX(currentX);
        p.addArc(are, 90, 90);

        are.setY(currentY);
        p.addArc(are, 180, 90);
      }
      this.canvas.drawPath(fill, p);
    }
    // Content is drawn after both outlines, so it lies on top of them.
    super.drawContent();

    this.canvas.restoreState(saved);
  }
}
