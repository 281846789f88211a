/*
 * Holds one scheduled cell attached to a workbook node and an optional parent Cell4, and turns its
 * dates, amounts and span trees into lists of TextElement2 cells. Reads and writes of typed
 * properties first offer the key's id to the owning Context's override handler and fall back to a
 * SlotMap. getCellCollection fills and caches the full cell list on first use, either from the
 * three row trees (through visitRow and addWorkCells) or from the stored dates (through buildCells
 * and collectCells). Once attached, the cached collection carries a change callback that discards
 * the cached byte arrays, row trees and overrides. The layout engine is resolved lazily by
 * initEngine, and most date arithmetic runs through it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.model.layout.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.core.model.layout.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;
import java.util.Objects;

/**
 * Acts as a leaf in the node tree: getChildren returns an empty list and hasChildren returns
 * false, so walkers never descend below a cell.
 */
public class Cell5 extends AttributeAccessor<Integer> implements TreeNode2 {
    /**
     * Resolved on first use by getEngine through initEngine; setEngine stores a value directly and
     * skips that resolution.
     */
    private LayoutNode2 engine;

    /**
     * Stored and handed out through copy() in both setPageStore and getPageStore, so holders of
     * the returned value work on a copy.
     */
    private Nullable<FontInfo> pageStore;
    private boolean dirty;
    private boolean suppressed;
    private Context config;
    private double scale;
    private Cell4 parent;
    /**
     * Row tree used for node type 2 in fillFromRowTrees and appendCellsFor; rowTreeB serves type 1
     * and rowTreeC serves type 3.
     */
    private DefaultSpanSeries rowTreeA;
    private DefaultSpanSeries rowTreeB;
    private DefaultSpanSeries rowTreeC;

    private LayoutNode workbook;
    private FontInfo styleHolder;
    private DayCache overrides;

    private byte[] dataA;
    private byte[] dataB;
    private byte[] dataC;
    private byte[] dataD;

    private ShapeList formulaList;
    /**
     * Fallback storage for property values. getValue and setValue reach it only when the key id is
     * not 2 or 3 on reads, and only when the override handler declines the key.
     */
    private final SlotMap<Cell5, IntegerRegistry2> valueStore;
    /**
     * Looked up lazily in getCacheEntry from the parent's revisions and then kept until
     * setCacheEntry replaces it.
     */
    private Revision cacheEntry;
    private BinaryWriter pageSet;
    private SpanList renderTask;

    /**
     * Cached result of getCellCollection. While set, it carries clearCallback as its change
     * callback, and buildCells filters it instead of recomputing for node types other than 81 and
     * 82.
     */
    private ObservableItemCollection cellCollection;
    private Runnable clearCallback;

    /**
     * Starts from the defaults set by the no-argument constructor and only adds the owning
     * context; workbook, parent and dates stay unset.
     */
    Cell5(Context config) {
        this();
        setConfig(config);
    }

