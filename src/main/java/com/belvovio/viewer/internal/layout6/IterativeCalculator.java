/*
 * Recalculates a Cell4 parent and then runs an iterative pass over its child cells across time
 * windows. calculateCells opens a scope, applies FunctionVariant to a snapshot of the cells,
 * recalculates, and hands the same snapshot to the shared sheetResults adjuster.
 * processCircularCells wraps qualifying cells in IterationCell objects, and iterateCells advances
 * an IterationState window by window. In each window it compares the summed step weights against a
 * limit and marks cells. Afterwards it writes flags to owners and cells and stores the maximum
 * delta and an exceeded flag on the parent. resolveSheet supplies the sheet in ReferenceType21
 * that iterateCells switches into batching mode.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.IntegerRegistry3;
import com.belvovio.viewer.internal.layout6.base.core.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

final class IterativeCalculator
{
  /**
   * A single adjuster instance is reused by every calculateCells call on this calculator.
   */
  private final LicenseRecordAdjuster sheetResults = new LicenseRecordAdjuster();
  /**
   * When false, iterateCells leaves DoubleType64 untouched; the no-argument constructor sets it to
   * true.
   */
  private final boolean recordDelta;

  IterativeCalculator(boolean recordDelta)
  {
    this.recordDelta = recordDelta;
  }

  IterativeCalculator()
  {
    this(true);
  }

  /**
   * Ignores a null parent. The scope is closed by try-with-resources even when a step throws, and
   * the cell array is captured once so FunctionVariant and the adjuster receive the same cells.
   */
  final void calculateCells(Cell4 parent)
  {
    if (parent == null)
      return;
    try (Scope scope = parent.getFactory().open(new DelegatingStage(parent.getFactory().getStage()))) {
      Cell5[] cells = ArrayHelper2.toArray(Cell5.class, parent.getFactory().cellsOf(parent));
      FunctionVariant.applyTo(parent, BaseArray.asList(cells));
      new Calculator().recalculate(parent);
      this.sheetResults.adjustRecords(parent, BaseArray.asList(cells));
    }
  }

  /**
   * Raises DoubleType64 to the cell's Candidate only when Candidate is strictly greater; equal
   * values leave it unchanged.
   */
  final void updateMaxValue(Cell4 parent, Cell5 cell) {
    if (cell.get(CellType.Candidate.getKey()).doubleValue() > parent.get(CellTypes.DoubleType64.getKey()).doubleValue())
      parent.put(CellTypes.DoubleType64.getKey(), (Double)cell.get(CellType.Candidate.getKey()));
  }

  /**
   * The default iteration setting is applied before calculation, and calculation runs before the
   * iterative pass reads its results.
   */
  final void runIteration(Cell4 parent)
  {
    applyDefaultIterations(parent);
    calculateCells(parent);
    processCircularCells(parent);
  }

  private static double computeRangeValue(Cell4 parent, double fallback, DateValue start, DateValue end)
  {
    // A null or empty range list makes the window limit fall back to the parent's DoubleType55.
    boolean hasRanges = (parent.getRangeList() != null) && (parent.getRangeList().size() > 0);
    if (!hasRanges)
      return fallback;
    return parent.getRangeList().sumBetween(start.copy(), end.copy());
  }

  private void applyDefaultIterations(Cell4 parent)
  {
    // IntegerType75 is set to 6 only when IntegerType77 is 0.
    if (parent.get(CellTypes.IntegerType77.getKey()).intValue() == 0)
      parent.put(CellTypes.IntegerType75.getKey(), Integer.valueOf(6));
  }

  /**
   * Switches batching on the parent's sheet, which may be null, and on each iteration cell's
   * sheet; iterateCells calls this with true before the windows and with false after
   * finalizeCells.
   */
  private static void setRecalcState(LayoutNode2 sheet, VersionedList<IterativeCalculator.IterationCell> cells, boolean batching) {
    if (sheet != null)
      sheet.setBatching(batching);
    for (int i = 0; i < cells.size(); i++)
      cells.getAt(i).getSheet().setBatching(batching);
  }

  /**
   * When enabled, marks as dirty and visited each not-yet-dirty cell whose current value is
   * strictly above the threshold; with threshold 3, a value of 5 is marked and a value of 3 is
   * not.
   */
  private static void markChangedCells(VersionedList<IterativeCalculator.IterationCell> cells, double threshold, boolean enabled)
  {
    if (!enabled)
      return;
    Iterator iterator = cells.getEnumerator();
    try {
      while (iterator.hasNext()) {
        IterativeCalculator.IterationCell iterationCell = (IterativeCalculator.IterationCell)iterator.next();
        if ((iterationCell.isDirty()) || (iterationCell.getValue() <= threshold))
          continue;
        iterationCell.setDirty(true);
        iterationCell.setVisited(true);
      }
    }
    finally
    {
      if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
        ((CloseableIterator)iterator).close();
    }
  }

  /**
   * Skips cells whose owner carried TYPE_101_OBJ. Owners get TYPE_23_OBJ when the cell was visited
   * and TYPE_24_OBJ when it is pending and the owner is not in max state. Each dirty cell, with or
   * without an owner, gets Flag set on its Cell5.
   */
  private static void finalizeCells(VersionedList<IterativeCalculator.IterationCell> cells)
  {
    for (int i = 0; i < cells.size(); i++) {
      IterativeCalculator.IterationCell iterationCell = cells.getAt(i);
      if (iterationCell.isSkipped())
        continue;
      if (iterationCell.getOwner() != null) {
        if (iterationCell.isVisited())
          iterationCell.getOwner().setAttribute(FieldTypeCodes.TYPE_23_OBJ.getKey(), (Object)new FlagPair(true));
        if ((iterationCell.isPending()) && (!iterationCell.getOwner().isMaxState()))
          iterationCell.getOwner().setAttribute(FieldTypeCodes.TYPE_24_OBJ.getKey(), (Object)new FlagPair(true));
      }
      if (!iterationCell.isDirty())
        continue;
      iterationCell.getCellCtx().put(CellType.Flag.getKey(), new FlagPair(true));
    }
  }

  final void processCircularCells(Cell4 parent)
  {
    // Returns early for a null parent or factory, when LinkType50 is set, or unless IntegerType77
    // equals 1.
    if ((parent == null) || (parent.getFactory() == null) || (parent.get(CellTypes.LinkType50.getKey()).getValue()) || (parent.get(CellTypes.IntegerType77.getKey()).intValue() != 1))
      return;
    Cell5[] cells = ArrayHelper2.toArray(Cell5.class, parent.getFactory().cellsOf(parent));
    VersionedList iterationCells = new VersionedList<>(cells.length);
    for (int i = 0; i < cells.length; i++) {
      Cell5 cell = cells[i];
      // A cell is included when it is dirty or has a workbook; the workbook becomes the owner and
      // the engine the sheet.
      if ((cell.isDirty()) || (cell.getWorkbook() != null))
        iterationCells.addItem(new IterativeCalculator.IterationCell(cell.getWorkbook(), cell.getEngine(), cell));
    }
    // With no qualifying cells, DoubleType64 and LinkType59 keep their earlier values.
    if (iterationCells.size() > 0)
      iterateCells(parent, iterationCells);
  }

  private void iterateCells(Cell4 parent, VersionedList<IterativeCalculator.IterationCell> cells) {
    LayoutNode2 sheet = parent.get(CellTypes.ReferenceType21.getKey());
    setRecalcState(sheet, cells, true);
    IterativeCalculator.IterationState state = new IterativeCalculator.IterationState(cells);
    double maxDelta = 0.0D;boolean exceeded = false;
    double defaultLimit = parent.get(CellTypes.DoubleType55.getKey()).doubleValue();
    // True when at least one cell is not at hundred percent. It enables both marking passes; when
    // it is false, exceeded and maxDelta are still computed.
    boolean anyUnchanged = false;
    Iterator iterator = cells.getEnumerator();
    try {
      while (iterator.hasNext()) {
        anyUnchanged |= !((IterationCell)iterator.next()).isChanged();
      }
    }
    finally {
      if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
        ((CloseableIterator)iterator).close();
    }
    // step through the cells' segments until no later start time remains
    do
    {
      // The limit for a window is the range list's sum between the window's start and end, or
      // DoubleType55 when there are no ranges.
      double limit = computeRangeValue(parent, defaultLimit, state.getStart().copy(), state.getEnd().copy());
      // A window whose summed weight is strictly above its limit sets exceeded, which stays true
      // for the rest of the loop.
      if (state.getDelta() > limit) {
        exceeded = true;
        markDependents(cells, anyUnchanged);
      }
      markChangedCells(cells, limit, anyUnchanged);
      if (state.getDelta() > maxDelta)
        maxDelta = state.getDelta();
    }
    while (state.hasNextIteration());
    // Flags are written while batching is still on, and only then is batching switched off.
    finalizeCells(cells);
    setRecalcState(sheet, cells, false);
    if (this.recordDelta)
      parent.put(CellTypes.DoubleType64.getKey(), Double.valueOf(maxDelta));
    parent.put(CellTypes.LinkType59.getKey(), (Object)new FlagPair(exceeded));
  }

  /**
   * When enabled, sets pending on each cell not already pending whose current weight is above
   * zero.
   */
  private static void markDependents(VersionedList<IterativeCalculator.IterationCell> cells, boolean enabled)
  {
    if (!enabled)
      return;
    Iterator iterator = cells.getEnumerator();
    try {
      while (iterator.hasNext()) {
        IterativeCalculator.IterationCell iterationCell = (IterativeCalculator.IterationCell)iterator.next();
        if ((iterationCell.isPending()) || (iterationCell.getValue() <= 0.0D))
          continue;
        iterationCell.setPending(true);
      }
    }
    finally
    {
      if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
        ((CloseableIterator)iterator).close();
    }
  }

  final void resolveSheet(Cell4 parent)
  {
    // A null or empty name returns before ReferenceType21 is touched, so an earlier sheet
    // reference stays in place.
    String sheetName = parent.get(CellTypes.TextType0.getKey());
    if (StringHelper.isNullOrEmpty(sheetName))
      return;
    LayoutNode2 found = parent.getFactory().getStore().find(sheetName);
    if (found == null)
      found = parent.getFactory().getStore().create(sheetName, parent.getFactory().keyFor(KeyTags.tagKeyCategory21.getKey()));
    LayoutNode2 sheet = found;
    IntegerRegistry3 parsed = new IntegerRegistry3();
    // The one-element array acts as the out parameter for tryParse; the sheet text is set only
    // when parsing TextType42 succeeds.
    IntegerRegistry3[] parsedHolder = { parsed };
    boolean isParsed = GuidUtils.tryParse(parent.get(CellTypes.TextType42.getKey()), parsedHolder);
    IntegerRegistry3 parsedValue = parsedHolder[0];
    if (isParsed)
      sheet.setText(GuidUtils.toText(parsedValue.getValue()));
    parent.put(CellTypes.ReferenceType21.getKey(), sheet);
    sheet.setListener(parent);
  }

  /**
   * Iteration state for one cell. index points into steps, value is the weight of the current step
   * in the current window, and the boolean flags collect the marks that finalizeCells writes back.
   */
  private static final class IterationCell
  {
    private Cell5 cellCtx;
    private LayoutNode2 sheet;
    private double value;
    private int index;
    private DateValue startRange = new DateValue();
    private boolean changed;
    private boolean skipped;
    private boolean dirty;
    private boolean pending;
    private boolean visited;
    private DateValue endRange = new DateValue();
    private LayoutNode owner;
    private IndexedList<PathSegment> steps;

    /**
     * endRange is taken from the raw Start value and startRange from the raw End value. The cell
     * is skipped when its owner has TYPE_101_OBJ set. Steps come from row tree B when present,
     * otherwise from buildFilteredResult.
     */
    public IterationCell(LayoutNode owner, LayoutNode2 sheet, Cell5 cell)
    {
      setEndRange(cell.getRaw(CellType.Start).copy());
      setStartRange(cell.getRaw(CellType.End).copy());
      setOwner(owner);
      setSkipped((owner != null) && (owner.get(FieldTypeCodes.TYPE_101_OBJ.getKey()).getValue()));
      setSheet(sheet);
      setCellCtx(cell);
      setChanged(cell.isHundredPercent());
      setSteps((cell.getRowTreeB() != null) ? cell.getRowTreeB().toList() : cell.buildFilteredResult().toList());
    }

    public final Cell5 getCellCtx()
    {
      return this.cellCtx;
    }

    private void setCellCtx(Cell5 cell) {
      this.cellCtx = cell;
    }

    public final LayoutNode2 getSheet() {
      return this.sheet;
    }

    private void setSheet(LayoutNode2 sheet) {
      this.sheet = sheet;
    }

    public final double getValue() {
      return this.value;
    }

    public final void setValue(double value) {
      this.value = value;
    }

    public final int getIndex() {
      return this.index;
    }

    public final void setIndex(int index) {
      this.index = index;
    }

    public final DateValue getStartRange() {
      return this.startRange.copy();
    }

    private void setStartRange(DateValue value) {
      this.startRange = value.copy();
    }

    public final boolean isDirty() {
      return this.dirty;
    }

    public final void setDirty(boolean dirty) {
      this.dirty = dirty;
    }

    public final boolean isPending() {
      return this.pending;
    }

    public final void setPending(boolean pending) {
      this.pending = pending;
    }

    public final boolean isVisited() {
      return this.visited;
    }

    public final void setVisited(boolean visited) {
      this.visited = visited;
    }

    public final DateValue getEndRange() {
      return this.endRange.copy();
    }

    private void setEndRange(DateValue value) {
      this.endRange = value.copy();
    }

    public final LayoutNode getOwner() {
      return this.owner;
    }

    private void setOwner(LayoutNode owner) {
      this.owner = owner;
    }

    public final IndexedList<PathSegment> getSteps() {
      return this.steps;
    }

    private void setSteps(IndexedList<PathSegment> steps) {
      this.steps = steps;
    }

    public final boolean isChanged() {
      return this.changed;
    }

    private void setChanged(boolean changed) {
      this.changed = changed;
    }

    public final boolean isSkipped() {
      return this.skipped;
    }

    private void setSkipped(boolean skipped) {
      this.skipped = skipped;
    }
  }

  /**
   * Holds the current window [start, end] and the summed weight (delta) for the cells it walks.
   * The constructor starts at the latest endRange, which is ZERO_DATE for no cells, then computes
   * step values and the first end.
   */
  private static final class IterationState
  {
    private final VersionedList<IterativeCalculator.IterationCell> cells;
    private DateValue start = new DateValue();
    private DateValue end = new DateValue();
    private double delta;

    public IterationState(VersionedList<IterativeCalculator.IterationCell> cells)
    {
      this.cells = cells;
      DateValue latest = DateValue.ZERO_DATE.copy();
      for (int i = 0; i < cells.size(); i++)
        DateFunctions.pickLater(latest.copy(), this.cells.getAt(i).getEndRange().copy()).assignTo(latest);
      setStart(latest.copy());
      updateSteps(getStart().copy());
      setEnd(computeEnd().copy());
    }

    /**
     * Resets delta, then advances each unfinished cell by at most one step when its next boundary
     * is reached. A cell that has run out of steps, or whose step starts at or before moment, gets
     * value 0. Otherwise the step weight becomes its value and is added to delta; two such cells
     * weighing 2 and 3 give a delta of 5.
     */
    private void updateSteps(DateValue moment)
    {
      setDelta(0.0D);
      for (int i = 0; i < this.cells.size(); i++) {
        IterativeCalculator.IterationCell iterationCell = this.cells.getAt(i);
        int index = iterationCell.getIndex();
        IndexedList steps = iterationCell.getSteps();
        if (index >= steps.size())
          continue;
        PathSegment step = (PathSegment)steps.getAt(index);
        if (isStepReachable(iterationCell, index, steps, moment.copy()))
        {
          iterationCell.setIndex(iterationCell.getIndex() + 1);
          if (++index >= steps.size()) {
            iterationCell.setValue(0.0D);
            continue;
          }
          step = (PathSegment)steps.getAt(index);
        }
        if (DateValue.isAtOrBefore(step.getStartTime(), moment))
          iterationCell.setValue(0.0D);
        else {
          iterationCell.setValue(step.getWeight());
          setDelta(getDelta() + step.getWeight());
        }
      }
    }

    public final DateValue getStart() {
      return this.start.copy();
    }

    private void setStart(DateValue value) {
      this.start = value.copy();
    }

    /**
     * For each unfinished cell, the candidate is its current step's start when that start is at or
     * before start, otherwise its next boundary: the next step's start, or startRange for the last
     * step. The end is the latest candidate, and is ZERO_DATE when every cell has run out of
     * steps.
     */
    private DateValue computeEnd() {
      DateValue latest = DateValue.ZERO_DATE.copy();
      for (int i = 0; i < this.cells.size(); i++) {
        IterativeCalculator.IterationCell iterationCell = this.cells.getAt(i);
        int index = iterationCell.getIndex();
        IndexedList steps = iterationCell.getSteps();
        if (index >= steps.size())
          continue;
        PathSegment step = (PathSegment)steps.getAt(index);
        DateValue nextStart = (index + 1 < steps.size() ? ((PathSegment)steps.getAt(index + 1)).getStartTime() : iterationCell.getStartRange()).copy();
        DateFunctions.pickLater(latest.copy(), (DateValue.isAtOrBefore(step.getStartTime(), getStart()) ? step.getStartTime() : nextStart).copy()).assignTo(latest); }
      return latest;
    }

    private void setEnd(DateValue value) {
      this.end = value.copy();
    }

    public final DateValue getEnd() {
      return this.end.copy();
    }

    public final double getDelta() {
      return this.delta;
    }

    private void setDelta(double delta) {
      this.delta = delta;
    }

    /**
     * Moves start to the previous end. A ZERO_DATE start returns false without recomputing, which
     * ends the do-while after the first window has already been processed.
     */
    public final boolean hasNextIteration()
    {
      setStart(getEnd().copy());
      if (DateValue.isEqualTo(getStart(), DateValue.ZERO_DATE))
        return false;
      updateSteps(getStart().copy());
      setEnd(computeEnd().copy());
      return true;
    }

    /**
     * The boundary is the next step's start time, or the cell's startRange for the last step,
     * tested with DateValue.isReached against moment.
     */
    private static boolean isStepReachable(IterativeCalculator.IterationCell iterationCell, int index, IndexedList<PathSegment> steps, DateValue moment)
    {
      if (index + 1 < steps.size())
        return DateValue.isReached(steps.getAt(index + 1).getStartTime(), moment);
      return DateValue.isReached(iterationCell.getStartRange(), moment);
    }
  }
}
