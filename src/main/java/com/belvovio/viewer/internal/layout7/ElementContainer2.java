/*
 * Keeps an ordered list of child elements and treats nested containers as a tree. accept visits it
 * depth-first with start and end callbacks, and findFirst and findFirstMatch search from the last
 * child back, looking inside a nested container before testing the container itself, and return
 * the first active hit. dispatch keeps handing the context to the element findFirst returns until
 * one consumes it, the context reaches state 2, or no active element is found; each unconsumed
 * handler is detached before the next search. add and removeChild set or clear the child's parent
 * link along with the list change.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

abstract class ElementContainer2 extends Element2 implements Iterable<Element2>
{
  private ArrayList<Element2> children;

  ElementContainer2()
  {
    this.children = new ArrayList<>();
  }

  @Override
  void accept(ElementVisitor visitor) throws Exception
  {
    visitor.visitStart(this);
    for (Element2 child : this.children)
      child.accept(visitor);
    visitor.visitEnd(this);
  }

  @Override
  boolean dispatch(Element2 context)
  {
    // Tag 0 matches any kind, so each pass takes the latest active element anywhere in the
    // subtree; the loop leaves only through a return or when none is found.
    for (var handler = this.findFirst((byte) 0); handler != null; handler = this.findFirst((byte) 0))
    {
      var consumed = handler.dispatch(context);
      byte state = 1;
      // A handler left in state 1 by its own dispatch is reset before the context's state is
      // checked.
      if (handler.getState() == state)
        handler.reset();
      // State 2 on the context stops dispatch and passes on the last handler's result unchanged.
      if (context.getState() == 2)
        return consumed;
      if (consumed)
        return true;
      handler.detach();
      // Handlers of kind 12 are reset after being detached as well.
      if (handler.getKind() == 12)
        handler.reset();
    }

    return false;
  }

  final Element2 add(Element2 elem)
  {
    ListUtil.add(this.children, elem);
    elem.setParent(this);
    return elem;
  }

  final void removeChild(Element2 elem)
  {
    this.children.remove(elem);
    elem.setParent((ElementContainer2) null);
  }

  final void detachAll()
  {
    // Searching again after every detach reaches elements inside nested containers too; the loop
    // ends only once findFirst returns null.
    for (var child = this.findFirst((byte) 0); child != null; child = this.findFirst((byte) 0))
      child.detach();
  }

  final void updateFlags(byte... flags)
  {
    for (var child : this.children)
    {
      // Nested containers are pruned first, so grandchildren are handled before their parent is
      // tested against the flags.
      var container = ArchiveUtil.asType(child, ElementContainer2.class);
      if (container != null)
        container.updateFlags(flags);
      if (!child.matchesKinds(flags))
        child.detach();
    }
  }

  final Element2 getFirstChild()
  {
    return this.findFirst((byte) 0);
  }

  final Element2 findFirst(byte tag)
  {
    // The backward walk makes the last-added child win: for active matching children [a, b] the
    // result is b, or a match inside b when b is a container.
    for (var i = this.children.size() - 1; i >= 0; --i)
    {
      var item = this.children.get(i);
      var container = ArchiveUtil.asType(item, ElementContainer2.class);
      if (container != null)
      {
        var handle = container.findFirst(tag);
        if (handle != null)
          return handle;
      }
      // A container is returned itself only when none of its descendants matched.
      if ((item.getKind() == tag || tag == 0) && item.isActive())
        return item;
    }

    return null;
  }

  final Element2 findFirstMatch(byte... flags)
  {
    for (var i = this.children.size() - 1; i >= 0; --i)
    {
      var item = this.children.get(i);
      var container = ArchiveUtil.asType(item, ElementContainer2.class);
      if (container != null)
      {
        var handle = container.findFirstMatch(flags);
        if (handle != null)
          return handle;
      }
      if (item.matchesKinds(flags) && item.isActive())
        return item;
    }

    return null;
  }

  @Override
  public Iterator<Element2> iterator()
  {
    return this.children.iterator();
  }

  final Element2 getChild(int index)
  {
    return this.children.get(index);
  }

  final Element2 getLastChild()
  {
    // Returns null on an empty list, whereas getChild throws for an index out of range.
    return this.children.size() > 0 ? this.children.get(this.children.size() - 1) : null;
  }

  final boolean isEmpty()
  {
    return this.children.size() == 0;
  }

  @Override
  String getText()
  {
    var sb = new StringBuilder();
    for (var child : this.children)
      ArchiveUtil.append(sb, child.getText());
    return sb.toString();
  }

  final int getChildCount()
  {
    return this.children.size();
  }
}
