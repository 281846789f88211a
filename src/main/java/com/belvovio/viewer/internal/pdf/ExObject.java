/*
 * Declares the "exObject" element. It has six string attributes that default to empty, and its
 * children can be extras, typed values, exData, images and further exObject elements.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ExObject extends ElementContainer {

  public ExObject() {
    ElementAttributeFactory.createStringAttribute(this, "archive", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "classId", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "codeBase", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "codeType", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
  }

  @Override
  ContentElement2 newElement() {
    return new ExObject();
  }

  static String elementName() {
    return "exObject";
  }

  @Override
  String getElementName() {
    return elementName();
  }

  @Override
  String[] getChildNames() {
    // Listing elementName() here lets exObject elements nest inside one another. The literal names
    // are accepted as they stand, next to the class-supplied ones.
    return new String[]{Extras.elementName(), "boolean", "date", "dateTime", "decimal", "exData", elementName(), "float", ImageElement.elementName(), "integer", "text", "time"};
  }
}
