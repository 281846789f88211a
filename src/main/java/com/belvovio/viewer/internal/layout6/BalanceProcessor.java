/*
 * Updates amounts, allocations, differences and dates on Cell5 items that belong to a LayoutNode
 * context, then passes each changed item through a fixed set of helper objects. Those helpers
 * handle rounding, slope, style and ledger work on the item and its parent. process is the
 * per-item entry: it resets items that have no parent, handles flag-0 parents directly, and
 * otherwise opens a scope on the owner and calls either the performer or the subclass hook
 * applyDelta. processAll, processProportional and distributeRemainder walk a list of the context's
 * items, close the iterator when it is a CloseableIterator, and call flushContext once after the
 * loop. Several steps run only when the owner's getLevel() returns 1.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Every helper field is created per instance and never reassigned, so all calls made through one
 * processor share the same helper objects; subclasses supply applyDelta, applyAlternate and
 * getPerformer.
 */
abstract class BalanceProcessor {
   private final CellCache stateUpdater = new CellCache();
   private final FormulaEvaluator2 balanceUpdater = new FormulaEvaluator2();
   private final EmptyCellMarker entryInitializer = new EmptyCellMarker();
   private final RatioCalculator resultSink = new RatioCalculator();
   private final ShapeStyleUpdater flagUpdater = new ShapeStyleUpdater();
   private final CellFunctions valueCalculator = new CellFunctions();
   private final IterativeCalculator ledgerUpdater = new IterativeCalculator();
   /**
    * Set once in the constructor; nearly every method reaches the owner through it without a null
    * check, and the owner is only checked there.
    */
   private final LayoutNode context;
   private final ArithmeticProcessor cleanupHelper = new ArithmeticProcessor();

   /**
    * Throws LinkException when the node has no owner, so the getContext().getOwner() calls made
    * elsewhere do not meet a null owner at construction.
    */
   protected BalanceProcessor(LayoutNode var1) {
      if (var1.getOwner() == null) {
         throw new LinkException(StringDecoder.decode(new byte[]{-93, 38, -24, -94, -31, 47, 71, -57, 11, -116, 10, 77, -123, 77, -98, -83, -102, -55, -5, -74, -97, 105, -70, -110, -1, 63, 118, -63, 1, -58, 31, 92, -98, 7, -110, -67, -50, -121, -4, -65, -107, 34, -24, -94, -31, 56, 114, -58, 68, -113, 28, 14, -125, 8, -122, -85, -45, -43, -21, -66, -35}));
      } else {
         this.context = var1;
      }
   }

   /**
    * Called from process for items whose parent flag is nonzero and which the context does not
    * report through containsSingle.
    */
   protected abstract void applyDelta(Cell5 n, double d);

   final void process(Cell5 var1, double var2) {
      if (var1.getParent() == null) {
         // An item without a parent is reset: these four keys are each set from a separate copy()
         // of the owner's zero value, and ROUNDED is set to 0.
         var1.set(CellKey.ALLOCATION.getKey(), this.getContext().getOwner().getZeroValue().copy());
         var1.set(CellKey.TARGET.getKey(), this.getContext().getOwner().getZeroValue().copy());
         var1.set(CellKey.DIFFERENCE.getKey(), this.getContext().getOwner().getZeroValue().copy());
         var1.set(CellKey.BASE_VALUE.getKey(), this.getContext().getOwner().getZeroValue().copy());
         var1.set(CellKey.ROUNDED.getKey(), 0);
      } else {
         // A parent IntegerType77 value of 0 sends the item down the direct processSingle path;
         // any other value uses the scoped hook path below.
         if (var1.getParent().get(CellTypes.IntegerType77.getKey()) == 0) {
            this.processSingle(var1, var2);
         } else {
            // The try-with-resources closes the scope even when applyZoom or applyDelta throws.
            try (Scope var4 = this.getContext().getOwner().begin(new DelegatingStage(this.getContext().getOwner().getBaseStage()))) {
               // The input is the workbook's layout helper when the context's TYPE_86_OBJ is true;
               // otherwise it is the parent's ReferenceType21 value, cast to TextDrawing.
               var1.setInput(this.context.get(FieldTypeCodes.TYPE_86_OBJ.getKey()).isTrue() ? var1.getWorkbook().getLayoutHelper() : (TextDrawing)var1.getParent().get(CellTypes.ReferenceType21.getKey()));
               if (this.getContext().containsSingle(var1)) {
                  this.getPerformer().applyZoom(var1, var2);
               } else {
                  this.applyDelta(var1, var2);
               }
            }
         }

      }
   }