    /**
     * Builds a cell for a workbook and parent, copying its date range from the workbook's typed
     * fields. The workbook must be non-null. KIND is set to 4, and FINISH_DATE always comes from
     * TYPE_13_DATE whichever branch runs.
     */
    Cell5(LayoutNode workbook, Cell4 parentCell) {
        this();
        if (workbook == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }
        setPageStore(new Nullable<FontInfo>(FontInfo.getDefault().copy()));
        setConfig(workbook.getOwner());
        setWorkbook(workbook);
        setParentCell(parentCell);
        setTyped(Integer.class, CellKey.KIND.copy(), 4);
        // When the workbook is in its max state, STOP_DATE and RESUME_DATE are both taken from
        // TYPE_18_DATE, and the progress dates are left untouched.
        if (workbook.isMaxState()) {
            setTyped(DateValue.class, CellKey.START_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_12_DATE).copy());
            setTyped(DateValue.class, CellKey.STOP_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_18_DATE).copy());
            setTyped(DateValue.class, CellKey.RESUME_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_18_DATE).copy());
        } else {
            setTyped(DateValue.class, CellKey.START_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_12_DATE).copy());
            // A positive TYPE_52_INT value is copied into PERCENT, and the progress, stop and
            // resume dates come straight from the workbook's fields 56, 57, 18 and 19.
            if (workbook.get(FieldTypeCodes.TYPE_52_INT.copy()) > 0) {
                setTyped(Integer.class, CellKey.PERCENT.copy(), workbook.get(FieldTypeCodes.TYPE_52_INT.copy()));
                setTyped(DateValue.class, CellKey.PROGRESS_START_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_56_DATE).copy());
                setTyped(DateValue.class, CellKey.PROGRESS_FINISH_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_57_DATE).copy());
                setTyped(DateValue.class, CellKey.STOP_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_18_DATE).copy());
                setTyped(DateValue.class, CellKey.RESUME_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_19_DATE).copy());
            } else {
                // With no positive TYPE_52_INT, stop and resume collapse onto one date:
                // TYPE_12_DATE when TYPE_18_DATE equals MIN_VALUE, otherwise TYPE_19_DATE. The
                // progress dates are reset to MIN_VALUE.
                DateValue currentPeriod = (DateValue.isEqual(workbook.getDate(FieldTypeCodes.TYPE_18_DATE), DateValue.MIN_VALUE))
                        ? workbook.getDate(FieldTypeCodes.TYPE_12_DATE) : workbook.getDate(FieldTypeCodes.TYPE_19_DATE);
                currentPeriod = currentPeriod.copy();
                setTyped(DateValue.class, CellKey.PROGRESS_START_DATE.copy(), DateValue.MIN_VALUE.copy());
                setTyped(DateValue.class, CellKey.PROGRESS_FINISH_DATE.copy(), DateValue.MIN_VALUE.copy());
                setTyped(DateValue.class, CellKey.STOP_DATE.copy(), currentPeriod.copy());
                setTyped(DateValue.class, CellKey.RESUME_DATE.copy(), currentPeriod.copy());
            }
        }
        setTyped(DateValue.class, CellKey.FINISH_DATE.copy(), workbook.getDate(FieldTypeCodes.TYPE_13_DATE).copy());
    }

    /**
     * Initialises the fields every other constructor relies on (page store, style, value store,
     * clear callback) and then writes the default property values.
     */
    Cell5() {
        this.pageStore = new Nullable<FontInfo>();
        this.styleHolder = new FontInfo();
        this.valueStore = new SlotMap<Cell5, IntegerRegistry2>(Cell5.class, IntegerRegistry2.class);
        // Installed on the cached cell collection by setCellCollection, so any change to that
        // collection drops the cached byte arrays, the three row trees and the day cache derived
        // from the earlier state.
        this.clearCallback = new Runnable() {
            @Override
            public void run() {
                Cell5.this.setDataA((byte[]) null);
                Cell5.this.setDataB((byte[]) null);
                Cell5.this.setDataC((byte[]) null);
                Cell5.this.setDataD((byte[]) null);
                Cell5.this.setRowTreeB((DefaultSpanSeries) null);
                Cell5.this.setRowTreeA((DefaultSpanSeries) null);
                Cell5.this.setRowTreeC((DefaultSpanSeries) null);
                Cell5.this.setOverrides((DayCache) null);
            }
        };
        // Defaults: STATUS 0, not suppressed, CREATED_DATE set to the current time, UNITS and
        // FACTOR 1.0, ENABLED true.
        setTyped(Integer.class, CellKey.STATUS.copy(), 0);
        setSuppressed(false);
        setTyped(DateValue.class, CellKey.CREATED_DATE.copy(), DateValue.now().copy());
        setTyped(Double.class, CellKey.UNITS.copy(), 1d);
        setTyped(Double.class, CellKey.FACTOR.copy(), 1d);
        setTyped(Boolean.class, CellKey.ENABLED.copy(), true);
    }

    /**
     * Unregisters this cell from the workbook's and the parent's assigned-cell lists. The workbook
     * must be set, while a missing parent is tolerated.
     */
    final void detachListeners() {
        getWorkbook().getAssignedCells().remove(this);
        Cell4 parentCell = getParent();
        if (parentCell != null) {
            parentCell.getAssignedCells().remove(this);
        }
    }

    /**
     * Adds the cells of every formula that has a non-null cell list. getFormulaCount returns 0
     * when no list exists, so this loop never calls getFormulas and never creates a list just to
     * read it.
     */
    private void copyFormulaItems(ObservableItemCollection cellCollection) {
        for (int i = 0; i < getFormulaCount(); i++) {
            if (getFormulas().getFormula(i).getCells() != null) {
                cellCollection.addAll(getFormulas().getFormula(i).getCells());
            }
        }
    }

    /**
     * Builds a fresh render chain for this cell on every call. Callers decide whether to cache it
     * (getOrCreateRenderTask) or not (getRenderTaskOrDefault).
     */
    private SpanList createRenderTask() {
        return new CellChainProcessor(this).build();
    }

    /**
     * Tree-based filling is chosen when rowTreeA or rowTreeB is present; rowTreeC alone does not
     * count, so a cell with only that tree is filled from its dates instead.
     */
    final void fillCells(ObservableItemCollection cellCollection, boolean copyFormulas) {
        if (hasRowTrees()) {
            fillFromRowTrees(cellCollection);
        } else {
            fillFromCellRefs(cellCollection);
        }
        if (copyFormulas) {
            copyFormulaItems(cellCollection);
        }
    }

    /**
     * Resets the progress dates to MIN_VALUE, the four amount keys to the owner's zero amount, the
     * two cost keys to a freshly built Decimal, the offsets to 0.0 and PERCENT to 0. A non-null
     * owner is required.
     */
    final void registerDefaultOperands() {
        setTyped(DateValue.class, CellKey.PROGRESS_START_DATE.copy(), DateValue.MIN_VALUE.copy());
        setTyped(DateValue.class, CellKey.PROGRESS_FINISH_DATE.copy(), DateValue.MIN_VALUE.copy());
        setTyped(Dimension2.class, CellKey.LEFT_RESULT.copy(), getOwner().toAmount(EnumValue.ZERO.copy()).copy());
        setTyped(Dimension2.class, CellKey.PERIOD_AMOUNT.copy(), getOwner().toAmount(EnumValue.ZERO.copy()).copy());
        setTyped(Dimension2.class, CellKey.PENDING_AMOUNT.copy(), getOwner().toAmount(EnumValue.ZERO.copy()).copy());
        setTyped(Dimension2.class, CellKey.OUTSTANDING_AMOUNT.copy(), getOwner().toAmount(EnumValue.ZERO.copy()).copy());
        setTyped(Decimal.class, CellKey.COST.copy(), new Decimal(StringDecoder.decode(new byte[]{})).copy());
        setTyped(Decimal.class, CellKey.REMAINING_COST.copy(), new Decimal(StringDecoder.decode(new byte[]{})).copy());
        setTyped(Double.class, CellKey.START_OFFSET.copy(), 0d);
        setTyped(Double.class, CellKey.END_OFFSET.copy(), 0d);
        setTyped(Integer.class, CellKey.PERCENT.copy(), 0);
    }

    /**
     * Two cells match when they share a workbook (Objects.equals) and either both have no parent
     * or the other cell's parent reports sameAs this cell's parent. For example, a cell without a
     * parent never equals one that has a parent, even on the same workbook.
     */
    public final boolean sameCellAs(Cell5 other) {
        if (other == null) return false;
        Cell4 parentCell = getParent();
        Cell4 otherParentCell = other.getParent();
        if (parentCell == null && otherParentCell != null) return false;
        if (parentCell != null && otherParentCell == null) return false;
        if (otherParentCell != null) {
            return otherParentCell.sameAs(parentCell) && Objects.equals(getWorkbook(), other.getWorkbook());
        } else {
            return Objects.equals(getWorkbook(), other.getWorkbook());
        }
    }

    /**
     * Delegates to sameCellAs; when the cast helper yields null for an object that is not a Cell5,
     * sameCellAs returns false.
     */
    @Override
    public boolean equals(Object other) {
        return sameCellAs(TypeHelper.as((Object) other, Cell5.class));
    }

    /**
     * Produces the cells of one node type between the two boundaries. borrowRate is the engine's
     * measured span across the range. Unless STATUS is 8, that span is first scaled by STATUS and
     * UNITS through CurveBuilder.scaleValue. The chosen rate is copied into scheduleRate before
     * each CurveBuilder call.
     */
    private IndexedList<TextElement2> collectCells(DateValue startBoundary, DateValue endBoundary, int nodeType) {
        EnumValue scheduleRate = new EnumValue();
        EnumValue borrowRate = new EnumValue();
        if (((Integer) getTyped(Integer.class, CellKey.STATUS.copy())) != 8) {
            CurveBuilder.scaleValue(getEngine().measure(startBoundary.copy(), endBoundary.copy()).getSpan().copy(),
                    (getTyped(Integer.class, CellKey.STATUS.copy())), getTyped(Double.class, CellKey.UNITS.copy())).copyTo(borrowRate);
        } else {
            getEngine().measure(startBoundary.copy(), endBoundary.copy()).getSpan().copyTo(borrowRate);
        }
        EnumValue rightOperand = getResultOperand().getSpan().copy();
        EnumValue rightResult = getOrCreateLeftResult().getSpan().copy();
        EnumValue resultValue = getOrCreateRightResult().getSpan().copy();
        switch (nodeType) {
            case 1: {
                // Type 1 uses UNITS as the rate when the parent's IntegerType77 is 0 (percent
                // format), otherwise the value of getOrCreateRightResult. It starts at the later
                // of startBoundary and RESUME_DATE.
                EnumValue baseEnd;
                if (isPercentFormat()) {
                    baseEnd = EnumValue.fromDouble(getTyped(Double.class, CellKey.UNITS.copy()));
                } else {
                    baseEnd = resultValue;
                }
                baseEnd.copyTo(scheduleRate);
                DateValue effectiveEnd = (DateValue.isLess(startBoundary, getDateTyped(DateValue.class, CellKey.RESUME_DATE.copy())))
                        ? (getDateTyped(DateValue.class, CellKey.RESUME_DATE.copy())) : startBoundary;
                effectiveEnd = effectiveEnd.copy();
                LayoutNode root = getWorkbook();
                if (root != null) {
                    Dimension2 content = root.get(FieldTypeCodes.TYPE_14_OBJ.copy());
                    // When the workbook's TYPE_14_OBJ holds a value, the curve is built from the
                    // start date alone; otherwise it is bounded by endBoundary.
                    if (content.hasValue()) {
                        return CurveBuilder.createFromStart(this, effectiveEnd.copy(), scheduleRate.copy(), nodeType);
                    }
                }
                return CurveBuilder.createForRange(this, effectiveEnd.copy(), endBoundary.copy(), scheduleRate.copy(), nodeType);
            }
            // Types 2 and 6 take the larger of the measured rate and the value from
            // getOrCreateLeftResult. For example, a measured span of 3 against a stored 5 uses 5.
            case 2: {
                EnumValue periodEnd;
                if (EnumValue.isLess(borrowRate, rightResult)) {
                    periodEnd = rightResult;
                } else {
                    periodEnd = borrowRate;
                }
                periodEnd.copyTo(scheduleRate);
                return CurveBuilder.createForRange(this, startBoundary.copy(), endBoundary.copy(), scheduleRate.copy(), nodeType);
            }
            // Type 3 uses PERIOD_AMOUNT's span directly and ignores both borrowRate and
            // endBoundary.
            case 3: {
                Dimension2 periodOperand = getTyped(Dimension2.class, CellKey.PERIOD_AMOUNT.copy());
                EnumValue periodRate = periodOperand.getSpan();
                periodRate.copyTo(scheduleRate);
                return CurveBuilder.createAtStart(this, startBoundary.copy(), scheduleRate.copy(), nodeType, false);
            }
            case 6: {
                EnumValue targetRate;
                if (EnumValue.isLess(borrowRate, rightResult)) {
                    targetRate = rightResult;
                } else {
                    targetRate = borrowRate;
                }
                targetRate.copyTo(scheduleRate);
                return CurveBuilder.createToEnd(this, startBoundary.copy(), endBoundary.copy(), scheduleRate.copy(), nodeType);
            }
            // Types 81 and 82 take the larger of the measured rate and the result operand. Type 81
            // builds a plain range curve, while 82 spreads the rate with createDistributed.
            case 81: {
                EnumValue interestRate;
                if (EnumValue.isLess(borrowRate, rightOperand)) {
                    interestRate = rightOperand;
                } else {
                    interestRate = borrowRate;
                }
                interestRate.copyTo(scheduleRate);
                return CurveBuilder.createForRange(this, startBoundary.copy(), endBoundary.copy(), scheduleRate.copy(), 81);
            }
            case 82: {
                EnumValue recoveryRate;
                if (EnumValue.isLess(borrowRate, rightOperand)) {
                    recoveryRate = rightOperand;
                } else {
                    recoveryRate = borrowRate;
                }
                recoveryRate.copyTo(scheduleRate);
                return CurveBuilder.createDistributed(this, startBoundary.copy(), endBoundary.copy(), scheduleRate.copy());
            }
            // Any other type is answered by filtering the full cell collection, which builds and
            // caches that collection if it does not exist yet.
            default:
                return getCellCollection().filter(nodeType, startBoundary.copy(), endBoundary.copy());
        }
    }

    /**
     * Appends tree-derived cells of one node type to the given list. Types 1, 2 and 3 each walk
     * their own row tree; 81 and 82 combine trees A and B; any other type adds nothing.
     */
    private void appendCellsFor(DateValue startBoundary, DateValue endBoundary, int nodeType, VersionedList<TextElement2> cells) {
        VersionedList resultCells = null;
        switch (nodeType) {
            case 1: {
                DefaultSpanSeries rowRoot = getRowTreeB();
                // Each handler forwards the clipped series back to visitRow, so work is spread
                // evenly through addWorkCells; type 82 uses visitSpanRow instead to price the
                // cells.
                CellHandler handler = new CellHandler() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public void visit(DefaultSpanSeries spanSeries, int nodeType, VersionedList<TextElement2> rawCells) {
                        Cell5.this.visitRow(spanSeries, nodeType, rawCells);
                    }
                };
                walkRowTree(rowRoot, startBoundary.copy(), endBoundary.copy(), handler, 1, cells);
                break;
            }
            case 2: {
                DefaultSpanSeries rowRoot = getRowTreeA();
                CellHandler handler = new CellHandler() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public void visit(DefaultSpanSeries spanSeries, int nodeType, VersionedList<TextElement2> rawCells) {
                        Cell5.this.visitRow(spanSeries, nodeType, rawCells);
                    }
                };
                walkRowTree(rowRoot, startBoundary.copy(), endBoundary.copy(), handler, 2, cells);
                break;
            }
            case 3: {
                DefaultSpanSeries rowRoot = getRowTreeC();
                CellHandler handler = new CellHandler() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public void visit(DefaultSpanSeries spanSeries, int nodeType, VersionedList<TextElement2> rawCells) {
                        Cell5.this.visitRow(spanSeries, nodeType, rawCells);
                    }
                };
                walkRowTree(rowRoot, startBoundary.copy(), endBoundary.copy(), handler, 3, cells);
                break;
            }
            // Type 81 regenerates tree B's cells as type 2 and tree A's cells as type 1 into a
            // scratch list, then re-adds every one of them to the output retagged as 81 with the
            // same source, dates, text and value.
            case 81: {
                CellHandler handler = new CellHandler() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public void visit(DefaultSpanSeries spanSeries, int nodeType, VersionedList<TextElement2> rawCells) {
                        Cell5.this.visitRow(spanSeries, nodeType, rawCells);
                    }
                };
                VersionedList aggregatedCells = new VersionedList();
                walkRowTree(getRowTreeB(), startBoundary.copy(), endBoundary.copy(), handler, 2, aggregatedCells);
                Iterator iterator = aggregatedCells.iterateItems();
                try {
                    while (iterator.hasNext()) {
                        TextElement2 cellInfo = (TextElement2) iterator.next();
                        cells.addItem(new TextElement2(cellInfo.getSource(), cellInfo.getStart().copy(),
                                cellInfo.getFinish().copy(), cellInfo.getText(), cellInfo.getValue(), 81));
                    }
                } finally {
                    // Iterators that are CloseableIterator are disposed in finally, so they are
                    // released even when a cast or addItem throws part way through.
                    if (TypeHelper.is((Object) iterator, CloseableIterator.class)) {
                        ((CloseableIterator) iterator).dispose();
                    }
                }
                // Emptying the scratch list before the second walk keeps tree B's cells from being
                // appended a second time.
                aggregatedCells.clear();
                walkRowTree(getRowTreeA(), startBoundary.copy(), endBoundary.copy(), handler, 1, aggregatedCells);
                Iterator it = aggregatedCells.iterateItems();
                try {
                    while (it.hasNext()) {
                        TextElement2 ci = (TextElement2) it.next();
                        cells.addItem(new TextElement2(ci.getSource(), ci.getStart().copy(), ci.getFinish().copy(),
                                ci.getText(), ci.getValue(), 81));
                    }
                } finally {
                    if (TypeHelper.is((Object) it, CloseableIterator.class)) {
                        ((CloseableIterator) it).dispose();
                    }
                }
                break;
            }
            // Type 82 appends priced cells from tree A and then tree B directly into the output,
            // with no retagging step.
            case 82: {
                CellHandler handler = new CellHandler() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public void visit(DefaultSpanSeries spanSeries, int nodeType, VersionedList<TextElement2> rawCells) {
                        Cell5.this.visitSpanRow(spanSeries, nodeType, rawCells);
                    }
                };
                walkRowTree(getRowTreeA(), startBoundary.copy(), endBoundary.copy(), handler, 82, cells);
                CellHandler handler2 = new CellHandler() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public void visit(DefaultSpanSeries spanSeries, int nodeType, VersionedList<TextElement2> rawCells) {
                        Cell5.this.visitSpanRow(spanSeries, nodeType, rawCells);
                    }
                };
                walkRowTree(getRowTreeB(), startBoundary.copy(), endBoundary.copy(), handler2, 82, cells);
                break;
            }
            default:
                return;
        }
    }

    /**
     * Converts through the key's PropertyDefinition in both directions: getValue yields the raw
     * value and convertBack turns it into the caller's type.
     */
    @Override
    public final <T> T get(PropertyKey<T, Integer> key) {
        PropertyDefinition entry = key.createTable();
        return (T) entry.convertBack(getValue(entry));
    }

    @Override
    final <T> T getValue(PropertyDefinition<T, Integer, ?> entry) {
        // Ids 2 and 3 are answered from the workbook and parent fields and never reach the
        // override handler or the value store.
        if (entry.getId() == 2) {
            return (T) getWorkbook();
        }
        if (entry.getId() == 3) {
            return (T) getParent();
        }
        Object overrideValue;
        Object[] outValue = new Object[1];
        // The override handler answers through a one-slot array; a true result wins even if the
        // value placed in the slot is null.
        boolean hasOverride = tryGetOverride(entry.getId(), entry.isStrict(), outValue);
        overrideValue = outValue[0];
        if (hasOverride) {
            return (T) overrideValue;
        }
        return valueStore.get(entry);
    }

    DateValue getOperandMin() {
        return (getDateTyped(DateValue.class, CellKey.PROGRESS_START_DATE.copy()));
    }

    /**
     * Starts from a copy of LEFT_RESULT. Only for a cell with no parent and a zero RESULT span,
     * the owner's default amount is applied, followed by the workbook's TYPE_61_OBJ when
     * TYPE_17_OBJ is non-empty, or TYPE_58_OBJ otherwise.
     */
    private Dimension2 getOrCreateLeftResult() {
        Dimension2 res = getTyped(Dimension2.class, CellKey.LEFT_RESULT.copy()).copy();
        if (getParent() == null && EnumValue.isEqual(getTyped(Dimension2.class, CellKey.RESULT.copy()).getSpan(), EnumValue.ZERO)) {
            LayoutNode root = getWorkbook();
            getOwner().getDefaultAmount().applyTo(res);
            if (root != null) {
                Dimension2 log = root.get((!root.get(FieldTypeCodes.TYPE_17_OBJ.copy()).isEmpty()
                        ? FieldTypeCodes.TYPE_61_OBJ : FieldTypeCodes.TYPE_58_OBJ).copy());
                log.applyTo(res);
            }
        }
        return res;
    }

    /**
     * Resolution uses the owner as the context, so the first call on a cell with no owner passes
     * null into initEngine.
     */
    final LayoutNode2 getEngine() {
        if (this.engine == null) {
            initEngine(getOwner());
        }
        return this.engine;
    }

    final void setEngine(LayoutNode2 value) {
        this.engine = value;
    }

    /**
     * Reports 0 without creating the formula list, unlike getFormulas.
     */
    final int getFormulaCount() {
        return (this.formulaList == null) ? 0 : this.formulaList.size();
    }

    /**
     * Creates the formula list on first access and caches it, so later callers share one list
     * bound to this cell.
     */
    public final ShapeList getFormulas() {
        ShapeList formulaHolder = this.formulaList;
        if (formulaHolder == null) {
            formulaHolder = new ShapeList(this);
            this.formulaList = formulaHolder;
        }
        return formulaHolder;
    }

    final void setFormulas(ShapeList h) {
        this.formulaList = h;
    }

    /**
     * Returns the cached render task if there is one, otherwise a freshly built task that is not
     * stored, so repeated calls without caching rebuild the chain each time.
     */
    final SpanList getRenderTaskOrDefault() {
        SpanList task = this.renderTask;
        if (task == null) {
            task = createRenderTask();
        }
        return task;
    }

    /**
     * The slot is cleared first so callers see null on a miss. Without an owner, this returns
     * false and the override handler is never consulted.
     */
    final boolean tryGetOverride(int nodeType, boolean strict, Object[] outValue) {
        outValue[0] = null;
        return getOwner() != null && getOwner().getOverrideHandler().tryGet(this, nodeType, strict, outValue);
    }

    /**
     * Fills two out-slots. The first starts as the workbook's TYPE_74_OBJ and the second as
     * resolveEngine's result. A null first slot takes the second slot's value, or the workbook
     * owner's category-21 entry when the second is also null. A null second slot then copies the
     * first. Both end up null only when every source is null.
     */
    final void resolveNodes(LayoutNode2[] simNode, LayoutNode2[] engNode) {
        LayoutNode root = getWorkbook();
        simNode[0] = (root == null) ? null : root.get(FieldTypeCodes.TYPE_74_OBJ.copy());
        engNode[0] = resolveEngine();
        if (simNode[0] == null) {
            simNode[0] = engNode[0] == null ? ((root == null) ? null : root.getOwner().get(KeyTags.tagKeyCategory21.copy())) : engNode[0];
        }
        if (engNode[0] == null) {
            engNode[0] = simNode[0];
        }
    }

    /**
     * Copies RESULT and, for a fixed workbook, applies the workbook's TYPE_14_OBJ onto the copy.
     * The workbook must be non-null.
     */
    final Dimension2 getOrCreateResultOperand() {
        Dimension2 res = getTyped(Dimension2.class, CellKey.RESULT.copy()).copy();
        if (getWorkbook().isFixed()) {
            Dimension2 content = getWorkbook().get(FieldTypeCodes.TYPE_14_OBJ.copy());
            content.applyTo(res);
        }
        return res;
    }

    public final int getRowLimit() {
        return getTyped(Integer.class, CellKey.ROW_LIMIT.copy());
    }

    /**
     * Looked up only once a parent exists and nothing is cached yet. The lookup order is the
     * revision matching ROW_LIMIT and START_DATE, then the revision numbered ROW_LIMIT, then
     * revision 0 created on demand. Without a parent, the stored value, possibly null, is returned
     * unchanged.
     */
    final Revision getCacheEntry() {
        Cell4 parentCell = getParent();
        if (this.cacheEntry == null && parentCell != null) {
            this.cacheEntry = Revision.find(parentCell.getRevisions(), getTyped(Integer.class, CellKey.ROW_LIMIT.copy()),
                    getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy());
            if (this.cacheEntry == null) {
                this.cacheEntry = parentCell.getRevisions().findByNumber(getRowLimit());
            }
            if (this.cacheEntry == null) {
                this.cacheEntry = Revision.getOrCreate(getParent().getRevisions(), 0);
            }
            return this.cacheEntry;
        }
        return this.cacheEntry;
    }

    final void setCacheEntry(Revision e) {
        this.cacheEntry = e;
    }

    public final Dimension2 getRangeFormula() {
        return getTyped(Dimension2.class, CellKey.RANGE_FORMULA.copy());
    }

    /**
     * Creates the BinaryWriter bound to this cell on first request and caches it; getPageSetCount
     * reads the size without creating it.
     */
    @Override
    public final BinaryWriter getNode() {
        BinaryWriter propertyHolder = this.pageSet;
        if (propertyHolder == null) {
            propertyHolder = new BinaryWriter(this);
            this.pageSet = propertyHolder;
        }
        return propertyHolder;
    }

    public final void setPageSet(BinaryWriter i) {
        this.pageSet = i;
    }

    final int getPageSetCount() {
        return (this.pageSet == null) ? 0 : this.pageSet.size();
    }

    Nullable<FontInfo> getPageStore() {
        return this.pageStore.copy();
    }

    void setPageStore(Nullable<FontInfo> value) {
        this.pageStore = value.copy();
    }

    @Override
    public final ItemCollection<TreeNode2> getChildren() {
        return BaseArray.asList(new TreeNode2[0]);
    }

    /**
     * Ratio of the result operand's span to the engine-measured span from START_DATE to
     * FINISH_DATE, computed by PointMath.ratio.
     */
    final double computeDistance() {
        EnumValue periodDayCount = getEngine().measure(
                getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy(),
                (getDateTyped(DateValue.class, CellKey.FINISH_DATE.copy())).copy()).getSpan().copy();
        return PointMath.ratio(getResultOperand().copy().getSpan().copy(), periodDayCount.copy());
    }

    /**
     * Packages the same measurement as computeDistance with the start date and result span, so
     * callers get the inputs alongside the ratio.
     */
    final PathSegment computeDistanceInfo() {
        EnumValue dpy = getEngine().measure(getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy(),
                (getDateTyped(DateValue.class, CellKey.FINISH_DATE.copy())).copy()).getSpan().copy();
        Dimension2 resultDimension = getResultOperand().copy();
        double priceUnit = PointMath.ratio(resultDimension.getSpan().copy(), dpy.copy());
        return new PathSegment(dpy.copy(), getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy(),
                resultDimension.getSpan().copy(), priceUnit);
    }

    @Override
    public final Context getOwner() {
        return this.config;
    }

    final void setConfig(Context value) {
        this.config = value;
    }

    final double getScale() {
        return this.scale;
    }

    final void setScale(double value) {
        this.scale = value;
    }

    /**
     * Mirrors getOrCreateLeftResult, but the top-level condition checks whether RESULT is empty
     * rather than whether its span is zero, and it applies TYPE_67_OBJ or TYPE_65_OBJ instead.
     */
    private Dimension2 getOrCreateRightResult() {
        Dimension2 res = getTyped(Dimension2.class, CellKey.RIGHT_RESULT.copy()).copy();
        if (getParent() == null && (getTyped(Dimension2.class, CellKey.RESULT.copy())).isEmpty()) {
            LayoutNode root = getWorkbook();
            getOwner().getDefaultAmount().applyTo(res);
            if (root != null) {
                Dimension2 log = root.get((!root.get(FieldTypeCodes.TYPE_17_OBJ.copy()).isEmpty()
                        ? FieldTypeCodes.TYPE_67_OBJ : FieldTypeCodes.TYPE_65_OBJ).copy());
                log.applyTo(res);
            }
        }
        return res;
    }

    public final Cell4 getParent() {
        return this.parent;
    }

    public final void setParentCell(Cell4 value) {
        this.parent = value;
    }

    /**
     * Without a workbook this falls back to the cell's own engine. With a parent and the
     * workbook's TYPE_86_OBJ flag false, the parent's ReferenceType21 engine is used; otherwise
     * the workbook's TYPE_74_OBJ. Any null candidate falls back to getEngine.
     */
    final LayoutNode2 resolveEngine() {
        LayoutNode root = getWorkbook();
        if (root == null) return getEngine();
        Cell4 parentCell = getParent();
        LayoutNode2 engCandidate = null;
        if (parentCell != null && !root.get(FieldTypeCodes.TYPE_86_OBJ.copy()).getValue()) {
            engCandidate = parentCell.getTyped(LayoutNode2.class, CellTypes.ReferenceType21.copy());
        } else {
            engCandidate = root.get(FieldTypeCodes.TYPE_74_OBJ.copy());
        }
        if (engCandidate == null) {
            engCandidate = getEngine();
        }
        return engCandidate;
    }

    final DefaultSpanSeries getRowTreeA() {
        return this.rowTreeA;
    }

    private void setRowTreeA(DefaultSpanSeries value) {
        this.rowTreeA = value;
    }

    final DefaultSpanSeries getRowTreeB() {
        return this.rowTreeB;
    }

    private void setRowTreeB(DefaultSpanSeries value) {
        this.rowTreeB = value;
    }

    final DefaultSpanSeries getRowTreeC() {
        return this.rowTreeC;
    }

    private void setRowTreeC(DefaultSpanSeries value) {
        this.rowTreeC = value;
    }

    /**
     * Returns type-2 cells sorted by EventComparator followed by the sorted type-1 cells, and
     * drops every other type. For example, cells typed [1a, 2b, 3c, 2d] become sorted(2b, 2d) then
     * 1a.
     */
    final VersionedList<TextElement2> collectSortedCells() {
        VersionedList bwdCells = new VersionedList();
        VersionedList fwdCells = new VersionedList();
        Iterator iterator = getCellCollection().iterator();
        try {
            while (iterator.hasNext()) {
                TextElement2 cell = (TextElement2) iterator.next();
                switch (cell.getType()) {
                    case 1: {
                        fwdCells.addItem(cell);
                        break;
                    }
                    case 2: {
                        bwdCells.addItem(cell);
                        break;
                    }
                    default:
                        break;
                }
            }
        } finally {
            if (TypeHelper.is((Object) iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        EventComparator comparer = new EventComparator();
        bwdCells.sort(comparer);
        fwdCells.sort(comparer);
        bwdCells.addRange(fwdCells);
        return bwdCells;
    }

    final SpanList getOrCreateRenderTask() {
        SpanList task = this.renderTask;
        if (task == null) {
            task = createRenderTask();
            this.renderTask = task;
        }
        return task;
    }

    final void setRenderTask(SpanList value) {
        this.renderTask = value;
    }

    /**
     * MIN_VALUE passes through unchanged. A negative RANGE_FORMULA span moves the date backward
     * with retreat and skips normalisation. Otherwise the date is advanced with the resolved
     * engine as a second calendar and then normalised.
     */
    final DateValue normalizeBoundary(DateValue date) {
        if (DateValue.isEqual(date, DateValue.MIN_VALUE)) {
            return DateValue.MIN_VALUE.copy();
        }
        EnumValue scheduleDayCount = getTyped(Dimension2.class, CellKey.RANGE_FORMULA.copy()).getSpan().copy();
        if (scheduleDayCount.getTicks() < 0) {
            return getEngine().retreat(date.copy(), scheduleDayCount.copy());
        }
        date = getEngine().advanceWith(date.copy(), scheduleDayCount.copy(), resolveEngine()).copy();
        return getEngine().normalize(date.copy());
    }

    /**
     * Scans only type 1 and 2 cells for the earliest start and latest finish. With no such cells,
     * the result stays inverted as MAX_VALUE to MIN_VALUE, which callers can detect as an empty
     * range.
     */
    final RangeBounds normalizeOperands() {
        DateValue rangeStartMin = DateValue.MAX_VALUE.copy(), rangeEndMax = DateValue.MIN_VALUE.copy();
        Iterator it = getCellCollection().iterator();
        try {
            while (it.hasNext()) {
                TextElement2 cell = (TextElement2) it.next();
                if (cell.getType() == 1 || cell.getType() == 2) {
                    if (DateValue.isLess(cell.getStart(), rangeStartMin)) {
                        cell.getStart().copyTo(rangeStartMin);
                    }
                    if (DateValue.isGreater(cell.getFinish(), rangeEndMax)) {
                        cell.getFinish().copyTo(rangeEndMax);
                    }
                }
            }
        } finally {
            if (TypeHelper.is((Object) it, CloseableIterator.class)) {
                ((CloseableIterator) it).dispose();
            }
        }
        return new RangeBounds(rangeStartMin.copy(), rangeEndMax.copy());
    }

    DateValue getValueOperand() {
        return (getDateTyped(DateValue.class, CellKey.START_DATE.copy()));
    }

    void setValueOperand(DateValue value) {
        setTyped(DateValue.class, CellKey.START_DATE.copy(), value.copy());
    }

    public final LayoutNode getWorkbook() {
        return this.workbook;
    }

    public final void setWorkbook(LayoutNode value) {
        this.workbook = value;
    }

    final FontInfo getStyle() {
        return this.styleHolder.copy();
    }

    final void setStyleHolder(FontInfo h) {
        this.styleHolder = h.copy();
    }

    private void setOverrides(DayCache dc) {
        this.overrides = dc;
    }

    /**
     * The full collection is filled before it is attached, so the additions made while filling
     * happen before clearCallback is installed and do not wipe the state just used to build it.
     */
    public final ObservableItemCollection getCellCollection() {
        if (this.cellCollection != null) {
            return this.cellCollection;
        }
        CellCollection fullCollection = new CellCollection(this);
        fillCells(fullCollection, true);
        attachCollection(fullCollection);
        return fullCollection;
    }

    /**
     * Detaches the callback from the previous collection before swapping, so edits to a discarded
     * collection no longer clear this cell's state.
     */
    public final void setCellCollection(ObservableItemCollection value) {
        if (this.cellCollection != null) {
            this.cellCollection.setChangeCallback((Runnable) null);
        }
        this.cellCollection = value;
        if (this.cellCollection != null) {
            this.cellCollection.setChangeCallback(this.clearCallback);
        }
    }

    final void attachCollection(CellCollection value) {
        setCellCollection(value);
    }

    /**
     * Builds cells of one node type for a date range. Type -1 stands for type 81 over the clamped
     * range. The loop runs at most twice: a -1 request rewrites the start and type and restarts.
     */
    ObservableItemCollection buildCells(DateValue startBoundary, DateValue endBoundary, int nodeType) {
        while (true) {
            // With a cached collection, types other than 81 and 82 are served by filtering it with
            // RangeMatcher rather than regenerating.
            if (this.cellCollection != null && nodeType != 81 && nodeType != 82) {
                return new CellCollection(this, QueryHelper.where(this.cellCollection,
                        new RangeMatcher(nodeType, startBoundary.copy(), endBoundary.copy())));
            }
            DateValue effectiveStart = startBoundary.copy();
            VersionedList rawCells = new VersionedList();
            // A cell with no parent and no workbook yields an empty collection here; otherwise the
            // engine is initialised from the owner.
            if (getEngine() == null) if (getParent() == null && getWorkbook() == null) {
                return new CellCollection(this);
            } else {
                initEngine(getOwner());
            }
            // Clamps the range to START_DATE and FINISH_DATE. endBoundary is overwritten in place,
            // so callers passing a shared date see it changed; the callers in this class pass
            // copies.
            DateFunctions.max(effectiveStart.copy(), getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy()).copyTo(effectiveStart);
            DateFunctions.min(endBoundary.copy(), getDateTyped(DateValue.class, CellKey.FINISH_DATE.copy()).copy()).copyTo(endBoundary);
            // For -1, startBoundary receives the clamped start and the type becomes 81. On the
            // next pass the cached-collection shortcut is skipped because it excludes 81.
            if (nodeType == -1) {
                effectiveStart.copyTo(startBoundary);
                nodeType = 81;
                continue;
            }
            // The tree path runs when any row tree exists or the type lies in 4..80. Batch mode on
            // the engine is enabled only around the generation call.
            if (this.rowTreeA != null || this.rowTreeB != null || this.rowTreeC != null || (nodeType >= 4 && nodeType <= 80)) {
                getEngine().setBatchMode(true);
                appendCellsFor(effectiveStart.copy(), endBoundary.copy(), nodeType, rawCells);
                getEngine().setBatchMode(false);
                // For types 4..76, the formula whose index matches the type's mapped ordinal adds
                // its own cells of the same type that lie fully inside the clamped range. Odd
                // mapping is tried first, even mapping when the odd one gives -1.
                if (nodeType > 3 && nodeType < 77) {
                    int ordinal = (IndexMapping.oddIndexValue(nodeType) != -1) ?
                            IndexMapping.oddIndexValue(nodeType) : IndexMapping.evenIndexValue(nodeType);
                    Iterator iterator = getFormulas().iterator();
                    try {
                        while (iterator.hasNext()) {
                            PathShape frml = (PathShape) iterator.next();
                            if (frml.getCells() != null && frml.getIndex() == ordinal) {
                                Iterator fit = frml.getCells().iterator();
                                try {
                                    while (fit.hasNext()) {
                                        TextElement2 cell = (TextElement2) fit.next();
                                        if (nodeType == cell.getType() && DateValue.isGreaterOrEqual(
                                                cell.getStart(), effectiveStart) && DateValue.isLessOrEqual(
                                                cell.getFinish(), endBoundary)) {
                                            rawCells.addItem(cell);
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.is((Object) fit, CloseableIterator.class)) {
                                        ((CloseableIterator) fit).dispose();
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.is((Object) iterator, CloseableIterator.class)) {
                            ((CloseableIterator) iterator).dispose();
                        }
                    }
                    return new CellCollection(this, rawCells);
                }
                return new CellCollection(this, rawCells);
            }
            // Without trees and outside 4..80, cells are generated from the stored amounts by
            // collectCells.
            getEngine().setBatchMode(true);
            IndexedList<TextElement2> allCells = collectCells(
                    effectiveStart.copy(), endBoundary.copy(), nodeType);
            getEngine().setBatchMode(false);
            return new CellCollection(this, allCells);
        }
    }

    /**
     * Builds a display suffix from the parent's IntegerType77 mode; a cell without a parent always
     * gets an empty string.
     */
    final String formatValue() {
        String valueText = StringHelper.EMPTY;
        Cell4 parent = getParent();
        if (parent == null) {
            return valueText;
        }
        if (parent.getTyped(Integer.class, CellTypes.IntegerType77.copy()) == 1) {
            // Mode 1 shows UNITS as a whole percentage and omits it at exactly 100. For example,
            // UNITS 0.5 gives 50 and is shown, while UNITS 1.0 gives 100 and is left empty.
            int percent = TypeHelper.castToInt(Double.valueOf(getTyped(Double.class, CellKey.UNITS.copy()) * 100.0), 14);
            if (percent != 100) {
                valueText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(percent)});
            }
        } else if (parent.getTyped(Integer.class, CellTypes.IntegerType77.copy()) == 2) {
            // Mode 2 shows DECIMAL_VALUE only when it differs from zero, using the workbook
            // owner's number format, so a workbook is needed here.
            if (Decimal.isNotEqual(
                    getDecimalTyped(Decimal.class, CellKey.DECIMAL_VALUE.copy()), TypeHelper.castToDecimal(Integer.valueOf(0), 9))) {
                String numberFormat = getWorkbook().getOwner().getNumberFormat();
                String value = StringHelper.format(numberFormat, new Object[]{getDecimalTyped(Decimal.class, CellKey.DECIMAL_VALUE.copy()).copy()});
                valueText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{value});
            }
        } else {
            // Any other mode shows UNITS with the parent's TextType54 text, and a null text is
            // replaced by an empty string.
            String units = parent.getTyped(String.class, CellTypes.TextType54.copy());
            if (units == null) {
                units = StringHelper.EMPTY;
            }
            valueText = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{getTyped(Double.class, CellKey.UNITS.copy()), units});
        }
        return valueText;
    }

    private void setDataA(byte[] value) {
        this.dataA = value;
    }

    private void setDataB(byte[] value) {
        this.dataB = value;
    }

    private void setDataC(byte[] value) {
        this.dataC = value;
    }

    /**
     * Copies RESULT. For a top-level cell whose RESULT span is zero, the workbook's TYPE_17_OBJ is
     * applied when it is non-empty, otherwise TYPE_14_OBJ.
     */
    final Dimension2 getResultOperand() {
        Dimension2 res = getTyped(Dimension2.class, CellKey.RESULT.copy()).copy();
        if (getParent() == null && EnumValue.isEqual(getTyped(Dimension2.class, CellKey.RESULT.copy()).getSpan(),
                EnumValue.ZERO)) {
            LayoutNode root = getWorkbook();
            if (root != null) {
                Dimension2 log = root.get(FieldTypeCodes.TYPE_17_OBJ.copy()).copy();
                Dimension2 content = log.isEmpty()
                        ? root.get(FieldTypeCodes.TYPE_14_OBJ.copy()) : log;
                content.applyTo(res);
            }
        }
        return res;
    }

    private void setDataD(byte[] value) {
        this.dataD = value;
    }

    @Override
    public final boolean hasChildren() {
        return false;
    }

    final boolean hasRowTrees() {
        return (this.rowTreeB != null || this.rowTreeA != null);
    }

    /**
     * Combines the workbook hash and, when present, the parent's hash on a base of 17*31+17 = 544.
     * For example, with no workbook and no parent the result is 544*31 = 16864.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + hash;
        int workbookHash = 0;
        LayoutNode root = getWorkbook();
        if (root != null) {
            workbookHash = root.hashCode();
        }
        hash = hash * 31 + workbookHash;
        Cell4 parentCell = getParent();
        if (parentCell != null) {
            hash = hash * 31 + parentCell.hashCode();
        }
        return hash;
    }

    /**
     * Runs PathSolver over the matching cells of the full collection, bounded by START_DATE and
     * FINISH_DATE, which builds the collection first if needed.
     */
    final DefaultSpanSeries buildTreeFrom(Predicate<TextElement2> predicate) {
        return buildTree(QueryHelper.where(getCellCollection(), predicate));
    }

    private DefaultSpanSeries buildTree(IndexedList<TextElement2> spans) {
        return PathSolver.solve(spans, getEngine(),
                (getDateTyped(DateValue.class, CellKey.START_DATE.copy())).copy(),
                (getDateTyped(DateValue.class, CellKey.FINISH_DATE.copy())).copy());
    }

    /**
     * Keeps only type 1 and 2 cells, the same pair normalizeOperands scans.
     */
    final DefaultSpanSeries buildFilteredResult() {
        return buildTreeFrom(new Predicate() {
            public boolean matches(TextElement2 item) {
                return item.getType() == 1 || item.getType() == 2;
            }

            @Override
            public boolean accept(Object value0) {
                return matches((TextElement2) value0);
            }
        });
    }

    final boolean isHundredPercent() {
        return getTyped(Integer.class, CellKey.PERCENT.copy()) == 100;
    }

    /**
     * The three format checks read the parent's IntegerType77: 0 is percent, 2 is numeric, and 1
     * or no parent counts as auto mode.
     */
    final boolean isNumericFormat() {
        Cell4 parentCell = getParent();
        return (parentCell != null && parentCell.getTyped(Integer.class, CellTypes.IntegerType77.copy()) == 2);
    }

    final boolean isZeroOrMinusOneMode() {
        int mode = getTyped(Integer.class, CellKey.STATUS.copy());
        return (mode == 0 || mode == -1);
    }

    final boolean isPercentFormat() {
        Cell4 parentCell = getParent();
        return (parentCell != null && parentCell.getTyped(Integer.class, CellTypes.IntegerType77.copy()) == 0);
    }

    final boolean isDirty() {
        return this.dirty;
    }

    final void setDirty(boolean value) {
        this.dirty = value;
    }

    final boolean hasCellCollection() {
        return this.cellCollection != null;
    }

    /**
     * True only when there is a parent whose LinkType50 flag is false and a workbook is set;
     * isConvertible adds the requirement that IntegerType77 is 1.
     */
    final boolean hasWorkbookAndNoRange() {
        Cell4 parentCell = getParent();
        return (parentCell != null
                && !parentCell.getTyped(FlagPair.class, CellTypes.LinkType50.copy()).getValue()
                && getWorkbook() != null);
    }

    final boolean isConvertible() {
        Cell4 parentCell = getParent();
        if (parentCell == null) return false;
        return (getWorkbook() != null
                && !parentCell.getTyped(FlagPair.class, CellTypes.LinkType50.copy()).getValue()
                && parentCell.getTyped(Integer.class, CellTypes.IntegerType77.copy()) == 1);
    }

    final boolean isAutoMode() {
        Cell4 parentCell = getParent();
        return (parentCell == null || parentCell.getTyped(Integer.class, CellTypes.IntegerType77.copy()) == 1);
    }

    final boolean isSuppressed() {
        return this.suppressed;
    }

    final void setSuppressed(boolean value) {
        this.suppressed = value;
    }

    /**
     * Emits priced cells from a span tree for type 82. The tree is skipped when its header length
     * is positive but UNITS is 0. The cost comes from the parent's DecimalType74, so a parent is
     * required.
     */
    private void visitSpanRow(DefaultSpanSeries root, int nodeType, VersionedList<TextElement2> cells) {
        if (root == null || root == new DefaultSpanSeries()) return;
        if (EnumValue.compare(root.getHeader().getLength().copy(), EnumValue.ZERO.copy()) ==
                1 && QueryHelper.isEqual(getTyped(Double.class, CellKey.UNITS.copy()), 0d)) {
            return;
        }
        // A tree with no segments is priced from its header alone; the segment loop that follows
        // then has nothing to iterate.
        if (root.getSegments().size() == 0) {
            addSegmentCells(root.getHeader().getStart().copy(), root.getHeader().getOffset().copy(), root.getHeader().getLength().copy(),
                    getEngine(), root.getHeader().getRate(), nodeType, getParent().getDecimalTyped(Decimal.class,
                            CellTypes.DecimalType74.copy()).copy(), cells);
        }
        // Each segment's offset and length are increased by the previous segment's offset and
        // length. For example, segments of length 2 and 3 are priced with lengths 2 and 3+2=5.
        EnumValue startRate = EnumValue.ZERO.copy(), endRate = EnumValue.ZERO.copy();
        Iterator ppBranches = root.getSegments().enumerate();
        try {
            while (ppBranches.hasNext()) {
                PathSegment treeSegment = (PathSegment) ppBranches.next();
                addSegmentCells(treeSegment.getStart().copy(), EnumValue.add(treeSegment.getOffset(), endRate).copy(),
                        EnumValue.add(treeSegment.getLength(), startRate).copy(), getEngine(), treeSegment.getRate(),
                        nodeType, getParent().getDecimalTyped(Decimal.class, CellTypes.DecimalType74.copy()).copy(), cells);
                treeSegment.getLength().copyTo(startRate);
                treeSegment.getOffset().copyTo(endRate);
            }
        } finally {
            if (TypeHelper.is((Object) ppBranches, CloseableIterator.class)) {
                ((CloseableIterator) ppBranches).dispose();
            }
        }
    }

    // Emits one cell per working step between start and the advanced end date, priced by the given cost.
    private void addSegmentCells(DateValue start, EnumValue offset, EnumValue length, LayoutNode2 layoutEngine,
            double rate, int nodeType, Decimal cost, VersionedList<TextElement2> cells) {
        CostEvaluator evaluator = new CostEvaluator();
        DateValue current = start.copy();
        // end is start advanced by offset on the engine's calendar. The first step spans one
        // calendar day, and later steps jump to the next working date.
        DateValue end = layoutEngine.advance(start.copy(), offset.copy()).copy();
        DateValue next = start.addDays(1.0).copy();
        boolean hasLength = EnumValue.compare(length.copy(), EnumValue.ZERO.copy()) == 1;
        while (DateValue.isLessOrEqual(next, end)) {
            SpanMeasure measure = layoutEngine.measure(current.copy(), next.copy());
            if (hasLength) {
                // Measured minutes times rate are cast to a whole-minute value, then priced as
                // hours times cost. For example, 480 minutes at rate 0.5 gives 240 minutes, 4
                // hours, and with cost 10 that is 40.
                EnumValue work = new EnumValue(TypeHelper.castToLong(Double.valueOf(measure.getSpan()
                        .getTotalMinutes() * rate), 14));
                CurveBuilder.addCell(cells, this, current.copy(), next.copy(),
                        work.getTotalHours() * TypeHelper.castToDouble(cost, 15), 4, nodeType);
            } else {
                CurveBuilder.addCell(cells, this, current.copy(), next.copy(), 0.0, 4, nodeType);
            }
            next.copyTo(current);
            layoutEngine.nextWorking(next.copy()).copyTo(next);
        }
        // A partial final step shorter than a full step is priced through CostEvaluator rather
        // than hours times cost.
        if (DateValue.isLess(current, end)) {
            SpanMeasure measure = layoutEngine.measure(current.copy(), end.copy());
            if (hasLength) {
                EnumValue work = new EnumValue(TypeHelper.castToLong(Double.valueOf(measure.getSpan()
                        .getTotalMinutes() * rate), 14));
                CurveBuilder.addCell(cells, this, current.copy(), end.copy(),
                        TypeHelper.castToDouble(evaluator.evaluate(this, false, work.copy()), 15), 4, nodeType);
            } else {
                CurveBuilder.addCell(cells, this, current.copy(), end.copy(), 0.0, 4, nodeType);
            }
        }
    }

    // Clips the series to the given range and hands the clipped copy to the handler.
    private void walkRowTree(DefaultSpanSeries root, DateValue startBoundary, DateValue endBoundary,
            CellHandler handler, int nodeType, VersionedList<TextElement2> cells) {
        if (root == null) {
            return;
        }
        // A series whose header starts before startBoundary is dropped entirely, so the handler is
        // not called for it.
        if (DateValue.isLess(root.getHeader().getStart(), startBoundary)) {
            return;
        }
        // The clipped series copies the header values but adds the original segment objects by
        // reference, so later edits such as visitRow moving a start date also change the stored
        // tree.
        DefaultSpanSeries clipped = new DefaultSpanSeries();
        clipped.getHeader().setStart(root.getHeader().getStart().copy());
        clipped.getHeader().setOffset(root.getHeader().getOffset().copy());
        clipped.getHeader().setLength(root.getHeader().getLength().copy());
        clipped.getHeader().setRate(root.getHeader().getRate());
        EnumValue offset = EnumValue.ZERO.copy();
        Iterator iterator = root.getSegments().enumerate();
        try {
            while (iterator.hasNext()) {
                PathSegment segment = (PathSegment) iterator.next();
                // A segment's end is its start advanced by its own offset plus the previous
                // segment's offset.
                DateValue segmentEnd = getEngine()
                        .advance(segment.getStart().copy(), EnumValue.add(segment.getOffset(), offset).copy()).copy();
                // The first segment running past endBoundary is replaced by one spanning the two
                // boundaries with the engine-measured span, and the walk ends there.
                if (DateValue.isGreater(segmentEnd, endBoundary)) {
                    clipped.getSegments()
                            .addItem(new PathSegment(DateValue.subtract(endBoundary, startBoundary).copy(),
                            segment.getStart().copy(), getEngine().measure(startBoundary.copy(), endBoundary.copy()).getSpan().copy(),
                            segment.getRate()));
                    handler.visit(clipped, nodeType, cells);
                    return;
                }
                clipped.getSegments().addItem(segment);
                // A segment ending exactly on endBoundary is kept whole and ends the walk;
                // otherwise all segments that fit are passed on at the end.
                if (DateValue.isEqual(segmentEnd, endBoundary)) {
                    handler.visit(clipped, nodeType, cells);
                    return;
                }
                segment.getOffset().copyTo(offset);
            }
        } finally {
            if (TypeHelper.is((Object) iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        handler.visit(clipped, nodeType, cells);
    }

    /**
     * Tree B yields type 1, A yields type 2 and C yields type 3. Type-2 cell texts are then
     * updated against the type-3 cells, and the lists are added in the order 2, 1, 3.
     */
    private void fillFromRowTrees(ObservableItemCollection cellCollection) {
        getEngine().setBatchMode(true);
        VersionedList forwardCells = new VersionedList();
        visitRow(getRowTreeB(), 1, forwardCells);
        VersionedList backwardCells = new VersionedList();
        visitRow(getRowTreeA(), 2, backwardCells);
        VersionedList extraCells = new VersionedList();
        visitRow(getRowTreeC(), 3, extraCells);
        getEngine().setBatchMode(false);
        mergeCellTexts(backwardCells, extraCells);
        cellCollection.addItems(backwardCells);
        cellCollection.addItems(forwardCells);
        cellCollection.addItems(extraCells);
    }

    /**
     * A STATUS of 8 adds nothing. Missing stop and resume dates are derived and written back
     * before the three ranges are built.
     */
    private void fillFromCellRefs(ObservableItemCollection cellCollection) {
        if (getEngine() == null) {
            initEngine(getWorkbook().getOwner());
        }
        if (getTyped(Integer.class, CellKey.STATUS.copy()) == 8) {
            return;
        }
        DateValue stopDate = getDateTyped(DateValue.class, CellKey.STOP_DATE.copy()).copy();
        // An unset STOP_DATE becomes START_DATE advanced by the workbook's TYPE_58_OBJ span, or by
        // zero without a workbook.
        if (DateValue.isEqual(stopDate, DateValue.MIN_VALUE)) {
            LayoutNode root = getWorkbook();
            EnumValue span = (root == null ? EnumValue.ZERO
                    : root.get(FieldTypeCodes.TYPE_58_OBJ.copy()).getSpan()).copy();
            getEngine().advance(getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy(), span.copy()).copyTo(stopDate);
            setTyped(DateValue.class, CellKey.STOP_DATE.copy(), stopDate.copy());
        }
        // An unset RESUME_DATE becomes STOP_DATE, moved forward when that date is non-working.
        if (DateValue.isEqual(getDateTyped(DateValue.class, CellKey.RESUME_DATE.copy()), DateValue.MIN_VALUE)) {
            DateValue resumeDate = (getEngine().isNonWorking(stopDate.copy())
                    ? getEngine().shiftForward(stopDate.copy()) : stopDate).copy();
            setTyped(DateValue.class, CellKey.RESUME_DATE.copy(), resumeDate.copy());
        }
        // Type 2 covers START to STOP, type 1 covers RESUME to FINISH, and type 3 covers the whole
        // START to FINISH range.
        ObservableItemCollection backwardCells = buildCells(getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy(),
                stopDate.copy(), 2);
        ObservableItemCollection forwardCells = buildCells(getDateTyped(DateValue.class, CellKey.RESUME_DATE.copy()).copy(),
                getDateTyped(DateValue.class, CellKey.FINISH_DATE.copy()).copy(), 1);
        ObservableItemCollection extraCells = buildCells(getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy(),
                getDateTyped(DateValue.class, CellKey.FINISH_DATE.copy()).copy(), 3);
        cellCollection.addAll(backwardCells);
        cellCollection.addAll(forwardCells);
        cellCollection.addAll(extraCells);
    }

    /**
     * Spreads a tree's length across working steps. A null tree or a zero-length header yields
     * nothing. A header whose start is MIN_VALUE uses START_DATE instead.
     */
    private void visitRow(DefaultSpanSeries root, int nodeType, VersionedList<TextElement2> cells) {
        if (root == null) {
            return;
        }
        if (EnumValue.isEqual(root.getHeader().getLength(), EnumValue.ZERO)) {
            return;
        }
        if (root.getSegments().size() == 0) {
            DateValue start = root.getHeader().getStart().copy();
            if (DateValue.isEqual(start, DateValue.MIN_VALUE)) {
                getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copyTo(start);
            }
            addWorkCells(start.copy(), root.getHeader().getOffset().copy(), root.getHeader().getLength().copy(),
                    getEngine(), nodeType, true, cells);
        } else {
            // left and right hold the length and offset of the last non-zero segment, and are
            // added to the next segment's values. A zero-length segment only updates right.
            EnumValue left = EnumValue.ZERO.copy();
            EnumValue right = EnumValue.ZERO.copy();
            for (int i = 0; i < root.getSegments().size(); i++) {
                PathSegment treeSegment = (PathSegment) root.getSegments().getItem(i);
                if (EnumValue.isEqual(treeSegment.getLength(), EnumValue.ZERO)) {
                    treeSegment.getOffset().copyTo(right);
                } else {
                    // A segment starting on a non-working date is moved to the next working date,
                    // and the change is written into the segment itself.
                    if (getEngine().isNonWorking(treeSegment.getStart().copy())) {
                        treeSegment.setStart(getEngine().nextWorking(treeSegment.getStart().copy()).copy());
                    }
                    // When a segment's offset and length are both below the header's, a single run
                    // is built from the header values plus the carried amounts, and no further
                    // segments are processed.
                    if (EnumValue.isLess(treeSegment.getOffset(), root.getHeader().getOffset())
                            && EnumValue.isLess(treeSegment.getLength(), root.getHeader().getLength())) {
                        addWorkCells(treeSegment.getStart().copy(), EnumValue.add(root.getHeader().getOffset(), right).copy(),
                                EnumValue.add(root.getHeader().getLength(), left).copy(), getEngine(), nodeType, true,
                                cells);
                        return;
                    }
                    // Only the final segment is passed isLast=true, which lets advanceTo treat the
                    // end of the last run differently.
                    addWorkCells(treeSegment.getStart().copy(), EnumValue.add(treeSegment.getOffset(), right).copy(),
                            EnumValue.add(treeSegment.getLength(), left).copy(), getEngine(), nodeType,
                            i == root.getSegments().size() - 1, cells);
                    treeSegment.getLength().copyTo(left);
                    treeSegment.getOffset().copyTo(right);
                }
            }
        }
    }

    // Spreads the length over the working steps between start and the computed end date.
    private void addWorkCells(DateValue start, EnumValue offset, EnumValue length, LayoutNode2 layoutEngine,
            int nodeType, boolean isLast, VersionedList<TextElement2> cells) {
        // ratio is length per unit of offset, and each working step receives its measured span
        // scaled by it. For example, a length of 8 hours over an offset of 16 gives 0.5, so an
        // 8-hour step gets 4 hours.
        double ratio = PointMath.ratio(length.copy(), offset.copy());
        boolean zeroLength = EnumValue.isEqual(length, EnumValue.ZERO);
        // The end date depends on whether this is the last run and whether the length is zero.
        // Steps start with DateStepper and continue with nextWorking.
        DateValue end = layoutEngine.advanceTo(start.copy(), offset.copy(), isLast, zeroLength).copy();
        DateValue next = DateStepper.next(start.copy(), layoutEngine).copy();
        DateValue current = start.copy();
        while (DateValue.isLessOrEqual(next, end)) {
            SpanMeasure measure = layoutEngine.measure(current.copy(), next.copy());
            // Steps starting on a non-working date are still emitted, but with zero work, so the
            // cell sequence has no gaps.
            if (layoutEngine.isWorking(current.copy())) {
                EnumValue work = new EnumValue();
                if (EnumValue.isEqual(length, EnumValue.ZERO)) {
                    EnumValue.ZERO.copyTo(work);
                } else {
                    PointMath.scale(measure.getSpan().copy(), ratio).copyTo(work);
                }
                CurveBuilder.addSpanCell(cells, this, current.copy(), next.copy(), work.copy(), 4, nodeType);
            } else {
                CurveBuilder.addSpanCell(cells, this, current.copy(), next.copy(), EnumValue.ZERO.copy(), 4, nodeType);
            }
            next.copyTo(current);
            layoutEngine.nextWorking(next.copy()).copyTo(next);
        }
        // A leftover interval shorter than a step gets its own cell, scaled the same way.
        if (DateValue.isLess(current, end)) {
            SpanMeasure measure = layoutEngine.measure(current.copy(), end.copy());
            if (layoutEngine.isWorking(current.copy())) {
                EnumValue work = new EnumValue();
                if (EnumValue.isEqual(length, EnumValue.ZERO)) {
                    EnumValue.ZERO.copyTo(work);
                } else {
                    PointMath.scale(measure.getSpan().copy(), ratio).copyTo(work);
                }
                CurveBuilder.addSpanCell(cells, this, current.copy(), end.copy(), work.copy(), 4, nodeType);
            } else {
                CurveBuilder.addSpanCell(cells, this, current.copy(), end.copy(), EnumValue.ZERO.copy(), 4, nodeType);
            }
        }
    }

    /**
     * Replaces the cached render task with one built from the given date and clears the workbook's
     * cached task.
     */
    final void setOffsetRelative(DateValue date) {
        setRenderTask(new CellChainProcessor(this).buildFrom(date.copy()));
        if (getWorkbook() != null) {
            getWorkbook().setRenderTask((SpanList) null);
        }
    }

    /**
     * Always rebuilds and reattaches the full collection, unlike getCellCollection. Attaching
     * detaches the callback from the previous collection.
     */
    final void resetCellCollection() {
        CellCollection fullCollection = new CellCollection(this);
        fillCells(fullCollection, true);
        attachCollection(fullCollection);
    }

    /**
     * Cells with STATUS 8 keep all derived state. Otherwise the collection, the row trees and the
     * day cache are dropped, while the byte arrays stay.
     */
    final void clearState() {
        if (getTyped(Integer.class, CellKey.STATUS.copy()) == 8) return;
        attachCollection((CellCollection) null);
        setRowTreeB(null);
        setRowTreeA(null);
        setRowTreeC(null);
        setOverrides(null);
    }

    @Override
    public final <T> void set(PropertyKey<T, Integer> key, T value) {
        PropertyDefinition entry = key.createTable();
        setValue(entry, entry.toValue(value));
    }

    @Override
    final <T> void setValue(PropertyDefinition<T, Integer, ?> entry, T value) {
        // Ids 2 and 3 also update the workbook and parent fields, and still continue to the
        // override handler and value store below.
        if (entry.getId() == 2) {
            setWorkbook((LayoutNode) value);
        }
        if (entry.getId() == 3) {
            setParentCell((Cell4) value);
        }
        // A write taken by the override handler is not stored locally, and in that case id 51 does
        // not mark the cell suppressed.
        if (tryApplyOverride(entry.getId(), value)) return;
        this.valueStore.set(entry, value);
        if (entry.getId() == 51) {
            setSuppressed(true);
        }
    }

    private boolean tryApplyOverride(int nodeType, Object value) {
        return getOwner() != null && getOwner().getOverrideHandler().trySet(this, nodeType, value);
    }

    /**
     * Engine lookup order: the workbook's TYPE_74_OBJ; then, with a parent in mode 0, the
     * context's category-21 entry; otherwise the parent's ReferenceType21. A null or default
     * result falls back to the context, and still null falls back to a new default.
     */
    final void initEngine(Context config) {
        LayoutNode2 formulaEngine = null;
        LayoutNode root = getWorkbook();
        if (root != null) {
            LayoutNode2 rootEngine = root.get(FieldTypeCodes.TYPE_74_OBJ.copy());
            formulaEngine = (rootEngine != null) ? rootEngine : formulaEngine;
        }
        if (formulaEngine != null) {
            setEngine(formulaEngine);
            return;
        }
        Cell4 parentCell = getParent();
        if (parentCell != null) {
            if (parentCell.getTyped(Integer.class, CellTypes.IntegerType77.copy()) == 0 && config != null
                    && config.get(KeyTags.tagKeyCategory21.copy()) != null) {
                formulaEngine = config.get(KeyTags.tagKeyCategory21.copy());
            } else {
                formulaEngine = parentCell.getTyped(LayoutNode2.class, CellTypes.ReferenceType21.copy());
            }
        }
        if (formulaEngine == null || formulaEngine.isDefault()) {
            if (config != null) {
                formulaEngine = config.get(KeyTags.tagKeyCategory21.copy());
            }
        }
        if (formulaEngine == null) {
            formulaEngine = LayoutNode2.createDefault();
        }
        // An engine whose base id is below -1 is replaced by the context's entry, or by a new
        // default when the context has none; this check applies only when a context is given.
        if (formulaEngine.getBase() != null && formulaEngine.getBase().getId() < -1 && config != null) {
            LayoutNode2 ec = config.get(KeyTags.tagKeyCategory21.copy());
            if (ec == null) {
                ec = LayoutNode2.createDefault();
            }
            formulaEngine = ec;
        }
        setEngine(formulaEngine);
    }

    /**
     * Recomputes FINISH_DATE. The workbook must be set. When its TYPE_14_OBJ holds a value, FINISH
     * is START plus that span by plain date addition.
     */
    final void updateResult() {
        DateValue computedPeriod = new DateValue();
        Dimension2 horizon = getWorkbook().get(
                FieldTypeCodes.TYPE_14_OBJ.copy()).copy();
        if (horizon.hasValue()) {
            DateValue.add(getDateTyped(DateValue.class, CellKey.START_DATE.copy()),
                    horizon.getSpan()).copyTo(computedPeriod);
        } else {
            // Outside auto mode FINISH_DATE is left unchanged. Otherwise START is advanced on the
            // resolved nodes by the CurveBuilder span, or by the TYPE_14_OBJ span when
            // hasWorkbookAndNoRange is false.
            if (!isAutoMode()) return;
            LayoutNode2 simNode = null, engNode = null;
            LayoutNode2[] simRef = new LayoutNode2[]{simNode};
            LayoutNode2[] engRef = new LayoutNode2[]{engNode};
            resolveNodes(simRef, engRef);
            simNode = simRef[0];
            engNode = engRef[0];
            EnumValue scheduleDayCount = (hasWorkbookAndNoRange() ? CurveBuilder.getSpanFor(this)
                    : horizon.getSpan()).copy();
            simNode.advanceWith(getDateTyped(DateValue.class, CellKey.START_DATE.copy()).copy(),
                    scheduleDayCount.copy(), engNode).copyTo(computedPeriod);
        }
        setTyped(DateValue.class, CellKey.FINISH_DATE.copy(), computedPeriod.copy());
    }

    /**
     * Restores cached state in bulk. The fifth, sixth and seventh arguments go to rowTreeA,
     * rowTreeB and rowTreeC in that order, and the last one becomes the day cache.
     */
    final void restoreState(byte[] dataA, byte[] dataB, byte[] dataC, byte[] dataD,
                            DefaultSpanSeries dataE, DefaultSpanSeries dataF, DefaultSpanSeries dataG, DayCache dataH) {
        setDataA(dataA);
        setDataB(dataB);
        setDataC(dataC);
        setDataD(dataD);
        setRowTreeA(dataE);
        setRowTreeB(dataF);
        setRowTreeC(dataG);
        setOverrides(dataH);
    }

    /**
     * Only an existing render task is updated; none is created here.
     */
    final void notifyRenderTask(DateValue date) {
        if (this.renderTask != null) {
            this.renderTask.update(date.copy());
        }
    }

    /**
     * The STATUS write runs inside a stage opened on the owner around a DelegatingStage for the
     * override handler. try-with-resources closes the stage even if the write throws. A non-null
     * owner is required.
     */
    final void setStatus(int value) {
        try (ParagraphLayoutTask h = getOwner().beginStage(new DelegatingStage(getOwner().getOverrideHandler()))) {
            setTyped(Integer.class, CellKey.STATUS.copy(), value);
        }
    }

    @Override
    public String toString() {
        // Formats the workbook, the platform name, the parent and RESULT into decoded text pieces.
        return StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{getWorkbook(), Platform.getPlatformName(),
                StringDecoder.decode(new byte[]{}) + (getParent()),
                StringHelper.concatObjects(new Object[]{StringDecoder.decode(new byte[]{}),
                        getTyped(Dimension2.class, CellKey.RESULT.copy()), StringDecoder.decode(new byte[]{})})});
    }

    /**
     * For each cell in the first list, every cell of a snapshot of the second list that lies
     * within its start and finish, with both texts non-empty, rewrites the first cell's text from
     * the difference of their spans. When several cells match, the last one wins.
     */
    private void mergeCellTexts(ItemCollection<TextElement2> bwdCells, ItemCollection<TextElement2> fwdCells) {
        VersionedList points = new VersionedList(fwdCells);
        Iterator iterator = bwdCells.enumerate();
        try {
            while (iterator.hasNext()) {
                TextElement2 cell = (TextElement2) iterator.next();
                Iterator matchIt = points.iterateItems();
                try {
                    while (matchIt.hasNext()) {
                        TextElement2 match = (TextElement2) matchIt.next();
                        if (DateValue.isGreaterOrEqual(match.getStart(), cell.getStart()) && DateValue.isLessOrEqual(
                                match.getFinish(), cell.getFinish()) && !StringHelper.isNullOrEmpty(match.getText())
                                && !StringHelper.isNullOrEmpty(cell.getText())) {
                            EnumValue totalDayCount = EnumValue.subtract(
                                    cell.getSpan(), match.getSpan()).copy();
                            // The difference is shown as whole hours, minutes and seconds. For
                            // example, a span of 10h30m minus 2h gives 8.5 hours, floored to 8,
                            // with minutes 30 and seconds 0.
                            cell.setText(StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}),
                                    DoubleUtils.formatGeneral(MathHelper.floor(totalDayCount.getTotalHours())),
                                    StringDecoder.decode(new byte[]{}), IntFormatter.format(totalDayCount.getMinutes()),
                                    StringDecoder.decode(new byte[]{}), IntFormatter.format(totalDayCount.getSeconds()),
                                    StringDecoder.decode(new byte[]{})}));
                        }
                    }
                } finally {
                    if (TypeHelper.is((Object) matchIt, CloseableIterator.class)) {
                        ((CloseableIterator) matchIt).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.is((Object) iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Callback type walkRowTree hands each clipped series to, together with the node type and
     * output list.
     */
    private static abstract class CellHandler extends Delegate {
        public abstract void visit(DefaultSpanSeries spanSeries, int nodeType, VersionedList<TextElement2> cells);
    }
}
