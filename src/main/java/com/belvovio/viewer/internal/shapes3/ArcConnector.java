/*
 * Lays out a connector shape between two other layout blocks. It finds the source and target
 * nodes, picks the shortest pair of anchor points among the sides the spec allows, can trim that
 * segment to a requested length, and writes the routed geometry into the block's box style.
 * prepareNode drives the flow: findEndpoints, then bestRoute through routeBySides and anchorPoint,
 * then buildParams, then computeRoute, routeBetween or routeFromPoint, chosen by the spec's
 * connector type. All settings come from the ArrowStyle returned by getSpec. Numbered block values
 * are both read and written back through setOverride, so later steps see what earlier steps
 * stored. When both sides are 10, the ends are snapped onto a circle around the enclosing
 * ArcLayout block.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Declares no fields of its own, so each call recomputes endpoints and geometry from the block and
 * from getSpec.
 */
class ArcConnector extends SmartArtLayoutAlgorithm {
   @Override
   public boolean isForward() {
      return false;
   }

   @Override
   public boolean hasChildren() {
      // True only when the spec's dimension is 1; that same dimension makes computeRoute use
      // buildEndSegment and routeFromPoint use routeSegment.
      return this.getSpec().getDimension() == 1;
   }

   @Override
   public boolean arrangeNode(LayoutBlock block) {
      // Seeds the box size from values 61 and 15; prepareNode later replaces the base size with
      // the routed bounds, and buildParams reads value 15 as a fallback for several parameters.
      block.getBoxStyle().setBaseWidth(block.getValue(61));
      block.getBoxStyle().setBaseHeight(block.getValue(15));
      return true;
   }

