/*
 * Lays out a row of content items from left to right and measures the result. Each item's child
 * shapes become cells placed at the current x position. The position then moves by whichever is
 * larger: the width the cells actually use, or the item's own converted X value. The returned
 * descriptor holds all cells and a size. That size is the bounding box of every cell point, with
 * height at least the tallest item. When no cell has points, the size falls back to the summed
 * item X values and that height.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.ContentState;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ShapeRecord;
import com.belvovio.viewer.internal.records2.TextContainer;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

import java.util.Iterator;

class SectionLayoutMeasure extends ShapeLayoutBase {
   public SectionLayoutMeasure(Document document, ContentState contentState) {
      super(document, contentState);
   }

   public ChartRootContext computeLayout() {
      ChartRootContext descriptor = new ChartRootContext();
      float xPosition = 0.0f;
      float maxHeight = 0.0f;
      List<CellShape> cells = new List();
      Iterator stateIterator = ((ContentState)this.getContentState()).getItems().iterator();

      while(stateIterator.hasNext()) {
         TextContainer state = (TextContainer)stateIterator.next();
         // maxHeight is the largest item Y converted to points. It later serves as a minimum
         // height for the measured size.
         maxHeight = MathUtils.maxFloat(maxHeight, DisplayUnitsConverter.halfInchToPoint(state.getY()));
         SizeF2 size = new SizeF2(xPosition, 0.0f);
         SizeF2.resize(size, DisplayUnitsConverter.halfInchToPoint(state.getSize().getValue())).add(size);
         int startIndex = cells.size();

         ShapeRecord item;
         // Every child shape becomes one cell sharing this item's size, with both scale factors 1.
         // startIndex marks where this item's cells begin in the list.
         for(Iterator childIterator = state.getChildren().iterator(); childIterator.hasNext(); cells.add(this.createCell(size, 1.0F, 1.0F, item))) {
            item = (ShapeRecord)childIterator.next();
         }

         // Only items with children measure their cells. Items without children advance by their
         // converted X alone.
         if (Enumerables.anyEnumerable(state.getChildren())) {
            boolean hasCells = false;
            // Starts at the most negative float, so any point's X replaces it.
            float elementMaxX = -3.4028235E38F;

            for(int i = startIndex; i < cells.size(); ++i) {
               FloatPoint[] points = ((CellShape)cells.get_Item(i)).getPoints();

               for(int j = 0; j < points.length; ++j) {
                  hasCells = true;
                  elementMaxX = Math.max(elementMaxX, points[j].getX());
               }
            }

            // If the item's cells have no points, elementMaxX is 0, so elementSizeX becomes minus
            // xPosition and the item's own width decides the advance.
            if (!hasCells) {
               elementMaxX = 0.0f;
            }

            float elementSizeX = elementMaxX - xPosition;
            float layoutSizeX = DisplayUnitsConverter.halfInchToPoint(state.getX());
            // Example: xPosition 10, rightmost cell point 50 and converted item width 30 give
            // elementSizeX 40. The cursor moves by 40 to 50, so wide shapes push the next item
            // right.
            xPosition += Math.max(elementSizeX, layoutSizeX);
         } else {
            xPosition += DisplayUnitsConverter.halfInchToPoint(state.getX());
         }
      }

      descriptor.setCells(cells);
      // The bounding box is used only if at least one cell has points; otherwise the min and max
      // values would stay at their sentinels.
      if (Enumerables.anyMatch(cells, new DelegatePredicate<CellShape>() {
         @Override
         public boolean matches(CellShape cell) {
            return cell.getPoints().length != 0;
         }
      })) {
         float minX = Float.MAX_VALUE;
         float maxX = -3.4028235E38F;
         float minY = Float.MAX_VALUE;
         float maxY = -3.4028235E38F;

         Iterator cellIterator = cells.iterator();
         while(cellIterator.hasNext()) {
            CellShape cell = (CellShape)cellIterator.next();

            for(FloatPoint point : cell.getPoints()) {
               minX = Math.min(minX, point.getX());
               maxX = Math.max(maxX, point.getX());
               minY = Math.min(minY, point.getY());
               maxY = Math.max(maxY, point.getY());
            }
         }

         // Width is the horizontal extent of all points. Height is the larger of that vertical
         // extent and the tallest item.
         descriptor.setSize(new SizeF2(maxX - minX, Math.max(maxHeight, maxY - minY)));
      } else {
         float totalX = 0.0F;

         float stateX;
         // The raw X values are summed first and converted once below. With no items the width is
         // 0 and maxHeight is 0.
         for(Iterator itemIterator = ((ContentState)this.getContentState()).getItems().iterator(); itemIterator.hasNext(); totalX += stateX) {
            TextContainer item = (TextContainer)itemIterator.next();
            stateX = item.getX();
         }

         descriptor.setSize(new SizeF2(DisplayUnitsConverter.halfInchToPoint(totalX), maxHeight));
      }

      return descriptor;
   }

   @Override
   public Object compute() {
      return this.computeLayout();
   }
}
