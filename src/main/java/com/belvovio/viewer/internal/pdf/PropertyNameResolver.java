/*
 * Base for script bindings that resolve names against a tree of PropertyContainer nodes.
 * collectNames declares the target's child names and element names as properties, then does the
 * same for each ancestor up to the root. One visited map is shared across that walk, so child
 * names already seen on a nearer node are skipped. invoke resolves "get_" names in a fixed order:
 * a child, then a child node, then a matching element created on demand, then a search of the
 * ancestors. Anything still unresolved falls back to the base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

abstract class PropertyNameResolver extends FunctionBuilderBase {

  protected void addRelatedNames(PropertyContainer obj, Dictionary3<String, Boolean> visited) {

    // The recursion stops above the root, whose parent is null.
    if (obj == null)
      return;
    
    addChildNames(obj, visited);
    addRelatedNames(obj.getParent(), visited);
  }

  protected void addChildNames(PropertyContainer obj, Dictionary3<String, Boolean> visited) {

    for (PropertyContainer child : obj.getChildren().getItems()) {
      // A child whose name is empty, equals one of the node's properties, or was already declared
      // is declared under its alias instead. That alias is skipped when it has already been seen.
      if (StringHelper.isNullOrEmpty(child.getName()) || obj.getProperties().containsKey(child.getName()) || visited.containsKey(child.getName())) {
        if (visited.containsKey(child.getAlias()))
          continue;

        declareProperty(child.getAlias(), 3);
        visited.addItem(child.getAlias(), true);
      }
      else {
        declareProperty(child.getName(), 3);
        visited.addItem(child.getName(), true);
      }
    }

    ElementContainer tmp = TypeHelper.tryCast(obj, ElementContainer.class);
    if (tmp != null) {
      // Element names already in visited are skipped. These names are not added to visited, so the
      // same element name can be declared again at an outer level.
      for (String t : tmp.getElementNames()) {
        if (visited.containsKey(t))
          continue;
        declareProperty(t, 3);
      }
    }
  }

  @Override
  protected void collectNames(JsValue target) {

    PropertyContainer obj = (PropertyContainer) target.getObject();
    if (obj == null)
      return;
    addRelatedNames(obj, new Dictionary3<String, Boolean>());
  }

  /**
   * Walks upward from source and returns the first child named name; returns null once the walk
   * passes the root.
   */
  private PropertyContainer findNode(String name, PropertyContainer source) {

    if (source == null)
      return null;

    PropertyContainer tmp = source.getChild(name);
    if (tmp != null)
      return tmp;
    return findNode(name, source.getParent());
  }

  @Override
  protected JsValue invoke(String name, JsValue target, JsValue[] args) {

    PropertyContainer obj = (PropertyContainer) target.getObject();
    PropertyContainer tmp;
    if (StringHelper.startsWith(name, "get_")) {
      String fName = StringHelper.substring(name, 4);
      tmp = obj.getChild(fName);
      if (tmp == null) {
        tmp = obj.getChildNode(fName);
      }

      if (tmp == null) {
        // Each element name that matchesName accepts gets a new element that is attached and
        // appended to the container. If several names match, tmp ends up holding the last one
        // created.
        ElementContainer g = TypeHelper.tryCast(obj, ElementContainer.class);
        if (g != null) {
          for (String n : g.getElementNames()) {
            if (StringHelper.matchesName(fName, n)) {
              tmp = ElementFactory.getInstance().createElement(n, 1).newElement();
              tmp.attachTo(g);
              g.getChildren().add(tmp);
            }
          }

        }
      }

      if (tmp == null) {
        // The ancestor search starts at the parent because obj's own children were checked above.
        tmp = findNode(fName, obj.getParent());
      }

      if (tmp != null) {
        return wrapTypedValue(tmp, ObjectHelper.typeOf(tmp));
      }
    }

    // Names without "get_" and getters that nothing resolved are passed to the base class.
    return super.invoke(name, target, args);
  }
}
