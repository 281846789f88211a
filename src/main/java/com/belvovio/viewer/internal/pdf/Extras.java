/*
 * Declares the "extras" element. It carries only use and usehref strings and may contain typed
 * values, images, exData and further extras elements.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class Extras extends ElementContainer {

  public Extras() {
    ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
  }

  @Override
  ContentElement2 newElement() {
    return new Extras();
  }

  static String elementName() {
    return "extras";
  }

  @Override
  String getElementName() {
    return elementName();
  }

  @Override
  String[] getChildNames() {
    // Including elementName() lets extras elements nest inside extras.
    return new String[]{"boolean", "date", "dateTime", "decimal", "exData", elementName(), "float", ImageElement.elementName(), "integer", "text", "time"};
  }
}
