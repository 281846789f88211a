/*
 * Gives a node read-only links to neighbouring siblings typed as Element. Only getters are
 * declared, so neither sibling can be assigned through this interface.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public abstract interface INonDocumentTypeChildNode
{
  @DOMNameAttribute(name="previousElementSibling")
  public abstract Element getPreviousElementSibling();
  
  @DOMNameAttribute(name="nextElementSibling")
  public abstract Element getNextElementSibling();
}
