/*
 * Keeps a set of contour points keyed by their ids and moves them together. relax takes the mean
 * position of the cells, may push that point outward along the averaged cell normal, and sends
 * every cell to the result. moveCells sends every cell to a given vector, and linkTo attaches
 * another relaxer's cells to this one. Velocity, force, a lock flag and a 3D normal are held as
 * state with copying accessors.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:MethodParamName", "checkstyle:LocalVariableName",
  "checkstyle:ParameterName"})
class MeshRelaxer {
  // Entries are keyed by ContourPoint.getId(), and removeCell looks them up by the same id.
  private SortedDictionary2<Long, ContourPoint> cells = new SortedDictionary2<Long, ContourPoint>();
  private Vector2F velocity = new Vector2F();
  private Vector2F force = new Vector2F();
  private boolean locked;
  private Vector3F normal = new Vector3F();

  public final void addCell(ContourPoint cell_in) {
    cells.set_Item(cell_in.getId(), cell_in);
  }

  public final void removeCell(ContourPoint cell_in) {
    cells.removeItemByKey(cell_in.getId());
  }

  public final void relax() {
    // With zero or one cell there is nothing to average against, so the cells are left where they
    // are.
    if (cells.size() < 2) {
      return;
    }

    Vector2F centroid = new Vector2F();
    Iterator<KeyValuePair2<Long, ContourPoint>> cellIterator = cells.getEnumerator();
    try {
      while (cellIterator.hasNext()) {
        // The static Vector2F operations return new vectors, and copyTo writes the sum back into
        // centroid. Example: positions (0,0) and (2,0) sum to (2,0) and divide by 2 to a centroid
        // of (1,0).
        Vector2F.add(centroid, cellIterator.next().getValue().getPosition()).copyTo(centroid);
      }
    } finally {
      // Every enumeration in this class disposes its iterator in a finally block when it
      // implements Disposable, and this also runs after an exception.
      if (TypeUtil.isAssignable(cellIterator, Disposable.class)) {
        ((Disposable) cellIterator).dispose();
      }
    }
    Vector2F.divide(centroid, cells.size()).copyTo(centroid);

    // boundary stays true only when no two distinct cells have normals with a negative dot
    // product, that is, no pair points more than 90 degrees apart.
    boolean boundary = true;
    Iterator<KeyValuePair2<Long, ContourPoint>> outerIterator = cells.getEnumerator();
    try {
      while (outerIterator.hasNext() && boundary) {
        KeyValuePair2<Long, ContourPoint> outer = outerIterator.next();
        Iterator<KeyValuePair2<Long, ContourPoint>> innerIterator = cells.getEnumerator();
        try {
          while (innerIterator.hasNext()) {
            KeyValuePair2<Long, ContourPoint> inner = innerIterator.next();
            // The reference comparison skips pairing a cell with itself. Each pair is tested in
            // both orders, which does not change the result, and the outer loop condition stops
            // once a pair is found.
            if (outer.getValue() != inner.getValue() && Vector2F
              .dot(outer.getValue().getNormal().copy(), inner.getValue().getNormal().copy()) < 0) {
              boundary = false;
              break;
            }
          }
        } finally {
          if (TypeUtil.isAssignable(innerIterator, Disposable.class)) {
            ((Disposable) innerIterator).dispose();
          }
        }
      }
    } finally {
      if (TypeUtil.isAssignable(outerIterator, Disposable.class)) {
        ((Disposable) outerIterator).dispose();
      }
    }

    if (boundary) {
      float average = 0;
      Iterator<KeyValuePair2<Long, ContourPoint>> boundaryIterator = cells.getEnumerator();
      try {
        while (boundaryIterator.hasNext()) {
          KeyValuePair2<Long, ContourPoint> cell = boundaryIterator.next();
          // Adds how far each cell's radius exceeds the distance from its center to the centroid.
          // After the division this is the mean, and only a positive mean shifts the centroid.
          average += cell.getValue().getRadius() - Vector2F.subtract(centroid, cell.getValue().getCenter()).length();
        }
      } finally {
        if (TypeUtil.isAssignable(boundaryIterator, Disposable.class)) {
          ((Disposable) boundaryIterator).dispose();
        }
      }
      average /= cells.size();
      if (average > 0) {
        Vector2F averageNormal = new Vector2F();
        Iterator<KeyValuePair2<Long, ContourPoint>> normalIterator = cells.getEnumerator();
        try {
          while (normalIterator.hasNext()) {
            Vector2F.add(averageNormal, normalIterator.next().getValue().getNormal()).copyTo(averageNormal);
          }
        } finally {
          if (TypeUtil.isAssignable(normalIterator, Disposable.class)) {
            ((Disposable) normalIterator).dispose();
          }
        }
        // normalized returns the zero vector when the summed normals cancel out, and then the
        // shift adds nothing.
        averageNormal.normalized().copyTo(averageNormal);
        Vector2F.add(centroid, Vector2F.scale(averageNormal, average)).copyTo(centroid);
      }
    }

    Iterator<KeyValuePair2<Long, ContourPoint>> applyIterator = cells.getEnumerator();
    try {
      while (applyIterator.hasNext()) {
        KeyValuePair2<Long, ContourPoint> cell = applyIterator.next();
        // Each cell receives its own copy, so the cells are not given one shared mutable instance.
        cell.getValue().moveTo(centroid.copy());
      }
    } finally {
      if (TypeUtil.isAssignable(applyIterator, Disposable.class)) {
        ((Disposable) applyIterator).dispose();
      }
    }
  }

  public final void moveCells(Vector2F vector_in) {
    Iterator<KeyValuePair2<Long, ContourPoint>> cellIterator = cells.getEnumerator();
    try {
      while (cellIterator.hasNext()) {
        KeyValuePair2<Long, ContourPoint> cell = cellIterator.next();
        cell.getValue().moveTo(vector_in.copy());
      }
    } finally {
      if (TypeUtil.isAssignable(cellIterator, Disposable.class)) {
        ((Disposable) cellIterator).dispose();
      }
    }
  }

  // Calls attachTo(this) on each cell of relaxer_in, enumerating a dictionary constructed from its
  // cells rather than its live field.
  public final void linkTo(MeshRelaxer relaxer_in) {
    Iterator<KeyValuePair2<Long, ContourPoint>> linkIterator =
      new SortedDictionary2<Long, ContourPoint>(relaxer_in.cells).getEnumerator();
    try {
      while (linkIterator.hasNext()) {
        KeyValuePair2<Long, ContourPoint> cell = linkIterator.next();
        cell.getValue().attachTo(this);
      }
    } finally {
      if (TypeUtil.isAssignable(linkIterator, Disposable.class)) {
        ((Disposable) linkIterator).dispose();
      }
    }
  }

  public final ContourPoint getMedianCell() {
    if (cells.size() == 0) {
      return null;
    } else {
      // Takes the entry at index size/2 of the value collection: with 4 cells that is index 2, the
      // third, and with 5 cells index 2, the middle one.
      return cells.valueCollection().get_Item(cells.size() / 2);
    }
  }

  public final boolean hasCells() {
    return cells.size() > 0;
  }

  public final Vector2F getVelocity() {
    return velocity.copy();
  }

  public final void setVelocity(Vector2F value) {
    velocity = value.copy();
  }

  public final Vector2F getForce() {
    return force.copy();
  }

  public final void setForce(Vector2F value) {
    force = value.copy();
  }

  public final boolean isLocked() {
    return locked;
  }

  public final void setLocked(boolean value) {
    locked = value;
  }

  public final Vector3F getNormal() {
    return normal.copy();
  }

  public final void setNormal(Vector3F value) {
    normal = value.copy();
  }
}
