/*
 * Extends the style handling of AbstractStateHandler with a bounds step. When the item is a
 * PdfBaseObject with an owner style, applyContent derives an inner region from the item's
 * attribute rectangle and stores it as the context bounds. It then moves the graphics origin to
 * that rectangle's location, clears the context size, draws the region, and hands off to the
 * subclass's applyShape. onFinish runs the prepareShape hook and then clears the font state when
 * an owner style exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfBaseObject;

abstract class AbstractBoundsHandler extends AbstractStateHandler {
  /**
   * Empty hook that onFinish calls before its own work, so it runs during endApply, after
   * applyShape has already drawn the item.
   */
  protected void prepareShape(RenderContext context, GuideItem object) {
  }

  @Override
  protected void applyContent(RenderContext context, GuideItem object) {
    PdfBaseObject baseObject = TypeHelper.cast(object, PdfBaseObject.class);
    if (baseObject == null) {
      return;
    }

    RenderStyle style = baseObject.getOwner();
    if (style != null) {
      // The shear components are used as shifts: shear X moves the region vertically and shear Y
      // moves it horizontally, while the scale components only shrink the size.
      float shiftVertical = style.getShearX();
      float shiftHorizontal = style.getShearY();
      float growHorizontal = style.getScaleX();
      float growVertical = style.getScaleY();
      RectangleF2 bounds = baseObject.getAttributes();
      // Example: bounds (10, 20, 100, 50), shearX 2, shearY 3, scaleX 4, scaleY 5 give region x
      // 13, y 22, width 100 - (4 + 3) = 93, height 50 - (5 + 2) = 43.
      RectangleF2 region = new RectangleF2(
          bounds.getX() + shiftHorizontal,
          bounds.getY() + shiftVertical,
          bounds.getWidth() - (growHorizontal + shiftHorizontal),
          bounds.getHeight() - (growVertical + shiftVertical));
      context.setBounds(region);
      // Path exporters read the graphics origin as their current point, so setting it to the outer
      // rectangle's location makes segments of this item start there.
      context.getGraphics().getState().setOrigin(bounds.getLocation());
      context.setSize(SizeF2.getEmpty());
      context.getGraphics().drawRegion(bounds, region, style.getFlags(), style.getPadding());
    }

    // Runs even when there is no owner style, but not when the item is not a PdfBaseObject,
    // because of the early return above.
    applyShape(context, object);
  }

  @Override
  protected void onFinish(RenderContext context, GuideItem object) {
    // Called before the cast, so the hook runs even for items that are not PdfBaseObject.
    prepareShape(context, object);
    PdfBaseObject baseObject = TypeHelper.cast(object, PdfBaseObject.class);
    if (baseObject == null) {
      return;
    }

    RenderStyle style = baseObject.getOwner();
    if (style != null) {
      context.getGraphics().clearFontState();
    }
  }

  protected abstract void applyShape(RenderContext context, GuideItem object);
}