   /**
    * At level 1 the order is computeItem, then finishItem (called from inside computeItem), then
    * releaseItem; at other levels only computeItem runs.
    */
   protected final void processWithCleanup(Cell5 var1, double var2) {
      this.computeItem(var1, var2);
      if (this.getContext().getOwner().getLevel() == 1) {
         this.releaseItem(var1);
      }

   }

   /**
    * Runs in a fresh scope in this order: mark empty, copy the workbook's TYPE_12 and TYPE_13
    * dates into START_TIME and END_TIME, apply the rate, store the amount, calculate, round, then
    * build the cell collection.
    */
   private void processSingle(Cell5 var1, double var2) {
      try (Scope var5 = var1.getOwner().begin(new DelegatingStage(var1.getOwner().getBaseStage()))) {
         this.entryInitializer.markEmpty(var1);
         var1.set(CellKey.START_TIME.getKey(), var1.getWorkbook().getDateField(FieldTypeCodes.TYPE_12_DATE).toValue());
         var1.set(CellKey.END_TIME.getKey(), var1.getWorkbook().getDateField(FieldTypeCodes.TYPE_13_DATE).toValue());
         this.valueCalculator.applyRate(var1, var2);
         var1.set(CellKey.AMOUNT.getKey(), var2);
         this.balanceUpdater.calculate(var1);
         this.stateUpdater.roundScale(var1);
         // Amount 1 (nearly equal) gives a single terminal record; any other amount gets curves
         // from CurveBuilder.
         this.applyTerminalCharge(var1, var2);
         // Ledger recalculation of the parent happens only at level 1.
         if (var1.getOwner().getLevel() == 1) {
            this.ledgerUpdater.calculateCells(var1.getParent());
         }
      }
   }