   @Override
   public void prepareNode(LayoutBlock block) {
      ShapeNode2[] endpoints = this.findEndpoints(block);
      ShapeNode2 fromNode = endpoints[0];
      ShapeNode2 toNode = endpoints[1];
      // Nothing is laid out when either end is missing; the box keeps the size arrangeNode gave
      // it.
      if (fromNode != null && toNode != null) {
         // The route is a rectangle spanning its two end points, so getDiagonal is the
         // straight-line length of the connector.
         RectangleD bounds = this.bestRoute(block, fromNode, toNode).copy();
         double requestedLength = block.getValue(7);
         if (requestedLength != 0.0 && requestedLength < bounds.getDiagonal()) {
            // Shrink the route around its center to the requested length
            DoublePoint center = bounds.getCenter().copy();
            LayoutPoint startDirection = new LayoutPoint(bounds.getLeft() - center.getX(), bounds.getTop() - center.getY());
            LayoutPoint direction = new LayoutPoint(bounds.getRightEdge() - center.getX(), bounds.getBottomEdge() - center.getY());
            // Each half of the segment, from the center to an end, is diagonal/2 long, so scaling
            // by 2/diagonal turns both half-vectors into unit vectors. Multiplying by
            // requestedLength/2 then gives a segment of the requested length on the same line and
            // center. Example: ends (0,0) and (10,0) with request 4 give center (5,0), unit
            // vectors (-1,0) and (1,0), and new ends (3,0) and (7,0).
            double lengthScale = 2.0 / bounds.getDiagonal();
            LayoutPoint.scale(startDirection, lengthScale).copyTo(startDirection);
            LayoutPoint.scale(direction, lengthScale).copyTo(direction);
            double heightScale = requestedLength / 2.0;
            bounds = new RectangleD(
               center.getX() + startDirection.getX() * heightScale,
               center.getY() + startDirection.getY() * heightScale,
               center.getX() + direction.getX() * heightScale,
               center.getY() + direction.getY() * heightScale
            );
         } else {
            // When the request is zero or not shorter, the real length replaces value 7, which
            // buildParams uses to derive the reserved run.
            block.setOverride(7, bounds.getDiagonal());
         }

         // Constraints are applied before buildParams reads block values, and buildParams applies
         // them again after overriding value 31.
         this.applyConstraints(block);
         ShapeNode2 arc = block.getBoxStyle();
         // Rotation is reset because computeRoute adds the route angle to the current rotation;
         // without the reset an earlier rotation would be added in.
         arc.setRotation(0.0);
         arc.getShape().getProperties().setAnchorX((byte)-1);
         arc.getShape().getProperties().setAnchorY((byte)-1);
         RectGeometry params = this.buildParams(block, bounds.copy());
         // The type code is saved here and written back after routing unless it was -1, so the
         // routing branch cannot leave a different code behind.
         int previousArcType = block.getBoxStyle().getShape().getTypeCode();
         RectangleD resultBounds = new RectangleD();
         // Type 0 uses computeRoute, type 1 routeBetween, and types 2 and 3 routeFromPoint around
         // the enclosing ArcLayout center; any other type leaves resultBounds at its default.
         if (this.getSpec().getConnectorType() == 0) {
            this.computeRoute(block, params).copyTo(resultBounds);
         } else if (this.getSpec().getConnectorType() == 1) {
            this.routeBetween(block, params, fromNode, toNode).copyTo(resultBounds);
         } else if (this.getSpec().getConnectorType() == 2 || this.getSpec().getConnectorType() == 3) {
            this.routeFromPoint(block, params, this.centerOf(this.findAncestorOfType(fromNode.getWrapper()).getBoxStyle()).copy().copy()).copyTo(resultBounds);
         }

         if (previousArcType != -1) {
            arc.getShape().setTypeCode(previousArcType);
         }

         // The correction uses base minus scaled size before the base size is overwritten below,
         // so these two lines must stay above setBaseWidth and setBaseHeight.
         arc.setX(resultBounds.getX() + (arc.getBaseWidth() - arc.getScaledWidth()) / (double)2.0F);
         arc.setY(resultBounds.getY() + (arc.getBaseHeight() - arc.getScaledHeight()) / (double)2.0F);
         arc.setBaseWidth(resultBounds.getWidth());
         arc.setBaseHeight(resultBounds.getHeight());
         // The normalized sum of offset and margin is scaled by the new base width and height; the
         // children move by the same amount to stay aligned.
         LayoutPoint offset = LayoutPoint.add(block.getOffset(), block.getMargin()).normalize();
         double dx = offset.getX() * arc.getBaseWidth();
         double dy = offset.getY() * arc.getBaseHeight();
         arc.move(dx, dy);
         arc.moveChildren(dx, dy);
      }
   }

   @Override
   public LayoutPoint measureNode(LayoutBlock block) {
      return new LayoutPoint();
   }

   /**
    * Measures the same shortest segment prepareNode uses, before any trimming; returns NaN when
    * either end is missing, so callers must test with Double.isNaN.
    */
   public final double measureArcLength(LayoutBlock block) {
      ShapeNode2[] endpoints = this.findEndpoints(block);
      ShapeNode2 fromNode = endpoints[0];
      ShapeNode2 toNode = endpoints[1];
      return fromNode != null && toNode != null ? this.bestRoute(block, fromNode, toNode).getDiagonal() : Double.NaN;
   }

   private RectangleD computeRoute(LayoutBlock block, RectGeometry params) {
      RectangleD bounds = new RectangleD();
      if (this.getSpec().getDimension() == 1) {
         // Dimension 1 applies no arrow flags here; otherwise the arrow-start and arrow-end flags
         // set the anchor and z-index to 5.
         ConnectorGeometry.buildEndSegment(block.getBoxStyle().getShape(), params).copyTo(bounds);
      } else {
         ConnectorGeometry.buildStartSegment(block.getBoxStyle().getShape(), params).copyTo(bounds);
         if (this.getSpec().isArrowStart()) {
            block.getBoxStyle().setAnchor((byte)5);
         }

         if (this.getSpec().isArrowEnd()) {
            block.getBoxStyle().setZIndex((byte)5);
         }
      }

      // prepareNode zeroed the rotation beforehand, so the result is the route angle plus any
      // rotation set since that reset, normalized.
      block.getBoxStyle().setRotation(GeometryUtils.normalizeAngle(params.getBounds().getAngle() + block.getBoxStyle().getRotation()));
      return bounds;
   }

