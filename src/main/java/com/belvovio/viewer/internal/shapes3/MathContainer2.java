/*
 * A mutable block of math nodes that takes ownership of its children: each node it takes in is
 * parented to this block, and clear detaches them. addChild accepts only non-container nodes,
 * while addElement merges a container by moving its children here through appendContainer.
 * addChild, clear and appendContainer each end with notifyParent, which calls onChildrenChanged on
 * the MathContainer attached by setBlockParent, if there is one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public final class MathContainer2 extends TextBase implements ShapeCollectionNode {
  private final NodeStore children;

  @Override
  public final int getCount() {
    return this.children.getCount();
  }

  @Override
  public final ShapeNode5[] getChildren() {
    // Returns the shared emptyChildren array when there are no children, and otherwise a new copy,
    // so writes to the result do not reach the store.
    if (this.children.getCount() == 0) {
      return emptyChildren;
    } else {
      ShapeNode5[] result = new ShapeNode5[this.children.getCount()];
      this.children.copyTo(result, 0);
      return result;
    }
  }

  /**
   * Set only by setBlockParent and cleared by resetParent. While it is null, notifyParent does
   * nothing.
   */
  private MathContainer parent;

  @Override
  public final Copyable getParent() {
    return this.parent;
  }

  public MathContainer2() {
    this.children = new NodeStore();
  }

  MathContainer2(int capacity) {
    this.children = new NodeStore(capacity);
  }

  MathContainer2(ShapeNode5 mathElement, boolean parseText) {
    // A null element throws before any state changes. Otherwise the element is detached from its
    // previous owner before it is parented here.
    if (mathElement == null) {
      throw new ArgumentNullException3("mathElement");
    }
    ((TextBase) mathElement).detach();
    ((TextBase) mathElement).setParent(this);
    this.children = new NodeStore();
    this.children.add(mathElement);
  }

  public MathContainer2(Enumerable<ShapeNode5> mathElements) {
    if (mathElements == null) {
      throw new ArgumentNullException3("mathElements");
    }

    Iterator<ShapeNode5> iterator =
        mathElements.getIterator();
    // Parents each element to this block before the store is built from the same sequence. The
    // finally block disposes the iterator when it is Disposable, even if the loop throws.
    try {
      while (iterator.hasNext()) {
        ShapeNode5 el = iterator.next();

        ((TextBase) el).setParent(this);
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    this.children = new NodeStore(mathElements);
  }

  @Override
  public final void addChild(ShapeNode5 mathElement) {
    // Rejects any node whose isContainer returns true, such as another MathContainer2. Those nodes
    // go through addElement, which merges their children instead.
    if (((TextBase) mathElement).isContainer()) {
      throw new ImageFormatException(
          "Only simple elements that are not containers are allowed as child elements");
    }
    ((TextBase) mathElement).setParent(this);
    this.children.add(mathElement);
    this.notifyParent();
  }

  @Override
  public final void clear() {
    // Each child is detached while the store still lists it, and only then is the store emptied.
    Iterator<ShapeNode5> iterator =
        this.children.getIterator();
    try {
      while (iterator.hasNext()) {
        ShapeNode5 child = iterator.next();

        ((TextBase) child).detach();
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    this.children.clear();
    this.notifyParent();
  }

  @Override
  public final void copyChildren(ShapeNode5[] array, int arrayIndex) {
    this.children.copyTo(array, arrayIndex);
  }

  @Override
  public final EntryCollection<ShapeNode5> getIterator() {
    return this.children.getIterator();
  }

  @Override
  public ShapeCollectionNode addElement(ShapeNode5 node) {
    // A container argument is merged rather than nested. For example, adding a container holding a
    // and b leaves this block ending in a, b and leaves the other container empty.
    if (TypeUtil.isInstance(node, ShapeCollectionNode.class)) {
      return this.appendContainer((ShapeCollectionNode) node);
    } else {
      this.addChild(node);
      return this;
    }
  }

  public final ShapeCollectionNode appendContainer(ShapeCollectionNode container) {
    // The children are copied out before container.clear empties the source, and each one is then
    // reparented here.
    ShapeNode5[] elements = new ShapeNode5[container.getCount()];
    container.copyChildren(elements, 0);
    container.clear();
    for (ShapeNode5 node : elements) {
      this.children.add(node);
      ((TextBase) node).setParent(this);
    }
    this.notifyParent();
    return this;
  }

  @Override
  boolean isContainer() {
    return true;
  }

  final void setBlockParent(MathContainer parentContainer) {
    // A parent can be set only once until resetParent clears it. Null is refused, with a message
    // pointing to ResetParent.
    if (this.parent != null) {
      throw new PortionInUseException(
          "It is not possible to set a new math block parent without removing the old one.");
    }
    if (parentContainer == null) {
      throw new ArgumentNullException3("parentImmediate",
          "To set the value to null you need to call the method ResetParent");
    }
    this.parent = parentContainer;
  }

  final void resetParent() {
    this.parent = null;
  }

  final void notifyParent() {
    MathContainer mc =
        TypeUtil.cast(this.getParent(), MathContainer.class);
    if (mc != null) {
      mc.onChildrenChanged();
    }
  }

  @Override
  public ItemCollection getItemEnumerator() {
    return this.getIterator();
  }

  @Override
  public java.util.Iterator iterator() {
    return this.getIterator();
  }
}
