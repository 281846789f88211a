/*
 * Declares the "encodings" element, which takes a single "type" attribute (optional by default)
 * and accepts only encoding elements as children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

class Encodings extends ElementContainer {

  public Encodings() {
    ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.<Enum>wrap(EnumLookup.RequiredState.optional));
  }

  @Override
  ContentElement2 newElement() {
    return new Encodings();
  }

  static String elementName() {
    return "encodings";
  }

  @Override
  String getElementName() {
    return elementName();
  }

  @Override
  String[] getChildNames() {
    return new String[]{Encoding2.encodingName()};
  }
}