   private RectangleD routeBetween(LayoutBlock block, RectGeometry params, ShapeNode2 fromNode, ShapeNode2 toNode) {
      // The segment is the possibly trimmed route from prepareNode; its start becomes the path
      // origin below.
      RectangleD segment = params.getBounds().copy();
      // These clearances are what buildParams stored as bottom and opacity: values 3 and 14, or
      // else 22% and 25% of the route length.
      double fromClearance = params.getBottom();
      double toClearance = params.getOpacity();
      DoublePoint[] points = ConnectorGeometry.computeConnectionPoints(block, segment.copy(), fromNode, toNode, this.getSpec().getPosition());
      RectangleD clearanceDir = new RectangleD(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
      // Each end is shifted along its end segment by its clearance, capped at that segment's
      // length. Example: a clearance of 22 on a first segment 15 long moves the first point by 15.
      LayoutPoint unitToTail = clearanceDir.getUnitVector().normalize();
      points[0] = new DoublePoint(
         points[0].getX() - unitToTail.getX() * MathUtils.minDouble(fromClearance, clearanceDir.getDiagonal()),
         points[0].getY() - unitToTail.getY() * MathUtils.minDouble(fromClearance, clearanceDir.getDiagonal())
      );
      // The tail uses the last two points, so computeConnectionPoints must return at least two.
      int tailIndex = points.length - 1;
      clearanceDir = new RectangleD(points[tailIndex].getX(), points[tailIndex].getY(), points[tailIndex - 1].getX(), points[tailIndex - 1].getY());
      unitToTail = clearanceDir.getUnitVector().normalize();
      points[tailIndex] = new DoublePoint(
         points[tailIndex].getX() - unitToTail.getX() * MathUtils.minDouble(toClearance, clearanceDir.getDiagonal()),
         points[tailIndex].getY() - unitToTail.getY() * MathUtils.minDouble(toClearance, clearanceDir.getDiagonal())
      );
      if (this.getSpec().isArrowStart()) {
         block.getBoxStyle().setAnchor((byte)5);
      }

      if (this.getSpec().isArrowEnd()) {
         block.getBoxStyle().setZIndex((byte)5);
      }

      // The path is written relative to the segment start, while the returned bounds enclose the
      // shifted points.
      ConnectorGeometry.writeFreeformPath(block.getBoxStyle().getShape(), new DoublePoint(segment.getX(), segment.getY()), points);
      return ConnectorGeometry.computeBounds(points);
   }

   private RectangleD routeFromPoint(LayoutBlock block, RectGeometry params, DoublePoint point) {
      // The arc diameter is value 12 when set, otherwise the route length; only connector type 3
      // turns on ArcGeometry's boolean argument.
      double diameter = block.hasBaseValue(12) ? block.getValue(12) : params.getBounds().getDiagonal();
      ArcGeometry geometry = new ArcGeometry(
         diameter, params.getBounds().copy(), params.getBottom(), params.getOpacity(), this.getSpec().getConnectorType() == 3, point.copy()
      );
      RectangleD bounds = new RectangleD();
      if (this.getSpec().getDimension() == 0) {
         ConnectorGeometry.startSegment(block.getBoxStyle().getShape(), geometry.copy()).copyTo(bounds);
         // A clockwise geometry swaps the flags' roles: arrow end sets the anchor and arrow start
         // sets the z-index.
         if (geometry.isClockwise() ? this.getSpec().isArrowEnd() : this.getSpec().isArrowStart()) {
            block.getBoxStyle().setAnchor((byte)5);
         }

         if (geometry.isClockwise() ? this.getSpec().isArrowStart() : this.getSpec().isArrowEnd()) {
            block.getBoxStyle().setZIndex((byte)5);
         }
      } else {
         // Any dimension other than 0 goes through routeSegment, which also receives params, and
         // no arrow flags are applied.
         ConnectorGeometry.routeSegment(block.getBoxStyle().getShape(), geometry.copy(), params).copyTo(bounds);
      }

      return bounds;
   }

   private RectangleD bestRoute(LayoutBlock block, ShapeNode2 fromNode, ShapeNode2 toNode) {
      // The sentinel's diagonal dwarfs any real connector length, so the first candidate replaces
      // it; if either position list is empty, the sentinel itself is returned.
      RectangleD best = new RectangleD(0.0, 0.0, Double.MAX_VALUE, Double.MAX_VALUE);

      // Every start position is paired with every end position. Because the comparison is strict,
      // a tie keeps the earlier pair.
      for(int startSide : this.getSpec().getPositions()) {
         for(int endSide : this.getSpec().getOtherPositions()) {
            RectangleD candidate = this.routeBySides(block, fromNode, toNode, startSide, endSide).copy();
            if (candidate.getDiagonal() < best.getDiagonal()) {
               candidate.copyTo(best);
            }
         }
      }

      return best;
   }

   private RectangleD routeBySides(LayoutBlock block, ShapeNode2 fromNode, ShapeNode2 toNode, int startSide, int endSide) {
      // A 10 on only one end falls into the else branch, where anchorPoint returns a default point
      // for that end.
      if (startSide == 10 && endSide == 10) {
         ShapeNode2 arc = this.findAncestorOfType(fromNode.getWrapper()).getBoxStyle();
         RectangleD arcBounds = arc.getBounds().copy();
         // centerOf honours values 6 and 7 as an explicit center of the enclosing arc.
         DoublePoint arcCenter = this.centerOf(arc).copy();
         double diameter = block.hasBaseValue(12) ? block.getValue(12) : arcBounds.getDiagonal();
         RectangleD fromBounds = fromNode.getBounds().copy();
         RectangleD toBounds = toNode.getBounds().copy();
         double fromAngle = (new RectangleD(arcCenter.copy(), fromBounds.getCenter().copy())).getAngle();
         // fromAngle points from the arc center to the source center; toAngle becomes the sweep on
         // to the target center, wrapped into 0..360.
         double toAngle = (new RectangleD(arcCenter.copy(), toBounds.getCenter().copy())).getAngle() - fromAngle;
         if (toAngle < 0.0) {
            toAngle = 360.0 + toAngle;
         }

         // Adding rotation and taking % 360 measures a hit's angle from the source direction.
         // Example: fromAngle 30 and a target at 120 give toAngle 90 and rotation 330; a hit at 45
         // becomes 15 and is accepted, while a hit at 20 becomes 350 and is rejected.
         double rotation = 360.0 - fromAngle;
         toAngle %= 360.0;
         double radius = MathUtils.absDouble(diameter) / (double)2.0F;
         // Hits are where the circle crosses the edges of each node's bounds.
         ItemList<DoublePoint> fromHits = this.samplePoints(arcCenter.copy(), radius, fromBounds.copy());
         ItemList<DoublePoint> toHits = this.samplePoints(arcCenter.copy(), radius, toBounds.copy());
         // Both ends default to the node centers (side 4) and change only if a hit qualifies
         // below.
         DoublePoint startPoint = this.anchorPoint(block, fromNode, 4, toBounds.getCenter().copy()).copy();
         DoublePoint endPoint = this.anchorPoint(block, toNode, 4, fromBounds.getCenter().copy()).copy();
         // Snapping is skipped when any of the four offset settings is nonzero, leaving both ends
         // at the node centers.
         if (fromNode.getWrapper().getNodeInfo().getSettings().getOffsetX() == 0
            && fromNode.getWrapper().getNodeInfo().getSettings().getOffsetY() == 0
            && toNode.getWrapper().getNodeInfo().getSettings().getOffsetX() == 0
            && toNode.getWrapper().getNodeInfo().getSettings().getOffsetY() == 0) {
            // Snap each end to the first point where the arc circle crosses the node outline within the sweep
            float sweepTolerance = -1.0E-5F;
            Iterator<DoublePoint> fromIterator = fromHits.iterator();

            try {
               while(fromIterator.hasNext()) {
                  DoublePoint hit = (DoublePoint)fromIterator.next();
                  double relativeAngle = (
                        (new RectangleD(arcCenter.copy(), hit.copy())).getAngle() + rotation
                     )
                     % 360.0;
                  // The negative tolerance lets angles a hair below 0 or a hair above toAngle
                  // pass, absorbing rounding. The first qualifying hit in list order wins, not the
                  // closest.
                  if (toAngle - relativeAngle > (double)sweepTolerance && relativeAngle >= (double)sweepTolerance) {
                     hit.copyTo(startPoint);
                     break;
                  }
               }
            } finally {
               // Disposal sits in finally so it also runs after a break.
               if (TypeUtil.isAssignable(fromIterator, Disposable.class)) {
                  ((Disposable)fromIterator).dispose();
               }
            }

            Iterator<DoublePoint> toIterator = toHits.iterator();

            try {
               while(toIterator.hasNext()) {
                  DoublePoint hit = (DoublePoint)toIterator.next();
                  double relativeAngle = (
                        (new RectangleD(arcCenter.copy(), hit.copy())).getAngle() + rotation
                     )
                     % 360.0;
                  if (toAngle - relativeAngle > (double)sweepTolerance && relativeAngle >= (double)sweepTolerance) {
                     hit.copyTo(endPoint);
                     break;
                  }
               }
            } finally {
               if (TypeUtil.isAssignable(toIterator, Disposable.class)) {
                  ((Disposable)toIterator).dispose();
               }
            }
         }

         return new RectangleD(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
      } else {
         // fromAnchor aims at the target center, the start aims at the target's own anchor, and
         // the end aims back at fromAnchor. Only side 0 uses the target point.
         DoublePoint fromAnchor = this.anchorPoint(block, fromNode, startSide, toNode.getBounds().getCenter().copy()).copy();
         DoublePoint startPoint = this.anchorPoint(block, fromNode, startSide, this.anchorPoint(block, toNode, endSide, fromNode.getBounds().getCenter().copy()).copy().copy()).copy();
         DoublePoint endPoint = this.anchorPoint(block, toNode, endSide, fromAnchor.copy()).copy();
         return new RectangleD(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
      }
   }

   private DoublePoint anchorPoint(LayoutBlock block, ShapeNode2 node, int side, DoublePoint target) {
      RectangleD bounds = node.getBounds().copy();
      switch (side) {
         case 0:
            // Side 0 follows the line toward the target: type code 35 uses nearestEllipsePoint,
            // while any other code or a null shape uses clipToBounds.
            return node.getShape() != null && node.getShape().getTypeCode() == 35
               ? GeometryUtils.nearestEllipsePoint(bounds.copy(), target.copy())
               : GeometryUtils.clipToBounds(bounds.copy(), target.copy());
         // Sides 1 to 9 are fixed points that ignore the target: 1 middle at getBottom, 2 and 3
         // the ends at getBottom, 4 center, 5 and 6 the left and right middles, 7 middle at getY,
         // 8 and 9 the ends at getY.
         case 1:
            return new DoublePoint(bounds.getCenter().getX(), bounds.getBottom());
         case 2:
            return new DoublePoint(bounds.getX(), bounds.getBottom());
         case 3:
            return new DoublePoint(bounds.getRight(), bounds.getBottom());
         case 4:
            return bounds.getCenter();
         case 5:
            return new DoublePoint(bounds.getX(), bounds.getCenter().getY());
         case 6:
            return new DoublePoint(bounds.getRight(), bounds.getCenter().getY());
         case 7:
            return new DoublePoint(bounds.getCenter().getX(), bounds.getY());
         case 8:
            return new DoublePoint(bounds.getX(), bounds.getY());
         case 9:
            return new DoublePoint(bounds.getRight(), bounds.getY());
         // Any other side, including 10, yields a default DoublePoint.
         default:
            return new DoublePoint();
      }
   }

   private ItemList<DoublePoint> samplePoints(DoublePoint center, double radius, RectangleD bounds) {
      ItemList<DoublePoint> points = new ItemList<>();
      // The corners form a closed loop; the final step pairs the last corner with corners[0].
      DoublePoint[] corners = bounds.getCorners();
      DoublePoint previousCorner = corners[0].copy();

      for(int cornerIndex = 1; cornerIndex <= corners.length; ++cornerIndex) {
         DoublePoint nextCorner = (cornerIndex < corners.length ? corners[cornerIndex] : corners[0]).copy();
         DoublePoint intersection = new DoublePoint();
         // intersectCircleLine reports its point through this one-element array.
         DoublePoint[] intersectionRef = new DoublePoint[]{intersection};
         boolean hasFirst = GeometryUtils.intersectCircleLine(center.copy(), radius, previousCorner.copy(), nextCorner.copy(), intersectionRef);
         intersectionRef[0].copyTo(intersection);
         if (hasFirst) {
            points.addItem(intersection.copy());
         }

         intersectionRef[0] = intersection;
         // Querying the edge again with its ends reversed can yield the other crossing, so each
         // edge adds up to two hits. A circle that misses the rectangle gives an empty list.
         boolean hasSecond = GeometryUtils.intersectCircleLine(center.copy(), radius, nextCorner.copy(), previousCorner.copy(), intersectionRef);
         intersectionRef[0].copyTo(intersection);
         if (hasSecond) {
            points.addItem(intersection.copy());
         }

         // The current end becomes the next edge's start.
         nextCorner.copyTo(previousCorner);
      }

      return points;
   }

   private RectGeometry buildParams(LayoutBlock block, RectangleD bounds) {
      RectGeometry params = new RectGeometry(bounds.copy());
      // These end clearances are used by routeBetween and ArcGeometry.
      double bottom = block.hasBaseValue(3) ? block.getValue(3) : bounds.getDiagonal() * 0.22;
      double opacity = block.hasBaseValue(14) ? block.getValue(14) : bounds.getDiagonal() * 0.25;
      // A set value 31 is halved into left, and left is written back as value 31; otherwise left
      // is 30% of value 15.
      params.setLeft(block.hasBaseValue(31) ? block.getValue(31) / (double)2.0F : block.getValue(15) * 0.3);
      block.setOverride(31, params.getLeft());
      // Constraints run after that override, and the reads of values 16, 62, 7 and 15 come after
      // them.
      this.applyConstraints(block);
      if (block.hasBaseValue(16)) {
         // top never falls below left, and type 3 doubles the excess over left. Example: left 3
         // and value 16 of 10 give top 5, then 7.
         params.setTop(MathUtils.maxDouble(params.getLeft(), block.getValue(16) / (double)2.0F));
         if (this.getSpec().getConnectorType() == 3) {
            params.setTop(params.getTop() + (params.getTop() - params.getLeft()));
         }
      } else {
         // Without value 16, top is half of value 15 for type 0 and 75% of it otherwise, still at
         // least left.
         params.setTop(MathUtils.maxDouble(params.getLeft(), block.getValue(15) * (this.getSpec().getConnectorType() == 0 ? (double)0.5F : 0.75)));
      }

      if (block.hasBaseValue(62)) {
         params.setRight(block.getValue(62));
      } else {
         // reserved is what remains after both clearances, never negative. Except for type 3 it
         // caps the run, a zero run falls back to reserved, and right is half the result. Example:
         // value 7 = 100, clearances 22 and 25, value 15 = 40 give reserved 53, run 40, right 20.
         double reserved = MathUtils.maxDouble(0.0, block.getValue(7) - bottom - opacity);
         double availableRun = block.getValue(15);
         if (this.getSpec().getConnectorType() != 3) {
            availableRun = MathUtils.minDouble(reserved, availableRun);
         }

         params.setRight((availableRun != 0.0 ? availableRun : reserved) * (double)0.5F);
      }

      // The arrow-start and arrow-end flags are stored as visible and selected.
      params.setVisible(this.getSpec().isArrowStart());
      params.setSelected(this.getSpec().isArrowEnd());
      params.setBottom(bottom);
      params.setOpacity(opacity);
      return params;
   }

   private DoublePoint centerOf(ShapeNode2 node) {
      RectangleD bounds = node.getBounds().copy();
      // Values 6 and 7 override the center per axis; a zero on an axis falls back to the bounds
      // center on that axis.
      double centerX = node.getAngle(6);
      if (centerX == 0.0) {
         centerX = bounds.getCenter().getX();
      }

      double centerY = node.getAngle(7);
      if (centerY == 0.0) {
         centerY = bounds.getCenter().getY();
      }

      return new DoublePoint(centerX, centerY);
   }

   private LayoutBlock findAncestorOfType(LayoutBlock block) {
      // The search starts at the parent, so the block itself is never returned; the root is used
      // when no ancestor has an ArcLayout strategy.
      for(LayoutBlock ancestor = block.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
         if (TypeUtil.isInstance(ancestor.getStrategy(), ArcLayout.class)) {
            return ancestor;
         }
      }

      return block.getRoot();
   }

   private ShapeNode2[] findEndpoints(LayoutBlock block) {
      ShapeNode2 fromNode = null;
      ShapeNode2 toNode = null;
      // Source order: the block named by the title, then for item node type 5 the root or the
      // block named after the item's parent, then the nearest earlier sibling with items whose
      // item is the nearest parent-or-self.
      if (!StringUtil.isEmpty(this.getSpec().getTitle())) {
         LayoutBlock source = this.findNamedNode(block, this.getSpec().getTitle());
         if (source != null) {
            fromNode = source.getBoxStyle();
         }
      }

      if (fromNode == null && block.getItem().getNodeType() == 5) {
         if (block.getItem().getParent().getNodeType() == 3) {
            fromNode = block.getRoot().getBoxStyle();
         } else {
            // The findByName result is dereferenced directly, so a block with that name must
            // exist.
            fromNode = block.getRoot().findByName(block.getItem().getParent().getNodeName()).getBoxStyle();
         }
      }

      if (fromNode == null) {
         ElementNode siblingAnchor = block.getItem().getNearestParentOrSelf();
         LayoutBlock sibling = block.getPrevious();
         // The scan is circular: past the first sibling it wraps to the parent's last child and
         // stops on returning to the block; without a parent there is no wrap.
         if (sibling == null && block.getParent() != null) {
            sibling = (LayoutBlock)block.getParent().getChildren().get_Item(block.getParent().getChildren().size() - 1);
         }

         while(sibling != null && sibling != block) {
            if (sibling.getItem() == siblingAnchor && sibling.getItems().size() > 0) {
               fromNode = sibling.getBoxStyle();
               break;
            }

            sibling = sibling.getPrevious();
            if (sibling == null && block.getParent() != null) {
               sibling = (LayoutBlock)block.getParent().getChildren().get_Item(block.getParent().getChildren().size() - 1);
            }
         }
      }

      // Target order: the peer named by the label, then the first later sibling, scanned
      // circularly, whose subtree holds a connected block.
      if (!StringUtil.isEmpty(this.getSpec().getLabel())) {
         LayoutBlock target = this.findPeer(block, this.getSpec().getLabel());
         if (target != null) {
            toNode = target.getBoxStyle();
         }
      }

      if (toNode == null) {
         LayoutBlock sibling = block.getNext();
         if (sibling == null && block.getParent() != null) {
            sibling = (LayoutBlock)block.getParent().getChildren().get_Item(0);
         }

         while(sibling != null && sibling != block) {
            LayoutBlock connected = this.findFirstConnected(sibling);
            if (connected != null) {
               toNode = connected.getBoxStyle();
               break;
            }

            sibling = sibling.getNext();
            if (sibling == null && block.getParent() != null) {
               sibling = (LayoutBlock)block.getParent().getChildren().get_Item(0);
            }
         }
      }

      // Either entry may be null; prepareNode and measureArcLength then skip routing.
      return new ShapeNode2[]{fromNode, toNode};
   }

   private LayoutBlock findPeer(LayoutBlock block, String label) {
      ElementNode arcItem = block.getItem();
      // First matches the label against the sibling after next of the connector's item, then scans
      // later siblings circularly by label alone, then searches from the root with that item.
      ElementNode target = arcItem.getSiblingAfterNext();
      LayoutBlock match = block.findByNameAndItem(label, target);
      if (match != null) {
         return match;
      } else {
         LayoutBlock candidate = block.getNext();

         while(candidate != null && candidate != block) {
            match = candidate.findByNameAndItem(label, null);
            if (match != null) {
               return match;
            }

            candidate = candidate.getNext();
            if (candidate == null && block.getParent() != null) {
               candidate = (LayoutBlock)block.getParent().getChildren().get_Item(0);
            }
         }

         return block.getRoot().findByNameAndItem(label, target);
      }
   }

   private LayoutBlock findNamedNode(LayoutBlock block, String label) {
      // Search widens in steps: the block with the nearest parent-or-self item; then for node type
      // 6 earlier siblings by label alone; otherwise each ancestor with the same item, then
      // children of ancestors by type name at the target depth.
      ElementNode target = block.getItem().getNearestParentOrSelf();
      LayoutBlock match = block.findByNameAndItem(label, target);
      if (match != null) {
         return match;
      } else {
         if (block.getItem().getNodeType() == 6) {
            for(LayoutBlock candidate = block.getPrevious(); candidate != null; candidate = candidate.getPrevious()) {
               match = candidate.findByNameAndItem(label, null);
               if (match != null) {
                  return match;
               }
            }
         } else {
            for(LayoutBlock ancestor = block.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
               match = ancestor.findByNameAndItem(label, target);
               if (match != null) {
                  return match;
               }
            }

            LayoutBlock ancestorSibling = block.getParent();
            int targetDepth = target.getDepth();
            // The climb continues while an ancestor's item depth is at least one less than the
            // target depth.
            int minDepth = targetDepth - 1;

            while(ancestorSibling != null && minDepth <= ancestorSibling.getItem().getDepth()) {
               Iterator childIterator = ancestorSibling.getChildren().iterator();

               try {
                  while(childIterator.hasNext()) {
                     LayoutBlock child = (LayoutBlock)childIterator.next();
                     if (StringUtil.equals(child.getContext().getTypeName(), label) && targetDepth == child.getItem().getDepth()) {
                        return child;
                     }
                  }
               } finally {
                  if (TypeUtil.isAssignable(childIterator, Disposable.class)) {
                     ((Disposable)childIterator).dispose();
                  }
               }

               ancestorSibling = ancestorSibling.getParent();
            }
         }

         return null;
      }
   }

   private LayoutBlock findFirstConnected(LayoutBlock block) {
      // Depth-first pre-order: a BulletListLayout block with items is returned before its children
      // are checked, and the first match in child order wins.
      if (TypeUtil.isInstance(block.getStrategy(), BulletListLayout.class) && block.getItems().size() > 0) {
         return block;
      } else {
         Iterator<LayoutBlock> childIterator = block.getChildren().iterator();

         try {
            while(childIterator.hasNext()) {
               LayoutBlock child = (LayoutBlock)childIterator.next();
               LayoutBlock nested = this.findFirstConnected(child);
               if (nested != null) {
                  return nested;
               }
            }
         } finally {
            if (TypeUtil.isAssignable(childIterator, Disposable.class)) {
               ((Disposable)childIterator).dispose();
            }
         }

         return null;
      }
   }

   private ArrowStyle getSpec() {
      // Every spec setting in this class is read through this cast of the node info to ArrowStyle.
      return (ArrowStyle)this.getNodeInfo();
   }
}
