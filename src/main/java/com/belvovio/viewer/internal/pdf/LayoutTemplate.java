/*
 * Script-side resolver for XfaElement objects. populate exposes the element's owner as a "layout"
 * property typed by the owner's runtime type, then lets the base class add the rest; build adds
 * nothing.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class LayoutTemplate extends PropertyNameResolver {
  static final RuntimeType ELEMENT_TYPE = TypeHelper.typeOf(XfaElement.class);

  @Override
  public void build() {
  }

  @Override
  public RuntimeType getReturnType() {
    return ELEMENT_TYPE;
  }

  @Override
  protected RuntimeType getParentType() {
    return PropertyContainerSchema.containerType;
  }

  @Override
  protected void populate(JsValue value) {
    XfaElement element = (XfaElement) value.getNativeObject();
    // A value without a native element gets no properties at all, not even the inherited ones,
    // because the base populate is skipped too.
    if (element == null) {
      return;
    }

    if (element.getOwner() != null) {
      setProperty(value, "layout", wrapTypedValue(element.getOwner(), ObjectHelper.getRuntimeType(element.getOwner())));
    }

    super.populate(value);
  }
}
