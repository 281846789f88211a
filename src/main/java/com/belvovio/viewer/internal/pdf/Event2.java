/*
 * Declares the "event" element. The constructor registers its attributes with defaults: click
 * activity, ref-only listening and empty reference strings. Binding pulls in the element's action
 * child before the normal attribute pass.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class Event2 extends ElementContainer {

  Event2() {
    ElementAttributeFactory.createObjectAttribute(this, "activity", TypeHelper.<Enum>wrap(EnumLookup.ActionEvent.click));
    ElementAttributeFactory.createObjectAttribute(this, "listen", TypeHelper.<Enum>wrap(EnumLookup.RefMode.refOnly));
    ElementAttributeFactory.createStringAttribute(this, "ref", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
    ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
  }

  @Override
  void bindAttributes(ParseContext context, XmlNode2 node) {
    // Children named execute, script, signData or submit are bound through NodeBinder before the
    // base class binds attributes. Only extras appears as a regular child name.
    new NodeBinder(new String[]{ExecuteElement.getExecuteName(), XfaScript.elementName(), SignDataElement.elementName(), SubmitElement.elementName()}, this).bindNodes(context, node, this);
    super.bindAttributes(context, node);
  }

  @Override
  ContentElement2 newElement() {
    return new Event2();
  }

  static String elementName() {
    return "event";
  }

  @Override
  String getElementName() {
    return elementName();
  }

  @Override
  String[] getChildNames() {
    return new String[]{Extras.elementName()};
  }
}
