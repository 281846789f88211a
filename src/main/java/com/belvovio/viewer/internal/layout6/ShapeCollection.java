/*
 * Keeps Placement shapes in a VersionedList and exposes them through SortableList's Object-typed
 * methods. Each of add, get, getItem and remove casts or forwards to a typed method, and those go
 * to the list. findShapeById is a linear search by Placement index.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Represents a collection of shapes.
 */
public class ShapeCollection extends SortableList  {
  private final VersionedList<Placement> shapes;
  private final Cell4 context;

  ShapeCollection(Cell4 context) {
    this.context = context;
    shapes = new VersionedList<Placement>();
  }

  ShapeCollection(Cell4 context, ItemCollection<Placement> shapes) {
    this.context = context;
    this.shapes = new VersionedList<Placement>(shapes);
  }

  /**
   * This always returns true once the shape is appended.
   */
  public final boolean addShape(Placement shape) {
    insertShape(shape);
    return true;
  }

  final void insertShape(Placement shape) {
    shapes.addItem(shape);
  }

  /**
   * Gets a shape by its index.
   */
  public Placement getShapeAt(int index) {
    return shapes.getAt(index);
  }

  /**
   * getItem and get both route through getShapeAt.
   */
  final Placement getShapeByIndex(int index) {
    return getShapeAt(index);
  }

  /**
   * Returns the first shape whose getIndex() equals id, or null when none matches.
   */
  final Placement findShapeById(int id) {
    // An empty list returns at once, so no enumerator is created.
    if (shapes.size() == 0) {
      return null;
    }
    Iterator<Placement> enumerator = shapes.getEnumerator();
    try {
      while (enumerator.hasNext()) {
        Placement shape = enumerator.next();
        if (shape.getIndex() == id) {
          return shape;
        }
      }
    }
    finally {
      // The finally block also runs on the early return of a match. It disposes the enumerator
      // only when it is a CloseableIterator.
      if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
        ((CloseableIterator)enumerator).dispose();
      }
    }
    return null;
  }

  @Override
  public final boolean remove(Object item) {
    // A non-Placement argument throws ClassCastException from the cast.
    return shapes.removeItem((Placement) item);
  }

  /**
   * Removes an existing shape by its index.
   */
  public Placement removeShapeAt(int index) {
    // The shape is fetched before removal, because afterwards the index refers to the next
    // element.
    Placement shape = getShapeAt(index);
    shapes.remove(index);
    return shape;
  }

  @Override
  public final int size() {
    return shapes.size();
  }

  @Override
  public void sort(Comparator comparator) {
    super.sort(comparator);
  }

  @Override
  Object getItem(int index) {
   return getShapeByIndex(index);
  }

  @Override
  public Object remove(int index) {
    return removeShapeAt(index);
  }

  /**
   * Goes through addShape, so a non-Placement throws ClassCastException.
   */
  @Override
  public boolean add(Object item) {
    return addShape((Placement) item);
  }

  @Override
  public Object get(int index) {
    return getShapeAt(index);
  }
}
