/*
 * Identified, bordered view node that is visited only by an ElementVisitorExt.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Bordered;
import com.belvovio.viewer.internal.document.property.IdProperty;

public interface ViewNode extends IdProperty, Bordered {
  boolean isEmpty();

  void accept(ElementVisitorExt visitor);
}
