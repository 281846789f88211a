/*
 * Computes layout values for the cells of a layout tree: positions, ends, rates, counts, anchors
 * and start/end results, each written back onto the cell through keyed set calls. runPipeline
 * takes one cell through a fixed order of steps, from reset and step updates through limits,
 * anchors, rate and bounds, and ends with formula evaluation and empty marking. arrangeItems is
 * the tree-level pass: it picks the root's cells whose start or end differs from the root's and
 * recomputes an end date for each. It then either re-places the cell (applyResult) or only
 * recomputes its end (dispatchResult). Cells of kind 8 take their own branch in most steps and
 * work from normalized operand bounds rather than rates.
 */
package com.belvovio.viewer.internal.core.model.layout;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.model.layout.errors.ArgumentException2;
import com.belvovio.viewer.internal.core.model.layout.errors.ArgumentNullException3;

import java.util.Iterator;

/**
 * The only field is the RatioCalculator; every other method reads and writes values held on the
 * cells and nodes passed in.
 */
class CellCache {

  /**
   * Built once from the constructor flag and used only by routeByKind.
   */
  private final RatioCalculator engine;

  public CellCache() {
    // Delegates with the flag set to false.
    this(false);
  }

  public CellCache(boolean flag) {
    this.engine = new RatioCalculator(flag);
  }

  /**
   * Exactly one engine update runs per call: updateSpecial for kind 8, updateStandard for any
   * other kind.
   */
  final void routeByKind(Cell5 op) {
    if (op.get(CellType.KIND.key()).intValue() == 8) {
      this.engine.updateSpecial(op);
      return;
    }
    this.engine.updateStandard(op);
  }

