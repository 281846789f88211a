/*
 * Script binding for Edge objects that declares six properties, among them cap, stroke and
 * thickness. Access to them goes through the inherited PropertyAccessHandler behaviour, and
 * PropertyContainerSchema.containerType supplies the parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class StrokeStyleBinding extends PropertyAccessHandler {

  final static RuntimeType classRef = TypeHelper.toRuntimeType(Edge.class);

  @Override
  public void build() {
    declareProperty("cap", 3);
    declareProperty("presence", 3);
    declareProperty("stroke", 3);
    declareProperty("thickness", 3);
    declareProperty("use", 3);
    declareProperty("usehref", 3);
  }

  @Override
  public RuntimeType getReturnType() {
    return classRef;
  }

  @Override
  protected RuntimeType getParentType() {
    return PropertyContainerSchema.containerType;
  }
}
