/*
 * A layout element that owns child Element2 shapes arranged in rows (BaseRecord) and also serves
 * as its own enumerator of ItemWrapper cells over those rows. Derived values are cached: pivot
 * (centroid), scale (mean height), position (first shape's position), opacity (area density) and
 * level. ensureLayout recomputes them lazily when the dirty flag is set, and addShape, addRange2,
 * removeShape and layoutChildren set it again through invalidate. Neighbour queries walk rows and
 * columns using TextGeometry distances. Region queries bracket their scans with beginIteration and
 * endIteration on rows.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ShapeGroup extends Element2 implements LayoutItem, IEnumerable<ItemWrapper> {
   /**
    * Starts true, so the first getter call computes the cached values.
    */
   private boolean dirty = true;
   /**
    * Cached common level; it is 0 until computed, and also when the group holds no shapes.
    */
   private int level = 0;
   private FloatPoint centroid = new FloatPoint();
   private float meanHeight;
   private FloatPoint origin8 = new FloatPoint();
   private float density;
   /**
    * Created on the first buildConnections call and reused afterwards, so each call clears the
    * collection handed out by the previous one.
    */
   protected NodeCollection connections;
   protected final BaseRecord rows = new BaseRecord();

   /**
    * Always returns true; the shape is appended through rows.add, reparented, and the caches are
    * marked stale.
    */
   public boolean addShape(Element2 e) {
      this.rows.add(e);
      e.setParent(this);
      this.invalidate();
      return true;
   }

   public void addAll(ShapeGroup group) {
      Iterator iterator = group.iterator();

      while(iterator.hasNext()) {
         this.addShape(((ItemWrapper)iterator.next()).getElement());
      }

   }

   /**
    * Clears the cached level immediately and marks the other cached values for recomputation
    * before passing the invalidation on to Element2.
    */
   @Override
   public void invalidate() {
      this.level = 0;
      this.dirty = true;
      super.invalidate();
   }

   /**
    * Collects a wrapper for every non-EmptyShape cell in row-major order, then sorts with
    * sortBy(align, fast). When the collection is reused, sortBy is also called on the cleared
    * collection with the new arguments before it is refilled.
    */
   public NodeCollection buildConnections(int align, boolean fast) {
      if (this.connections == null) {
         this.connections = new NodeCollection(align, fast);
      } else {
         this.connections.clear();
         this.connections.sortBy(align, fast);
      }

      for(int i = 0; i < this.getRowCount(); ++i) {
         for(int j = 0; j < this.rows.rowElements(i).size(); ++j) {
            ItemWrapper current = new ItemWrapper(i, j, this.rows);
            if (!(current.getElement() instanceof EmptyShape)) {
               this.connections.add(current);
            }
         }
      }

      this.connections.sortBy(align, fast);
      return this.connections;
   }

   /**
    * Replaces the row content through rows.setRows, then reparents each element to this group and
    * marks the caches stale.
    */
   public void addRange2(List<Element2> elements) {
      this.rows.setRows(elements);
      Iterator iterator = elements.iterator();

      while(iterator.hasNext()) {
         Element2 element2 = (Element2)iterator.next();
         element2.setParent(this);
      }

      this.invalidate();
   }

   /**
    * True as soon as any direct child is a SingleTextLine; nested groups are not searched.
    */
   public boolean hasTextShape() {
      boolean result = false;
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         ItemWrapper r = (ItemWrapper)iterator.next();
         if (r.getElement() instanceof SingleTextLine) {
            result = true;
            break;
         }
      }

      return result;
   }

   public void removeShape(Element2 element) {
      this.rows.removeElement(element);
      this.invalidate();
   }

   /**
    * release and reset both rewind the shared row cursor.
    */
   @Override
   public void release() {
      this.rows.rewind();
   }

   @Override
   public void reset() {
      this.rows.rewind();
   }

   @Override
   public boolean isReady() {
      return this.rows.moveNextRow();
   }

   @Override
   public boolean isDone() {
      return this.rows.isDone();
   }

   /**
    * Advances rows with moveNextRow until isDone reports true or moveNextRow returns false, then
    * returns isDone.
    */
   @Override
   public boolean hasNext() {
      boolean result;
      for(result = this.rows.isDone(); !result && this.rows.moveNextRow(); result = this.rows.isDone()) {
      }

      return result;
   }

   /**
    * Rewinds the shared cursor and returns this same group.
    */
   public LayoutItem restart() {
      LayoutItem item = this;
      item.release();
      return item;
   }

   /**
    * The group is its own enumerator, so this resets and returns the shared cursor. Starting a
    * second iteration over the same group rewinds the first one rather than running independently.
    */
   @Override
   public IEnumerator<ItemWrapper> iterator() {
      IEnumerator enumerator = this;
      enumerator.reset();
      return enumerator;
   }

   public boolean isComplete() {
      return this.rows.isComplete();
   }

   public NodeCollection findInRange(Rectangle2 boundaries) {
      return this.findIntersecting(boundaries.toRectangle(), true);
   }

   /**
    * Returns null for empty boundaries. Otherwise it keeps each item whose bounds intersect
    * boundaries; with ignoreTextLines true, the item must also pass
    * TextGeometry.overlapsInBothAxes.
    */
   public NodeCollection findIntersecting(Rectangle2 boundaries, boolean ignoreTextLines) {
      if (boundaries.isEmpty()) {
         return null;
      } else {
         NodeCollection result = new NodeCollection();
         this.rows.beginIteration();
         Iterator iterator = this.iterator();

         while(true) {
            ItemWrapper current;
            do {
               if (!iterator.hasNext()) {
                  this.rows.endIteration();
                  return result;
               }

               current = (ItemWrapper)iterator.next();
            } while(Rectangle2.intersect(current.getElement().getBounds().toRectangle(), boundaries.toRectangle()).toRectangle().isEmpty());

            if (!ignoreTextLines || TextGeometry.overlapsInBothAxes(current.getElement().getBounds().toRectangle(), boundaries.toRectangle())) {
               result.add(current);
            }
         }
      }
   }

   public NodeCollection findWithin(Rectangle2 boundaries, float distance) {
      return this.findNear(boundaries.toRectangle(), distance, true);
   }

   /**
    * Replaces each nested ShapeGroup match with its own recursive matches, merged through
    * addMissing, so the result holds only non-group elements. boundaries must be non-empty, since
    * findWithin returns null for empty ones.
    */
   public NodeCollection findWithinRecursive(Rectangle2 boundaries, float distance) {
      NodeCollection result = new NodeCollection();
      Iterator iterator = this.findWithin(boundaries.toRectangle(), distance).iterator();

      while(iterator.hasNext()) {
         ItemWrapper r = (ItemWrapper)iterator.next();
         if (r.getElement() instanceof ShapeGroup) {
            NodeCollection nodes = ((ShapeGroup)r.getElement()).findWithinRecursive(boundaries.toRectangle(), distance);
            result.addMissing(nodes);
            continue;
         }

         result.add(r);
      }

      return result;
   }

   /**
    * Considers only items that intersect boundaries. With largeShapes true the item must pass
    * isNearby, otherwise isLarge; distance acts as an area ratio in the first case and as a length
    * in the second.
    */
   public NodeCollection findNear(Rectangle2 boundaries, float distance, boolean largeShapes) {
      if (boundaries.isEmpty()) {
         return null;
      } else {
         NodeCollection result = new NodeCollection();
         this.rows.beginIteration();
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            ItemWrapper r = (ItemWrapper)iterator.next();
            Rectangle2 intersection = Rectangle2.intersect(r.getElement().getBounds().toRectangle(), boundaries.toRectangle()).toRectangle();
            if (!intersection.isEmpty() && (largeShapes && isNearby(r, distance, intersection.toRectangle(), boundaries.toRectangle()) || !largeShapes && isLarge(distance, intersection.toRectangle()))) {
               result.add(r);
            }
         }

         this.rows.endIteration();
         return result;
      }
   }

   /**
    * True if the intersection covers more than distance of the boundaries' area, or if either
    * rectangle fully overlaps the other vertically with horizontal overlap above distance.
    * Example: boundaries area 100, intersection area 60 and distance 0.5 give 0.6 > 0.5, so true.
    */
   private static boolean isNearby(ItemWrapper r, float distance, Rectangle2 intersection, Rectangle2 boundaries) {
      return TextGeometry.area(intersection.toRectangle()) / TextGeometry.area(boundaries.toRectangle()) > distance || TextGeometry.verticalOverlap(r.getElement().getBounds().toRectangle(), boundaries.toRectangle()) == 1.0F && TextGeometry.horizontalOverlap(r.getElement().getBounds().toRectangle(), boundaries.toRectangle()) > distance || TextGeometry.verticalOverlap(boundaries.toRectangle(), r.getElement().getBounds().toRectangle()) == 1.0F && TextGeometry.horizontalOverlap(boundaries.toRectangle(), r.getElement().getBounds().toRectangle()) > distance;
   }

   /**
    * Both sides of the intersection must exceed distance; with distance 2, a 3 by 2 intersection
    * fails.
    */
   private static boolean isLarge(float distance, Rectangle2 intersection) {
      return intersection.getWidth() > distance && intersection.getHeight() > distance;
   }

   /**
    * Both adjacent searches stop at the first row with a match and also at the first row out of
    * reach. Before steps to lower row indices, After to higher ones.
    */
   public NodeCollection findAdjacentBefore(ItemWrapper current, float xDist, float yDist) {
      return this.walkNeighbours(current.getRowIndex(), current.getColumnIndex(), xDist, yDist, false, true, true);
   }

   public NodeCollection findAdjacentAfter(ItemWrapper current, float xDist, float yDist) {
      return this.walkNeighbours(current.getRowIndex(), current.getColumnIndex(), xDist, yDist, true, true, true);
   }

   /**
    * Steps to higher row indices and stops at the first row with a match or the first row out of
    * reach.
    */
   public NodeCollection findAlongAxis(ItemWrapper current, float xDist, float yDist) {
      return this.findNeighboursFiltered(current.getRowIndex(), current.getColumnIndex(), xDist, yDist, true, true);
   }

   /**
    * Collects matches from all following rows until one is out of reach, because first is false.
    * It then puts the matches from the element's own row, except the element itself, at the front.
    * xDist bounds the vertical distance and yDist the horizontal distance, as in collectIndices.
    */
   public NodeCollection findSameLine(ItemWrapper current, float xDist, float yDist) {
      NodeCollection result = this.findNeighboursFiltered(current.getRowIndex(), current.getColumnIndex(), xDist, yDist, true, false);
      List<Integer> indices = collectIndices(current.getElement(), this.getRow(current.getRowIndex()), yDist, xDist);
      Iterator iterator = indices.iterator();

      while(iterator.hasNext()) {
         int index = (Integer)iterator.next();
         if (index != current.getColumnIndex()) {
            result.addFirst(new ItemWrapper(current.getRowIndex(), index, this.rows));
         }
      }

      return result;
   }

   /**
    * Works like findSameLine but walks to lower row indices; there an out-of-reach row does not
    * end the walk, which only stops below row 0.
    */
   public NodeCollection findSameColumn(ItemWrapper current, float xDist, float yDist) {
      NodeCollection result = this.findNeighboursFiltered(current.getRowIndex(), current.getColumnIndex(), xDist, yDist, false, false);
      List<Integer> indices = collectIndices(current.getElement(), this.getRow(current.getRowIndex()), yDist, xDist);
      Iterator iterator = indices.iterator();

      while(iterator.hasNext()) {
         int index = (Integer)iterator.next();
         if (index != current.getColumnIndex()) {
            result.addFirst(new ItemWrapper(current.getRowIndex(), index, this.rows));
         }
      }

      return result;
   }

   /**
    * Returns null for a null item. findBefore passes true as the direction flag, so each row scan
    * stops at the first element that reaches past the reference's right edge. findAfter passes
    * false, which requires candidates to start at or to the right of the reference's left edge.
    */
   public NodeCollection findBefore(ItemWrapper current, float xDist, float yDist) {
      if (current == null) {
         return null;
      } else {
         return this.collectNeighbours(current.getRowIndex(), current.getColumnIndex(), xDist, yDist, true, false);
      }
   }

   public NodeCollection findAfter(ItemWrapper current, float xDist, float yDist) {
      if (current == null) {
         return null;
      } else {
         return this.collectNeighbours(current.getRowIndex(), current.getColumnIndex(), xDist, yDist, false, false);
      }
   }

   /**
    * Lays out nested groups first and drops any that end up with no shapes, then marks the
    * cached values for recomputation.
    */
   public boolean layoutChildren() {
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         ItemWrapper w = (ItemWrapper)iterator.next();
         if (w.getElement() instanceof ShapeGroup) {
            ShapeGroup group = (ShapeGroup)w.getElement();
            group.layoutChildren();
            if (group.countShapes() == 0) {
               // The wrapper removes the emptied nested group from this group's rows.
               w.remove();
            }
         }
      }

      this.invalidate();
      return this.rows.removeEmptyRows();
   }

   public ItemWrapper getCell(int row, int col) {
      return new ItemWrapper(row, col, this.rows);
   }

   public void compact() {
      this.rows.trimRows();
   }

   /**
    * True when there are no rows or every row is empty; a row holding only EmptyShape entries
    * still counts as non-empty.
    */
   public boolean isFlat() {
      boolean isEmpty = true;

      for(int i = 0; i < this.rows.size(); ++i) {
         Row row = this.getRow(i);
         if (row.size() != 0) {
            isEmpty = false;
            break;
         }
      }

      return isEmpty;
   }

   public void detachShape(Element2 element) {
      this.rows.detachElement(element);
   }

   /**
    * Releases this group's rows, then removes this group from its parent's rows; any parent must
    * be a ShapeGroup for the cast.
    */
   public void detachFromParent() {
      this.rows.releaseRows();
      if (this.getParent() != null) {
         ((ShapeGroup)this.getParent()).detachShape(this);
      }

   }

   /**
    * An empty group gives 0; otherwise the first element's level is kept as long as every other
    * element matches it.
    */
   public static int getCommonLevel(IEnumerable<ItemWrapper> group) {
      int level = 0;
      boolean isFirst = true;
      Iterator iterator = group.iterator();

      while(true) {
         ItemWrapper current;
         do {
            if (!iterator.hasNext()) {
               return level;
            }

            current = (ItemWrapper)iterator.next();
            if (isFirst) {
               level = current.getElement().getLevel();
               isFirst = false;
            }
         } while(level == current.getElement().getLevel());

         // 8 marks a group whose elements have different levels
         level = 8;
         break;
      }

      return level;
   }

   /**
    * Averages the pivots; example: pivots (0, 0) and (10, 4) give (5, 2). ensureLayout calls it
    * only when isFlat is false.
    */
   public static FloatPoint computeCentroid(IEnumerable<ItemWrapper> group) {
      float x = 0.0F;
      float y = 0.0F;
      float count = 0.0F;

      for(Iterator iterator = group.iterator(); iterator.hasNext(); ++count) {
         ItemWrapper wrapper = (ItemWrapper)iterator.next();
         Element2 element = wrapper.getElement();
         x += element.getPivot().getX();
         y += element.getPivot().getY();
      }

      return new FloatPoint(x / count, y / count);
   }

   /**
    * Averages getScale over every item, under the same non-flat condition as computeCentroid.
    */
   public static float computeMeanHeight(IEnumerable<ItemWrapper> group) {
      float result = 0.0F;
      int count = 0;

      for(Iterator iterator = group.iterator(); iterator.hasNext(); ++count) {
         ItemWrapper wrapper = (ItemWrapper)iterator.next();
         result += wrapper.getElement().getScale();
      }

      return result / (float)count;
   }

   /**
    * Sums item areas, weighting non-text items by their opacity, and divides by width times
    * height. Example: two 10 by 2 text lines in a 40 by 10 box give 40 / 400 = 0.1. A zero box
    * area yields 0 instead of dividing.
    */
   public static float computeDensity(IEnumerable<ItemWrapper> group, float width, float height) {
      float area = 0.0F;

      float result;
      for(Iterator iterator = group.iterator(); iterator.hasNext(); area += result) {
         ItemWrapper current = (ItemWrapper)iterator.next();
         Element2 element = current.getElement();
         if (element instanceof SingleTextLine) {
            result = element.getBounds().getWidth() * element.getBounds().getHeight();
         } else {
            result = element.getOpacity() * element.getBounds().getWidth() * element.getBounds().getHeight();
         }
      }

      if (width * height != 0.0F) {
         return area / (width * height);
      } else {
         return 0.0F;
      }
   }

   /**
    * Scans every row and column except the reference cell. A candidate needs vertical overlap with
    * the reference or a horizontal distance below yDist. It also needs horizontal overlap or a
    * vertical distance of at most xDist. Without direction, it must also start at or to the right
    * of the reference's left edge. With first true, the scan ends at the first match.
    */
   private NodeCollection collectNeighbours(int row, int col, float xDist, float yDist, boolean hasDirection, boolean first) {
      NodeCollection result = new NodeCollection();
      Element2 reference = this.getRow(row).elementAt(col);
      boolean found = false;

      for(int r = 0; r < this.getRowCount(); ++r) {
         boolean rowNotEmpty = this.rows.rowElements(r).size() != 0;
         int c = 0;

         while(rowNotEmpty) {
            Element2 current;
            if (row != r || col != c) {
               current = this.getRow(r).elementAt(c);
               if (!(current instanceof EmptyShape)) {
                  // with a direction, the scan of this row stops at the first element reaching past the reference
                  rowNotEmpty = hasDirection ? current.getBounds().getRight() <= reference.getBounds().getRight() : true;

                  if (rowNotEmpty) {
                     boolean verticalPatch = TextGeometry.hasVerticalOverlap(reference, current) || TextGeometry.horizontalDistance(reference, current) < yDist;
                     boolean horizontalPatch = TextGeometry.hasHorizontalOverlap(reference, current) || TextGeometry.verticalDistance(reference, current) <= xDist;
                     boolean heightPatch = true;
                     if (!hasDirection) {
                        heightPatch = current.getBounds().getLeft() >= reference.getBounds().getLeft();
                     }

                     if (verticalPatch && horizontalPatch && heightPatch) {
                        result.add(new ItemWrapper(r, c, this.rows));
                        found = true;
                        if (first) {
                           break;
                        }
                     }
                  }
               }
            }

            // Moves to the next column while this row's scan has not been stopped and columns
            // remain.
            rowNotEmpty = rowNotEmpty && c + 1 < this.rows.rowElements(r).size();
            ++c;
         }

         if (found && first) {
            break;
         }
      }

      return result;
   }

   private NodeCollection findNeighboursFiltered(int row, int col, float xDist, float yDist, boolean hasDirection, boolean first) {
      return this.walkNeighbours(row, col, xDist, yDist, hasDirection, first, false);
   }

   /**
    * Walks one row at a time from the reference row, to higher indices with hasDirection and to
    * lower ones without it, and ends past the table edge. Empty rows are skipped. A row within
    * reach (vertical distance at most xDist, or horizontal overlap) contributes every
    * collectIndices match, and with first true the walk stops after such a row. A row out of reach
    * ends the walk unless the walk moves to lower indices with forward false.
    */
   private NodeCollection walkNeighbours(int row, int col, float xDist, float yDist, boolean hasDirection, boolean first, boolean forward) {
      NodeCollection result = new NodeCollection();
      Element2 reference = this.getRow(row).elementAt(col);
      int startingRow = row;
      Row referenceRow = this.getRow(row);

      // steps row by row away from the reference row while found stays true
      boolean found;
      do {
         found = true;
         if (hasDirection) {
            ++startingRow;
         } else {
            --startingRow;
         }

         if (hasDirection && startingRow < this.getRowCount() || !hasDirection && startingRow >= 0) {
            Row current = this.getRow(startingRow);
            if (current.size() != 0 && !current.getBounds().isEmpty()) {
               boolean patchFound = TextGeometry.verticalDistance(referenceRow, current) <= xDist || TextGeometry.hasHorizontalOverlap(referenceRow, current);
               if (patchFound) {
                  List<Integer> possibleElements = collectIndices(reference, current, yDist, xDist);
                  if (possibleElements.size() != 0) {
                     Iterator iterator = possibleElements.iterator();

                     while(iterator.hasNext()) {
                        int index = (Integer)iterator.next();
                        result.add(new ItemWrapper(startingRow, index, this.rows));
                     }

                     if (first) {
                        found = false;
                     }
                  }
               } else if (hasDirection || forward) {
                  found = false;
               }
            }
         } else {
            found = false;
         }
      } while(found);

      return result;
   }

   /**
    * Keeps the indices of non-EmptyShape elements whose vertical distance to reference is below
    * xDist and that either overlap it vertically or lie less than yDist away horizontally.
    */
   private static List<Integer> collectIndices(Element2 reference, Row current, float yDist, float xDist) {
      List<Integer> possibleElements = new LinkedList<>();

      for(int i = 0; i < current.size(); ++i) {
         Element2 element = current.elementAt(i);
         if (!(element instanceof EmptyShape) && TextGeometry.verticalDistance(reference, element) < xDist) {
            if (TextGeometry.hasVerticalOverlap(reference, element)) {
               possibleElements.add(i);
            } else if (TextGeometry.horizontalDistance(reference, element) < yDist) {
               possibleElements.add(i);
            }
         }
      }

      return possibleElements;
   }

   /**
    * dirty is cleared first so that getters used during the computation, such as getBounds inside
    * updateDensity, do not re-enter ensureLayout. A flat group gets zeroed caches instead.
    */
   private void ensureLayout() {
      this.dirty = false;
      if (!this.isFlat()) {
         this.rows.beginIteration();
         this.detachFromParent();
         this.updateCentroid();
         this.updateMeanHeight();
         this.updateOrigin();
         this.updateDensity();
         this.updateLevel();
         this.rows.endIteration();
      } else {
         this.centroid = new FloatPoint();
         this.meanHeight = 0.0F;
         this.origin8 = new FloatPoint();
         this.density = 0.0F;
         this.level = 0;
      }

   }

   private void updateCentroid() {
      computeCentroid(this).copyTo(this.centroid);
   }

   private void updateMeanHeight() {
      this.meanHeight = computeMeanHeight(this);
   }

   /**
    * Requires row 0 to hold at least one element; otherwise it throws InvalidOperationException.
    */
   private void updateOrigin() {
      if (this.rows.size() != 0 && this.rows.rowElements(0).size() != 0) {
         ((Element2)this.rows.rowElements(0).get(0)).getPosition().copyTo(this.origin8);
      } else {
         throw new InvalidOperationException("Please report exception. Null reference while calculating Origin.");
      }
   }

   private void updateDensity() {
      this.density = computeDensity(this, this.getBounds().getWidth(), this.getBounds().getHeight());
   }

   private void updateLevel() {
      this.level = getCommonLevel(this);
   }

   public int getRowCount() {
      return this.rows.size();
   }

   public Row getRow(int row) {
      return new Row(this.rows.rowElements(row));
   }

   /**
    * Bounds are computed from rows on every call; the dirty check only refreshes the other cached
    * values first.
    */
   @Override
   public Rectangle2 getBounds() {
      if (this.dirty) {
         this.ensureLayout();
      }

      return this.rows.computeBounds();
   }

   /**
    * Concatenates child labels row by row and ends every row, including the last, with a newline.
    */
   @Override
   public String getLabel() {
      MessageBuilder stringBuilder = new MessageBuilder();

      for(int i = 0; i < this.rows.size(); ++i) {
         Iterator iterator = this.rows.rowElements(i).iterator();

         while(iterator.hasNext()) {
            Element2 element2 = (Element2)iterator.next();
            stringBuilder.append(element2.getLabel());
         }

         stringBuilder.append("\n");
      }

      return stringBuilder.toString();
   }

   @Override
   public FloatPoint getPivot() {
      if (this.dirty) {
         this.ensureLayout();
      }

      return this.centroid;
   }

   @Override
   public float getScale() {
      if (this.dirty) {
         this.ensureLayout();
      }

      return this.meanHeight;
   }

   @Override
   public FloatPoint getPosition() {
      if (this.dirty) {
         this.ensureLayout();
      }

      return this.origin8;
   }

   /**
    * Overwrites the cached origin without clearing dirty, so while the group is dirty the next
    * getPosition recomputes the origin from the first shape.
    */
   @Override
   public void setPosition(FloatPoint value) {
      value.copyTo(this.origin8);
   }

   @Override
   public float getOpacity() {
      if (this.dirty) {
         this.ensureLayout();
      }

      return this.density;
   }

   @Override
   public int getLevel() {
      if (this.dirty) {
         this.ensureLayout();
      }

      return this.level;
   }

   public double getTotalWeight() {
      return this.rows.totalWeight();
   }

   @Override
   public ItemWrapper getCurrentItem() {
      return this.rows.peekItem();
   }

   @Override
   public ItemWrapper getCurrent() {
      return this.rows.peekItem();
   }

   /**
    * Counts every stored entry, EmptyShape placeholders included.
    */
   public int countShapes() {
      int shapeCount = 0;

      for(int i = 0; i < this.rows.size(); ++i) {
         shapeCount += this.rows.rowElements(i).size();
      }

      return shapeCount;
   }

   /**
    * Returns 0 when the group has no rows.
    */
   @Override
   public float getDistance() {
      float toReturn = Float.NEGATIVE_INFINITY;

      for(int i = 0; i < this.getRowCount(); ++i) {
         if (toReturn < MathUtils.abs(this.getRow(i).getDistance())) {
            toReturn = this.getRow(i).getDistance();
         }
      }

      return toReturn == Float.NEGATIVE_INFINITY ? 0.0F : toReturn;
   }

   /**
    * Empty when flat, the shared tag when all items agree, otherwise Mixed. Row 0 must be
    * non-empty whenever the group is not flat.
    */
   @Override
   public String getTag() {
      String tag = "";
      if (!this.isFlat()) {
         tag = this.getRow(0).elementAt(0).getTag();
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            ItemWrapper w = (ItemWrapper)iterator.next();
            if (!StringUtils.areEqual(tag, w.getElement().getTag())) {
               tag = "Mixed";
               break;
            }
         }
      }

      return tag;
   }

   @Override
   public boolean isClosed() {
      return true;
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }

   /**
    * Only reads the current item; the cursor is moved by hasNext through moveNextRow.
    */
   @Override
   public Object next() {
      return this.getCurrent();
   }
}
