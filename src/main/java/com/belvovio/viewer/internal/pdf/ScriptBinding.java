/*
 * Script binding for ExecuteElement that declares five properties (connection, executeType, runAt,
 * use and usehref). Access to them goes through PropertyAccessHandler, with
 * PropertyContainerSchema.containerType as the parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ScriptBinding extends PropertyAccessHandler {

  final static RuntimeType classRef = TypeHelper.toRuntimeType(ExecuteElement.class);

  @Override
  public void build() {
    declareProperty("connection", 3);
    declareProperty("executeType", 3);
    declareProperty("runAt", 3);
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