   private void computeItem(Cell5 var1, double var2) {
      // NaN becomes 0, and a negative value is stored in AMOUNT as 0. var2 itself keeps its sign,
      // so TARGET below can go negative: for var2 = -3 the result is AMOUNT = 0 and TARGET =
      // target size × -3.
      var2 = !DoubleUtils.isNaN(var2) ? var2 : (double)0.0F;
      var1.set(CellKey.AMOUNT.getKey(), var2 >= 0.0 ? var2 : (double)0.0F);
      // A zero amount moves START_TIME to the context's TYPE_12 date when its TYPE_18 date equals
      // ZERO, and to the TYPE_19 date otherwise.
      if (MathHelper.abs((Double)var1.get(CellKey.AMOUNT.getKey())) < Double.MIN_VALUE) {
         DateValue var4 = (DateValue.isEqual(this.context.getDateField(FieldTypeCodes.TYPE_18_DATE), DateValue.ZERO) ? this.context.getDateField(FieldTypeCodes.TYPE_12_DATE) : this.context.getDateField(FieldTypeCodes.TYPE_19_DATE)).toValue();
         var1.set(CellKey.START_TIME.getKey(), var4.toValue());
      }

      // ALLOCATION is the context's TYPE_14 value times the clamped amount, turned into a
      // dimension by the owner; for example TYPE_14 = 8 and amount 0.5 give 4.
      var1.set(CellKey.ALLOCATION.getKey(), var1.getOwner().toDimension(EnumValue.of(this.getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue().toDouble() * (Double)var1.get(CellKey.AMOUNT.getKey())).asValue()).copy());
      // TARGET uses the unclamped var2 and the context's TARGET_SIZE_OBJ, not the stored AMOUNT.
      var1.set(CellKey.TARGET.getKey(), var1.getOwner().toDimension(EnumValue.of(this.getContext().get(FieldTypeCodes.TARGET_SIZE_OBJ.getKey()).getValue().toDouble() * var2).asValue()).copy());
      // ROUNDED is CommonUtils.percentDiff of target against allocation, rounded half-to-even and
      // converted by TypeHelper.toInt with 14 as its second argument.
      var1.set(CellKey.ROUNDED.getKey(), TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(CommonUtils.percentDiff(((Dimension2)var1.get(CellKey.TARGET.getKey())).copy(), ((Dimension2)var1.get(CellKey.ALLOCATION.getKey())).copy()))), 14));

      // DIFFERENCE is allocation minus target; a nonzero difference is also accumulated into the
      // object returned by the owner's getZeroValue().
      Dimension2 var5 = ((Dimension2)var1.get(CellKey.ALLOCATION.getKey())).subtract(((Dimension2)var1.get(CellKey.TARGET.getKey())).copy()).copy();
      if (EnumValue.isNotZero(var5.getValue(), EnumValue.ZERO)) {
         var1.getOwner().getZeroValue().accumulate(var5);
      }

      var1.set(CellKey.DIFFERENCE.getKey(), var5.copy());
      // Only when the context's TYPE_56 date is after ZERO and TYPE_17 equals ZERO are the start,
      // last-start and both anchor dates overwritten from the context's date fields.
      if (DateValue.isAfter(this.getContext().getDateField(FieldTypeCodes.TYPE_56_DATE), DateValue.ZERO) && EnumValue.equalsValue(this.getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getValue(), EnumValue.ZERO)) {
         var1.set(CellKey.START_TIME.getKey(), this.getContext().getDateField(FieldTypeCodes.TYPE_56_DATE).toValue());
         var1.set(CellKey.LAST_START.getKey(), this.getContext().getDateField(FieldTypeCodes.TYPE_56_DATE).toValue());
         var1.set(CellKey.ANCHOR_START.getKey(), this.getContext().getDateField(FieldTypeCodes.TYPE_18_DATE).toValue());
         var1.set(CellKey.ANCHOR_END.getKey(), this.getContext().getDateField(FieldTypeCodes.TYPE_19_DATE).toValue());
      }

      // updateResult runs after every key above is set, and finishItem follows only at level 1.
      var1.updateResult();
      if (var1.getOwner().getLevel() == 1) {
         this.finishItem(var1);
      }

   }

   /**
    * Items with a workbook and no range get allocation, state and parent-ledger updates; all other
    * items only get their result and, when TYPE_14 is zero, both anchors pinned to START_TIME.
    */
   protected void processAll() {
      Iterator var2 = this.getContext().getItems().iterator();

      try {
         while(var2.hasNext()) {
            Cell5 var3 = (Cell5)var2.next();
            if (var3.hasWorkbookAndNoRange()) {
               if (var3.isAutoMode()) {
                  // In auto mode the allocation is rebuilt by CurveBuilder.computeLength from the
                  // context's TYPE_14 value and the item's POSITION and AMOUNT.
                  var3.set(CellKey.ALLOCATION.getKey(), var3.getOwner().toDimension(CurveBuilder.computeLength(this.getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue().asValue(), var3.get(CellKey.POSITION.getKey()).intValue(), var3.get(CellKey.AMOUNT.getKey()).doubleValue()).asValue()).copy());
                  this.updateValue(var3);
                  this.valueCalculator.computeSlope(var3);
               }

               var3.updateResult();
               this.stateUpdater.markDirty(var3);
               this.stateUpdater.resetLayer(var3);
               Cell4 var4 = var3.getParent();
               // A parentless item ends the whole method: later items are skipped and flushContext
               // is not reached, although the finally block still closes the iterator.
               if (var4 == null) {
                  return;
               }

               this.stateUpdater.routeByKind(var3);
               // The parent's maximum is updated after routing, from this item's values.
               this.ledgerUpdater.updateMaxValue(var4, var3);
            } else {
               var3.updateResult();
               if (EnumValue.equalsValue(this.context.get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue(), EnumValue.ZERO)) {
                  var3.set(CellKey.ANCHOR_START.getKey(), var3.getDate(CellKey.START_TIME).toValue());
                  var3.set(CellKey.ANCHOR_END.getKey(), var3.getDate(CellKey.START_TIME).toValue());
               }
            }
         }
      } finally {
         // The iterator is closed only when TypeHelper reports that it is a CloseableIterator;
         // plain iterators are left as they are.
         if (TypeHelper.isSpecialIterator(var2, CloseableIterator.class)) {
            ((CloseableIterator)var2).close();
         }

      }

      // One commit covers every item changed in the loop.
      this.flushContext();
   }

   /**
    * The total to share is TYPE_17 when it is greater than ZERO, otherwise TYPE_14, and it is
    * split in proportion to AMOUNT. With TYPE_17 = 0, TYPE_14 = 12 and amounts 1 and 3, the sum is
    * 4, the factor is 3 and the allocations become 3 and 9.
    */
   protected final void processProportional() {
      VersionedList var1 = this.getContext().selectByFilterA();
      double var2 = this.sumValues(var1);
      // A sum below 1.0E-7, including the 0 from an empty list, leaves every item unchanged and
      // skips the flush.
      if (!(var2 < 1.0E-7)) {
         EnumValue var4 = EnumValue.of((EnumValue.greaterThanValue(this.getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getValue(), EnumValue.ZERO) ? this.getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getValue() : this.getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue()).asValue().toDouble() / var2).asValue();
         Iterator var5 = var1.getListEnumerator();

         try {
            while(var5.hasNext()) {
               Cell5 var6 = (Cell5)var5.next();
               var6.set(CellKey.ALLOCATION.getKey(), var6.getOwner().toDimension(EnumValue.of(var4.toDouble() * (Double)var6.get(CellKey.AMOUNT.getKey())).asValue()).copy());
               this.updateValue(var6);
               var6.updateResult();
               this.valueCalculator.computeSlope(var6);
               this.stateUpdater.markDirty(var6);
               this.stateUpdater.resetLayer(var6);
            }
         } finally {
            if (TypeHelper.isSpecialIterator(var5, CloseableIterator.class)) {
               ((CloseableIterator)var5).close();
            }

         }

         this.flushContext();
      }
   }

   /**
    * Each call builds a new ResourceCommitter on the owner and saves it.
    */
   protected final void flushContext() {
      (new ResourceCommitter(this.getContext().getOwner())).save();
   }

   /**
    * Runs only from processWithCleanup at level 1; recalculateAll needs a parent whose
    * IntegerType77 is 1, while accumulateTotals and endCycle always run.
    */
   private void releaseItem(Cell5 var1) {
      if (var1.getParent() != null && var1.getParent().get(CellTypes.IntegerType77.getKey()) == 1) {
         this.cleanupHelper.recalculateAll(this.getContext());
      }

      this.cleanupHelper.accumulateTotals(this.getContext());
      this.getContext().getOwner().endCycle();
   }

   /**
    * Adds a share of min(TYPE_17, var1) to each filtered item's allocation, with nothing done for
    * an empty list.
    */
   protected final void distributeRemainder(EnumValue var1) {
      VersionedList var2 = this.getContext().selectByFilterA();
      if (var2.size() != 0) {
         EnumValue var3 = EnumValue.min(this.getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getValue(), var1).asValue();
         EnumValue var4 = EnumValue.ZERO.asValue();
         Iterator var5 = var2.getListEnumerator();

         try {
            while(var5.hasNext()) {
               Cell5 var6 = (Cell5)var5.next();
               EnumValue.combine(var4, var6.get(CellKey.DIFFERENCE.getKey()).getValue()).copyInto(var4);
            }
         } finally {
            if (TypeHelper.isSpecialIterator(var5, CloseableIterator.class)) {
               ((CloseableIterator)var5).close();
            }

         }

         // Differences are used as weights only when their total is at least 1; otherwise var4 is
         // refilled with the allocation total.
         boolean var23 = var4.toDouble() >= (double)1.0F;
         if (!var23) {
            EnumValue.ZERO.copyInto(var4);
            var5 = var2.getListEnumerator();

            try {
               while(var5.hasNext()) {
                  Cell5 var25 = (Cell5)var5.next();
                  EnumValue.combine(var4, var25.get(CellKey.ALLOCATION.getKey()).getValue()).copyInto(var4);
               }
            } finally {
               if (TypeHelper.isSpecialIterator(var5, CloseableIterator.class)) {
                  ((CloseableIterator)var5).close();
               }

            }
         }

         // The total is read before var26 is decided, and it serves as the divisor for both
         // weighted cases.
         double var24 = var4.toDouble();
         // Shares are taken from the differences, else from the allocations, else split evenly.
         boolean var26 = var4.toDouble() < (double)1.0F;
         var5 = var2.getListEnumerator();

         try {
            while(var5.hasNext()) {
               Cell5 var7 = (Cell5)var5.next();
               EnumValue var8 = var7.get(CellKey.DIFFERENCE.getKey()).getValue().asValue();
               double var9;
               if (var26) {
                  var9 = (double)1.0F / (double)var2.size();
               } else if (var23) {
                  var9 = var8.toDouble() / var24;
               } else {
                  var9 = var7.get(CellKey.ALLOCATION.getKey()).getValue().toDouble() / var24;
               }

               // The share is applied to the magnitude of the capped amount. With magnitude 10 and
               // differences 3 and 1, the shares are 0.75 and 0.25, giving 7.5 and 2.5 before
               // TypeHelper.toLong with 14.
               long var11 = TypeHelper.toLong(var3.getMagnitude() * var9, 14);
               Dimension2 var13 = var7.get(CellKey.ALLOCATION.getKey()).copy();
               // The new allocation keeps the old dimension and adds the long amount to its value.
               Dimension2 var14 = Dimension2.withValue(var13.copy(), EnumValue.combine(var13.getValue(), new EnumValue(var11)).asValue()).copy();
               var7.set(CellKey.ALLOCATION.getKey(), var14.copy());
               this.updateValue(var7);
               // When the context's TYPE_3_INT is 1, END_TIME is pinned to the context's TYPE_13
               // date instead of being recomputed by updateResult.
               if (this.getContext().get(FieldTypeCodes.TYPE_3_INT.getKey()) == 1) {
                  var7.set(CellKey.END_TIME.getKey(), this.getContext().getDateField(FieldTypeCodes.TYPE_13_DATE).toValue());
               } else {
                  var7.updateResult();
               }

               this.valueCalculator.computeSlope(var7);
               // applyScale receives the difference read before this item's allocation changed; it
               // needs TYPE_3_INT of 1 and an existing cell collection.
               if (this.getContext().get(FieldTypeCodes.TYPE_3_INT.getKey()) == 1 && var7.hasCellCollection()) {
                  this.stateUpdater.applyScale(var7, var8.asValue());
               } else {
                  this.stateUpdater.markDirty(var7);
               }

               this.stateUpdater.resetLayer(var7);
               this.stateUpdater.routeByKind(var7);
               // A NaN remainder is reset to 0 first, because comparisons with NaN are false and
               // the parent maximum check would otherwise be skipped.
               if (DoubleUtils.isNaN((double)(Double)var7.get(CellKey.REMAINDER.getKey()))) {
                  var7.set(CellKey.REMAINDER.getKey(), (double)0.0F);
               }

               // The parent's DoubleType64 keeps the largest remainder seen among its items; the
               // parent is dereferenced without a null check.
               if (var7.get(CellKey.REMAINDER.getKey()) > var7.getParent().get(CellTypes.DoubleType64.getKey())) {
                  var7.getParent().set(CellTypes.DoubleType64.getKey(), var7.get(CellKey.REMAINDER.getKey()));
               }

               this.ledgerUpdater.setDefaults(var7.getParent());
            }
         } finally {
            if (TypeHelper.isSpecialIterator(var5, CloseableIterator.class)) {
               ((CloseableIterator)var5).close();
            }

         }

         this.flushContext();
      }
   }

   /**
    * Every path that changes ALLOCATION calls this before updating results or slope.
    */
   protected final void updateValue(Cell5 var1) {
      this.valueCalculator.updateAll(var1);
   }

   /**
    * A plain sum of the AMOUNT values; an item whose AMOUNT is null throws a NullPointerException
    * on unboxing.
    */
   private double sumValues(ItemCollection<Cell5> var1) {
      double var2 = (double)0.0F;
      Iterator var4 = var1.getEnumerator();

      try {
         while(var4.hasNext()) {
            Cell5 var5 = (Cell5)var4.next();
            var2 += (Double)var5.get(CellKey.AMOUNT.getKey());
         }
      } finally {
         if (TypeHelper.isSpecialIterator(var4, CloseableIterator.class)) {
            ((CloseableIterator)var4).close();
         }

      }

      return var2;
   }

   /**
    * Replaces the item's cells with one record. setEnd gets START_TIME and setStart gets END_TIME;
    * the text is the owner's value for 1.0, with spacing 1 and top 2.
    */
   private void addTerminalRecord(Cell5 var1) {
      var1.setCells(new CellCollection(var1));
      CellRef var2 = new CellRef();
      var2.setEnd(var1.getDate(CellKey.START_TIME).toValue());
      var2.setStart(var1.getDate(CellKey.END_TIME).toValue());
      var2.setText(ChartData.formatValue(var1.getOwner().valueOf(1.0).getValue().asValue()));
      var2.setSpacing(1);
      var2.setTop(2);
      var1.getCellCollection().appendItem(var2);
   }

   private void applyTerminalCharge(Cell5 var1, double var2) {
      if (CommonUtils.nearlyEqual((double)1.0F, var2)) {
         this.addTerminalRecord(var1);
      } else {
         var1.setCells(new CellCollection(var1, CurveBuilder.fetchCurves(var1, 1)));
      }

   }

   /**
    * Counts only amounts strictly above zero, so zero and NaN amounts are not counted.
    */
   protected static int countPositive(ItemCollection<Cell5> var0) {
      int var1 = 0;
      Iterator var2 = var0.getEnumerator();

      try {
         while(var2.hasNext()) {
            Cell5 var3 = (Cell5)var2.next();
            if ((double)(Double)var3.get(CellKey.AMOUNT.getKey()) > 0.0) {
               ++var1;
            }
         }
      } finally {
         if (TypeHelper.isSpecialIterator(var2, CloseableIterator.class)) {
            ((CloseableIterator)var2).close();
         }

      }

      return var1;
   }

   /**
    * Handles items that the context reports through containsSingle in process.
    */
   protected abstract PageLayoutBase getPerformer();

   protected final RatioCalculator getResultSink() {
      return this.resultSink;
   }

   protected final LayoutNode getContext() {
      return this.context;
   }

   /**
    * Runs the item pipeline before the parent's iteration, so the parent sees the item's updated
    * state.
    */
   protected final void finishItem(Cell5 var1) {
      this.stateUpdater.runPipeline(var1);
      this.ledgerUpdater.runIteration(var1.getParent());
   }

   /**
    * Bounds are measured only when TARGET is strictly greater than ZERO.
    */
   final void refreshItem(Cell5 var1) {
      if (!EnumValue.atMost(var1.get(CellKey.TARGET.getKey()).getValue(), EnumValue.ZERO)) {
         this.stateUpdater.measureBounds(var1);
      }

   }

   /**
    * Sets the result and end time before slope, calculation and style, then recalculates the
    * parent and lays out the context.
    */
   void finalizeItem(Cell5 var1) {
      this.refreshItem(var1);
      if (var1.hasWorkbookAndNoRange()) {
         var1.updateResult();
      }

      var1.setEndTime(var1.getDate(CellKey.END_TIME).toValue());
      this.valueCalculator.computeSlope(var1);
      this.balanceUpdater.calculate(var1);
      this.flagUpdater.applyStyle(var1);
      this.ledgerUpdater.calculateCells(var1.getParent());
      this.getContext().runLayout();
   }

   /**
    * The date argument is ignored; this always runs processAll.
    */
   void processDefault(DateValue var1) {
      this.processAll();
   }

   /**
    * A context that is not fully visible redistributes up to var1 and then lays out again. A fully
    * visible one shares TYPE_17 or TYPE_14 by amount and ignores var1.
    */
   void processWithLimit(EnumValue var1) {
      if (!this.getContext().isFullyVisible()) {
         this.distributeRemainder(var1.asValue());
         this.getContext().runLayout();
      } else {
         this.processProportional();
      }

   }

   abstract void applyAlternate(Cell5 n, double d);

   protected final void adjustItem(Cell5 var1, double var2) {
      try (Scope var4 = var1.getOwner().begin(new DelegatingStage(var1.getOwner().getBaseStage()))) {
         // The old REMAINDER is read before AMOUNT is overwritten, and it is the divisor for
         // rescaling.
         double var5 = (Double)var1.get(CellKey.REMAINDER.getKey());
         var1.set(CellKey.AMOUNT.getKey(), var2);
         // With a remainder below 1.0E-7, the allocation is the workbook's TYPE_17 times the new
         // amount. Otherwise it is scaled by new amount over remainder: allocation 20, remainder 4
         // and amount 2 give 10.
         Dimension2 var7 = (var5 < 1.0E-7 ? var1.getOwner().toDimension(EnumValue.of(var1.getWorkbook().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getValue().toDouble() * var2).asValue()) : var1.getOwner().toDimension(EnumValue.of(var1.get(CellKey.ALLOCATION.getKey()).getValue().toDouble() * (var2 / var5)).asValue())).copy();
         var1.set(CellKey.ALLOCATION.getKey(), var7.copy());
         this.updateValue(var1);
         var1.updateResult();
         // END_TIME is clamped so it never passes the context's TYPE_13 date.
         if (DateValue.isAfter(var1.getDate(CellKey.END_TIME), this.getContext().getDateField(FieldTypeCodes.TYPE_13_DATE))) {
            var1.set(CellKey.END_TIME.getKey(), this.getContext().getDateField(FieldTypeCodes.TYPE_13_DATE).toValue());
         }

         var1.setEndTime(var1.getDate(CellKey.END_TIME).toValue());
         // With a positive TARGET, ANCHOR_START is START_TIME plus min(TARGET, LIMIT) by the
         // engine. ANCHOR_END normalizes that value, so the two assignments must stay in this
         // order.
         if (EnumValue.greaterThanValue(var1.get(CellKey.TARGET.getKey()).getValue(), EnumValue.ZERO)) {
            DateValue var8 = var1.getEngine().addTo(var1.getDate(CellKey.START_TIME).toValue(), EnumValue.min(var1.get(CellKey.TARGET.getKey()).getValue(), var1.get(CellKey.LIMIT.getKey()).getValue()).asValue()).toValue();
            var1.set(CellKey.ANCHOR_START.getKey(), var8.toValue());
            var1.set(CellKey.ANCHOR_END.getKey(), var1.getEngine().normalize(var1.getDate(CellKey.ANCHOR_START).toValue()).toValue());
         }

         this.valueCalculator.computeSlope(var1);
         this.balanceUpdater.calculate(var1);
         this.flagUpdater.applyStyle(var1);
         // The parent is read once and used for both the ledger calculation and the defaults.
         Cell4 var9 = var1.getParent();
         this.ledgerUpdater.calculateCells(var9);
         var1.getWorkbook().runLayout();
         this.stateUpdater.markDirty(var1);
         this.stateUpdater.routeByKind(var1);
         this.ledgerUpdater.setDefaults(var9);
      }
   }

   protected final void settleItem(Cell5 var1, double var2) {
      LayoutHelper var4 = var1.getOwner();

      try (Scope var5 = var4.begin(new DelegatingStage(var4.getBaseStage()))) {
         var1.set(CellKey.AMOUNT.getKey(), var2);
         this.stateUpdater.markDirty(var1);
         EnumValue var6 = new EnumValue();
         // The length is BASE_VALUE for numeric format, or ALLOCATION when BASE_VALUE is zero; the
         // workbook's TYPE_14 for percent format; and CurveBuilder's default otherwise.
         if (var1.isNumericFormat()) {
            (EnumValue.equalsValue(var1.get(CellKey.BASE_VALUE.getKey()).getValue(), EnumValue.ZERO) ? var1.get(CellKey.ALLOCATION.getKey()).getValue() : var1.get(CellKey.BASE_VALUE.getKey()).getValue()).copyInto(var6);
         } else if (var1.isPercentFormat()) {
            var1.getWorkbook().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue().copyInto(var6);
         } else {
            CurveBuilder.defaultLength(var1).copyInto(var6);
         }

         // END_TIME is START_TIME advanced by the chosen length through the item's engine.
         var1.set(CellKey.END_TIME.getKey(), var1.getEngine().addTo(var1.getDate(CellKey.START_TIME).toValue(), var6.asValue()).toValue());
         var1.setEndTime(var1.getDate(CellKey.END_TIME).toValue());
         var1.getWorkbook().runLayout();
         // The owner's layout context finishes after the workbook layout runs and before routing.
         var4.getLayoutContext().finishLayout();
         this.stateUpdater.routeByKind(var1);
         // The parent's defaults are set by a new IterativeCalculator, not by the ledgerUpdater
         // field, and only when a parent exists.
         if (var1.getParent() != null) {
            (new IterativeCalculator()).setDefaults(var1.getParent());
         }

      }
   }
}
