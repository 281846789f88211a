/*
 * Builds lists of TextElement2 curves for a Cell5 and converts scale values between the cell's
 * modes. The public builders read the cell's start and end positions and its scale attributes.
 * They produce curves in one of two ways: by draining a RangeCursor over a path from PathPlanner,
 * or by walking a LayoutNode2 segment by segment until a target amount is covered. Many finished
 * lists then pass through refreshIfNeeded, which can recompute the cell's SCALE inside a handle
 * scope. The append helpers fold a new curve into the list's last element when canMergeCurves
 * allows it, and the scale conversions all share the static factor table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.system.StringHelper;

import java.util.Iterator;

class CurveBuilder {
   // Scale factors keyed by scale mode.
   private static final Dictionary2<Integer, Double> factorTable = buildFactorTable();

   /**
    * Adds a width-based curve to the list, replacing the last element instead when the two merge.
    * The merged curve runs from last.getEnd() to newCurve.getStart() and its width is the sum of
    * both measured widths, so two widths of 3 and 5 yield one curve of 8.
    */
   static void appendCurve(
      VersionedList<TextElement2> targetCurves,
      Cell5 cell,
      DateValue left,
      DateValue bottom,
      double zoom,
      int order,
      int curveType
   ) {
      TextElement2 newCurve = makeCurveScaled(cell, left.copy(), bottom.copy(), zoom, order, curveType);
      if (targetCurves.size() > 0) {
         TextElement2 last = targetCurves.getAt(targetCurves.size() - 1);
         if (canMergeCurves(cell, last, newCurve)) {
            targetCurves.removeAt(targetCurves.size() - 1);
            // The merged curve reuses the caller's order and curveType, not those of the removed
            // curve.
            newCurve = makeCurveScaled(
               cell, last.getEnd().copy(), newCurve.getStart().copy(), last.measureTextWidth() + newCurve.measureTextWidth(), order, curveType
            );
         }
      }

      targetCurves.addItem(newCurve);
   }

   /**
    * Steps along bottom from left until the summed scaled spans reach start, appending one curve
    * per step to targetCurves. It returns the position where the walk stopped. Each step's amount
    * is segment span / zoom. For example, with start 10, zoom 2 and spans of 8, steps add 4, then
    * 4, then a final curve of 2, and the walk stops 2 units into that last segment.
    */
   private static DateValue walkCurve(
      Cell5 cell,
      EnumValue start,
      DateValue left,
      LayoutNode2 bottom,
      int curveType,
      double zoom,
      VersionedList<TextElement2> targetCurves
   ) {
      EnumValue traveled = EnumValue.ZERO.copy();
      // A left position with no segments is first snapped to a boundary, so the walk starts from a
      // point that bottom can advance.
      DateValue current = (!bottom.hasSegments(left.copy()) ? bottom.snapToBoundary(left.copy()) : left).copy();

      while (EnumValue.isLess(traveled, start)) {
         DateValue nextPosition = bottom.advance(current.copy()).copy();
         SpanRange segment = bottom.buildSegment(current.copy(), nextPosition.copy());
         EnumValue curveScale = EnumValue.of(segment.getSpan().toDouble() / zoom).copy();
         // When this segment's scaled span added to the traveled amount reaches or passes the
         // target, a last curve carrying only the remaining amount is emitted and the walk stops.
         if (EnumValue.lessOrEqual(start, EnumValue.add(curveScale, traveled)) && bottom.hasSegments(current.copy())) {
            // Only the shortfall is recorded as the last curve's height, so the heights emitted by
            // one walk add up exactly to start.
            EnumValue remaining = EnumValue.subtract(start, traveled).copy();
            targetCurves.addItem(makeCurve(cell, current.copy(), bottom.transformShift(current.copy(), segment.getSpan().copy()).copy(), remaining.copy(), 4, curveType));
            DateValue finalPosition = bottom.transformShift(current.copy(), remaining.copy());
            // The position returned to the caller is the partial shift by remaining, not the end
            // of the segment.
            finalPosition.linkTo(current);
            break;
         }

         if (bottom.hasSegments(current.copy())) {
            targetCurves.addItem(makeCurve(cell, current.copy(), nextPosition.copy(), curveScale.copy(), 4, curveType));
         } else {
            targetCurves.addItem(makeCurve(cell, segment.getStart().copy(), segment.getEnd().copy(), EnumValue.ZERO.copy(), 4, curveType));
         }

         // The walk moves on to nextPosition through linkTo, which the next iteration relies on.
         nextPosition.linkTo(current);
         EnumValue.add(traveled, curveScale).copyTo(traveled);
      }

      return current;
   }

   /**
    * Same merge rule as appendCurve, but for value-based curves: the merged curve's height is the
    * sum of both toValue() amounts, for example 2 + 3 giving 5.
    */
   static void appendCurveAt(
      VersionedList<TextElement2> destination, Cell5 cell, DateValue startPosition, DateValue endPosition, EnumValue duration, int persistence, int renderMode
   ) {
      TextElement2 curve = makeCurve(cell, startPosition.copy(), endPosition.copy(), duration.copy(), persistence, renderMode);
      if (destination.size() > 0) {
         TextElement2 mergeCandidate = destination.getAt(destination.size() - 1);
         if (canMergeCurves(cell, mergeCandidate, curve)) {
            destination.removeAt(destination.size() - 1);
            curve = makeCurve(cell, mergeCandidate.getEnd().copy(), curve.getStart().copy(), EnumValue.add(mergeCandidate.toValue(), curve.toValue()).copy(), persistence, renderMode);
         }
      }

      destination.addItem(curve);
   }

   /**
    * Derives a double scale for the cell from its SCALE attribute or the workbook fallback. When
    * workbook TYPE_3_INT is 1, the span is instead replaced by the engine distance from the cell's
    * start to a page-layout-shifted workbook date. Otherwise TYPE_52_INT rescales the span.
    */
   private static double computeScale(Cell5 cell) {
      FieldTypeCodesSheet sheet = cell.getWorkbook();
      EnumValue span = cell.getAttr(Dimension2.class, CellKey.SCALE.getKey()).getValue().copy();
      // A zero SCALE falls back to the workbook's TYPE_14_OBJ value only when
      // hasWorkbookAndNoRange is false.
      if (!cell.hasWorkbookAndNoRange() && EnumValue.isEqual(span, EnumValue.ZERO)) {
         sheet.getAttr(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue().copyTo(span);
      }

      if (sheet.getAttr(Integer.class, FieldTypeCodes.TYPE_3_INT.getKey()) == 1) {
         DateValue offset = sheet.getPageLayout()
            .shiftPosition(sheet.getTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getKey()).copy(), sheet.getAttr(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue().copy(), true, false)
            .copy();
         EnumValue diff = cell.getEngine().add(cell.getTyped(DateValue.class, CellKey.START_POSITION.getKey()).copy(), offset.copy(), null);
         diff.copyTo(span);
      } else {
         if (sheet.getAttr(Integer.class, FieldTypeCodes.TYPE_52_INT.getKey()) > 0) {
            CommonUtils.scaleSpan(span.copy(), sheet.getAttr(Integer.class, FieldTypeCodes.TYPE_52_INT.getKey())).copyTo(span);
         }

         // Only the non-TYPE_3_INT branch collapses a vanishingly small span to exactly 0.0.
         if (MathHelper.abs(span.toDouble()) < Double.MIN_VALUE) {
            return 0.0;
         }
      }

      return span.toDouble();
   }

   /**
    * Two curves merge only when curve1's end and start share a start date and curve2 ends on that
    * same date. Both curves must also carry text, and the engine must not report curve1's start as
    * single.
    */
   private static boolean canMergeCurves(Cell5 cell, TextElement2 curve1, TextElement2 curve2) {
      return DateValue.isSame(curve1.getEnd().getStart(), curve1.getStart().getStart())
         && DateValue.isSame(curve2.getEnd().getStart(), curve1.getEnd().getStart())
         && !curve1.isEmptyText()
         && !curve2.isEmptyText()
         && !cell.getEngine().isSingle(curve1.getStart().copy());
   }

   /**
    * Returns true only for a percent-format cell that is not numeric-format and whose list has at
    * least one curve with a positive value. Any positive count already implies a non-empty list.
    */
   private static boolean shouldRecompute(Cell5 cell, IndexedList<TextElement2> curves) {
      if (cell.isNumericFormat()) {
         return false;
      } else if (!cell.isPercentFormat()) {
         return false;
      } else {
         return countNonZeroSegments(curves) == 0 ? false : curves.size() > 0;
      }
   }

   /**
    * The curve id always comes from the cell's CURVE_ID attribute, so every curve built here
    * belongs to the cell passed in.
    */
   static TextElement2 makeCurve(Cell5 cell, DateValue left, DateValue right, EnumValue height, int order, int curveType) {
      return TextElement2.create(cell.getAttr(Integer.class, CellKey.CURVE_ID.getKey()), left.copy(), right.copy(), height.copy(), order, curveType);
   }

   static TextElement2 makeCurveScaled(Cell5 cell, DateValue left, DateValue right, double top, int order, int curveType) {
      return TextElement2.create(cell.getAttr(Integer.class, CellKey.CURVE_ID.getKey()), left.copy(), right.copy(), top, order, curveType);
   }

   /**
    * Returns the same list object in every case; recalculate updates the cell, and the curves
    * already in the list are left as they are.
    */
   private static IndexedList<TextElement2> refreshIfNeeded(Cell5 cell, IndexedList<TextElement2> curves) {
      if (shouldRecompute(cell, curves)) {
         recalculate(cell);
      }

      return curves;
   }

   /**
    * The scope stays open for both the SCALE write and updateAll, and is closed even if either one
    * throws.
    */
   private static void recalculate(Cell5 cell) {
      Scope scope = cell.getHandle().enter();

      try {
         // SCALE is rebuilt from the current ZOOM through the handle before the cell functions
         // rerun.
         cell.setAttr(Dimension2.class, CellKey.SCALE.getKey(), cell.getHandle().ofDouble(cell.getAttr(Double.class, CellKey.ZOOM.getKey())).copy());
         new CellFunctions().updateAll(cell);
      } finally {
         scope.close();
      }
   }

   static EnumValue currentScale(Cell5 cell) {
      return resolveScale(cell, cell.getAttr(Double.class, CellKey.ZOOM.getKey()));
   }

   /**
    * Resolves the effective scale value. Percent-format cells return ZOOM, and numeric-format
    * cells return BASE_SCALE, or SCALE when BASE_SCALE is zero. Otherwise a requested value below
    * 1e-7 gives ZERO, scale mode 8 returns the candidate unchanged, and the remaining modes divide
    * by the table factor.
    */
   static EnumValue resolveScale(Cell5 cell, double requested) {
      if (cell.isPercentFormat()) {
         return EnumValue.ofBoxed(cell.getAttr(Double.class, CellKey.ZOOM.getKey()));
      } else {
         EnumValue base = cell.getAttr(Dimension2.class, CellKey.BASE_SCALE.getKey()).getValue().copy();
         EnumValue candidate = (EnumValue.isEqual(base, EnumValue.ZERO) ? cell.getAttr(Dimension2.class, CellKey.SCALE.getKey()).getValue() : base).copy();
         if (cell.isNumericFormat()) {
            return candidate;
         } else if (requested < 1.0E-7) {
            return EnumValue.ZERO;
         } else if (cell.getAttr(Integer.class, CellKey.SCALE_MODE.getKey()) == 8) {
            return candidate;
         } else {
            double factor = factorTable.get_Item(cell.getAttr(Integer.class, CellKey.SCALE_MODE.getKey()));
            EnumValue normalized = new EnumValue();
            if (!cell.hasWorkbookAndNoRange() && EnumValue.isEqual(candidate, EnumValue.ZERO)) {
               cell.getWorkbook().getAttr(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getKey()).getValue().copyTo(normalized);
            } else {
               candidate.copyTo(normalized);
            }

            // In this branch requested becomes normalized / factor / computeScale, so the final
            // division gives back computeScale. For example, normalized 6, factor 0.5 and scale 4
            // give requested 3, and 6 / 3 / 0.5 = 4.
            if (cell.getWorkbook().getAttr(Integer.class, FieldTypeCodes.TYPE_3_INT.getKey()) == 1 || !cell.hasWorkbookAndNoRange()) {
               double scale = computeScale(cell);
               double result = normalized.toDouble() / factor / scale;
               // A near-zero result is replaced by 1.0, so the return below divides by 1 instead
               // of by zero.
               requested = MathHelper.abs(result) < Double.MIN_VALUE ? 1.0 : result;
            }

            // Outside the branch above, the result is normalized / requested / factor, for example
            // 6 / 2 / 0.6 = 5.
            return DoubleUtils.isNaN(requested) ? EnumValue.ZERO : EnumValue.of(normalized.toDouble() / requested / factor);
         }
      }
   }

   /**
    * Multiplies by zoom and the mode factor, for example 3 × 2 × 0.5 = 3 under mode 3. The value
    * saturates to EnumValue.MAX when the product with 600000000.0 reaches the double form of the
    * 64-bit signed limit.
    */
   static EnumValue scaleValue(EnumValue value, int unitMode, double zoom) {
      double factor = factorTable.get_Item(unitMode);
      double result = value.toDouble() * zoom * factor;
      EnumValue scaled = result * 600000000.0 >= 9.223372036854776E18 ? EnumValue.MAX : EnumValue.of(result);
      return scaled;
   }

   /**
    * Applies only the mode factor, with no zoom, before converting through Operators.toInt with
    * 14.
    */
   static EnumValue roundScale(EnumValue value, int unitMode) {
      double factor = factorTable.get_Item(unitMode);
      double product = value.toDouble() * factor;
      return EnumValue.of(Operators.toInt(product, 14));
   }

   /**
    * Zoom counts only in auto mode; every other cell is treated as zoom 1.0.
    */
   private static double zoomLevel(Cell5 cell) {
      return !cell.isAutoMode() ? 1.0 : cell.getAttr(Double.class, CellKey.ZOOM.getKey());
   }

   /**
    * A height of MAX or ZERO, a non-positive zoom, or an UNSET or ABSENT start each stop
    * buildCurveChain from building anything.
    */
   private static boolean isDegenerate(Cell5 cell, DateValue left, EnumValue height) {
      return EnumValue.isEqual(height, EnumValue.MAX)
         || EnumValue.isEqual(height, EnumValue.ZERO)
         || cell.getAttr(Double.class, CellKey.ZOOM.getKey()) <= 0.0
         || DateValue.isSame(left, DateValue.UNSET)
         || DateValue.isSame(left, DateValue.ABSENT);
   }

   /**
    * Holds ten modes: 8, -1 and 0 map to 1.0, 1 and 2 to 0.6, 3 through 6 to 0.5, and 7 to 0.7.
    */
   private static Dictionary2<Integer, Double> buildFactorTable() {
      Dictionary2<Integer, Double> factors = new Dictionary2<>(10);
      factors.addItem(Integer.valueOf(8), Double.valueOf(1.0));
      factors.addItem(Integer.valueOf(-1), Double.valueOf(1.0));
      factors.addItem(Integer.valueOf(0), Double.valueOf(1.0));
      factors.addItem(Integer.valueOf(1), Double.valueOf(0.6));
      factors.addItem(Integer.valueOf(2), Double.valueOf(0.6));
      factors.addItem(Integer.valueOf(3), Double.valueOf(0.5));
      factors.addItem(Integer.valueOf(4), Double.valueOf(0.5));
      factors.addItem(Integer.valueOf(5), Double.valueOf(0.5));
      factors.addItem(Integer.valueOf(6), Double.valueOf(0.5));
      factors.addItem(Integer.valueOf(7), Double.valueOf(0.7));
      return factors;
   }

   /**
    * Fetches the base curves with type 81 and rebuilds each one under curveType, adding labels
    * according to the parent's IntegerType1 value. With 1 or -1, every curve is labelled with its
    * own evaluated value. With 0 or 2, only the first or last curve receives the formatted height,
    * and any other value leaves all labels empty.
    */
   public static VersionedList<TextElement2> buildCurves(Cell5 cell, DateValue left, DateValue right, EnumValue height, int curveType) {
      FormulaEvaluator2 evaluator = new FormulaEvaluator2();
      IndexedList<TextElement2> base = curvesBetween(cell, left.copy(), right.copy(), height.copy(), 81);
      VersionedList<TextElement2> shifted = new VersionedList<>();
      int adjustment = (Integer)cell.getParent().getAttr(Integer.class, CellTypes.IntegerType1.getKey());
      Iterator iterator = base.getEnumerator();

      try {
         while (iterator.hasNext()) {
            TextElement2 curve = (TextElement2)iterator.next();
            String label = StringHelper.EMPTY;
            if (adjustment == 1 || adjustment == -1) {
               label = evaluator.evaluateStep(cell, false, curve.toValue().copy()).formatWith(CultureData.current());
            }

            // The rebuilt curve takes curve.getEnd() and curve.getStart() in that order in the
            // constructor, and keeps the original left and top.
            shifted.addItem(new TextElement2(curve.getLeft(), curve.getEnd().copy(), curve.getStart().copy(), label, curve.getTop(), curveType));
         }
      } finally {
         // Iterators that also implement CloseableIterator are closed even when evaluation throws.
         if (Operators.isSpecialIterator(iterator, CloseableIterator.class)) {
            ((CloseableIterator)iterator).close();
         }
      }

      // The height label is evaluated even when no curve will receive it.
      String sunkenstartText = evaluator.evaluateStep(cell, false, height.copy()).formatWith(CultureData.current());
      if (adjustment == 0 && shifted.size() > 0) {
         shifted.getAt(0).setText(sunkenstartText);
      }

      if (adjustment == 2 && shifted.size() > 0) {
         shifted.getAt(shifted.size() - 1).setText(sunkenstartText);
      }

      return shifted;
   }

   public static VersionedList<TextElement2> buildCurvesDefault(Cell5 cell, DateValue left, DateValue right, EnumValue height) {
      return buildCurves(cell, left.copy(), right.copy(), height.copy(), 82);
   }

   /**
    * Uses the cell's own start and end positions with its current SCALE as the height.
    */
   static IndexedList<TextElement2> fetchCurves(Cell5 cell, int curveType) {
      DateValue left = cell.getTyped(DateValue.class, CellKey.START_POSITION.getKey()).copy();
      DateValue right = cell.getTyped(DateValue.class, CellKey.END_POSITION.getKey()).copy();
      EnumValue height = cell.getAttr(Dimension2.class, CellKey.SCALE.getKey()).getValue().copy();
      return collectCurves(cell, left, right, curveType, height);
   }

   /**
    * Fixed-scale cells (mode 8) ignore the positions and return a snapshot of the cell's
    * collection. A zoom level near zero returns an empty list that skips the refresh.
    */
   private static IndexedList<TextElement2> collectCurves(Cell5 cell, DateValue left, DateValue right, int curveType, EnumValue height) {
      if (isFixedScale(cell)) {
         return refreshIfNeeded(cell, cell.getCellCollection().snapshot());
      }

      VersionedList<TextElement2> curves = new VersionedList<>();
      if (CommonUtils.nearlyEqual(zoomLevel(cell), 0.0)) {
         return curves;
      } else {
         // Percent and numeric cells overwrite the caller's height in place through copyTo before
         // the cursor copies it.
         if (cell.isPercentFormat()) {
            EnumValue.ofBoxed(cell.getAttr(Double.class, CellKey.ZOOM.getKey())).copyTo(height);
         } else if (cell.isNumericFormat()) {
            EnumValue base = cell.getAttr(Dimension2.class, CellKey.BASE_SCALE.getKey()).getValue().copy();
            EnumValue resolved = (EnumValue.isEqual(base, EnumValue.ZERO) ? cell.getAttr(Dimension2.class, CellKey.SCALE.getKey()).getValue() : base);
            resolved.copyTo(height);
         }

         DefaultSpanSeries sunkendeltaBars = new PathPlanner(cell).buildPath();
         RangeCursor walker = new RangeCursor(cell, sunkendeltaBars, curveType, height.copy(), left.copy(), right.copy());

         // The cursor is drained fully, so its results arrive in the order tryAdvance produces
         // them.
         while (walker.tryAdvance()) {
            curves.addItem(walker.getCurrentResult());
         }

         return refreshIfNeeded(cell, curves);
      }
   }

   /**
    * A zero height or a left/right pair that isSameRange treats as one range yields an empty list
    * without consulting the cell's mode.
    */
   public static IndexedList<TextElement2> curvesBetween(Cell5 cell, DateValue left, DateValue right, EnumValue height, int curveType) {
      return EnumValue.isEqual(height, EnumValue.ZERO) || DateValue.isSameRange(left, right)
         ? BaseArray.asList(new TextElement2[0])
         : collectCurves(cell, left.copy(), right.copy(), curveType, height.copy());
   }

   /**
    * Builds a single curve of the given height. When the handle's tagKeyALType12 flag is true, it
    * runs forward from left. Otherwise it ends at the cell's END_POSITION and starts height back
    * from there, in which case left is unused.
    */
   static VersionedList<TextElement2> makeCurvesAt(Cell5 cell, DateValue left, EnumValue height, int curveType) {
      VersionedList<TextElement2> list = new VersionedList<>();
      if (FlagPair.isTrue(cell.getHandle().get(KeyTags.tagKeyALType12.getKey()))) {
         DateValue start = cell.getEngine().transformShift(left.copy(), height.copy()).copy();
         list.addItem(makeCurve(cell, left.copy(), start.copy(), height.copy(), 4, curveType));
      } else {
         DateValue end = cell.getTyped(DateValue.class, CellKey.END_POSITION.getKey()).copy();
         DateValue panelTop = cell.getEngine().transformShiftBack(end.copy(), height.copy()).copy();
         // For a single position, the engine's cached segments are linked into panelTop before it
         // becomes the curve start.
         if (cell.getEngine().isSingle(panelTop.copy())) {
            cell.getEngine().getCachedSegments(panelTop.copy()).linkTo(panelTop);
         }

         list.addItem(makeCurve(cell, panelTop.copy(), end.copy(), height.copy(), 4, curveType));
      }

      // Only cells outside auto mode may trigger a recalculation here.
      if (!cell.isAutoMode()) {
         refreshIfNeeded(cell, list);
      }

      return list;
   }

   /**
    * Walks offsets from left until duration is covered, using (TOTAL_LENGTH minus duration) /
    * duration as the walk's divisor. For example, a total of 120 and a duration of 30 give a
    * magnitude of 90 and a divisor of 3.
    */
   private static VersionedList<TextElement2> buildCurveChain(Cell5 cell, DateValue left, LayoutNode2 offsets, EnumValue duration, int curveType, boolean assertTrue) {
      VersionedList<TextElement2> list = new VersionedList<>();
      if (isDegenerate(cell, left.copy(), duration.copy())) {
         return list;
      } else {
         Dimension2 scalepropertygetRevision = new Dimension2(
            cell.getHandle(), duration.copy(), cell.getHandle().get(KeyTags.tagKeyInteger33.getKey()).intValue()
         );
         double shiftType = (double)((Dimension2)cell.getAttr(Dimension2.class, CellKey.TOTAL_LENGTH.getKey()))
            .subtract(scalepropertygetRevision.copy())
            .getValue()
            .getMagnitude()
            / duration.getMagnitude();
         // A non-positive ratio returns the empty list without walking.
         if (shiftType <= 0.0) {
            return list;
         } else {
            DateValue end = walkCurve(cell, duration.copy(), left.copy(), offsets, curveType, shiftType, list).copy();
            // Only when assertTrue is set does the walk's stopping point become the cell's new
            // END_POSITION.
            if (assertTrue) {
               cell.setAttr(DateValue.class, CellKey.END_POSITION.getKey(), end.copy());
            }

            return list;
         }
      }
   }

   /**
    * Returns an empty list for a null cell, for an UNSET start or end position, or when the cell
    * has no engine. Otherwise the engine serves as the layout walked, and end serves as the walk's
    * starting position.
    */
   public static VersionedList<TextElement2> buildCurveChainFor(Cell5 cell, DateValue end, EnumValue duration, int curveType, boolean assertTrue) {
      return cell != null
            && !DateValue.isSame(cell.getTyped(DateValue.class, CellKey.START_POSITION.getKey()), DateValue.UNSET)
            && !DateValue.isSame(cell.getTyped(DateValue.class, CellKey.END_POSITION.getKey()), DateValue.UNSET)
            && cell.getEngine() != null
         ? buildCurveChain(cell, end.copy(), cell.getEngine(), duration.copy(), curveType, assertTrue)
         : new VersionedList<>();
   }

   private static boolean isFixedScale(Cell5 cell) {
      return cell.getAttr(Integer.class, CellKey.SCALE_MODE.getKey()) == 8;
   }

   /**
    * Counts only strictly positive values, so zero and negative curves are left out.
    */
   private static int countNonZeroSegments(ItemCollection<TextElement2> list) {
      int count = 0;
      Iterator iterator = list.getEnumerator();

      try {
         while (iterator.hasNext()) {
            TextElement2 curve = (TextElement2)iterator.next();
            if (EnumValue.isGreater(curve.toValue(), EnumValue.ZERO)) {
               ++count;
            }
         }
      } finally {
         if (Operators.isSpecialIterator(iterator, CloseableIterator.class)) {
            ((CloseableIterator)iterator).close();
         }
      }

      return count;
   }
}
