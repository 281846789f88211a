/*
 * Defines the XFA "pageSet" container: relation defaults to orderedOccurrence, and use and usehref
 * default to empty. getChildNames returns a new array on each call listing the accepted children,
 * including pageSet itself so page sets nest. isLocked always reports true.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class PageSetElement extends ElementContainer {
  public PageSetElement() {
    ElementAttributeFactory.createObjectAttribute(this, "relation", TypeHelper.box(XfaEnums.PaginationMode.orderedOccurrence));
    ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
    ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
  }

  @Override
  ContentElement2 newElement() {
    return new PageSetElement();
  }

  @Override
  String getElementName() {
    return "pageSet";
  }

  @Override
  String[] getChildNames() {
    final String[] names = {
        PageSetChildElement.getChildName(),
        PageSetNestedElement.elementName(),
        "pageArea",
        "pageSet"
    };
    return names;
  }

  @Override
  public boolean isLocked() {
    return true;

  }
}
