/*
 * For each child XML node whose local name is in a fixed list, builds a content element and
 * attaches the result to a parent context.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class NodeBinder implements DeepCloneable, Cloneable {
  private String[] names;
  private ContentElement2 binding;
  private ContentElement2 context;

  ContentElement2 getBinding() {
    return binding;
  }

  void setBinding(ContentElement2 value) {
    binding = value;
  }


  NodeBinder(String[] names, ContentElement2 context) {
    this.names = names;
    this.context = context;
  }


  /**
   * Each matching child replaces binding with a new factory element, merges in context (which must
   * be a ProcessContext) and binds that child's attributes. Whatever binding holds after the scan
   * is appended once, so only the last match's element reaches parentContext.
   */
  void bindNodes(final RenderContext8 contexts, XmlNode2 node, ProcessContext parentContext) {
    for (Iterator iterator = node.getChildNodes().iterator(); iterator.hasNext(); ) {
      XmlNode2 next = (XmlNode2) iterator.next();
      boolean handled = false;
      for (String name : names) {
        if (StringHelper.areEqual(next.getLocalName(), name)) {
          handled = true;
          binding = ElementFactory.getInstance().createElement(name, true);
          break;
        }
      }

      if (handled) {
        getBinding().mergeFrom((ProcessContext) context);
        getBinding().bindAttributes(contexts, next);
      }

    }

    if (getBinding() != null) {
      parentContext.getChildElements().addElement(getBinding());
    }

  }

  @Override
  public Object deepClone() {
    // The copy shares names and context with this binder; only binding is deep-copied.
    NodeBinder copy = (NodeBinder) cloneShallow();
    if (copy.getBinding() != null) {
      copy.setBinding((ContentElement2) binding.deepCopy());
    }
    return copy;
  }

  @Override
  public final Object clone() {
    return deepClone();
  }

  protected Object cloneShallow() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
