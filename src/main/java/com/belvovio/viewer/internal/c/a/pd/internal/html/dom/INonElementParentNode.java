/*
 * Declares a single lookup of an Element by an id string. DOMNullableAttribute marks null as a
 * valid result, so callers must check for a missing match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;

@DOMNoInterfaceObjectAttribute
public abstract interface INonElementParentNode
{
  @DOMNameAttribute(name="getElementById")
  @DOMNullableAttribute
  public abstract Element getElementById(String elementId);
}
