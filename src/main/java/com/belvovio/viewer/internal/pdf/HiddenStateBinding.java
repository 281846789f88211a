/*
 * Script object that exposes four constant numbers: the getters for visible, hidden, noView and
 * noPrint return 1, 2, 3 and 4. Any other name, including setters, yields 0.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class HiddenStateBinding extends FunctionBuilderBase {

  private static final RuntimeType classRef = TypeHelper.toRuntimeType(DisplayEnum.class);

  @Override
  public void build() {
    declareProperty("visible", 1);
    declareProperty("hidden", 1);
    declareProperty("noPrint", 1);
    declareProperty("noView", 1);
  }

  @Override
  public RuntimeType getReturnType() {
    return classRef;
  }

  @Override
  protected JsValue invoke(String name, JsValue target, JsValue[] args) {
    // Matching is exact and includes the "get_" prefix: "get_hidden" gives 2.0, but "hidden" or
    // "get_Hidden" falls through to 0.0.
    if ("get_noView".equals(name)) {
      return numberValue(3.0);
    } else if ("get_hidden".equals(name)) {
      return numberValue(2.0);
    } else if ("get_visible".equals(name)) {
      return numberValue(1.0);
    } else if ("get_noPrint".equals(name)) {
      return numberValue(4.0);
    }

    return numberValue(0.0);
  }
}
