/*
 * Decides, element by element, which namespace declarations are emitted, using a list of prefixes
 * parsed at construction. handleAttribute sorts each non-reserved declaration: it goes into the
 * output list when its prefix is listed and its value matches what is already rendered, and
 * otherwise into a pending map keyed by prefix. handleElement then draws on that map, or on an
 * ancestor declaration, for the element's own prefix and for each non-empty prefix it is given.
 * The pending map is shared between these calls, and an entry is removed from it once emitted.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NodeAttribute;

import java.util.Iterator;

public class ExclusiveNamespaceFilter extends NamespaceFilter {
  /**
   * Prefixes parsed from the constructor argument; a declaration whose prefix is a key here is
   * handled inclusively.
   */
  private com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2 namespaceMap = null;

  public ExclusiveNamespaceFilter(String prefixes) {
    namespaceMap = XmlHelper.parsePrefixList(prefixes);
  }

  
  
  /**
   * True only when the declared prefix is listed and the attribute's namespace equals the one
   * currently rendered for that prefix; the one-element array carries getRenderedNamespace's count
   * back out.
   */
  private boolean isInclusive(NodeAttribute a)
  {
    boolean result = false;
    int introspectedCt = 0;

    String pfx = XmlHelper.getDeclaredPrefix(
      a);

    int[] ctWrapper = new int[] { introspectedCt };
    result = (namespaceMap.containsKey(pfx)) && 
      (XmlHelper.isSameNamespace(
        a, getRenderedNamespace(
        pfx, ctWrapper)));
    introspectedCt = ctWrapper[0];

    return result;
  }

  /**
   * Adds at most one declaration for pfx to attributes. It prefers a pending one from
   * defsCollected that matches the rendered namespace; otherwise it uses an ancestor declaration
   * whose count exceeds the rendered one and whose namespace matches.
   */
  private void processPrefix(String pfx, com.belvovio.viewer.internal.ported.net.system.collections.ItemList attributes, com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2 defsCollected)
  {
    // Nothing to do if the prefix is already among the collected attributes
    Iterator atts = attributes.getItems().iterator();
    try {
      while (atts.hasNext()) {
        NodeAttribute a = (NodeAttribute) atts.next();
        if (XmlHelper.declaresPrefix(a, pfx))
          return;
      }
    } finally {
      if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(atts, Disposable.class))
        ((Disposable) atts).dispose();
    }
    // getRenderedNamespace writes its count into ctWrapper[0]; the count is kept for comparison
    // with the ancestor lookup below.
    int introspectedCt = 0;
    NodeAttribute defNs = (NodeAttribute)defsCollected.get_Item(pfx);
    int[] ctWrapper = new int[] { introspectedCt };
    NodeAttribute sameDef = getRenderedNamespace(pfx, ctWrapper);
    introspectedCt = ctWrapper[0];
    if (defNs != null)
    {
      if (XmlHelper.isSameNamespace(defNs, sameDef))
      {
        // Removing the entry means a later call for the same prefix no longer finds it pending.
        defsCollected.removeItem(pfx);
        attributes.addItem(defNs, null);
      }
    } else { int introspectedCt2 = 0;
      int[] ctWrapper2 = new int[] { introspectedCt2 };
      NodeAttribute ancestorNs = getAncestorNamespace(pfx, ctWrapper2);
      introspectedCt2 = ctWrapper2[0];
      // Example: a rendered count of 2 with an ancestor count of 3 passes this test; equal counts,
      // or a missing ancestor, end the method with nothing added.
      if ((ancestorNs == null) || 
        (
        (introspectedCt2 <= introspectedCt))) return; if (!XmlHelper.isSameNamespace(
        ancestorNs, sameDef)) return;
      attributes.addItem(ancestorNs, null);
    }
  }

  @Override
  public void handleElement(Node2 stub, com.belvovio.viewer.internal.ported.net.system.collections.ItemList nsThere, com.belvovio.viewer.internal.ported.net.system.collections.ItemList nsSat, com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2 defsCollected)
  {
    // The element's own prefix is processed even when empty, unlike the prefixes in the loop
    // below.
    processPrefix(stub.getPrefix(), nsSat, defsCollected);

    Iterator nsq = nsThere.getItems().iterator();
    try {
      while (nsq.hasNext()) {
        NodeAttribute ns = (NodeAttribute) nsq.next();
        String namespacePfx = ns.getPrefix();
        // Declarations with an empty prefix are skipped here.
        if (namespacePfx.length() <= 0)
          continue;
        processPrefix(namespacePfx, nsSat, defsCollected);
      }
    }
    finally
    {
      if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(nsq, Disposable.class))
        ((Disposable) nsq).dispose();
    }
  }

  @Override
  public void handleAttribute(NodeAttribute stub, com.belvovio.viewer.internal.ported.net.system.collections.ItemList attributes, com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2 definitions)
  {
    // Declarations in reserved namespaces are dropped, neither emitted nor kept pending.
    if (XmlHelper.isReservedNamespace(stub))
      return;
    if (isInclusive(stub))
      attributes.addItem(stub, null);
    else
      definitions.addItem(XmlHelper.getDeclaredPrefix(stub), stub);
  }

  @Override
  public void handleRenderedNamespace(NodeAttribute stub, com.belvovio.viewer.internal.ported.net.system.collections.ItemList definitions, com.belvovio.viewer.internal.ported.net.system.collections.ItemList namespaces, com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2 attributes)
  {
    // Every rendered namespace is recorded as-is, with no test applied.
    namespaces.addItem(stub, null);
  }
}
