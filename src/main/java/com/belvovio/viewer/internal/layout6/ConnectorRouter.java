/*
 * Routes a link's connector through a grid of layout frames as a chain of straight segments. Each
 * route method places anchors with createAnchor at computed FloatPoint positions, builds a segment
 * with a numeric type through createConnector or ShapeChild.createStraight, and adds it to one
 * frame with addConnector. Frames are looked up by row through pageAt, and layoutOf supplies the
 * row limit and the row step. The routes that complete a link record it in visitedEdges.
 * routeForward and routeForwardLoop walk row by row to the target's row, fill earlier rows with
 * routeIntermediate, and close with finishConnector.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.collections7.Dictionary2;

class ConnectorRouter extends ConnectorRouter2 {

   ConnectorRouter(LineBreaker lineBreaker, Dictionary2<Link, Boolean> edges) {
      super(lineBreaker, edges);
   }

   /**
    * Builds the type 9 entry segment inside the frame at row. It starts at the source's scaled x,
    * at the target's start index when forward is true or at its end index otherwise. It ends at
    * that frame's left edge one unit below the target's scaled y, and forward also becomes the
    * segment's reverse flag.
    */
   private void routeConnector(int row, ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, boolean forward) {
      ConnectorFrame cell = this.pageAt(row);
      LayoutSource start = from.createAnchor(
         source.getShape(),
         (forward
            ? new FloatPoint(source.getScaleX(), to.getIndex())
            : new FloatPoint(source.getScaleX(), to.getEndIndex()))
               .copy()
      );
      LayoutSource end = to.createAnchor(
         target.getShape(),
         new FloatPoint(cell.getBounds().getLeft(), target.getScaleY() + 1.0F)
      );
      cell.addConnector(ShapeChild.createStraight(start, end, forward, 9));
   }

   @Override
   protected void routeForward(ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      LayoutSource anchor = from.createAnchor(
         target.getShape(),
         new FloatPoint(source.getOffset().getX(), from.getIndex())
      );
      from.addConnector(this.createConnector(link, source, anchor, 7, false));
      // The walk starts on the row after the starting frame; if that row already holds the target,
      // only the first and closing segments are drawn.
      int row = from.getNumber() + 1;
      if (!isSameRow(this.pageAt(row), to)) {
         ConnectorFrame frame = this.pageAt(row);

         // Walk forward row by row until the target row is reached.
         while (true) {
            this.routeStep(row, frame, to, source, target, link);
            row += 1;
            // Passing the number of layout items means the target row was never met, so a
            // LinkException naming the link ends routing.
            if (row > this.layoutOf().getItems().size()) {
               throw new LinkException(StringDecoder.decode(new byte[]{}) + link);
            }

            frame = this.pageAt(row);
            if (isSameRow(frame, to)) {
               // Rows at multiples of the layout height before the found row are filled back
               // toward the target. For example, with height 3, the row found at 7 and the target
               // numbered 1, row 4 gets one intermediate segment, and 1 then ends the loop because
               // it is not greater than 1.
               this.routeConnector(row, frame, to, source, target, false);
               int previousRow = row - this.layoutOf().getHeight();

               while (previousRow > to.getNumber()) {
                  this.routeIntermediate(previousRow, this.pageAt(previousRow), to, source, target, link);
                  previousRow -= this.layoutOf().getHeight();
               }
               break;
            }
         }
      }

      this.finishConnector(from, to, source, target);
      this.visitedEdges().addItem(link, true);
   }

   @Override
   protected void routeBackward(ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      // Rows advance by the layout height up to the item count; if no frame in the target's column
      // is met, the loop ends without a vertical leg.
      int row = from.getNumber();

      while (row <= this.layoutOf().getItems().size()) {
         PictureBullet connector;
         LayoutSource start;
         LayoutSource end;
         if (row == from.getNumber()) {
            start = from.createAnchor(
               target.getShape(),
               new FloatPoint(from.getBounds().getRight(), source.getScaleY())
            );
            connector = this.createConnector(link, source, start, 1, true);
            from.addConnector(connector);
         } else {
            // In the target's column the horizontal run stops four units right of the target's x
            // offset, and routeVertical continues from that same x before the walk ends.
            if (isSameColumn(this.pageAt(row), to)) {
               ConnectorFrame frame = this.pageAt(row);
               start = from.createAnchor(
                  source.getShape(),
                  new FloatPoint(frame.getBounds().getLeft(), source.getScaleY())
               );
               end = to.createAnchor(
                  target.getShape(),
                  new FloatPoint(
                     target.getOffset().getX() + 4.0F,
                     source.getScaleY()
                  )
               );
               frame.addConnector(this.createConnector(link, start, end, 3, true));
               start = from.createAnchor(
                  source.getShape(),
                  new FloatPoint(
                     target.getOffset().getX() + 4.0F,
                     source.getScaleY()
                  )
               );
               this.routeVertical(frame, to, start, target, link);
               break;
            }

            // Any other row gets a type 3 segment spanning its frame from left to right edge.
            ConnectorFrame frame = this.pageAt(row);
            start = from.createAnchor(
               source.getShape(),
               new FloatPoint(frame.getBounds().getLeft(), source.getScaleY())
            );
            end = to.createAnchor(
               target.getShape(),
               new FloatPoint(frame.getBounds().getRight(), target.getScaleY())
            );
            connector = this.createConnector(link, start, end, 3, true);
            frame.addConnector(connector);
         }

         row += this.layoutOf().getHeight();
      }
   }

   @Override
   protected void routeToEnd(ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      // A single type 5 segment enters the target from the target frame's start index and is
      // stored on the target frame.
      LayoutSource anchor = from.createAnchor(
         source.getShape(),
         new FloatPoint(target.getOffset().getX(), to.getIndex())
      );
      PictureBullet connector = this.createConnector(link, anchor, target, 5, false);
      to.addConnector(connector);
      this.visitedEdges().addItem(link, true);
   }

   @Override
   protected void routeIntermediate(int row, ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      // Links without overlap keep the base routing. Overlapping ones get a type 3 segment across
      // the frame at row, drawn one unit below both scaled y values.
      if (!link.checkOverlap()) {
         super.routeIntermediate(row, from, to, source, target, link);
      } else {
         ConnectorFrame cell = this.pageAt(row);
         LayoutSource start = from.createAnchor(
            source.getShape(),
            new FloatPoint(cell.getBounds().getLeft(), source.getScaleY() + 1.0F)
         );
         LayoutSource end = to.createAnchor(
            target.getShape(),
            new FloatPoint(cell.getBounds().getRight(), target.getScaleY() + 1.0F)
         );
         PictureBullet connector = this.createConnector(link, start, end, 3, false);
         cell.addConnector(connector);
      }
   }

   /**
    * Closes a route with a type 2 segment from the target frame's right edge, at the target's
    * scaled y, into the target. The segment is built with ShapeChild.createStraight directly, not
    * through createConnector.
    */
   private void finishConnector(ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target) {
      LayoutSource anchor = from.createAnchor(
         source.getShape(),
         new FloatPoint(to.getBounds().getRight(), target.getScaleY())
      );
      PictureBullet connector = ShapeChild.createStraight(anchor, target, false, 2);
      to.addConnector(connector);
   }

   @Override
   protected void routeTailSegment(ConnectorFrame from, LayoutSource source, LayoutSource target, Link link) {
      // Unlike routeToEnd and routeHead, this does not mark the link in visitedEdges.
      LayoutSource anchor = from.createAnchor(
         target.getShape(),
         new FloatPoint(target.getOffset().getX(), from.getEndIndex())
      );
      PictureBullet connector = this.createConnector(link, source, anchor, 6, true);
      from.addConnector(connector);
   }

   @Override
   protected void routeHead(ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      LayoutSource anchor = from.createAnchor(
         source.getShape(),
         new FloatPoint(source.getOffset().getX(), to.getEndIndex())
      );
      PictureBullet connector = this.createConnector(link, anchor, target, 4, false);
      to.addConnector(connector);
      this.visitedEdges().addItem(link, true);
   }

   @Override
   protected void routeForwardLoop(ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      // Mirrors routeForward with rows walked downward. It leaves at the starting frame's end
      // index and throws a LinkException once the row drops below 1.
      LayoutSource anchor = from.createAnchor(
         target.getShape(),
         new FloatPoint(source.getOffset().getX(), from.getEndIndex())
      );
      from.addConnector(this.createConnector(link, source, anchor, 7, true));
      int row = from.getNumber() - 1;
      if (!isSameRow(this.pageAt(row), to)) {
         ConnectorFrame frame = this.pageAt(row);

         // Walk back row by row until the target row is reached.
         while (true) {
            LayoutSource start = frame.createAnchor(
               source.getShape(),
               new FloatPoint(source.getOffset().getX(), frame.getIndex())
            );
            LayoutSource end = to.createAnchor(
               target.getShape(),
               new FloatPoint(source.getOffset().getX(), frame.getEndIndex())
            );
            frame.addConnector(this.createConnector(link, start, end, 8, true));
            row += -1;
            if (row < 1) {
               throw new LinkException(StringDecoder.decode(new byte[]{}) + link);
            }

            frame = this.pageAt(row);
            if (isSameRow(frame, to)) {
               // forward true makes the entry segment start at the target's start index.
               this.routeConnector(row, frame, to, source, target, true);
               int previousRow = row - this.layoutOf().getHeight();

               while (previousRow > to.getNumber()) {
                  this.routeIntermediate(previousRow, this.pageAt(previousRow), to, source, target, link);
                  previousRow -= this.layoutOf().getHeight();
               }
               break;
            }
         }
      }

      this.finishConnector(from, to, source, target);
      this.visitedEdges().addItem(link, true);
   }

   @Override
   protected void routeBackwardLoop(ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      // The first segment ends at the right edge of the source's page frame, not of the starting
      // frame.
      ConnectorFrame pageFrame = source.getPageSize();
      int row = from.getNumber();

      while (row <= this.layoutOf().getItems().size()) {
         PictureBullet connector;
         LayoutSource anchor;
         ConnectorFrame frame;
         if (row == from.getNumber()) {
            anchor = from.createAnchor(
               target.getShape(),
               new FloatPoint(pageFrame.getBounds().getRight(), source.getScaleY())
            );
            connector = this.createConnector(link, source, anchor, 1, true);
            from.addConnector(connector);
         } else {
            // continue skips the increment at the loop's end, so each pass still advances by
            // exactly one layout height.
            if (!isSameColumn(this.pageAt(row), to)) {
               this.routeIntermediate(row, from, to, source, target, link);
               row += this.layoutOf().getHeight();
               continue;
            }

            // The target column's frame order value becomes the anchor's x, and routeReversed
            // finishes the route.
            frame = this.pageAt(row);
            anchor = from.createAnchor(
               source.getShape(),
               new FloatPoint(frame.getOrder(), source.getScaleY())
            );
            this.routeReversed(frame, to, anchor, target, link);
            break;
         }

         row += this.layoutOf().getHeight();
      }
   }

   @Override
   protected void routeStep(int row, ConnectorFrame from, ConnectorFrame to, LayoutSource source, LayoutSource target, Link link) {
      // When the source lies left of the target, the vertical run sits four units right of the
      // target; otherwise it uses the source's x. For example, source 10 and target 30 give 34,
      // while source 50 and target 30 give 50.
      float x = source.getOffset().getX() < target.getOffset().getX()
         ? target.getOffset().getX() + 4.0F
         : source.getOffset().getX();
      ConnectorFrame cell = this.pageAt(row);
      LayoutSource start = from.createAnchor(
         source.getShape(),
         new FloatPoint(x, cell.getEndIndex())
      );
      LayoutSource end = to.createAnchor(
         target.getShape(),
         new FloatPoint(x, cell.getIndex())
      );
      PictureBullet connector = this.createConnector(link, start, end, 8, true);
      cell.addConnector(connector);
   }

   @Override
   protected PictureBullet createConnector(Link link, LayoutSource from, LayoutSource to, int type, boolean reverse) {
      return ShapeChild.createStraight(from, to, reverse, type);
   }
}
