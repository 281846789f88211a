/*
 * Layer item with a name, width and height data, show, units and clip properties, and double width
 * and height values. It can be walked by a LayerCollector or accepted by a LayerVisitor. Because
 * it extends six interfaces that have overloads, visitors reach it through visitStyled and
 * handleStyled.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.ClipProperty;
import com.belvovio.viewer.internal.document.property.HeightData;
import com.belvovio.viewer.internal.document.property.Named;
import com.belvovio.viewer.internal.document.property.ShowProperty;
import com.belvovio.viewer.internal.document.property.UnitsProperty;
import com.belvovio.viewer.internal.document.property.WidthData;

public interface Styled extends Named, HeightData, ShowProperty, UnitsProperty, WidthData, ClipProperty {
  boolean isEmpty();

  double getWidth();

  double getHeight();

  void walk(LayerCollector visitor);

  void accept(LayerVisitor visitor);
}
