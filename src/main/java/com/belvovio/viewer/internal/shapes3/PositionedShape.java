/*
 * Places a shape at a paragraph's layout rectangle shifted by the owning shape's frame origin. It
 * keeps the top-left corner as the origin and the width and height as the extent. It also exposes
 * a changeNotifier whose handler forwards each node it receives to every Action in a handlers
 * collection.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.arrays2.Action;
import java.util.Iterator;

class PositionedShape extends ObservableNode {
   
   private PointF2 origin = new PointF2();
   private PointF2 extent = new PointF2();
   private Action<ObservableNode> changeHandler2;
   public final DelegateList<Action<ObservableNode>> changeNotifier;
   
   public PositionedShape(Paragraph2 line, RangeSet shape) {
      // The anonymous list's instance initializer assigns the outer changeHandler2 while
      // changeNotifier is being constructed.
      this.changeNotifier = new DelegateList<Action<ObservableNode>>() {
         {
            changeHandler2 = new Action() {
               public void notifyHandlers(ObservableNode state) {
                  Iterator iterator = handlers.iterator();

                  while(iterator.hasNext()) {
                     Action handler = (Action)iterator.next();
                     handler.invoke(state);
                  }

               }

               @Override
               public void invoke(Object value) {
                  this.notifyHandlers((ObservableNode)value);
               }
            };
         }
      };
      // Copying the layout rectangle leaves the paragraph's own rectangle unchanged. For example,
      // layout x 10 plus frame x 5 gives origin x 15.
      RectangleF2 shapeRect = line.getLayoutInfo().copy();
      Rectangle2 frame = shape.getShapeFrame();
      shapeRect.setX(shapeRect.getX() + frame.getX());
      shapeRect.setY(shapeRect.getY() + frame.getY());
      this.origin = new PointF2(shapeRect.getX(), shapeRect.getY());
      this.storeExtent(new PointF2(shapeRect.getWidth(), shapeRect.getHeight()));
   }
   
   /**
    * Returns the stored origin itself, not a copy, so a caller changing it moves this shape;
    * getEndFormat and getBounds hand out copies.
    */
   @Override
   public final PointF2 getStartFormat() {
      return this.origin;
   }
   
   @Override
   public final PointF2 getEndFormat() {
      return this.extent.copy();
   }
   
   private void storeExtent(PointF2 value) {
      this.extent = value.copy();
   }
   
   public final BoundingBox getBounds() {
      return new BoundingBox(this.origin.copy(), this.getEndFormat().copy());
   }
}
