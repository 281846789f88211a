/*
 * Base for page content that is dispatched to an ElementVisitor, carrying a settable owner
 * element.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;

public abstract class PageElement {
  private Element2 owner;

  public abstract void accept(ElementVisitor writer) throws Exception;

  /**
   * The default does nothing, so subclasses that need bounds must override it.
   */
  public void computeBounds(PointF2[] points, PointF2[] bounds, Matrix2 transform) {
  }

  public Element2 getOwner() {
    return owner;
  }

  public void setOwner(Element2 value) {
    owner = value;
  }
}
