/*
 * Sheet node that is sized, spaced, bordered and identified, and is visited through accept rather
 * than by a visit overload of its own.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Bordered;
import com.belvovio.viewer.internal.document.property.IdProperty;
import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Sized;
import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Spaced;

public interface SheetNode extends Sized, IdProperty, Spaced, Bordered {
  boolean isEmpty();

  void accept(ElementVisitorExt visitor);
}
