/*
 * Adds a children collection and two selector queries to IElementTraversal. The three traversal
 * getters are redeclared with @Override but add no annotation of their own. The object exposes no
 * state beyond these calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.IElementTraversal;

@DOMNoInterfaceObjectAttribute
public abstract interface IParentNode
  extends IElementTraversal
{
  @DOMNameAttribute(name="children")
  public abstract HTMLCollection getChildren();
  
  @Override
  public abstract Element getFirstElementChild();
  
  @Override
  public abstract Element getLastElementChild();
  
  @Override
  public abstract int getChildElementCount();
  
  /**
   * querySelector is marked nullable and may yield null when nothing matches. querySelectorAll
   * carries no such mark and returns a NodeList instead.
   */
  @DOMNameAttribute(name="querySelector")
  @DOMNullableAttribute
  public abstract Element querySelector(String selectors);
  
  @DOMNameAttribute(name="querySelectorAll")
  public abstract NodeList querySelectorAll(String selectors);
}
