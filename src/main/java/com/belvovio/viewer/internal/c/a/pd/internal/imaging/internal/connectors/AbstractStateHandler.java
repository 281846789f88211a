/*
 * Wraps each shape handler call in a style scope. apply casts the item to PdfBaseObject; when it
 * has an owner style, apply remembers the context's current style, installs the owner style on the
 * context and graphics, and then calls the subclass's applyContent. endApply calls onFinish and
 * then restores the remembered style to both graphics and context. apply must precede endApply on
 * the same handler instance, because savedStyle is the only link between the two calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfBaseObject;

abstract class AbstractStateHandler extends ShapeHandler {
  /**
   * Style the context held before the latest apply whose item had an owner style; endApply skips
   * the restore while this is null.
   */
  private RenderStyle savedStyle;

  @Override
  protected void apply(RenderContext context, GuideItem item) {
    PdfBaseObject baseObject = TypeHelper.cast(item, PdfBaseObject.class);
    if (baseObject == null) {
      return;
    }

    RenderStyle style = baseObject.getOwner();
    if (style != null) {
      this.savedStyle = context.getStyle();
      context.setStyle(style);
      applyStyle(context.getGraphics(), style);
    }
    // Runs whether or not an owner style was found, but only for PdfBaseObject items.
    applyContent(context, item);
  }

  protected void onFinish(RenderContext context, GuideItem object) {
  }

  @Override
  protected void endApply(RenderContext context, GuideItem object) {
    // onFinish runs first, so subclass cleanup sees the item's own style still installed.
    onFinish(context, object);
    if (savedStyle == null) {
      return;
    }

    applyStyle(context.getGraphics(), savedStyle);
    context.setStyle(savedStyle);
  }

  /**
   * Pushes shadow, pen, font and colour from the style onto the graphics object; a null style
   * leaves the graphics unchanged.
   */
  private void applyStyle(ObjectType graphics, RenderStyle style) {
    if (style == null) {
      return;
    }

    graphics.setShadow(style.getShadow());
    graphics.setPen(style.getPen());
    graphics.setFont(style.getFont());
    graphics.setColor(style.getColor());
  }

  protected abstract void applyContent(RenderContext context, GuideItem object);
}
