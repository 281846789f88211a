/*
 * Declares the "encrypt" element: it has no attributes of its own, and its only allowed child is
 * the certificate field type.
 */
package com.belvovio.viewer.internal.pdf;

class Encrypt extends ElementContainer {

  @Override
  ContentElement2 newElement() {
    return new Encrypt();
  }

  static String elementName() {
    return "encrypt";
  }

  @Override
  String getElementName() {
    return elementName();
  }

  @Override
  String[] getChildNames() {
    return new String[]{CertificateField.typeName()};
  }
}
