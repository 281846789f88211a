/*
 * Draws a connector made of a list of path segments and adds arrowheads at its ends. Each segment
 * is exported through the exporter that ShapeExporterRegistry picks for it, and the graphics
 * origin is read before and after each export to get the segment's start and end points. The start
 * arrow is drawn at the first segment that is a PdfFlagObject or ActiveBlock. The end arrow is
 * drawn at the last segment, using the most recent such segment. Curve and straight segments
 * publish their points through context.setPoints, and this handler reads them back to aim the
 * arrowheads. The whole list is built as one path, which is then stroked, or filled and stroked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping.ShapeExporterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFlagObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectList;

public class ArrowheadConnectorHandler extends AbstractBoundsHandler {
  @Override
  protected void applyShape(RenderContext context, GuideItem item) {
    PdfObjectList list = TypeHelper.cast(item, PdfObjectList.class);
    // Items with a null or empty segment array return before any path is begun, so nothing is
    // drawn.
    if (list == null) return;

    if (list.getItems() == null || list.getItems().length == 0) {
      return;
    }

    ObjectType graphics = context.getGraphics();
    graphics.beginPath();
    // The in-path flag is reset before the segment exporters run, because they share the path
    // begun here.
    context.setInPath(false);
    int lastIndex = list.getItems().length - 1;
    boolean rendered = false;
    int index = 0;
    PathSegment lastActiveObject = null;

    PathSegment[] segments = list.getItems();
    int segmentCount = segments.length;

    for (int segmentIndex = 0; segmentIndex < segmentCount; ++segmentIndex) {
      PathSegment segment = segments[segmentIndex];
      // The origin read before the export is the segment's start, and the origin read after it is
      // the segment's end, because exporters move the origin to their last point.
      PointF2 startPoint = context.getGraphics().getState().getOrigin();
      ShapeHandler shape = ShapeExporterRegistry.createExporter(segment);
      shape.export(context, segment);
      PointF2 endPoint = context.getGraphics().getState().getOrigin();
      // Remembers the latest segment that can carry an arrow, so that the end arrow uses that
      // segment's kind even when other segments follow it.
      if (TypeHelper.isInstance(segment, PdfFlagObject.class) || TypeHelper.isInstance(segment, ActiveBlock.class)) {
        lastActiveObject = segment;
      }

      // For a flag segment the start arrow points from the segment's end back towards its start,
      // which is why the points are swapped in angleBetween.
      if (!rendered && TypeHelper.isInstance(segment, PdfFlagObject.class)
          && list.getArrows().getStartArrow() != null) {
        float rotation = 180.0F - PaintConverter.angleBetween(endPoint, startPoint);
        PaintConverter.drawArrowhead(context, rotation, startPoint,
            list.getArrows().getStartArrow(), list.getArrows().getStartArrowSize());
        rendered = true;
      }

      // For a block segment, the first two published points replace the start and end, so the
      // arrow follows the initial tangent rather than the chord. rendered is set even when fewer
      // than two points exist, so no later segment retries the start arrow.
      if (!rendered && TypeHelper.isInstance(segment, ActiveBlock.class)
          && list.getArrows().getStartArrow() != null) {
        PointF2[] points = context.getPoints();
        if (points.length > 1) {
          points[0].CloneTo(startPoint);
          points[1].CloneTo(endPoint);
          float rotation = 180.0F - PaintConverter.angleBetween(endPoint, startPoint);
          PaintConverter.drawArrowhead(context, rotation, startPoint,
              list.getArrows().getStartArrow(), list.getArrows().getStartArrowSize());
        }
        rendered = true;
      }

      // Only the final loop pass can draw the end arrow; lastActiveObject being null or of another
      // kind draws nothing.
      if (index == lastIndex && list.getArrows().getEndArrow() != null) {
        if (TypeHelper.isInstance(lastActiveObject, PdfFlagObject.class)) {
          float rotation = 180.0F - PaintConverter.angleBetween(startPoint, endPoint);
          PaintConverter.drawArrowhead(context, rotation, endPoint,
              list.getArrows().getEndArrow(), list.getArrows().getEndArrowSize());
        }

        if (TypeHelper.isInstance(lastActiveObject, ActiveBlock.class)) {
          PointF2[] points = context.getPoints();
          // Needs more than two points; the last point becomes the arrow tip and the
          // second-to-last sets its direction.
          if (points.length > 2) {
            points[points.length - 1].CloneTo(startPoint);
            points[points.length - 2].CloneTo(endPoint);
            float rotation = 180.0F - PaintConverter.angleBetween(endPoint, startPoint);
            PaintConverter.drawArrowhead(context, rotation, startPoint,
                list.getArrows().getEndArrow(), list.getArrows().getEndArrowSize());
          }
        }
      }

      ++index;
    }

    graphics.finishPath();
    // The path is stroked in both cases; fill is added only when the context's filled flag is set.
    if (context.isFilled()) {
      graphics.fillAndStrokePath();
    } else {
      graphics.strokePath();
    }
  }
}
