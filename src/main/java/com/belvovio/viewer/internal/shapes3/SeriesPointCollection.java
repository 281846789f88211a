/*
 * Keeps a chosen subset of data points taken from the first series of its owning PhotoEntry, in
 * its own ItemList. Points enter either by index through addPointAt, which checks the range
 * against that series and rejects duplicates, or by reference through addPointFromParent, which
 * requires the exact object to appear in that series. The untyped interface methods cast their
 * arguments to RowNode and forward to the typed public methods. Those in turn forward to
 * package-private helpers on the list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class SeriesPointCollection implements ShapeTreeNode {
  /**
   * Owner whose first series is the only source of points accepted here.
   */
  private final PhotoEntry series;
  private final ItemList<RowNode> points;

  @Override
  public final void addPointAt(int pointIdx) {
    // A negative index fails with an out-of-range exception before the series is read; an index at
    // or past the point count fails with an argument exception naming dataPointIndex. With 3
    // points, index 3 is rejected and index 2 accepted.
    if (pointIdx < 0) {
      throw new ArgumentOutOfRangeException2();
    }

    RowList seriesPoints = series.getSeriesAt(0).getPoints();
    if (pointIdx >= seriesPoints.size()) {
      throw new ArgumentException2(
              StringUtil.format("Point with index '{0}' was not found", pointIdx),
              "dataPointIndex");
    }

    RowNode point = seriesPoints.getPointAt(pointIdx);
    // Adding the same index twice throws on the second call.
    if (points.containsItem(point)) {
      throw new ArgumentException2("Data point is already added");
    }

    points.addItem(point);
  }

  public void addPoint(RowNode point) {
    addPointFromParent(point);
  }

  // Only points that belong to the first series of the owner may be added.
  final void addPointFromParent(RowNode point) {
    // Matches by reference, so an equal but distinct RowNode is not found; this path adds the
    // point even if it is already in the list.
    Iterator iterator = series.getSeriesAt(0).getPoints().getEnumerator();
    try {
      while (iterator.hasNext()) {
        if ((RowNode) iterator.next() == point) {
          points.addItem(point);
          // Returning inside try still runs the finally block, so the enumerator is disposed on
          // success as well.
          return;
        }
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    // Reached only after the whole series was scanned without a match.
    throw new ArgumentException2(
            "Coudn't find dataPoint in parent series. Allowed adding dataPoint only from same chart and parent series");
  }

  public boolean removePoint(RowNode point) {
    return removeFromList(point);
  }

  final boolean removeFromList(RowNode point) {
    // Removes from this subset only, never from the series; returns false if the point was absent.
    return points.removeItem(point);
  }

  @Override
  public final void clear() {
    points.clear();
  }

  public boolean containsPoint(RowNode point) {
    return containsInList(point);
  }

  final boolean containsInList(RowNode point) {
    return points.containsItem(point);
  }

  public void copyPointsTo(RowNode[] array, int arrayIndex) {
    copyPointsInternal(array, arrayIndex);
  }

  final void copyPointsInternal(RowNode[] array, int arrayIndex) {
    // Copies the selected points in list order into array, starting at arrayIndex.
    points.copyToTArray(array, arrayIndex);
  }

  @Override
  public final int size() {
    return points.size();
  }

  @Override
  public final EntryCollection<RowNode> getEnumerator() {
    return points.getEnumerator();
  }

  SeriesPointCollection(PhotoEntry series) {
    // The point list starts empty, and the series reference stays fixed for the life of the
    // collection.
    this.series = series;
    this.points = new ItemList<RowNode>();
  }

  @Override
  public boolean removeItem(Object object) {
    // The cast fails for a non-null argument that is not a RowNode.
    return removePoint((RowNode) object);
  }

  @Override
  public void copyToTArray(Object[] array, int arrayIndex) {
    // The array must really be a RowNode[] for the cast to succeed.
    copyPointsTo((RowNode[]) array, arrayIndex);
  }

  @Override
  public boolean containsItem(Object value) {
    return containsPoint((RowNode) value);
  }

  @Override
  public void addItem(Object value) {
    // Adds go through addPoint, so they must pass the first-series membership check.
    addPoint((RowNode) value);
  }

  @Override
  public ItemCollection getNonGenericEnumerator() {
    return getEnumerator();
  }

  @Override
  public Iterator iterator() {
    return getEnumerator();
  }
}
