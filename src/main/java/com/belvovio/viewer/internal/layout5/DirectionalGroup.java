/*
 * Turns the group's children into a tree of Cell-backed ContainerTextGrouping elements, laid out
 * along the axis chosen by the vertical flag. buildLayout first lays out nested groups and merges
 * nearby loose elements into neighbouring ShapeGroups. It then walks the children in the order
 * buildConnections gives and inserts a hidden, marked cell wherever there is a positive gap
 * between consecutive children. Each child is either attached as a nested cell container or passed
 * to collectSegment. collectSegment either folds the child into the segment held in lastSegment or
 * opens a new hidden cell that spans the group's full extent across the axis. lastSegment is
 * instance state that carries over between collectSegment calls.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.cluster.ElementFitter;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.ElementGrouper;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.SegmentSplitter;
import com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid.Cell;
import com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid.Edge;
import com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid.Quadrilateral;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;

import java.util.Iterator;
import java.util.List;

public class DirectionalGroup extends ShapeGroup {
   /**
    * Chooses the axis: true measures gaps horizontally between a child's left edge and the
    * previous child's right edge, false measures them between a child's bottom and the previous
    * child's top.
    */
   private boolean vertical;
   /**
    * Segment container that collectSegment created most recently; a later child whose x-range
    * overlaps it by more than 1 is merged into it instead of getting its own cell. buildLayout
    * does not reset it.
    */
   private ContainerTextGrouping lastSegment = null;
   /**
    * Only stored and returned through getFrame and setFrame; nothing in this class reads it.
    */
   private TextLayout2 frame = null;

   public DirectionalGroup(boolean vertical) {
      this.vertical = vertical;
   }

   public ContainerTextGrouping buildLayout() {
      this.layoutChildren();
      // The root cell gets the opposite orientation to this group, while the gap and wrapper cells
      // created below get this group's own orientation.
      Cell root = createCells(this.getBounds().toRectangle(), !this.isVertical());
      ContainerTextGrouping result = new ContainerTextGrouping(root);
      // Merging runs before buildConnections, so the elements moved into other groups are no
      // longer in the rows that get sorted and walked.
      this.mergeNeighbours();
      Rectangle2 previous = Rectangle2.EMPTY.toRectangle();
      // Sort key 3 for vertical groups and 1 otherwise is handed to NodeCollection.sortBy; the
      // returned collection is the group's reused connections field.
      NodeCollection mappings = this.isVertical() ? this.buildConnections(3, false) : this.buildConnections(1, false);
      Iterator iterator = mappings.iterator();

      while(iterator.hasNext()) {
         ItemWrapper current = (ItemWrapper)iterator.next();
         // previous starts empty, so no gap cell can come before the first child.
         if (Rectangle2.areNotEqual(previous, Rectangle2.EMPTY.toRectangle())) {
            // Example for a vertical group: previous right edge at 100 and current left edge at
            // 112 give growth 12, and the gap cell starts at x 100 with width 12 and the group's
            // full height. Touching or overlapping children give zero or negative growth and add
            // no cell.
            float growth = this.isVertical() ? current.getElement().getBounds().getLeft() - previous.getRight() : current.getElement().getBounds().getBottom() - previous.getTop();
            if (growth > 0.0F) {
               Rectangle2 currentParameters = this.isVertical() ? new Rectangle2(previous.getRight(), this.getBounds().getBottom(), growth, this.getBounds().getHeight()) : new Rectangle2(this.getBounds().getLeft(), previous.getTop(), this.getBounds().getWidth(), growth).toRectangle();
               Cell newCell = createCells(currentParameters.toRectangle(), this.isVertical());
               newCell.setMarked(true);
               newCell.setVisible(false);
               ContainerTextGrouping newCellContainer = new ContainerTextGrouping(newCell);
               root.addChild(newCell);
               result.addElement((Element2)newCellContainer);
            }
         }

         // Keeps this child's bounds as the reference edge for the next child's gap.
         current.getElement().getBounds().copyTo(previous);
         if (current.getElement() instanceof ContainerTextGrouping) {
            ContainerTextGrouping cellContainer = (ContainerTextGrouping)current.getElement();
            // When the root and the child's own cell differ in being a leaf, the child's cell is
            // attached straight under root; otherwise wrapInGroup puts an extra hidden cell around
            // it.
            if (root.isLeaf() != cellContainer.getContainer().isLeaf()) {
               result.addElement((Element2)cellContainer);
               root.addChild(cellContainer.getContainer());
               continue;
            }

            result.addElement((Element2)this.wrapInGroup(cellContainer, root));
         } else {
            // Loose elements (series, nested directional groups, single shapes) go through
            // collectSegment, which may merge them into the previous segment.
            this.collectSegment(current, result, root);
         }
      }

      result.setParent(this.getParent());
      return result;
   }

   /**
    * Creates a hidden cell matching the child's bounds under root and nests both the child
    * grouping and its cell beneath it, so the element tree and the cell tree stay parallel.
    */
   private ContainerTextGrouping wrapInGroup(ContainerTextGrouping cellContainer, Cell root) {
      Cell newCell = createCells(cellContainer.getBounds().toRectangle(), this.isVertical());
      newCell.setVisible(false);
      ContainerTextGrouping newCellContainer = new ContainerTextGrouping(newCell);
      root.addChild(newCell);
      newCellContainer.addElement((Element2)cellContainer);
      newCell.addChild(cellContainer.getContainer());
      return newCellContainer;
   }

   /**
    * Only non-container elements take part. Each one gathers neighbours: same-line matches with
    * xDist 0.5 in vertical groups, following matches with yDist 0.5 otherwise. It then drops the
    * candidates that filterOverlapping returns. If the element is itself a ShapeGroup, the
    * remaining neighbours are moved into it and removed from this group; other elements are left
    * unchanged even when they have neighbours.
    */
   private void mergeNeighbours() {
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         ItemWrapper current = (ItemWrapper)iterator.next();
         if (!(current.getElement() instanceof ContainerTextGrouping)) {
            NodeCollection neighbours = this.isVertical() ? this.findSameLine(current, 0.5F, 0.0F) : this.findAfter(current, 0.0F, 0.5F);
            neighbours.removeAll(filterOverlapping(current, this.isVertical(), neighbours));
            if (!neighbours.isEmpty()) {
               ShapeGroup tempGroup = TypeCast.castTo(current.getElement(), ShapeGroup.class);
               if (tempGroup != null) {
                  Iterator neighbourIterator = neighbours.iterator();

                  while(neighbourIterator.hasNext()) {
                     ItemWrapper added = (ItemWrapper)neighbourIterator.next();
                     tempGroup.addShape(added.getElement());
                     added.remove();
                  }
               }
            }
         }
      }

   }

   /**
    * Returns the candidates that TextGeometry reports as separated from current along the group's
    * axis; mergeNeighbours removes exactly these, so only non-separated neighbours get merged.
    */
   private static NodeCollection filterOverlapping(ItemWrapper current, boolean vertical, NodeCollection neighbours) {
      NodeCollection result = new NodeCollection();
      Iterator iterator = neighbours.iterator();

      while(iterator.hasNext()) {
         ItemWrapper candidate = (ItemWrapper)iterator.next();
         if (vertical ? TextGeometry.isVerticallySeparated(candidate.getElement(), current.getElement()) : TextGeometry.isHorizontallySeparated(candidate.getElement(), current.getElement())) {
            result.add(candidate);
         }
      }

      return result;
   }

   /**
    * Mutates and returns the given rectangle, stretching it over the group's full extent across
    * the axis while keeping its own extent along it. Example: a vertical group spanning y 0 to 200
    * turns a child at x 40, y 50, 30 by 20 into x 40, y 0, 30 by 200.
    */
   private Rectangle2 expandBounds(Rectangle2 initialBounds) {
      if (this.isVertical()) {
         initialBounds.setHeight(this.getBounds().getHeight());
         initialBounds.setLocation(new FloatPoint(initialBounds.getLocation().getX(), this.getBounds().getLocation().getY()));
      } else {
         initialBounds.setWidth(this.getBounds().getWidth());
         initialBounds.setLocation(new FloatPoint(this.getBounds().getLocation().getX(), initialBounds.getLocation().getY()));
      }

      return initialBounds;
   }

   /**
    * Splits the series with SegmentSplitter, regroups the pieces with ElementGrouper and fits them
    * with ElementFitter on a scratch TextLayout2, then moves every resulting element into
    * container.
    */
   private static void flattenInto(ItemSeries series, ShapeGroup container) {
      List segments = SegmentSplitter.splitCore(series, false, false);
      TextLayout2 temp = new TextLayout2();

      for(ItemSeries segment : (List<ItemSeries>)segments) {
         temp.addElement((Element2)segment);
      }

      ElementGrouper grouper = new ElementGrouper(temp);
      // The grouper's results are appended to temp alongside the original segments before fitting.
      temp.appendFrom(grouper.getResultElements());
      ElementFitter.fitLoosePageElements(temp);
      Iterator iterator = temp.iterator();

      while(iterator.hasNext()) {
         ItemWrapper part = (ItemWrapper)iterator.next();
         container.addShape(part.getElement());
      }

   }

   /**
    * Returns the width of the overlap between the two x-ranges, found by intersecting previous
    * with a box that has current's x-range and previous's y-range. Example: previous x 0 to 50 and
    * current x 40 to 90 give 10.
    */
   private static float gapBetween(Rectangle2 previous, Rectangle2 current) {
      return Rectangle2.intersect(previous.toRectangle(), new Rectangle2(current.getX(), previous.getY(), current.getWidth(), previous.getHeight())).toRectangle().getWidth();
   }

   private void collectSegment(ItemWrapper element, ContainerTextGrouping result, Cell cell) {
      // A child whose x-range overlaps the last segment by more than 1 is merged into it. This
      // branch requires the child to be Iterable, since its items are moved one by one into
      // lastSegment.
      if (this.lastSegment != null && gapBetween(this.lastSegment.getBounds().toRectangle(), element.getElement().getBounds().toRectangle()) > 1.0F) {
         Iterator iterator = ((Iterable)element.getElement()).iterator();

         while(iterator.hasNext()) {
            ItemWrapper w = (ItemWrapper)iterator.next();
            this.lastSegment.addElement(w.getElement());
         }

      } else {
         // Otherwise a new hidden cell spans the child's bounds as stretched by expandBounds, and
         // the child's content is flattened into it: series through flattenInto, nested
         // directional groups item by item, anything else as is.
         Cell newCell = createCells(this.expandBounds(element.getElement().getBounds().toRectangle()).toRectangle().toRectangle(), this.isVertical());
         newCell.setVisible(false);
         ContainerTextGrouping newCellContainer = new ContainerTextGrouping(newCell);
         cell.addChild(newCell);
         if (element.getElement() instanceof ItemSeries) {
            flattenInto((ItemSeries)element.getElement(), newCellContainer);
         } else if (element.getElement() instanceof DirectionalGroup) {
            DirectionalGroup textSeries = (DirectionalGroup)element.getElement();
            Iterator iterator = textSeries.iterator();

            while(iterator.hasNext()) {
               ItemWrapper innerItem = (ItemWrapper)iterator.next();
               ItemSeries innerSeries = TypeCast.castTo(innerItem.getElement(), ItemSeries.class);
               if (innerSeries != null) {
                  flattenInto(innerSeries, newCellContainer);
               } else {
                  newCellContainer.addElement(innerItem.getElement());
               }
            }
         } else {
            newCellContainer.addElement(element.getElement());
         }

         result.addElement((Element2)newCellContainer);
         // The new container becomes the merge target for the children that follow.
         this.lastSegment = newCellContainer;
      }
   }

   /**
    * Passes the quadrilateral's edges to Cell in the order 3, 0, 1, 2, together with the
    * orientation flag.
    */
   private static Cell createCells(Rectangle2 bbox, boolean vertical) {
      Edge[] edges = (new Quadrilateral(bbox.toRectangle())).getEdges();
      return new Cell(edges[3], edges[0], edges[1], edges[2], vertical);
   }

   /**
    * Only vertical groups can report true; one child with a width-to-height ratio below 1.3 is
    * enough.
    */
   public boolean hasNarrowElement() {
      boolean result = false;
      if (this.isVertical()) {
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            ItemWrapper elem = (ItemWrapper)iterator.next();
            if (TextGeometry.widthHeightRatio(elem.getElement()) < 1.3F) {
               result = true;
               break;
            }
         }
      }

      return result;
   }

   /**
    * An empty vertical group gives true, and horizontal groups always give false. A ratio of
    * exactly 1.3 counts as narrow here but not in hasNarrowElement.
    */
   public boolean areAllNarrow() {
      boolean result = true;
      if (this.isVertical()) {
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            ItemWrapper elem = (ItemWrapper)iterator.next();
            if (TextGeometry.widthHeightRatio(elem.getElement()) > 1.3F) {
               result = false;
               break;
            }
         }
      } else {
         result = false;
      }

      return result;
   }

   public boolean isVertical() {
      return this.vertical;
   }

   public TextLayout2 getFrame() {
      return this.frame;
   }

   public void setFrame(TextLayout2 value) {
      this.frame = value;
   }
}
