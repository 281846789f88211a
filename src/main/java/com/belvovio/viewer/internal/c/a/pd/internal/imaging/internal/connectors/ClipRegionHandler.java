/*
 * Draws the image data of a PdfStreamObject stretched over the context's current bounds, such as
 * the region stored by AbstractBoundsHandler. Items without data draw nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamObject;

public class ClipRegionHandler extends ShapeHandler {
  @Override
  protected void apply(RenderContext context, GuideItem item) {
    PdfStreamObject streamObject = TypeHelper.cast(item, PdfStreamObject.class);
    if (streamObject == null) return;

    if (streamObject.getData() != null) {
      RectangleF2 bounds = context.getBounds();
      PointF2 location = bounds.getLocation();
      // A new rectangle is built from the bounds' location and size, so the image call does not
      // receive the bounds object itself.
      context.getGraphics().drawImage(new RectangleF2(location, bounds.getSize()), streamObject.getData());
    }
  }
}
