/*
 * Appends the points of a PdfStyleObject to the current path. Dashed objects use the stroke-point
 * call, and all others use the plain point call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStyleObject;

public class ConnectorStrokeHandler extends ShapeHandler {
  @Override
  protected void apply(RenderContext context, GuideItem item) {
    PdfStyleObject styleObject = TypeHelper.cast(item, PdfStyleObject.class);
    if (styleObject == null) return;

    if (styleObject.isDashed()) {
      context.getGraphics().appendStrokePoints(styleObject.getPoints());
    } else {
      context.getGraphics().appendPoints(styleObject.getPoints());
    }
  }
}
