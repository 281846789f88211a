/*
 * Draws a preset shape whose geometry is given as data in a ChartDataModel: one adjust value named
 * "adj", a list of guide formulas, four connection sites, one handle and one path. draw resolves
 * the adjust value and has the model compute paths for the renderer's current position and the
 * element's size. Inside a saved canvas state, each path is filled when the shape transform is not
 * empty and stroked when the sizing is not empty. The element's content is then drawn on top, but
 * only when at least one path came back.
 */
package com.belvovio.viewer.internal.core.render.shapes;

import com.belvovio.viewer.internal.core.render.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class PresetGeometryRenderer extends ElementRenderer {
  PresetGeometryRenderer(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
    super(canvas, x, y, element);
  }

  @Override
  void draw() throws Exception {
    // Defaults to 25000 when there are no data links or the link list is empty; otherwise the
    // first element, converted by UnitConverter.toLong, replaces it.
    long adjustValue = 25000L;
    if (element.getDataLinks() != null) {
      if (element.getDataLinks().elements.size() > 0) {
        adjustValue = UnitConverter.toLong(element.getDataLinks().elements.get(0));
      }
    }

    // Guide formulas, connection sites and path data of the geometry, driven by the "adj" value.
    ChartDataModel model = new ChartDataModel(new CacheEntry[]{new CacheEntry("adj", adjustValue)}, new GuideFormula[]{new GuideFormula("a", (byte) 11, 12500L, 27273042316901L, 46875L, false), new GuideFormula("g0", (byte) 1, 50000L, 0L, -27273042329612L, false), new GuideFormula("g1", (byte) 0, -27273042329613L, 30274L, 32768L, false), new GuideFormula("g2", (byte) 0, -27273042329613L, 12540L, 32768L, false), new GuideFormula("g3", (byte) 1, -27273042329614L, 50000L, 0L, false), new GuideFormula("g4", (byte) 1, -27273042329615L, 50000L, 0L, false), new GuideFormula("g5", (byte) 1, 50000L, 0L, -27273042329614L, false), new GuideFormula("g6", (byte) 1, 50000L, 0L, -27273042329615L, false), new GuideFormula("g7", (byte) 0, -27273042329613L, 23170L, 32768L, false), new GuideFormula("g8", (byte) 1, 50000L, -27273042329620L, 0L, false), new GuideFormula("g9", (byte) 1, 50000L, 0L, -27273042329620L, false), new GuideFormula("g10", (byte) 0, -27273042329618L, 3L, 4L, false), new GuideFormula("g11", (byte) 0, -27273042329619L, 3L, 4L, false), new GuideFormula("g12", (byte) 1, -27273042329623L, 3662L, 0L, false), new GuideFormula("g13", (byte) 1, -27273042329624L, 3662L, 0L, false), new GuideFormula("g14", (byte) 1, -27273042329624L, 12500L, 0L, false), new GuideFormula("g15", (byte) 1, 100000L, 0L, -27273042329623L, false), new GuideFormula("g16", (byte) 1, 100000L, 0L, -27273042329625L, false), new GuideFormula("g17", (byte) 1, 100000L, 0L, -27273042329626L, false), new GuideFormula("g18", (byte) 1, 100000L, 0L, -27273042329627L, false), new GuideFormula("ox1", (byte) 0, -27273042329602L, 18436L, 21600L, false), new GuideFormula("oy1", (byte) 0, -27273042329603L, 3163L, 21600L, false), new GuideFormula("ox2", (byte) 0, -27273042329602L, 3163L, 21600L, false), new GuideFormula("oy2", (byte) 0, -27273042329603L, 18436L, 21600L, false), new GuideFormula("x8", (byte) 0, -27273042329602L, -27273042329621L, 100000L, false), new GuideFormula("x9", (byte) 0, -27273042329602L, -27273042329622L, 100000L, false), new GuideFormula("x10", (byte) 0, -27273042329602L, -27273042329623L, 100000L, false), new GuideFormula("x12", (byte) 0, -27273042329602L, -27273042329625L, 100000L, false), new GuideFormula("x13", (byte) 0, -27273042329602L, -27273042329626L, 100000L, false), new GuideFormula("x14", (byte) 0, -27273042329602L, -27273042329627L, 100000L, false), new GuideFormula("x15", (byte) 0, -27273042329602L, -27273042329628L, 100000L, false), new GuideFormula("x16", (byte) 0, -27273042329602L, -27273042329629L, 100000L, false), new GuideFormula("x17", (byte) 0, -27273042329602L, -27273042329630L, 100000L, false), new GuideFormula("x18", (byte) 0, -27273042329602L, -27273042329631L, 100000L, false), new GuideFormula("x19", (byte) 0, -27273042329602L, -27273042329612L, 100000L, false), new GuideFormula("wR", (byte) 0, -27273042329602L, -27273042329613L, 100000L, false), new GuideFormula("hR", (byte) 0, -27273042329603L, -27273042329613L, 100000L, false), new GuideFormula("y8", (byte) 0, -27273042329603L, -27273042329621L, 100000L, false), new GuideFormula("y9", (byte) 0, -27273042329603L, -27273042329622L, 100000L, false), new GuideFormula("y10", (byte) 0, -27273042329603L, -27273042329623L, 100000L, false), new GuideFormula("y12", (byte) 0, -27273042329603L, -27273042329625L, 100000L, false), new GuideFormula("y13", (byte) 0, -27273042329603L, -27273042329626L, 100000L, false), new GuideFormula("y14", (byte) 0, -27273042329603L, -27273042329627L, 100000L, false), new GuideFormula("y15", (byte) 0, -27273042329603L, -27273042329628L, 100000L, false), new GuideFormula("y16", (byte) 0, -27273042329603L, -27273042329629L, 100000L, false), new GuideFormula("y17", (byte) 0, -27273042329603L, -27273042329630L, 100000L, false), new GuideFormula("y18", (byte) 0, -27273042329603L, -27273042329631L, 100000L, false), new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new GuideFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)}, new PositionedRange[]{new PositionedRange(-27273042329606L, -27273042329609L, -27273042329659L), new PositionedRange(-27273042329608L, -27273042329607L, -27273042329660L), new PositionedRange(-27273042329606L, -27273042329611L, -27273042329661L), new PositionedRange(-27273042329610L, -27273042329607L, 0L)}, new PathCommand2[]{new PathCommand2(false, 27273042316901L, 12500L, 46875L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329646L, -27273042329607L)}, new ScaledPath[]{new ScaledPath(new byte[]{1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 3, 0}, new long[]{-27273042329610L, -27273042329607L, -27273042329642L, -27273042329658L, -27273042329642L, -27273042329654L, -27273042329632L, -27273042329633L, -27273042329643L, -27273042329653L, -27273042329644L, -27273042329652L, -27273042329606L, -27273042329609L, -27273042329645L, -27273042329651L, -27273042329641L, -27273042329651L, -27273042329634L, -27273042329633L, -27273042329640L, -27273042329652L, -27273042329639L, -27273042329653L, -27273042329608L, -27273042329607L, -27273042329638L, -27273042329654L, -27273042329638L, -27273042329658L, -27273042329634L, -27273042329635L, -27273042329639L, -27273042329657L, -27273042329640L, -27273042329656L, -27273042329606L, -27273042329611L, -27273042329641L, -27273042329655L, -27273042329645L, -27273042329655L, -27273042329632L, -27273042329635L, -27273042329644L, -27273042329656L, -27273042329643L, -27273042329657L, -27273042329646L, -27273042329607L, -27273042329647L, -27273042329648L, -27273042329660L, 21600000L}, 0L, 0L, (byte) 1, true, true)}, new LongPair(-27273042329637L, -27273042329650L), new LongPair(-27273042329636L, -27273042329649L));
    // Index 0 is selected before computeShapes runs; the model is given only one path entry.
    model.select(0);
    // The origin comes from the renderer's current position, not the element's bounds; only the
    // width and height are taken from the bounds.
    float left = currentX;
    float top = currentY;
    float width = element.getBounds().getWidth();
    float height = element.getBounds().getHeight();
    RectangleF2 bounds = new RectangleF2(left, top, width, height);
    // Restored at the end whether or not any path was produced, so flag 4 holds only for this
    // drawing.
    GraphicsState savedState = canvas.saveState();
    canvas.setFlag(4, true);
    // Built once from the element's sizing and reused for every path.
    GraphicsState2 stroke = ShapeGeometry4.createStroke(element.getSizing());
    // Returns one PathBuilder per computed shape, laid out for the bounds origin and size.
    PathBuilder[] paths = model.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    int count = paths.length;
    // With no paths, nothing is filled or stroked and drawContent is skipped as well; only the
    // state is restored.
    if (count != 0) {
      for (int index = 0; index < count; ++index) {
        // Fill and stroke are decided separately, so a path may get both, either or neither.
        if (!element.getShapeTransform().isEmpty()) {
          // A brush is created for each path because createFillFor is given the path itself.
          Brush2 fill = ShapeGeometry4.createFillFor(element.getShapeTransform(), paths[index]);
          canvas.fillPath(fill, paths[index]);
        }

        // Stroking after filling keeps the outline drawn over the fill.
        if (!element.getSizing().isEmpty()) {
          canvas.strokePath(stroke, paths[index]);
        }
      }

      // Content is drawn after every path, so it sits on top of the geometry.
      super.drawContent();
    }
    canvas.restoreState(savedState);
  }
}
