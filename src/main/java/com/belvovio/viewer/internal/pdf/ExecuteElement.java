/*
 * Defines the XFA "execute" element with these defaults: empty connection, use and usehref; the
 * default ImportKind for executeType; and client for runAt. newElement yields a fresh instance,
 * and getExecuteName supplies the name statically.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ExecuteElement extends ContentElement2 {
  public ExecuteElement() {
    ElementAttributeFactory.createStringAttribute(this, "connection", StringHelper.EMPTY);
    ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
    ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    ElementAttributeFactory.createObjectAttribute(this, "executeType", TypeHelper.box(XfaEnums.ImportKind.defaultKind));
    ElementAttributeFactory.createObjectAttribute(this, "runAt", TypeHelper.box(XfaEnums.ServerRole.client));
  }

  @Override
  ContentElement2 newElement() {
    return new ExecuteElement();
  }

  static String getExecuteName() {
    return "execute";
  }

  @Override
  String getElementName() {
    return getExecuteName();
  }
}
