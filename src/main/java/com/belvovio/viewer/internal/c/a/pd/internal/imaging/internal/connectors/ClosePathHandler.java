/*
 * Ends the current path at a close-path item and paints it according to the context's fill and
 * stroke flags. It then resets the context so that the following segments start a fresh, filled
 * path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ClosePathObject;

public class ClosePathHandler extends ShapeHandler {
  @Override
  protected void apply(RenderContext context, GuideItem item) {
    ClosePathObject closeObject = TypeHelper.cast(item, ClosePathObject.class);
    if (closeObject == null) return;

    context.getGraphics().finishPath();
    // Filled and stroked gives fill plus stroke, filled only gives fill, and stroked only gives
    // stroke; with neither flag the path is finished but not painted.
    if (context.isFilled()) {
      if (context.isStroked()) {
        context.getGraphics().fillAndStrokePath();
      } else {
        context.getGraphics().fillPath();
      }
    } else if (context.isStroked()) {
      context.getGraphics().strokePath();
    }

    // Resetting the flags and beginning a new path here lets the next segments add to a new path
    // instead of the one just painted.
    context.setInPath(false);
    context.setFilled(true);
    context.getGraphics().beginPath();
  }
}
