/*
 * Draws a straight line between a PdfLineObject's start and end points and places arrowheads at
 * both ends. One rotation is computed from the start-to-end direction, and the start arrow uses
 * that rotation turned by 180 degrees, so that it faces the opposite way from the end arrow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLineObject;

public class DoubleArrowheadHandler extends AbstractBoundsHandler {
  @Override
  protected void applyShape(RenderContext context, GuideItem item) {
    PdfLineObject lineObject = TypeHelper.cast(item, PdfLineObject.class);
    if (lineObject == null) return;

    ObjectType graphics = context.getGraphics();
    graphics.addLine(lineObject.getStart(), lineObject.getEnd());
    // Both drawArrowhead calls run whenever at least one arrow is set, and each passes its own
    // arrow as given, which may be null.
    if (lineObject.getArrows().getStartArrow() != null || lineObject.getArrows().getEndArrow() != null) {
      float rotation = 180.0F - PaintConverter.angleBetween(lineObject.getStart(), lineObject.getEnd());
      PaintConverter.drawArrowhead(context, rotation - 180.0F, lineObject.getStart(),
          lineObject.getArrows().getStartArrow(), lineObject.getArrows().getStartArrowSize());
      PaintConverter.drawArrowhead(context, rotation, lineObject.getEnd(),
          lineObject.getArrows().getEndArrow(), lineObject.getArrows().getEndArrowSize());
    }
  }
}