  final void arrangeItems(LayoutNode root) {
    Iterator it = this.collectItems(root).iterateDescendants();
    try {
      while (it.hasNext()) {
        Cell5 ie = (Cell5) it.next();
        // Runs before resolveStart, which advances the root start by RATE, so a rate zeroed here
        // is the rate used for the start.
        this.normalizeSign(ie);
        EnumValue size = ie.get(CellType.SIZE.key()).getValue().copy();
        DateValue startDate = this.resolveStart(root, ie).copy();
        Dimension2 sizeObj = root.get(FieldTypeCodes.SIZE.key()).copy();
        DateValue endDate = startDate.copy();
        // endDate starts as a copy of startDate. A zero cell size or an odd-unit root size keeps
        // that start, and a zero root size value uses the root START_DATE instead.
        if (EnumValue.isEqual(size, EnumValue.ZERO) || sizeObj.isOddUnit()) {
          startDate.copyTo(endDate);
        } else if (EnumValue.isEqual(sizeObj.getValue(), EnumValue.ZERO)) {
          root.getDate(FieldTypeCodes.START_DATE).copyTo(endDate);
        }
        // With a special font, a positive size and more than a single root, the cell's current
        // POSITION overrides the choice above.
        if (root.hasSpecialFont() && EnumValue.isGreater(size, EnumValue.ZERO) && !root.isSingleRoot()) {
          ie.getDate(CellType.POSITION).copyTo(endDate);
        }
        if (EnumValue.isGreater(size, EnumValue.ZERO)) {
          // Any cell with a positive size has its end snapped through toPosition.
          ie.getEngine().toPosition(endDate.copy()).copyTo(endDate);
        }
        DateValue limit = ie.getDate(CellType.POSITION);
        // If the computed date differs from the cell's POSITION, the cell is re-placed and
        // startDate becomes its render origin. If they are equal, only the end is recomputed.
        if (DateValue.isNotEqual(limit, endDate)) {
          this.applyResult(root, ie, endDate.copy(), startDate.copy());
        } else {
          this.dispatchResult(root, ie);
        }
      }
    } finally {
      // The iterator is closed only when it is a CloseableIterator; every loop in the class uses
      // the same guard.
      if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
        ((CloseableIterator) it).close();
      }
    }
  }

  /**
   * Kind 8 cells copy their normalized bounds into POSITION (min) and END (max), and bounds with
   * min after max leave the cell unchanged. Other cells get a reference position by advancing the
   * workbook START_DATE by RATE. That position may be snapped, and it is written back only when it
   * is neither ZERO nor INFINITE.
   */
  private void updateLimits(Cell5 op) {
    if (op.get(CellType.KIND.key()).intValue() == 8) {
      RangeBounds bounds = op.normalizeOperands().getBounds();
      if (DateValue.isAfter(bounds.getMin(), bounds.getMax())) {
        return;
      }
      DateValue startDate2 = bounds.getMin().copy();
      op.set(CellType.POSITION.key(), startDate2.copy());
      DateValue endDate2 = bounds.getMax().copy();
      op.set(CellType.END.key(), endDate2.copy());
      return;
    }
    // A zero or negative SCALE leaves POSITION as it is.
    if (op.get(CellType.SCALE.key()).doubleValue() <= 0.0) {
      return;
    }
    DateValue refPos = op.getEngine()
        .advanceWithOptions(op.getWorkbook().getDate(FieldTypeCodes.START_DATE).copy(),
            op.get(CellType.RATE.key()).getValue().copy(), true, false)
        .copy();
    if (DateValue.isEqual(refPos, DateValue.ZERO)) {
      return;
    }
    // Snapping applies only to cells that have a parent and a positive size.
    if (op.getParent() != null && EnumValue.isGreater(op.get(CellType.SIZE.key()).getValue(), EnumValue.ZERO)) {
      op.getEngine().toPosition(refPos.copy()).copyTo(refPos);
    }
    if (DateValue.isEqual(refPos, DateValue.ZERO) || DateValue.isEqual(refPos, DateValue.INFINITE)) {
      return;
    }
    // notifyChanged fires only when POSITION actually changes, so recomputing the same value
    // raises no notification.
    if (DateValue.isNotEqual(op.getDate(CellType.POSITION).copy(), refPos)) {
      op.set(CellType.POSITION.key(), refPos.copy());
      op.notifyChanged();
    }
  }

  /**
   * Writes START_RESULT and then END_RESULT. Non-segment cells start from POSITION and, when the
   * cell COUNT or the workbook APPLIED_COUNT is positive, from the path solver's result for
   * AMOUNT. Segment cells solve for AMOUNT minus LIMIT.
   */
  final void measureBounds(Cell5 op) {
    DateValue startResult = new DateValue();
    if (!op.usesSegment()) {
      op.getDate(CellType.POSITION).copyTo(startResult);
      int count = op.get(CellType.COUNT.key()).intValue();
      if (count > 0 || op.getWorkbook().get(FieldTypeCodes.APPLIED_COUNT.key()).intValue() > 0) {
        EnumValue amount = op.get(CellType.AMOUNT.key()).getValue();
        Dimension2 sizeObj2;
        // A zero AMOUNT falls back to the workbook DEFAULT_AMOUNT before solving.
        if (EnumValue.isEqual(amount, EnumValue.ZERO)) {
          sizeObj2 = (Dimension2) op.getWorkbook().get(FieldTypeCodes.DEFAULT_AMOUNT.key());
        } else {
          sizeObj2 = (Dimension2) op.get(CellType.AMOUNT.key());
        }
        this.adjustMarginOf(op, sizeObj2.copy().copy()).getResult().getPosition().copyTo(startResult);
      }
    } else {
      EnumValue amount = op.get(CellType.AMOUNT.key()).getValue();
      EnumValue limit = op.get(CellType.LIMIT.key()).getValue();
      // For example, AMOUNT 5 and LIMIT 2 give a segment amount of 3.
      PathSolver.computeSegment(op, EnumValue.difference(amount, limit).copy().copy())
          .getResult().getPosition().copyTo(startResult);
    }
    op.set(CellType.START_RESULT.key(), startResult.copy());
    DateValue endResult = new DateValue();
    // END_RESULT equals POSITION when the start did not move, stays at the start when
    // keepsStartResult holds, and is the snapped start otherwise.
    if (DateValue.isEqual(startResult, op.getDate(CellType.POSITION))) {
      op.getDate(CellType.POSITION).copyTo(endResult);
    } else if (op.keepsStartResult()) {
      startResult.copyTo(endResult);
    } else {
      op.getEngine().toPosition(startResult.copy()).copyTo(endResult);
    }
    op.set(CellType.END_RESULT.key(), endResult.copy());
  }

  final void roundScale(Cell5 op) {
    // Only the formula at index 0 is read. When it is absent, clip becomes ZERO and matrix a
    // Decimal built through StringDecoder.
    FuncSig formula = op.getFormulas().getFormula(0);
    EnumValue clip = (formula != null ? formula.getClip().getValue() : EnumValue.ZERO).copy();
    Decimal matrix = (formula != null ? formula.getMatrix() : new Decimal(StringDecoder.decode(new byte[]{}))).copy();
    // REFERENCE is set only for parented cells that do not skip it. It is the factory scale of
    // SIZE minus clip, so size 10 with clip 4 scales 6.
    if (op.getParent() != null && !op.skipsReference()) {
      EnumValue adj = EnumValue.difference(op.get(CellType.SIZE.key()).getValue(), clip).copy();
      op.set(CellType.REFERENCE.key(), op.getFactory().scaleTo(adj.copy()).copy());
    }
    // RESULT_VALUE is BASE minus matrix, stored as a Double.
    Decimal baseFixed = Decimal.subtractAlias(op.getDecimal(CellType.BASE), matrix);
    op.set(CellType.RESULT_VALUE.key(), Double.valueOf(TypeHelper.toDouble(baseFixed, 15)));
  }

  /**
   * The order matters. commitIfNeeded, routeByKind and roundScale follow the step updates, and
   * updateLimits may move POSITION before updateAnchors copies it. computePosition then derives
   * RATE from the final POSITION, and measureBounds builds the results from it. Evaluation and
   * empty marking run only after every value has been written.
   */
  final void runPipeline(Cell5 op) {
    if (op.needsReset()) {
      this.clearStateOf(op);
    }
    this.setupCellsFlag(op);
    StepUpdater stepUpdater = new StepUpdater();
    stepUpdater.applyStepValue(op);
    stepUpdater.updateAll(op);
    this.commitIfNeeded(op);
    this.routeByKind(op);
    this.roundScale(op);
    this.updateLimits(op);
    this.updateAnchors(op);
    this.computePosition(op);
    this.measureBounds(op);
    FormulaEvaluator2 evaluator = new FormulaEvaluator2();
    evaluator.calculate(op);
    EmptyCellMarker marker = new EmptyCellMarker();
    marker.markEmpty(op);
  }

  /**
   * Both counts come from the cell and its workbook, so the workbook must be non-null. When both
   * counts are zero or less, ANCHOR and ALT_END are left unchanged. A count of 100 on either side
   * also copies END into ALT_END.
   */
  private void updateAnchors(Cell5 op) {
    LayoutNode node = op.getWorkbook();
    int count = op.get(CellType.COUNT.key()).intValue();
    int appliedCount = node.get(FieldTypeCodes.APPLIED_COUNT.key()).intValue();
    if (count > 0 || appliedCount > 0) {
      op.set(CellType.ANCHOR.key(), op.getDate(CellType.POSITION).copy());
      if (count == 100 || appliedCount == 100) {
        op.set(CellType.ALT_END.key(), op.getDate(CellType.END).copy());
      }
    }
  }

  /**
   * The span is measured from the workbook START_DATE to POSITION. Without a workbook, or when its
   * start is ZERO, the origin is POSITION itself, so the span runs from a date to the same date.
   * The factory maps the span to the stored RATE.
   */
  final void computePosition(Cell5 op) {
    DateValue startDate = op.getDate(CellType.POSITION).copy();
    LayoutNode node = op.getWorkbook();
    DateValue startDate2 = startDate.copy();
    if (node != null && DateValue.isNotEqual(node.getDate(FieldTypeCodes.START_DATE), DateValue.ZERO)) {
      node.getDate(FieldTypeCodes.START_DATE).copyTo(startDate2);
    }
    SpanRange span = op.getEngine().measure(startDate2.copy(), startDate.copy());
    Dimension2 rate = op.getFactory().lookup(span.getSpan().copy()).copy();
    op.set(CellType.RATE.key(), rate.copy());
  }

  /**
   * Throws for a null cell or any kind other than 8. END is set to the bounds max only when min is
   * on or before max.
   */
  private void validateItem(Cell5 op) {
    if (op == null) {
      throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
    }
    if (op.get(CellType.KIND.key()).intValue() != 8) {
      throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
    }
    RangeBounds bounds = op.normalizeOperands().getBounds();
    if (DateValue.isOnOrBefore(bounds.getMin(), bounds.getMax())) {
      op.set(CellType.END.key(), bounds.getMax().copy());
    }
  }

  /**
   * BLEND is FACTOR_A plus FACTOR_B, and BLEND_LIMIT is LIMIT plus CROSS. BLEND_LIMIT must exist
   * before computeDelta reads it.
   */
  private void updateAngles(Cell5 op) {
    Decimal sum = Decimal.addAlias(op.getDecimal(CellType.FACTOR_A), op.getDecimal(CellType.FACTOR_B));
    op.set(CellType.BLEND.key(), sum.copy());
    Dimension2 blendLimit = op.get(CellType.LIMIT.key()).add(op.get(CellType.CROSS.key()).copy()).copy();
    op.set(CellType.BLEND_LIMIT.key(), blendLimit);
  }

  /**
   * A positive SIZE derives COUNT from AMOUNT against SIZE. Otherwise the count comes from the
   * workbook, and without a workbook nothing is set.
   */
  private void resolveCount(Cell5 op) {
    LayoutNode node = op.getWorkbook();
    Dimension2 size = op.get(CellType.SIZE.key()).copy();
    if (size.doubleValue() > 0.0) {
      int derived = CommonUtils.comparePercent(op.get(CellType.AMOUNT.key()).copy(), size.copy());
      op.set(CellType.COUNT.key(), Integer.valueOf(derived));
      return;
    }
    if (node == null) {
      return;
    }
    // With the marker set, APPLIED_COUNT is copied only when the workbook size is positive;
    // otherwise COUNT keeps its value.
    if (FlagPair.isTrue(node.get(FieldTypeCodes.MARKER.key()))) {
      if (EnumValue.isGreater(node.get(FieldTypeCodes.SIZE.key()).getValue(), EnumValue.ZERO)) {
        op.set(CellType.COUNT.key(), (Integer) node.get(FieldTypeCodes.APPLIED_COUNT.key()));
      }
      return;
    }
    if (node.get(FieldTypeCodes.MODE.key()).intValue() != 1) {
      op.set(CellType.COUNT.key(), (Integer) node.get(FieldTypeCodes.APPLIED_COUNT.key()));
      return;
    }
    // Only mode 1 with a zero size and more than one cell in the workbook forces 100; every other
    // path copies APPLIED_COUNT.
    if (size.isZero() && node.getCells().size() > 1) {
      op.set(CellType.COUNT.key(), Integer.valueOf(100));
    } else {
      op.set(CellType.COUNT.key(), (Integer) node.get(FieldTypeCodes.APPLIED_COUNT.key()));
    }
  }

  private void computeDelta(Cell5 op) {
    // DIFF is SIZE minus BLEND_LIMIT; applyResult later compares it with the root THRESHOLD.
    Dimension2 diff = op.get(CellType.SIZE.key()).subtract(op.get(CellType.BLEND_LIMIT.key()).copy()).copy();
    op.set(CellType.DIFF.key(), diff);
  }

  /**
   * Rescales child values from the current PARTIAL to targetV. A near-equal target changes
   * nothing. A near-zero value on either side clears the cell state, so the division below never
   * uses a zero divisor.
   */
  final void applyScale(Cell5 op, EnumValue targetV) {
    double itemSize = op.get(CellType.PARTIAL.key()).doubleValue();
    double newSzDouble = targetV.doubleValue();
    if (CommonUtils.nearlyEqual(itemSize, newSzDouble)) {
      return;
    }
    if (CommonUtils.nearlyEqual(itemSize, 0.0) || CommonUtils.nearlyEqual(newSzDouble, 0.0)) {
      this.clearStateOf(op);
      return;
    }
    // For example, PARTIAL 4 and target 8 give ratio 2, so a child value of 6 becomes 3. Only
    // children with spacing 1 and a positive value change.
    double ratio = newSzDouble / itemSize;
    Iterator it = op.getCellCollection().iterator();
    try {
      while (it.hasNext()) {
        CellRef cellRef = (CellRef) it.next();
        if (cellRef.getSpacing() != 1 || !EnumValue.isGreater(cellRef.toValue().copy(), EnumValue.ZERO)) {
          continue;
        }
        cellRef.setTextValue(EnumValue.ofRatio(cellRef.toValue().doubleValue() / ratio).copy());
      }
    } finally {
      if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
        ((CloseableIterator) it).close();
      }
    }
  }

  /**
   * An enabled RATE_SIGN setting allows zero or positive rates, and a disabled one allows zero or
   * negative rates. A zero rate never counts as a mismatch.
   */
  private void normalizeSign(Cell5 op) {
    boolean markerP = op.getFactory().getSetting(KeyTags.RATE_SIGN.key()).isEnabled();
    double ratP = op.get(CellType.RATE.key()).getValue().doubleValue();
    // The rate is reset when its sign disagrees with the setting.
    boolean mismatched = (markerP && ratP < 0.0) || (!markerP && ratP > 0.0);
    if (!mismatched) {
      return;
    }
    // The replacement zero comes from the cell's factory rather than a shared constant.
    op.set(CellType.RATE.key(), op.getFactory().ofDouble(0.0).copy());
  }

  /**
   * A null or empty root yields an empty list. Otherwise cells keep their iteration order and only
   * those passing isMatchingCell are added.
   */
  private ItemCollection<Cell5> collectItems(LayoutNode root) {
    if (root == null || root.getCells().size() == 0) {
      return new VersionedList<>();
    }
    VersionedList<Cell5> result = new VersionedList<>();
    Iterator it = root.getCells().iterator();
    try {
      while (it.hasNext()) {
        Cell5 ie = (Cell5) it.next();
        if (!this.isMatchingCell(root, ie)) {
          continue;
        }
        result.addItem(ie);
      }
    } finally {
      if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
        ((CloseableIterator) it).close();
      }
    }
    return result;
  }

  /**
   * Runs the path solver on the value of f.
   */
  final PathSolver.Snapshot adjustMarginOf(Cell5 op, Dimension2 f) {
    return PathSolver.computeSegment(op, f.getValue().copy());
  }

  final EnumValue resolveValue(Cell5 op, Dimension2 fx) {
    return this.offsetValue(op, fx.getValue().copy());
  }

  /**
   * Solves the path for amountP, then scales the resulting amount by the cell RATE.
   */
  private EnumValue offsetValue(Cell5 op, EnumValue amountP) {
    return PathSolver.computeSegment(op, amountP.copy()).getResult().getAmount()
        .ofScaleSpan(op.get(CellType.RATE.key()).getValue().copy());
  }

  /**
   * Returns POSITION advanced by a derived length. For self-sized cells, the length comes from the
   * current scale unless the root mode is 0 or -1 and the cell uses its own size. Other cells use
   * the root SIZE minus RATE.
   */
  private DateValue deriveLength(LayoutNode root, Cell5 op) {
    Dimension2 length = new Dimension2();
    if (op.isSelfSized()) {
      int mode = root.get(FieldTypeCodes.MODE.key()).intValue();
      if (mode != 0 && root.get(FieldTypeCodes.MODE.key()).intValue() != -1 || !op.usesOwnSize()) {
        op.getFactory().lookup(ScaleResolver.currentScale(op).copy()).copyTo(length);
      } else {
        (op.get(CellType.SIZE.key()).isZero()
            ? (Dimension2) op.getWorkbook().get(FieldTypeCodes.SIZE.key())
            : (Dimension2) op.get(CellType.SIZE.key())).copyTo(length);
        // A SCALE near zero counts as 1 so the division is defined. For example, a size of raw 20
        // with scale 4 becomes raw 5 before the lookup.
        double scale = CommonUtils.nearlyEqual(op.get(CellType.SCALE.key()).doubleValue(), 0.0)
            ? 1.0
            : op.get(CellType.SCALE.key()).doubleValue();
        op.getFactory().lookup(EnumValue.ofRawValue(length.getValue().rawValue() / scale).copy()).copyTo(length);
      }
    } else {
      root.get(FieldTypeCodes.SIZE.key()).subtract(op.get(CellType.RATE.key()).copy()).copyTo(length);
    }
    return op.getEngine().advanceByDuration(op.getDate(CellType.POSITION).copy(), length.copy()).copy();
  }

  /**
   * Returns the latest END_DATE among the descendants of the root's children, or ZERO when none is
   * after ZERO; no child is modified.
   */
  private static DateValue clearChildSums(LayoutNode root) {
    DateValue highest = DateValue.ZERO.copy();
    Iterator it = root.getChildren().iterateDescendants();
    try {
      while (it.hasNext()) {
        LayoutNode child = (LayoutNode) it.next();
        if (DateValue.isAfter(child.getDate(FieldTypeCodes.END_DATE), highest)) {
          child.getDate(FieldTypeCodes.END_DATE).copyTo(highest);
        }
      }
    } finally {
      if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
        ((CloseableIterator) it).close();
      }
    }
    return highest;
  }

  /**
   * A positive rate moves the date directly. Otherwise the date is advanced under the cell's
   * schedule mode. It is snapped only when the workbook size is non-zero and KEEP_POSITION is
   * disabled.
   */
  final DateValue shiftByRate(Cell5 op, DateValue date) {
    EnumValue rate = op.get(CellType.RATE.key()).getValue().copy();
    if (rate.doubleValue() > 0.0) {
      return op.getEngine().moveBy(date.copy(), rate.copy());
    }
    DateValue shifted = op.getEngine().advanceWith(date.copy(), rate.copy(), op.getScheduleMode()).copy();
    if (EnumValue.isEqual(op.getWorkbook().get(FieldTypeCodes.SIZE.key()).getValue(), EnumValue.ZERO)) {
      return shifted;
    }
    return op.getWorkbook().get(FieldTypeCodes.KEEP_POSITION.key()).isEnabled()
        ? shifted
        : op.getEngine().toPosition(shifted.copy());
  }

  /**
   * The root START_DATE is advanced by RATE and snapped for cells with a positive size. If
   * snapping gives INFINITE, the unshifted root start is returned instead.
   */
  private DateValue resolveStart(LayoutNode root, Cell5 ixp) {
    DateValue anchorDate = root.getDate(FieldTypeCodes.START_DATE).copy();
    DateValue startDate = ixp.getEngine().advance(anchorDate.copy(), ixp.get(CellType.RATE.key()).getValue().copy()).copy();
    if (EnumValue.isGreater(ixp.get(CellType.SIZE.key()).getValue(), EnumValue.ZERO)) {
      ixp.getEngine().toPosition(startDate.copy()).copyTo(startDate);
      if (DateValue.isEqual(startDate, DateValue.INFINITE)) {
        return anchorDate;
      }
    }
    return startDate;
  }

  /**
   * Both results reset to ZERO only when ANCHOR is ZERO; a set anchor keeps existing results.
   */
  private void setDefaults(Cell5 op) {
    DateValue anchorV = op.getDate(CellType.ANCHOR);
    if (DateValue.isNotEqual(anchorV, DateValue.ZERO)) {
      return;
    }
    op.set(CellType.START_RESULT.key(), DateValue.ZERO.copy());
    op.set(CellType.END_RESULT.key(), DateValue.ZERO.copy());
  }

  /**
   * The order is required. BLEND_LIMIT feeds DIFF, COUNT feeds the anchor copies, and setDefaults
   * reads the ANCHOR that updateAnchors has just written.
   */
  final void finalizeLayout(Cell5 op) {
    this.updateAngles(op);
    this.computeDelta(op);
    this.resolveCount(op);
    this.updateAnchors(op);
    this.setDefaults(op);
  }

  /**
   * Kind 8 cells keep their collection, whose entries setupCellsFlag has just marked modified. All
   * other kinds reset it.
   */
  private void commitIfNeeded(Cell5 op) {
    if (op.get(CellType.KIND.key()).intValue() == 8) {
      return;
    }
    op.resetCellCollection();
  }

  /**
   * Rejects null before clearing the span list.
   */
  void resetLayerPublic(Cell5 op) {
    if (op == null) {
      throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
    }
    op.setSpanList(null);
  }

  void clearStateOf(Cell5 op) {
    op.clearState();
  }

  /**
   * A count of zero only registers default operands, and a set workbook marker ignores the call.
   * Otherwise COUNT, AMOUNT and PARTIAL are set, where PARTIAL is SIZE minus the scaled AMOUNT.
   */
  final void applyCount(Cell5 op, int count) {
    if (count == 0) {
      op.registerDefaultOperands();
      return;
    }
    if (FlagPair.isTrue(op.getWorkbook().get(FieldTypeCodes.MARKER.key()))) {
      return;
    }
    op.set(CellType.COUNT.key(), Integer.valueOf(count));
    EnumValue amount = CommonUtils.scaleOf(op.get(CellType.SIZE.key()).copy(), count);
    Dimension2 amountScaled = op.getFactory().scaleTo(amount.copy()).copy();
    Dimension2 partial = op.get(CellType.SIZE.key()).subtract(amountScaled.copy()).copy();
    op.set(CellType.AMOUNT.key(), amountScaled.copy());
    op.set(CellType.PARTIAL.key(), partial.copy());
    // ANCHOR copies POSITION only for positive counts; a negative count gives ZERO.
    op.set(CellType.ANCHOR.key(), (op.get(CellType.COUNT.key()).intValue() > 0
        ? op.getDate(CellType.POSITION)
        : DateValue.ZERO).copy());
    if (op.get(CellType.COUNT.key()).intValue() == 100) {
      op.set(CellType.ALT_END.key(), op.getDate(CellType.END).copy());
    }
    // The workbook strategy runs on the new values before the cell state is cleared.
    op.getWorkbook().getStrategy().apply(op);
    op.clearState();
  }

  /**
   * A cell matches when its start or end differs from the root's, so a cell covering exactly the
   * root's range is skipped.
   */
  private boolean isMatchingCell(LayoutNode root, Cell5 op) {
    if (DateValue.isNotEqual(root.getDate(FieldTypeCodes.START_DATE), op.getDate(CellType.POSITION))) {
      return true;
    }
    return DateValue.isNotEqual(root.getDate(FieldTypeCodes.END_DATE), op.getDate(CellType.END));
  }

  /**
   * Only kind 8 cells are affected; every CellRef in their collection is marked modified.
   */
  void setupCellsFlag(Cell5 op) {
    if (op.get(CellType.KIND.key()).intValue() != 8) {
      return;
    }
    Iterator it = op.getCellCollection().iterator();
    try {
      while (it.hasNext()) {
        ((CellRef) it.next()).setModified(true);
      }
    } finally {
      if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
        ((CloseableIterator) it).close();
      }
    }
  }

  /**
   * Clears the state before writing the new POSITION. END takes the root END_DATE for a single
   * root, a DIFF above THRESHOLD or an odd-unit root size. Otherwise END is computed from
   * POSITION.
   */
  private void applyResult(LayoutNode root, Cell5 op, DateValue position, DateValue origin) {
    this.clearStateOf(op);
    op.set(CellType.POSITION.key(), position.copy());
    DateValue endDate = new DateValue();
    if (root.isSingleRoot()
        || op.get(CellType.DIFF.key()).exceeds(root.get(FieldTypeCodes.THRESHOLD.key()).copy())
        || root.get(FieldTypeCodes.SIZE.key()).isOddUnit()) {
      root.getDate(FieldTypeCodes.END_DATE).copyTo(endDate);
    } else {
      // REFERENCE is null when the cell has no parent and is passed as such to the calendar
      // advance.
      BigNumber reference = op.getParent() != null
          ? op.getParent().get(CellTypes.REFERENCE.key())
          : null;
      if (op.spansParent()) {
        // A cell that spans its parent advances by the full root span; otherwise it advances by
        // its current scale in calendar terms.
        EnumValue span = op.getEngine().spanBetween(root.getDate(FieldTypeCodes.START_DATE).copy(),
            root.getDate(FieldTypeCodes.END_DATE).copy(), null).copy();
        op.getEngine().advance(op.getDate(CellType.POSITION).copy(), span.copy()).copyTo(endDate);
      } else {
        op.getEngine().advanceInCalendar(op.getDate(CellType.POSITION).copy(),
            ScaleResolver.currentScale(op).copy(), reference).copyTo(endDate);
      }
    }
    op.set(CellType.END.key(), endDate.copy());
    // When the end equals the position, both results are that position; otherwise END_RESULT is
    // the snapped position.
    if (DateValue.isEqual(endDate, position)) {
      op.set(CellType.START_RESULT.key(), position.copy());
      op.set(CellType.END_RESULT.key(), position.copy());
    } else {
      op.set(CellType.START_RESULT.key(), position.copy());
      op.set(CellType.END_RESULT.key(), op.getEngine().toPosition(position.copy()).copy());
    }
    op.setRenderOrigin(origin.copy());
  }

  /**
   * Kind 8 cells are only validated against their bounds. Other cells get END from the latest
   * descendant end when USE_LATEST_END is set, or from deriveLength otherwise.
   */
  private void dispatchResult(LayoutNode root, Cell5 op) {
    int kind = op.get(CellType.KIND.key()).intValue();
    switch (kind) {
      case 8:
        this.validateItem(op);
        return;
      default:
        {
          DateValue result = (root.get(FieldTypeCodes.USE_LATEST_END.key()).booleanValue()
              ? clearChildSums(root)
              : this.deriveLength(root, op)).copy();
          op.set(CellType.END.key(), result.copy());
          return;
        }
    }
  }
}
