/*
 * Lays out nodes in two passes over a node order that a DependencyResolver supplies. initialize
 * walks the order forward and sets each node's TYPE_38/TYPE_39 dates. run walks it in reverse,
 * setting each node's TYPE_41 from its overflow links through computeEdge, then TYPE_40 and the
 * checks in resolveConstraints. Both passes call ensureInitialized, which builds the id list and
 * the accumulator once and then shares them. finish uses the prepass that ensureInitialized
 * creates, so it relies on initialize or run having been called first.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class ConstraintSolver extends TreeProcessor {
   /**
    * Node ids in dependency order; null until ensureInitialized runs, and that null check is what
    * triggers the lazy setup, so it must not be cleared afterwards.
    */
   private VersionedList<Integer> indexList;
   /**
    * Starts at a copy of DateValue.MIN and is raised to the latest TYPE_13 date of any node; kind
    * 3 links in computeEdge compare against it.
    */
   private DateValue accumulator = DateValue.MIN.copy();
   /**
    * Created in ensureInitialized; finish calls copyRootEdges on it.
    */
   private DependencyResolver prepass;

   /**
    * A weight of zero or more measures forward by the amount; a negative weight measures by the
    * negated amount.
    */
   private DateValue addOffset(LayoutNode2 helper, Link link, DateValue position, EnumValue amount) {
      return link.getWeight() >= 0 ? helper.measureTo(position.copy(), amount.toValue()) : helper.measureTo(position.copy(), EnumValue.negate(amount).toValue());
   }

   /**
    * Like addOffset, but a non-negative weight uses transformShift instead of measureTo.
    */
   private DateValue forwardOffset(LayoutNode2 helper, Link link, DateValue position, EnumValue amount) {
      return link.getWeight() >= 0 ? helper.transformShift(position.copy(), amount.toValue()) : helper.measureTo(position.copy(), EnumValue.negate(amount).toValue());
   }

   /**
    * Mirrors forwardOffset, but zero goes to the shift branch here (weight <= 0), while addOffset
    * and forwardOffset treat zero as non-negative.
    */
   private DateValue backwardOffset(LayoutNode2 helper, Link link, DateValue position, EnumValue amount) {
      return link.getWeight() <= 0 ? helper.transformShift(position.copy(), EnumValue.negate(amount).toValue()) : helper.measureTo(position.copy(), amount.toValue());
   }

   /**
    * Picks the first matching case: special font, TYPE_14 equal to NONE, TYPE_26 set, or the
    * general travel adjustment; each case rewrites TYPE_40 or TYPE_41.
    */
   private void resolveConstraints(LayoutNode node) {
      if (node.hasSpecialFont()) {
         applyDirect(node);
      } else if (EnumValue.isEqual(node.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).getValue(), EnumValue.NONE)) {
         // With TYPE_14 NONE, one date is copied onto the other, so TYPE_40 and TYPE_41 end up
         // equal; the owner's flag picks which date wins.
         if (FlagPair.isTrue(node.getOwner().getAttribute(KeyTags.tagKeyALType12.toKey()))) {
            node.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), node.getDate(FieldTypeCodes.TYPE_40_DATE).copy());
         } else {
            node.setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), node.getDate(FieldTypeCodes.TYPE_41_DATE).copy());
         }
      } else if (node.getAttribute(FieldTypeCodes.TYPE_26_OBJ.toKey()).isSet()) {
         // TYPE_40 takes TYPE_41, passed through computeMaximumCrossing when TYPE_14 is not NONE.
         DateValue pos = (EnumValue.isNotEqual(node.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).getValue(), EnumValue.NONE) ? PathSolver2.computeMaximumCrossing(node, node.getDate(FieldTypeCodes.TYPE_41_DATE).copy()) : node.getDate(FieldTypeCodes.TYPE_41_DATE)).copy();
         node.setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), pos.copy());
      } else {
         LayoutNode2 helper = node.getLayoutHelper();
         DateValue pos = node.getDate(FieldTypeCodes.TYPE_41_DATE).copy();
         // A position that ends a segment without starting one is moved by computeMaximumTravel.
         if (helper.endsAt(pos.copy()) && !helper.startsAt(pos.copy())) {
            node.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), PathSolver2.computeMaximumTravel(node, pos.copy()).copy());
         }

         // Copies the node's possibly updated TYPE_41 back into pos, so the next check sees the
         // moved value rather than the original.
         node.getDate(FieldTypeCodes.TYPE_41_DATE).assign(pos);
         // A position that starts a segment, or has no segments at all, is moved by
         // computeMinimumTravel.
         if (helper.startsAt(pos.copy()) || !helper.hasSegments(pos.copy())) {
            node.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), PathSolver2.computeMinimumTravel(node, pos.copy()).copy());
         }

         // If TYPE_40 falls on a visible span, it is moved by minimum travel first and then by
         // minimum offset.
         if (helper.hasVisibleSpan(node.getDate(FieldTypeCodes.TYPE_40_DATE).copy())) {
            node.setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), PathSolver2.computeMinimumOffset(node, PathSolver2.computeMinimumTravel(node, node.getDate(FieldTypeCodes.TYPE_40_DATE).copy()).copy()).copy());
         }
      }
   }

   @Override
   void initialize() {
      this.ensureInitialized();
      if (DateValue.isZero(this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_12_DATE), new DateValue())) {
         this.getContext().getAttributes().setAttribute(FieldTypeCodes.TYPE_12_DATE.toKey(), this.getContext().getDate(KeyTags.tagKeyDate13).copy());
      }

      this.getContext().getAttributes().setAttribute(FieldTypeCodes.TYPE_38_DATE.toKey(), this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_12_DATE).copy());
      // drainQueue removes items as it goes, so it gets a copy; draining indexList itself would
      // leave run with no nodes to process.
      this.drainQueue(new VersionedList(this.getIndexList()), new ConstraintSolver.NodeAction() {
         @Override
         public String getDelegateId() {
            // Built from this instance's identity hash code, so each anonymous action gets its own
            // id.
            return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
         }

         @Override
         public void apply(LayoutNode node) {
            ConstraintSolver.this.applyNodeState(node);
         }
      });
      this.computeBounds(this.getContext().getAttributes());
   }

   @Override
   void run() {
      this.ensureInitialized();
      this.getContext().getAttributes().setAttribute(FieldTypeCodes.TYPE_13_DATE.toKey(), this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_39_DATE).copy());
      this.getContext().getAttributes().setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_13_DATE).copy());
      this.getContext().getAttributes().setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_38_DATE).copy());
      VersionedList<Integer> pending = new VersionedList<Integer>(this.getIndexList());
      // Reversed so that nodes are visited in the opposite order to initialize; the copy keeps
      // indexList intact.
      pending.reverse();
      this.drainQueue(pending, new ConstraintSolver.NodeAction() {
         @Override
         public String getDelegateId() {
            return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
         }

         @Override
         public void apply(LayoutNode node) {
            ConstraintSolver.this.accumulateChildren(node);
         }
      });
      this.computeLayout(this.getContext().getAttributes());
   }

   /**
    * Handles the head item first and removes it only afterwards, so the queue is consumed
    * completely; an empty queue does nothing.
    */
   private void drainQueue(IndexedList<Integer> queue, ConstraintSolver.NodeAction action) {
      while(queue.size() > 0) {
         LayoutNode item = (LayoutNode)this.getContext().getNodes().get_Item(queue.getAt(0));
         action.apply(item);
         queue.removeAt(0);
      }

   }

   @Override
   void finish() {
      // Root edges are copied before the base class finishes.
      this.prepass.copyRootEdges();
      super.finish();
   }

   /**
    * Derives a bound for a link's start node from its end node, choosing by link kind, then clamps
    * the result to the context's TYPE_41. Kind 1 and any other unlisted kind take the default
    * branch.
    */
   private DateValue computeEdge(Link link) {
      LayoutNode start = link.getStart();
      LayoutNode end = link.getEnd();
      DateValue offset = new DateValue();
      DateValue result = new DateValue();
      EnumValue amount = link.computeLength().toValue();
      LayoutNode2 helper = end.getLayoutHelper();
      switch(link.getKind()) {
         case 0:
            this.addOffset(helper, link, end.getDate(FieldTypeCodes.TYPE_41_DATE).copy(), amount.toValue()).assign(result);
            break;
         case 2:
            this.forwardOffset(helper, link, end.getDate(FieldTypeCodes.TYPE_41_DATE).copy(), amount.toValue()).assign(offset);
            PathSolver2.computeMinimumSpan(start, offset.copy()).assign(result);
            break;
         // Kind 3 also measures backward from the accumulator and keeps whichever of the two
         // results is later.
         case 3:
            this.backwardOffset(helper, link, end.getDate(FieldTypeCodes.TYPE_40_DATE).copy(), amount.toValue()).assign(offset);
            PathSolver2.computeMinimumSpan(start, offset.copy()).assign(result);
            DateValue candidate = this.backwardOffset(helper, link, this.accumulator.copy(), amount.toValue()).copy();
            if (DateValue.isAfter(candidate, result)) {
               candidate.assign(result);
            }
            break;
         // Default: the end's TYPE_40 is pulled back by TYPE_79, then transformed with scale; the
         // sign of the amount picks the transform, and a negative amount is negated first.
         default:
            (amount.doubleValue() >= 0.0 ? helper.transformFromWithScale(end, end.getDate(FieldTypeCodes.TYPE_40_DATE).offsetBy(EnumValue.negate(end.getAttribute(FieldTypeCodes.TYPE_79_OBJ.toKey()).getValue()).toValue()).copy(), amount.toValue()) : helper.transformFromScaled(end, end.getDate(FieldTypeCodes.TYPE_40_DATE).offsetBy(EnumValue.negate(end.getAttribute(FieldTypeCodes.TYPE_79_OBJ.toKey()).getValue()).toValue()).copy(), EnumValue.negate(amount).toValue())).assign(result);
      }

      // Returns the earlier of result and the context's TYPE_41; e.g. result 10 with context 8
      // gives 8.
      return DateValue.isBefore(result, this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_41_DATE)) ? result : this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_41_DATE);
   }

   final VersionedList<Integer> getIndexList() {
      return this.indexList;
   }

   final void setIndexList(VersionedList<Integer> value) {
      this.indexList = value;
   }

   /**
    * Runs its body only once, while indexList is still null. It builds the resolver rooted at the
    * context attributes and takes its id order.
    */
   private void ensureInitialized() {
      if (this.getIndexList() == null) {
         this.prepass = new DependencyResolver();
         this.prepass.setRoot(this.getContext().getAttributes());
         this.prepass.reset();
         this.setIndexList(this.prepass.getIds());

         // Fold every node's TYPE_13 date into the accumulator.
         Iterator iterator = LayoutNode.allNodes(this.getContext().getAttributes()).getIterator();
         try {
            while (iterator.hasNext()) {
               // With no nodes the accumulator stays at MIN.
               DateMath.max(((LayoutNode)iterator.next()).getDate(FieldTypeCodes.TYPE_13_DATE).copy(), this.accumulator.copy()).assign(this.accumulator);
            }
         } finally {
            // The iterator is disposed in finally, so it is released even if a date lookup throws.
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
               ((CloseableIterator)iterator).dispose();
            }
         }

      }
   }

   /**
    * Returns true when there is no overflow B or when every overflow link's end has TYPE_34 true,
    * and so also for an empty view. It returns false at the first link whose end has TYPE_34
    * false.
    */
   private boolean allChildrenActive(LayoutNode node) {
      if (!node.hasOverflowB()) {
         return true;
      } else {
         Iterator iterator = node.getOverflowView().getIterator();
         try {
            Link link;
            do {
               if (!iterator.hasNext()) {
                  return true;
               }

               link = (Link)iterator.next();
            } while(link.getEnd().getAttribute(FieldTypeCodes.TYPE_34_BOOL.toKey()).booleanValue());

            return false;
         } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
               ((CloseableIterator)iterator).dispose();
            }
         }
      }
   }

   /**
    * Without overflow A the node is placed from the context's TYPE_38; with it, TYPE_38/TYPE_39
    * come from the low and high of the node's outer bounds.
    */
   private void applyNodeState(LayoutNode node) {
      if (!node.hasOverflowA()) {
         this.applyPosition(node, this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_38_DATE).copy());
      } else {
         RangeCalc.Extent extent = RangeCalc.computeOuterBounds(node).copy();
         node.setAttribute(FieldTypeCodes.TYPE_38_DATE.toKey(), extent.getLow().copy());
         node.setAttribute(FieldTypeCodes.TYPE_39_DATE.toKey(), extent.getHigh().copy());
         // Only nodes with TYPE_73 zero get their TYPE_12/TYPE_13 targets copied.
         if (node.getAttribute(FieldTypeCodes.TYPE_73_INT.toKey()).intValue() == 0) {
            this.copyTargets(node);
         }
      }

   }

   /**
    * Uses the context's TYPE_41 when allChildrenActive holds. Otherwise it takes the earliest
    * computeEdge result over links whose end has TYPE_34 false, e.g. edges 5 and 3 give 3.
    */
   private void accumulateChildren(LayoutNode node) {
      if (this.allChildrenActive(node)) {
         this.applyExtent(node, this.getContext().getAttributes().getDate(FieldTypeCodes.TYPE_41_DATE).copy());
      } else {
         // Starts at MAX so the first edge examined always replaces it.
         DateValue pos = DateValue.MAX.copy();
         Iterator iterator = node.getOverflowView().getIterator();
         try {
            while (iterator.hasNext()) {
               Link link = (Link)iterator.next();
               if (link.getEnd().getAttribute(FieldTypeCodes.TYPE_34_BOOL.toKey()).booleanValue()) {
                  continue;
               }

               DateValue candidate = this.computeEdge(link).copy();
               if (DateValue.isBefore(candidate, pos)) {
                  candidate.assign(pos);
               }
            }
         } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
               ((CloseableIterator)iterator).dispose();
            }
         }

         this.applyExtent(node, pos.copy());
      }
   }

   /**
    * Copies the current TYPE_38/TYPE_39 into TYPE_12/TYPE_13.
    */
   private void copyTargets(LayoutNode node) {
      node.setAttribute(FieldTypeCodes.TYPE_12_DATE.toKey(), node.getDate(FieldTypeCodes.TYPE_38_DATE).copy());
      node.setAttribute(FieldTypeCodes.TYPE_13_DATE.toKey(), node.getDate(FieldTypeCodes.TYPE_39_DATE).copy());
   }

   /**
    * Shifts the position forward by TYPE_79, which computeEdge subtracts back again. It resolves
    * the start edge into TYPE_38, then builds TYPE_39 as the minimum span from that start and
    * resolves it as an edge.
    */
   private void applyPosition(LayoutNode node, DateValue position) {
      DateValue shifted = position.offsetBy(node.getAttribute(FieldTypeCodes.TYPE_79_OBJ.toKey()).getValue().toValue()).copy();
      node.setAttribute(FieldTypeCodes.TYPE_38_DATE.toKey(), RangeCalc.resolveStartEdge(node, shifted.copy()).copy());
      node.setAttribute(FieldTypeCodes.TYPE_39_DATE.toKey(), PathSolver2.computeMinimumSpan(node, node.getDate(FieldTypeCodes.TYPE_38_DATE).copy()).copy());
      node.setAttribute(FieldTypeCodes.TYPE_39_DATE.toKey(), RangeCalc.resolveEdge(node, node.getDate(FieldTypeCodes.TYPE_39_DATE).copy()).copy());
      if (node.getAttribute(FieldTypeCodes.TYPE_73_INT.toKey()).intValue() == 0) {
         this.copyTargets(node);
      }
   }

   /**
    * Sets TYPE_41 from the position, or from TYPE_39 when the finish is pinned. It then derives
    * TYPE_40, resolves TYPE_41 again and hands over to resolveConstraints, which may rewrite both.
    */
   private void applyExtent(LayoutNode node, DateValue position) {
      if (node.isFinishPinned()) {
         node.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), node.getDate(FieldTypeCodes.TYPE_39_DATE).copy());
      } else {
         DateValue value = position.copy();
         node.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), RangeCalc.resolveEdge(node, value.copy()).copy());
      }

      // Falls back to the owner's tagKeyCategory21 helper when the node has no TYPE_74 helper.
      LayoutNode2 helper = node.getAttribute(FieldTypeCodes.TYPE_74_OBJ.toKey());
      if (helper == null) {
         helper = node.getOwner().getAttribute(KeyTags.tagKeyCategory21.toKey());
      }

      LayoutNode2 layout = helper;
      // With TYPE_52 positive, TYPE_40 stays at TYPE_38 when the TYPE_18..TYPE_19 segment has
      // length NONE. Otherwise TYPE_40 is TYPE_38 shifted by the length of TYPE_39..TYPE_41 and
      // snapped to a boundary.
      if (node.getAttribute(FieldTypeCodes.TYPE_52_INT.toKey()).intValue() > 0) {
         node.setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), (EnumValue.isEqual(layout.buildSegment(node.getDate(FieldTypeCodes.TYPE_18_DATE).copy(), node.getDate(FieldTypeCodes.TYPE_19_DATE).copy()).computeLength(), EnumValue.NONE) ? node.getDate(FieldTypeCodes.TYPE_38_DATE) : layout.snapToBoundary(layout.transformShift(node.getDate(FieldTypeCodes.TYPE_38_DATE).copy(), layout.buildSegment(node.getDate(FieldTypeCodes.TYPE_39_DATE).copy(), node.getDate(FieldTypeCodes.TYPE_41_DATE).copy()).computeLength().toValue()).copy())).copy());
      } else {
         node.setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), PathSolver2.computeMaximumCrossing(node, node.getDate(FieldTypeCodes.TYPE_41_DATE).copy()).copy());
      }

      node.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), RangeCalc.resolveEdge(node, node.getDate(FieldTypeCodes.TYPE_41_DATE).copy()).copy());
      this.resolveConstraints(node);
   }

   /**
    * Uses the owner's scale(1.0, 4) as the dimension. The owner's flag decides whether TYPE_41 is
    * derived from TYPE_40 or TYPE_40 from TYPE_41, the latter using the node's TYPE_74 helper.
    */
   private static void applyDirect(LayoutNode node) {
      LayoutNode2 helper = node.getLayoutHelper();
      Dimension2 dim = node.getOwner().scale(1.0, 4).copy();
      if (FlagPair.isTrue(node.getOwner().getAttribute(KeyTags.tagKeyALType12.toKey()))) {
         DateValue pos = helper.transformTo(node.getDate(FieldTypeCodes.TYPE_40_DATE).copy(), dim.copy()).copy();
         node.setAttribute(FieldTypeCodes.TYPE_41_DATE.toKey(), pos.copy());
      } else {
         DateValue pos = helper.transformToWith(node.getDate(FieldTypeCodes.TYPE_41_DATE).copy(), dim.copy(), node.getAttribute(FieldTypeCodes.TYPE_74_OBJ.toKey())).copy();
         node.setAttribute(FieldTypeCodes.TYPE_40_DATE.toKey(), pos.copy());
      }

   }

   /**
    * Callback for drainQueue; initialize and run each supply an anonymous subclass.
    */
   private abstract static class NodeAction extends Delegate {
      public abstract void apply(LayoutNode node);
   }
}
