/*
 * Reads and writes values on cells, cell records and layout nodes, each selected by an integer
 * property code. The public run*Task and set*Value methods are the entry points. They check
 * isEnabled, route the code through a switch to a protected getter or setter, and report through
 * their boolean result whether the code was recognised. Most getters and setters do their work
 * between the shared context's enter() and the subclass's finishStage(). Setters on layout nodes
 * write dates, durations, percentages and parent–child structure, then hand off to helpers such as
 * TreeMeasurer, PositionUpdater and PageLayouter. create picks a concrete subclass by code,
 * setContext must supply the context before any accessor runs, and dispose or close ends the task
 * once.
 */
package com.belvovio.viewer.internal.core.engine.tasks;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.engine.tasks.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.engine.tasks.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.tasks.exceptions.InvalidOperationException2;

import java.util.Iterator;

/**
 * Implements AutoCloseable as well as CloseableIterator so a task can sit in try-with-resources;
 * close and dispose share one guarded path, so finishStage runs at most once through them however
 * many times either is called.
 */
abstract class ParagraphLayoutTask implements CloseableIterator, AutoCloseable {
    /**
     * Shared state for every accessor: enter(), the root node, the date and option lookups and the
     * active task all come from here. It stays null until setContext is called, so any accessor
     * that calls getContext().enter() before that fails with a NullPointerException.
     */
    private Context context;
    /**
     * Set by dispose after finishStage has run; nothing in this class resets it, so a task cannot
     * be disposed twice through dispose or close.
     */
    private boolean done;

    /**
     * Second result is passed back through flags[0], so the caller must pass an array of length at
     * least one. Only codes 13 and 36 are known here; for any other code the result is null and
     * flags[0] is false, which callers use to tell "unknown code" apart from a legitimate null
     * value.
     */
    protected final Object dispatchCell(Cell5 cell, int code, boolean[] flags) {
        // Set before the switch so each recognised branch only has to return its value; only the
        // default branch clears it.
        flags[0] = true;
        switch (code) {
            case 13:
                return computeCellValue(cell);
            case 36:
                return computeCellFallback(cell);
            default:
                flags[0] = false;
                return null;
        }
    }

    /**
     * Saves resources through a new ResourceCommitter bound to the current context;
     * applyFlagDecimal calls it after the root has finished its layout and before the context is
     * flushed.
     */
    protected final void commitResources() {
        new ResourceCommitter(getContext()).save();
    }

    /**
     * Same flag-array contract as dispatchCell, for record-level codes 19, 20, 25, 54, 55, 58 and
     * 65. Primitive results such as the double from code 55 and the int from code 65 come back
     * boxed as Object.
     */
    protected final Object dispatchCellValue(Cell4 record, int code, boolean[] flags) {
        flags[0] = true;
        switch (code) {
            case 19:
                return resolveOwnerOption(record);
            case 20:
                return collectLinkedTotal(record);
            case 25:
                return sumRecords(record);
            case 54:
                return readDisplayText(record);
            case 55:
                return readDoubleOrRef(record);
            case 58:
                return readTrimmedText(record);
            case 65:
                return computeRatioInt(record);
            default:
                flags[0] = false;
                return null;
        }
    }

    /**
     * Recomputes GRAND_TOTAL from TOTAL and EXTRA_TOTAL through Decimal.subtractAlias, then lets
     * AggregateCalculator apply totals on the node. setDecimalValue and setScaleValue call it
     * after they change TOTAL, so the grand total is derived from the new TOTAL rather than the
     * old one.
     */
    private void updateTotals(LayoutNode node) {
        node.setField(FieldTypeCodes.GRAND_TOTAL.code(), Decimal.subtractAlias(node.readDecimal(FieldTypeCodes.TOTAL), node.readDecimal(FieldTypeCodes.EXTRA_TOTAL)).copy());
        new AggregateCalculator().applyTotals(node);
    }

    /**
     * Getter switch for layout-node codes. Codes 46 to 49 are computed inline and the rest go to
     * protected readers; unknown codes return null with flags[0] cleared.
     */
    protected final Object dispatchLayoutValue(LayoutNode node, int code, boolean[] flags) {
        flags[0] = true;
        switch (code) {
            case 3:
                return readFlagCount(node);
            case 7:
                return readName(node);
            case 8:
                return readAlternateName(node);
            case 12:
                return readAltDate(node);
            case 13:
                return readNameDate(node);
            case 15:
                return computeOwnerValue(node);
            case 21:
                return readLevelFlag(node);
            case 22:
                return readFlagPair(node);
            case 28:
                return readBoolFlag(node);
            case 33:
                return hasNameValue(node);
            case 34:
                return hasChildren(node);
            // offsets are exchanged as tenths
            case 46:
                // The stored offset span is converted to an int before multiplying by ten. A value
                // written as 30 through setLayoutValue is stored as 3.0 and reads back as 3 × 10 =
                // 30; the same pattern applies to codes 47, 48 and 49.
                return TypeHelper.convertToInt(Double.valueOf(node.readSpan(FieldTypeCodes.FIRST_OFFSET).totalValue()), 14) * 10;
            case 47:
                return TypeHelper.convertToInt(Double.valueOf(node.readSpan(FieldTypeCodes.SECOND_OFFSET).totalValue()), 14) * 10;
            case 48:
                return TypeHelper.convertToInt(Double.valueOf(node.readSpan(FieldTypeCodes.THIRD_OFFSET).totalValue()), 14) * 10;
            case 49:
                return TypeHelper.convertToInt(Double.valueOf(node.readSpan(FieldTypeCodes.FOURTH_OFFSET).totalValue()), 14) * 10;
            case 79:
                return readPositiveDimension(node);
            case 104:
                return readDisplayString(node);
            case 109:
                return findOwnerOption(node);
            case 110:
                return computeSpanValue(node);
            case 114:
                return readAltString(node);
            case 115:
                return readStringName(node);
            case 124:
                return hasConflict(node);
            default:
                flags[0] = false;
                return null;
        }
    }

    /**
     * Gate for the public entry points: when it returns false, the run and set methods return
     * false without dispatching, except for the codes and the flag path that bypass it.
     */
    abstract boolean isEnabled();

    /**
     * Closes the unit of work that each accessor opens with getContext().enter(); dispose also
     * calls it, and subclasses define what closing means.
     */
    abstract void finishStage();

    @Override
    public final void dispose() {
        if (this.done) {
            return;
        } else {
            this.finishStage();
            this.done = true;
            return;
        }
    }

    /**
     * Returns whether the code was handled and puts the value into out[0], so out must have at
     * least one slot. When the task is enabled, an unknown code simply returns false.
     */
    public boolean runCellTask(Cell5 cell, int code, boolean flag, Object[] out) {
        int placeholder = 0;
        if (this.isEnabled()) {
            boolean[] flags = new boolean[]{false};
            out[0] = this.dispatchCell(cell, code, flags);
            return flags[0];
        } else {
            // A disabled task still dispatches when flag is true, but then an unrecognised code is
            // treated as an argument error and thrown rather than reported as false. Without the
            // flag, a disabled task clears out[0] and returns false.
            if (flag) {
                boolean[] flags = new boolean[]{false};
                out[0] = this.dispatchCell(cell, code, flags);
                if (!flags[0]) {
                    throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
                }

                return true;
            } else {
                out[0] = null;
                return false;
            }
        }
    }

    /**
     * Code 13: evaluates the cell through a new CellCalculator between enter and finishStage and
     * returns that result.
     */
    protected Decimal computeCellValue(Cell5 cell) {
        this.getContext().enter();
        Decimal total = new CellCalculator().evaluateValue(cell).copy();
        this.finishStage();
        return total;
    }

    /**
     * Code 36: same bracket as computeCellValue, but uses CellCalculator.getSimpleValue instead of
     * evaluateValue.
     */
    protected Decimal computeCellFallback(Cell5 cell) {
        this.getContext().enter();
        Decimal total = new CellCalculator().getSimpleValue(cell).copy();
        this.finishStage();
        return total;
    }

    /**
     * Factory by code: 1 and 2 select their own subclasses, and every other value, including 0 and
     * negatives, falls through to ValueReader2. The returned task has no context yet, so
     * setContext must follow before it is used.
     */
    static ParagraphLayoutTask create(int code) {
        switch (code) {
            case 1:
                return new ValueTransitionHandler();
            case 2:
                return new TypedValueWriter();
            default:
                return new ValueReader2();
        }
    }

    /**
     * True when the node has at least one child; code 34 exposes it.
     */
    private boolean hasChildren(LayoutNode node) {
        return node.getChildren().size() > 0;
    }

    /**
     * Finds the node a moved node should go under for a target level. Level 1 is always the root.
     * For other levels, nodes under the root are filtered with IntValuePredicate(level - 1), and
     * the last filtered node whose INDEX is below this node's INDEX is chosen.
     */
    private LayoutNode findAncestor(LayoutNode node, int level) {
        if (level == 1) {
            return this.getContext().getRoot();
        } else {
            VersionedList list = CommonUtils.filter(LayoutNode.collectNodes(this.getContext().getRoot()), new IntValuePredicate(level - 1));
            LayoutNode found = null;
            int size;
            // Empty-bodied loop that walks back from the end of the filtered list while INDEX is
            // not below the node's. With filtered INDEX values 2, 5, 9 and a node INDEX of 7, size
            // goes 3 → 2 and stops at the node with INDEX 5.
            for (size = list.size(); size > 0 && ((LayoutNode) list.getAt(size - 1)).readValue(FieldTypeCodes.INDEX.code()) >= node.readValue(FieldTypeCodes.INDEX.code()); --size) {
            }

            if (size > 0) {
                found = (LayoutNode) list.getAt(size - 1);
            }

            if (found == null) {
                // No earlier candidate in the filtered list: fall back to the root's child at
                // position INDEX − 1, and to the root itself if that lookup gives null, so the
                // result is never null.
                found = this.getContext().getRoot().getChildren().findAt(node.readValue(FieldTypeCodes.INDEX.code()) - 1);
            }

            LayoutNode result = found;
            if (result == null) {
                result = this.getContext().getRoot();
            }

            return result;
        }
    }

    /**
     * Package-level accessor for the shared context; every enter/finishStage pair and root lookup
     * in this class goes through it.
     */
    final Context getContext() {
        return this.context;
    }

    /**
     * Must be called before any accessor that touches the context.
     */
    final void setContext(Context value) {
        this.context = value;
    }

    /**
     * Record-level entry point. It has no flag parameter, so a disabled task never dispatches; it
     * clears out[0] and returns false, and an enabled task reports unknown codes as false.
     */
    public boolean runCellSectionTask(Cell4 record, int code, Object[] out) {
        if (this.isEnabled()) {
            int placeholder = 0;
            boolean[] flags = new boolean[]{false};
            out[0] = this.dispatchCellValue(record, code, flags);
            return flags[0];
        } else {
            out[0] = null;
            return false;
        }
    }

    /**
     * Code 20: when IntegerType77 is 2 and LinkType34 is true, it walks all items under the record
     * owner's root and folds the LINKED_TOTAL of each cell whose parent is this record into total
     * through Decimal.addAlias and copyFrom. Otherwise total keeps its initial value.
     */
    protected Decimal collectLinkedTotal(Cell4 record) {
        Decimal total = (new Decimal(StringDecoder.decode(new byte[]{}))).copy();
        this.getContext().enter();
        // Both conditions must hold; a record with IntegerType77 of 2 but LinkType34 false takes
        // the else path and contributes nothing.
        if (record.readField(CellTypes.IntegerType77.code()) == 2 && record.readField(CellTypes.LinkType34.code()).getValue()) {
            Iterator iterator = record.getOwner().getRoot().getItems().iterator();

            Cell5 cell;
            try {
                while (iterator.hasNext()) {
                    cell = (Cell5) iterator.next();
                    if (cell.getParent().sameAs(record)) {
                        Decimal.addAlias(total, cell.readDecimal(CellKey.LINKED_TOTAL)).copyFrom(total);
                    }
                }
            } finally {
                // Runs in finally so the iterator is disposed even when a cast or a read inside
                // the loop throws; it is disposed only when TypeHelper reports it as a
                // CloseableIterator.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }

            }
        } else {
            (new Decimal(StringDecoder.decode(new byte[]{}))).copyFrom(total);
        }

        this.finishStage();
        return total;
    }

    /**
     * Code 19: for records whose IntegerType77 is not 2 and whose LinkType34 is true, it widens an
     * EnumValue span with the LINKED_SPAN of every child cell and looks up the owner field for
     * that span. Every other record gets the owner field for NONE.
     */
    protected Dimension2 resolveOwnerOption(Cell4 record) {
        this.getContext().enter();
        // The IntegerType77 test is the opposite of collectLinkedTotal's, so the two methods cover
        // different record kinds for the same LinkType34 flag.
        if (record.readField(CellTypes.IntegerType77.code()) != 2 && record.readField(CellTypes.LinkType34.code()).getValue()) {
            EnumValue span = EnumValue.NONE.toValue();
            Iterator iterator = record.getOwner().getRoot().getItems().iterator();

            Cell5 cell;
            try {
                while (iterator.hasNext()) {
                    cell = (Cell5) iterator.next();
                    if (cell.getParent().sameAs(record)) {
                        EnumValue.extend(span, cell.readValue(CellKey.LINKED_SPAN.code()).getValue()).assignTo(span);
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }

            }

            // The span gathered over the children picks which owner field is returned; with no
            // matching children the span stays NONE.
            Dimension2 dim = (record.getOwner().getField(span.toValue())).copy();
            this.finishStage();
            return dim;
        } else {
            return record.getOwner().getField(EnumValue.NONE.toValue());
        }
    }

    /**
     * Code 25: a record whose IntegerType77 is not 2 gets its value from
     * Calculator.computeBalance; a record with value 2 folds the AMOUNT of each of its own cells
     * into total instead.
     */
    protected Decimal sumRecords(Cell4 record) {
        this.getContext().enter();
        Decimal total = (new Decimal(StringDecoder.decode(new byte[]{}))).copy();
        if (record.readField(CellTypes.IntegerType77.code()) != 2) {
            (new Calculator()).computeBalance(record).copyFrom(total);
        } else {
            Iterator iterator = record.getCells().iterator();

            try {
                while (iterator.hasNext()) {
                    Cell5 cell = (Cell5) iterator.next();
                    Decimal.addAlias(total, cell.readDecimal(CellKey.AMOUNT)).copyFrom(total);
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }

            }
        }

        this.finishStage();
        return total;
    }

    /**
     * Code 54: returns TextType54 only for records whose IntegerType77 is 0; for any other kind it
     * returns null even when text is stored.
     */
    protected String readDisplayText(Cell4 record) {
        String text = null;
        this.getContext().enter();
        if (record.readField(CellTypes.IntegerType77.code()) == 0) {
            text = record.readField(CellTypes.TextType54.code());
        }

        this.finishStage();
        return text;
    }

    /**
     * Code 55: a non-negative DoubleType55 is returned as stored. A negative value is not
     * returned; it switches to a lookup by the owner's tagKeyDate53 date.
     */
    protected double readDoubleOrRef(Cell4 record) {
        this.getContext().enter();
        double value = record.readField(CellTypes.DoubleType55.code());
        if (value < 0.0) {
            DateValue date = record.getOwner().getDate(KeyTags.tagKeyDate53).toValue();
            // An unset owner date is replaced from the shared DateValue store before it is used as
            // the lookup key for record.getDouble.
            if (DateValue.equalDates(date, DateValue.UNSET)) {
                DateValue.getStore().assignFrom(date);
            }

            return record.getDouble(date.toValue());
        }

        this.finishStage();
        return value;
    }

    /**
     * Code 58: converts the stored TextType57 with RtfTextUtil.toPlainText; a null source gives
     * null without calling the converter.
     */
    protected String readTrimmedText(Cell4 record) {
        this.getContext().enter();
        String text = null;
        String alt = record.readField(CellTypes.TextType57.code());
        if (alt != null) {
            text = RtfTextUtil.toPlainText(alt);
        }

        this.finishStage();
        return text;
    }

    /**
     * Code 65: compares ObjectType6 with ObjectType82 through CommonUtils.percentDiff, on copies
     * so the stored fields are not handed to the helper. The double passes through
     * MathHelper.roundToEven before convertToInt.
     */
    protected int computeRatioInt(Cell4 record) {
        this.getContext().enter();
        Dimension2 first = record.readField(CellTypes.ObjectType6.code()).copy();
        Dimension2 second = record.readField(CellTypes.ObjectType82.code()).copy();
        int ratio = TypeHelper.convertToInt(Double.valueOf(MathHelper.roundToEven(CommonUtils.percentDiff(first.copy(), second.copy()))), 14);
        this.finishStage();
        return ratio;
    }

    /**
     * Code 110: only the context root gets a computed value, after
     * AggregateCalculator.computeTotals has run on it and COMPUTED_DECIMAL has been read. Every
     * other node gets the zero built by TypeHelper.toDecimal(0, 9).
     */
    protected Decimal computeSpanValue(LayoutNode node) {
        this.getContext().enter();
        Decimal total = TypeHelper.toDecimal(0, 9).copy();
        // sameIdentity decides whether this is the root, so a node that only looks like the root
        // does not trigger the aggregate computation.
        if (this.getContext().getRoot().sameIdentity(node)) {
            (new AggregateCalculator()).computeTotals(node);
            node.readDecimal(FieldTypeCodes.COMPUTED_DECIMAL).copyFrom(total);
        }

        this.finishStage();
        return total;
    }

    /**
     * Code 109: for the context root it prepares the tree with TreeMeasurer and returns
     * COMPUTED_DIMENSION; for other nodes it returns the context field for NONE.
     */
    protected Dimension2 findOwnerOption(LayoutNode node) {
        this.getContext().enter();
        Dimension2 dim = new Dimension2();
        if (this.getContext().getRoot().sameIdentity(node)) {
            (new TreeMeasurer()).prepare(node);
            node.readValue(FieldTypeCodes.COMPUTED_DIMENSION.code()).copyTo(dim);
        } else {
            this.getContext().getField(EnumValue.NONE.toValue()).copyTo(dim);
        }

        this.finishStage();
        return dim;
    }

    /**
     * Layout counterpart of runCellTask with the same contract: enabled tasks report unknown codes
     * as false, and a disabled task with flag set dispatches anyway and throws on an unknown code.
     */
    public boolean runLayoutTask(LayoutNode node, int code, boolean flag, Object[] out) {
        int placeholder = 0;
        if (this.isEnabled()) {
            boolean[] flags = new boolean[]{false};
            out[0] = this.dispatchLayoutValue(node, code, flags);
            return flags[0];
        } else {
            if (flag) {
                boolean[] flags = new boolean[]{false};
                out[0] = this.dispatchLayoutValue(node, code, flags);
                if (!flags[0]) {
                    throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
                }

                return true;
            } else {
                out[0] = null;
                return false;
            }
        }
    }

    /**
     * Code 15: takes the first layout segment's bounds value, or NONE when there is no segment,
     * combines it with the node's DURATION through EnumValue.combineWith, and reads the dimension
     * stored under the result.
     */
    protected Dimension2 computeOwnerValue(LayoutNode node) {
        this.getContext().enter();
        Bounds bounds = node.getLayoutState().getSegmentAt(0);
        EnumValue span = (bounds != null ? bounds.getBounds().getValue() : EnumValue.NONE).toValue();
        Dimension2 dim = (node.readDimension(EnumValue.combineWith(node.readValue(FieldTypeCodes.DURATION.code()).getValue(), span).toValue())).copy();
        this.finishStage();
        return dim;
    }

    /**
     * Code 13: when FINISH_TEXT equals StringHelper.EMPTY the node reports UNSET instead of its
     * stored FINISH date; setFlagValueText writes both fields in the same way.
     */
    protected final DateValue readNameDate(LayoutNode node) {
        this.getContext().enter();
        DateValue date = (StringHelper.areEqual(node.readValue(FieldTypeCodes.FINISH_TEXT.code()), StringHelper.EMPTY) ? DateValue.UNSET : node.getDate(FieldTypeCodes.FINISH)).toValue();
        this.finishStage();
        return date;
    }

    /**
     * Code 115: raw FINISH_TEXT, the text counterpart of readNameDate.
     */
    protected String readStringName(LayoutNode node) {
        this.getContext().enter();
        String text = node.readValue(FieldTypeCodes.FINISH_TEXT.code());
        this.finishStage();
        return text;
    }

    /**
     * Code 21: groups always give false, KIND 2 always gives true, and any other kind falls back
     * to KIND_FLAG. applyCount sets KIND_FLAG to true whenever it sets KIND to 2, so the two stay
     * in step.
     */
    protected FlagPair readLevelFlag(LayoutNode node) {
        this.getContext().enter();
        boolean flag;
        if (node.readValue(FieldTypeCodes.IS_GROUP.code())) {
            flag = false;
        } else if (node.readValue(FieldTypeCodes.KIND.code()) == 2) {
            flag = true;
        } else {
            flag = node.readValue(FieldTypeCodes.KIND_FLAG.code()).getValue();
        }

        this.finishStage();
        return new FlagPair(flag);
    }

    /**
     * Code 33: true when EXTRA_VALUE holds any non-null value.
     */
    protected boolean hasNameValue(LayoutNode node) {
        this.getContext().enter();
        boolean present = node.readValue(FieldTypeCodes.EXTRA_VALUE.code()) != null;
        this.finishStage();
        return present;
    }

    /**
     * Code 22: starts from the node's own INHERITED_FLAG and forces it true when the direct
     * parent's flag is set. Only one level is checked, so a flag set on a grandparent alone is not
     * seen.
     */
    protected FlagPair readFlagPair(LayoutNode node) {
        this.getContext().enter();
        FlagPair flag = (node.readValue(FieldTypeCodes.INHERITED_FLAG.code())).copy();
        if (node.getParent() != null && node.getParent().readValue(FieldTypeCodes.INHERITED_FLAG.code()).getValue()) {
            flag.setValue(true);
        }

        this.finishStage();
        return flag;
    }

    protected boolean readBoolFlag(LayoutNode node) {
        this.getContext().enter();
        boolean flag = node.readValue(FieldTypeCodes.BOOL_OPTION.code());
        this.finishStage();
        return flag;
    }

    /**
     * Code 79: returns OFFSET_DURATION, but for group nodes it returns a zero dimension in the
     * same unit, so groups report no offset whatever is stored.
     */
    protected Dimension2 readPositiveDimension(LayoutNode node) {
        this.getContext().enter();
        Dimension2 dim = (node.readValue(FieldTypeCodes.OFFSET_DURATION.code())).copy();
        if (node.readValue(FieldTypeCodes.IS_GROUP.code())) {
            this.getContext().makeDimension((double) 0.0F, dim.getUnitCode()).copyTo(dim);
        }

        this.finishStage();
        return dim;
    }

    /**
     * Code 104: plain-text form of RICH_TEXT; null stays null.
     */
    protected String readDisplayString(LayoutNode node) {
        this.getContext().enter();
        String text = null;
        String alt = node.readValue(FieldTypeCodes.RICH_TEXT.code());
        if (alt != null) {
            text = RtfTextUtil.toPlainText(alt);
        }

        this.finishStage();
        return text;
    }

    /**
     * Code 12: start-side mirror of readNameDate, using START_TEXT and START; setIdentifierText
     * keeps these two fields consistent.
     */
    protected final DateValue readAltDate(LayoutNode node) {
        this.getContext().enter();
        DateValue date = (StringHelper.areEqual(node.readValue(FieldTypeCodes.START_TEXT.code()), StringHelper.EMPTY) ? DateValue.UNSET : node.getDate(FieldTypeCodes.START)).toValue();
        this.finishStage();
        return date;
    }

    /**
     * Code 114: raw START_TEXT.
     */
    protected String readAltString(LayoutNode node) {
        this.getContext().enter();
        String text = node.readValue(FieldTypeCodes.START_TEXT.code());
        this.finishStage();
        return text;
    }

    /**
     * Code 3: groups report 1 unless their KIND is −1; all other nodes report KIND as stored. For
     * example, a group with KIND 3 gives 1, a group with KIND −1 gives −1, and a non-group with
     * KIND 2 gives 2.
     */
    protected int readFlagCount(LayoutNode node) {
        this.getContext().enter();
        int count;
        if (node.readValue(FieldTypeCodes.IS_GROUP.code()) && node.readValue(FieldTypeCodes.KIND.code()) != -1) {
            count = 1;
        } else {
            count = node.readValue(FieldTypeCodes.KIND.code());
        }

        this.finishStage();
        return count;
    }

    /**
     * Code 7: delegates to NameResolver2, passing this task so the resolver can use it; there is
     * no enter/finishStage bracket here.
     */
    protected String readName(LayoutNode node) {
        return (new NameResolver2()).getName(this, node);
    }

    /**
     * Code 8: alternate-name counterpart of readName through the same resolver.
     */
    protected String readAlternateName(LayoutNode node) {
        return (new NameResolver2()).getAlternateName(this, node);
    }

    /**
     * Code 124: asks ConflictDetector about the node inside the usual enter/finishStage bracket.
     */
    protected boolean hasConflict(LayoutNode node) {
        this.getContext().enter();
        boolean conflict = (new ConflictDetector()).hasConflict(node);
        this.finishStage();
        return conflict;
    }

    /**
     * Gate for applyLayoutDateG. An unset date is never eligible, nor is the root when the owner's
     * tagKeyALType35 option is off. Otherwise the result is whether the node's ACTUAL_START
     * compares below UNSET through DateValue.isLessThan.
     */
    private boolean isEligibleForUpdate(LayoutNode node, DateValue date) {
        if (DateValue.equalDates(date, DateValue.UNSET)) {
            return false;
        }
        if (!node.getOwner().lookup(KeyTags.tagKeyALType35.code()).getValue() && node.isRoot()) {
            return false;
        }
        return DateValue.isLessThan(node.getDateByCode(FieldTypeCodes.ACTUAL_START.code()), DateValue.UNSET);
    }

    /**
     * Pushes an actual start date down to a cell and clears its collection. An UNSET date also
     * clears ACTUAL_FINISH, STOP and RESUME. A real date copies the new ACTUAL_START into
     * START_MARK, uses the date as STOP, uses the engine's offsetBy(date) as RESUME, and then
     * updates the result and the render origin.
     */
    protected final void assignPositions(Cell5 cell, DateValue date) {
        cell.setField(CellKey.ACTUAL_START.code(), date.toValue());
        cell.setCollection((LayoutSnapshot) null);
        if (DateValue.equalDates(date, DateValue.UNSET)) {
            cell.setField(CellKey.ACTUAL_FINISH.code(), DateValue.UNSET.toValue());
            cell.setField(CellKey.STOP.code(), DateValue.UNSET.toValue());
            cell.setField(CellKey.RESUME.code(), DateValue.UNSET.toValue());
        } else {
            // Reads ACTUAL_START back from the cell after it was set, so START_MARK matches the
            // value just written.
            cell.setField(CellKey.START_MARK.code(), cell.getDate(CellKey.ACTUAL_START).toValue());
            cell.setField(CellKey.STOP.code(), date.toValue());
            cell.setField(CellKey.RESUME.code(), cell.getEngine().offsetBy(date.toValue()).toValue());
            cell.updateResult();
            cell.setRenderOrigin(date.toValue());
        }

    }

    /**
     * Empty hook; setCellValue code 5 routes here, and subclasses override it to react to the
     * value.
     */
    protected void onCellDecimalSet(Cell5 cell, Decimal total) {
    }

    /**
     * Empty hook for setCellValue code 6; applyLayoutEnd also calls it with the node's first item
     * when the node has a single root or exactly one item.
     */
    protected void onCellDateSet(Cell5 cell, DateValue date) {
    }

    /**
     * Empty hook for setCellValue code 7.
     */
    protected void onCellDecimalChanged(Cell5 cell, Decimal total) {
    }

    /**
     * Empty hook for setCellValue code 10.
     */
    protected void onCellDimensionSet(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Empty hook for setCellValue code 8.
     */
    protected void onCellDateChanged(Cell5 cell, DateValue date) {
    }

    /**
     * Empty hook for setCellValue code 9.
     */
    protected void onCellDimensionChanged(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Empty hook for setCellValue code 61.
     */
    protected void onCellDecimalStored(Cell5 cell, Decimal total) {
    }

    /**
     * Empty hook for setCellValue code 60.
     */
    protected void onCellDimensionStored(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Cell setter switch. A disabled task returns false before the code is examined; an enabled
     * task returns true for each listed code and false for anything else. Values are converted
     * with TypeHelper.castTo, except for codes 14 and 51.
     */
    public boolean setCellValue(Cell5 cell, int code, Object value) {
        if (!this.isEnabled()) {
            return false;
        } else {
            switch (code) {
                case 4:
                    this.onCellCount(cell, TypeHelper.castTo(value, int.class).intValue());
                    return true;
                case 5:
                    this.onCellDecimalSet(cell, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                    return true;
                case 6:
                    this.onCellDateSet(cell, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                    return true;
                case 7:
                    this.onCellDecimalChanged(cell, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                    return true;
                case 8:
                    this.onCellDateChanged(cell, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                    return true;
                case 9:
                    this.onCellDimensionChanged(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 10:
                    this.onCellDimensionSet(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 13:
                    this.onCellDecimalAssigned(cell, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                    return true;
                case 14:
                    // Direct Integer cast: a value of another type throws ClassCastException here,
                    // and a null value throws NullPointerException when it is unboxed for the int
                    // parameter. Code 51 below behaves the same way.
                    this.applyCellIndex(cell, (Integer) value);
                    return true;
                case 17:
                    this.onCellDimensionAssigned(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 18:
                    this.applyCellDate(cell, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                    return true;
                case 32:
                    this.onCellDecimalReset(cell, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                    return true;
                case 33:
                    this.onCellDimensionReset(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 35:
                    this.onCellDimensionFlag(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 36:
                    this.onCellDecimalFlag(cell, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                    return true;
                case 37:
                    this.onCellDecimalLink(cell, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                    return true;
                case 38:
                    this.onCellDimensionLink(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 39:
                    this.onCellDimensionMark(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 41:
                    this.applyCellDateFlag(cell, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                    return true;
                case 47:
                    this.onCellScale(cell, TypeHelper.castTo(value, double.class).doubleValue());
                    return true;
                case 50:
                    this.onCellDimensionExtra(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 51:
                    this.onCellIndex(cell, (Integer) value);
                    return true;
                case 60:
                    this.onCellDimensionStored(cell, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                    return true;
                case 61:
                    this.onCellDecimalStored(cell, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Empty hook for setCellValue code 13.
     */
    protected void onCellDecimalAssigned(Cell5 cell, Decimal total) {
    }

    /**
     * Code 14: writing the current MODE is a no-op. A real change first drops the cell's revision,
     * then stores the new MODE.
     */
    protected void applyCellIndex(Cell5 cell, int index) {
        this.getContext().enter();
        if (cell.readValue(CellKey.MODE.code()) == index) {
            this.finishStage();
        } else {
            cell.setRevision((CellRevision) null);
            cell.setField(CellKey.MODE.code(), index);
            this.finishStage();
        }
    }

    /**
     * Empty hook for setCellValue code 17.
     */
    protected void onCellDimensionAssigned(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Code 18: the FINISH_MARK counterpart of applyCellIndex. When the value changes, the previous
     * date is unregistered from the engine before the new one is stored.
     */
    protected void applyCellDate(Cell5 cell, DateValue date) {
        this.getContext().enter();
        DateValue previous = (cell.getDateByCode(CellKey.FINISH_MARK.code())).toValue();
        if (DateValue.equalDates(previous, date)) {
            this.finishStage();
        } else {
            // The unregister step runs only when the tick values differ, so dates that are unequal
            // by equalDates but carry the same ticks leave the engine registration untouched.
            if (DateValue.isDifferent(previous.getTicks(), date.getTicks())) {
                cell.getEngine().unregisterDate(previous.toValue());
            }

            cell.setField(CellKey.FINISH_MARK.code(), date.toValue());
            this.finishStage();
        }
    }

    /**
     * Empty hook for setCellValue code 32.
     */
    protected void onCellDecimalReset(Cell5 cell, Decimal total) {
    }

    /**
     * Empty hook for setCellValue code 33.
     */
    protected void onCellDimensionReset(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Empty hook for setCellValue code 4.
     */
    protected void onCellCount(Cell5 cell, int count) {
    }

    /**
     * Empty hook for setCellValue code 35.
     */
    protected void onCellDimensionFlag(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Empty hook for setCellValue code 36.
     */
    protected void onCellDecimalFlag(Cell5 cell, Decimal total) {
    }

    /**
     * Empty hook for setCellValue code 37.
     */
    protected void onCellDecimalLink(Cell5 cell, Decimal total) {
    }

    /**
     * Empty hook for setCellValue code 38.
     */
    protected void onCellDimensionLink(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Empty hook for setCellValue code 39.
     */
    protected void onCellDimensionMark(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Code 41: same flow as applyCellDate, but for START_MARK.
     */
    protected void applyCellDateFlag(Cell5 cell, DateValue date) {
        this.getContext().enter();
        DateValue previous = (cell.getDateByCode(CellKey.START_MARK.code())).toValue();
        if (DateValue.equalDates(previous, date)) {
            this.finishStage();
        } else {
            if (DateValue.isDifferent(previous.getTicks(), date.getTicks())) {
                cell.getEngine().unregisterDate(previous.toValue());
            }

            cell.setField(CellKey.START_MARK.code(), date.toValue());
            this.finishStage();
        }
    }

    /**
     * Empty hook for setCellValue code 47.
     */
    protected void onCellScale(Cell5 cell, double scale) {
    }

    /**
     * Empty hook for setCellValue code 50.
     */
    protected void onCellDimensionExtra(Cell5 cell, Dimension2 dim) {
    }

    /**
     * Empty hook for setCellValue code 51.
     */
    protected void onCellIndex(Cell5 cell, int index) {
    }

    /**
     * Copies the node's ACTUAL_START onto each of its items whose own ACTUAL_START differs,
     * through assignPositions; items already matching are left untouched. applyLayoutDateF calls
     * it after changing ACTUAL_START.
     */
    private void updateOwnerAlignment(LayoutNode node) {
        DateValue date = (node.getDate(FieldTypeCodes.ACTUAL_START)).toValue();
        Iterator iterator = node.getItems().iterator();

        try {
            while (iterator.hasNext()) {
                Cell5 cell = (Cell5) iterator.next();
                if (DateValue.isDifferent(cell.getDate(CellKey.ACTUAL_START), date)) {
                    this.assignPositions(cell, date.toValue());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }

        }

    }

    /**
     * Applies a constraint date according to CONSTRAINT_KIND. Kinds 2 and 3 overwrite START or
     * FINISH and re-run PositionUpdater, kinds 4 to 7 go to the four placement helpers, and any
     * other kind leaves the node unchanged.
     */
    private void applyLayoutPosition(LayoutNode node, DateValue date) {
        // Fetched before the switch because only kinds 6 and 7 need it.
        LayoutNode2 helper = node.getLayoutHelper();
        switch (node.readValue(FieldTypeCodes.CONSTRAINT_KIND.code())) {
            case 2:
                node.setField(FieldTypeCodes.START.code(), date.toValue());
                node.attachToParent();
                (new PositionUpdater()).update(node);
                break;
            case 3:
                node.setField(FieldTypeCodes.FINISH.code(), date.toValue());
                node.attachAsChild();
                (new PositionUpdater()).update(node);
                break;
            case 4:
                this.applyPlacementA(node, date.toValue());
                break;
            case 5:
                this.applyPlacementB(node, date.toValue());
                break;
            case 6:
                this.applyPlacementC(node, date.toValue(), helper);
                break;
            case 7:
                this.applyPlacementD(node, date.toValue(), helper);
        }

    }

    /**
     * Code 25: stores a copy of the flag as OPTION_FLAG without any further layout work.
     */
    protected void setLayoutFlag(LayoutNode node, FlagPair flag) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.OPTION_FLAG.code(), (Object) flag.copy());
        this.finishStage();
    }

    /**
     * Record setter switch. Codes 57 and 58 are handled even when the task is disabled; every
     * other code needs isEnabled.
     */
    public boolean setCellSectionValue(Cell4 record, int code, Object value) {
        switch (code) {
            case 57:
                this.setDisplayValue(record, (String) value);
                return true;
            case 58:
                this.applyTextSource(record, (String) value);
                return true;
            default:
                if (!this.isEnabled()) {
                    return false;
                } else {
                    // Codes 2, 3, 25, 60, 69 and 70 are accepted and reported as handled but
                    // change nothing.
                    switch (code) {
                        case 0:
                            this.applyTextDefault(record, (String) value);
                            return true;
                        case 2:
                        case 3:
                        case 25:
                        case 60:
                        case 69:
                        case 70:
                            return true;
                        case 21:
                            this.assignReferenceNode(record, (LayoutNode2) value);
                            return true;
                        case 27:
                            this.applyTotalDecimal(record, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                            return true;
                        case 37:
                            this.applyFlagValue(record, ((FlagPair) TypeHelper.castTo(value, FlagPair.class)).copy());
                            return true;
                        case 42:
                            this.setReferenceText(record, (String) value);
                            return true;
                        case 61:
                            this.applyStoredDecimal(record, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                            return true;
                        case 74:
                            this.applyAltDecimal(record, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                            return true;
                        case 77:
                            this.applyIntegerValue(record, (Integer) value);
                            return true;
                        default:
                            return false;
                    }
                }
        }
    }

    /**
     * Code 21: a blank helper is rejected with an exception before the context is entered. The
     * rest of the work depends on whether the record already holds a reference node.
     */
    protected void assignReferenceNode(Cell4 record, LayoutNode2 helper) {
        if (helper != null && helper.isBlank()) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            this.getContext().enter();
            // First assignment: the helper is stored, the record is registered as its listener,
            // and the helper is parented to the context's tagKeyCategory21 node unless both have
            // the same id. When that lookup is null, the helper's parent is cleared.
            if (record.readField(CellTypes.ReferenceType21.code()) == null) {
                LayoutNode2 previous = this.getContext().lookup(KeyTags.tagKeyCategory21.code());
                record.setField(CellTypes.ReferenceType21.code(), helper);
                if (helper != null) {
                    helper.setListener(record);
                    if (previous != null) {
                        if (helper.getId() != previous.getId()) {
                            helper.setParent(previous);
                        }
                    } else {
                        helper.setParent((LayoutNode2) null);
                    }
                }
            } else {
                // A reference already exists: it is kept rather than replaced, the record is
                // re-registered as its listener, and it is parented under the new helper when that
                // helper is non-null and the existing node has no parent or a different id.
                LayoutNode2 previous = (LayoutNode2) record.readField(CellTypes.ReferenceType21.code());
                if (previous != null) {
                    previous.setListener(record);
                    boolean shouldLink = helper != null && (previous.getParent() == null || previous.getId() != helper.getId());
                    if (shouldLink) {
                        previous.setParent(helper);
                    }
                }
            }

            this.finishStage();
        }
    }

    /**
     * Code 27: hands the amount straight to Calculator.applyAmount, without an enter/finishStage
     * bracket in this class.
     */
    protected void applyTotalDecimal(Cell4 record, Decimal total) {
        (new Calculator()).applyAmount(record, total.copy());
    }

    /**
     * Code 42: stores TextType42 and mirrors the same text onto the record's reference node when
     * one is set, so both show the same text.
     */
    protected void setReferenceText(Cell4 record, String text) {
        this.getContext().enter();
        record.setField(CellTypes.TextType42.code(), text);
        if (record.readField(CellTypes.ReferenceType21.code()) != null) {
            ((LayoutNode2) record.readField(CellTypes.ReferenceType21.code())).setText(text);
        }

        this.finishStage();
    }

    /**
     * Code 37: a true flag also forces IntegerType77 to 2 before LinkType37 is stored.
     * applyIntegerValue does the reverse, setting LinkType37 true whenever IntegerType77 becomes
     * 2.
     */
    protected void applyFlagValue(Cell4 record, FlagPair flag) {
        this.getContext().enter();
        if (flag.getValue()) {
            record.setField(CellTypes.IntegerType77.code(), 2);
        }

        record.setField(CellTypes.LinkType37.code(), (Object) flag.copy());
        this.finishStage();
    }

    /**
     * Code 0: stores the text, and when it is not null or empty also stores its first character in
     * TextType48 and re-resolves the sheet. For example, "Budget" stores "B" in TextType48; a null
     * or empty text skips both steps.
     */
    protected void applyTextDefault(Cell4 record, String text) {
        this.getContext().enter();
        record.setField(CellTypes.TextType0.code(), text);
        if (!StringHelper.isNullOrEmpty(text)) {
            record.setField(CellTypes.TextType48.code(), StringHelper.substring(text, 0, 1));
            (new IterativeCalculator()).resolveSheet(record);
        }

        this.finishStage();
    }

    /**
     * Code 57: TextType57 keeps the text as given and TextType58 receives RtfTextUtil.toPlainText
     * of it, so the two fields hold the source and plain forms.
     */
    protected void setDisplayValue(Cell4 record, String text) {
        if (text == null) {
            record.setTypedField(String.class, CellTypes.TextType57.code(), (String) null);
            record.setTypedField(String.class, CellTypes.TextType58.code(), (String) null);
        }

        record.setTypedField(String.class, CellTypes.TextType57.code(), text);
        String plain = RtfTextUtil.toPlainText(text);
        record.setTypedField(String.class, CellTypes.TextType58.code(), plain);
    }

    /**
     * Code 58: the field roles are swapped compared with setDisplayValue. The given text goes into
     * TextType58 and its RtfTextUtil.unescape result into TextType57; a null text clears both.
     */
    protected void applyTextSource(Cell4 record, String text) {
        if (text == null) {
            record.setTypedField(String.class, CellTypes.TextType57.code(), (String) null);
            record.setTypedField(String.class, CellTypes.TextType58.code(), (String) null);
        } else {
            String plain = RtfTextUtil.unescape(text);
            record.setTypedField(String.class, CellTypes.TextType58.code(), text);
            record.setTypedField(String.class, CellTypes.TextType57.code(), plain);
        }
    }

    /**
     * Code 61: stores DecimalType61 and recalculates the record before any cell, so each cell is
     * updated against the recalculated record. One CellCalculator serves all cells, while a new
     * AnnotationCleaner refreshes each cell's details.
     */
    protected void applyStoredDecimal(Cell4 record, Decimal total) {
        this.getContext().enter();
        record.setField(CellTypes.DecimalType61.code(), total.copy());
        (new Calculator()).recalculate(record);
        CellCalculator calculator = new CellCalculator();
        Iterator iterator = record.getCells().iterator();

        try {
            while (iterator.hasNext()) {
                Cell5 cell = (Cell5) iterator.next();
                calculator.update(cell);
                (new AnnotationCleaner()).refresh(cell.getDetails());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }

        }

        this.finishStage();
    }

    /**
     * Code 74: same sequence as applyStoredDecimal for DecimalType74, except each cell's revision
     * is dropped before its update.
     */
    protected void applyAltDecimal(Cell4 record, Decimal total) {
        this.getContext().enter();
        record.setField(CellTypes.DecimalType74.code(), total.copy());
        (new Calculator()).recalculate(record);
        CellCalculator calculator = new CellCalculator();
        Iterator iterator = record.getCells().iterator();

        try {
            while (iterator.hasNext()) {
                Cell5 cell = (Cell5) iterator.next();
                cell.setRevision((CellRevision) null);
                calculator.update(cell);
                (new AnnotationCleaner()).refresh(cell.getDetails());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }

        }

        this.finishStage();
    }

    /**
     * Code 77: writing the current value is a no-op. Changing it to 2 also sets LinkType37 to
     * true, keeping the pairing that applyFlagValue enforces from the other side.
     */
    protected void applyIntegerValue(Cell4 record, int value) {
        this.getContext().enter();
        if (record.readField(CellTypes.IntegerType77.code()) == value) {
            this.finishStage();
        } else {
            record.setField(CellTypes.IntegerType77.code(), value);
            if (value == 2) {
                record.setField(CellTypes.LinkType37.code(), (Object) new FlagPair(true));
            }

            this.finishStage();
        }
    }

    /**
     * Code 113: stores INHERITABLE_FLAG, spreads it through a group's subtree, then finishes the
     * root layout, commits resources and flushes the context in that order before closing the
     * stage.
     */
    protected void applyFlagDecimal(LayoutNode node, FlagPair flag) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.INHERITABLE_FLAG.code(), (Object) flag.copy());
        if (node.readValue(FieldTypeCodes.IS_GROUP.code())) {
            // Only groups are walked. ParentValueCopier copies each inserted node's parent flag
            // down, so descendants end up with the value just written on this node.
            NodeWalker.walk(node, new ParentValueCopier(), 0);
        }

        this.getContext().getRoot().finishLayout();
        this.commitResources();
        this.getContext().flush();
        this.finishStage();
    }

    /**
     * Code 58: writing an equal ACTUAL_DURATION is a no-op. A new value also replaces DURATION and
     * SNAPSHOT_DURATION when it differs from DURATION, and a NONE value clears both percentages
     * and all actual, stop and resume dates. Then layoutRight runs and the percent is recalculated
     * through PageLayouter.
     */
    protected void applyLayoutDimension(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        if (EnumValue.equal(dim.getValue(), node.readValue(FieldTypeCodes.ACTUAL_DURATION.code()).getValue())) {
            this.finishStage();
        } else {
            node.setField(FieldTypeCodes.ACTUAL_DURATION.code(), dim.copy());
            node.setField(FieldTypeCodes.DURATION_UNIT.code(), dim.getUnitCode());
            if (EnumValue.differentFrom(dim.getValue(), node.readValue(FieldTypeCodes.DURATION.code()).getValue())) {
                node.setField(FieldTypeCodes.DURATION.code(), dim.copy());
                node.setField(FieldTypeCodes.SNAPSHOT_DURATION.code(), dim.copy());
            }

            // A NONE actual duration resets progress entirely: both percentages go to 0 and the
            // four dates go to UNSET.
            if (EnumValue.equal(dim.getValue(), EnumValue.NONE)) {
                node.setField(FieldTypeCodes.PERCENT.code(), 0);
                node.setField(FieldTypeCodes.OTHER_PERCENT.code(), 0);
                node.setField(FieldTypeCodes.ACTUAL_START.code(), DateValue.UNSET.toValue());
                node.setField(FieldTypeCodes.ACTUAL_FINISH.code(), DateValue.UNSET.toValue());
                node.setField(FieldTypeCodes.STOP.code(), DateValue.UNSET.toValue());
                node.setField(FieldTypeCodes.RESUME.code(), DateValue.UNSET.toValue());
            }

            (new TreeMeasurer()).layoutRight(node);
            PageLayouter.applyPercent(node, CommonUtils.percentDiff((dim.copy()), (node.readValue(FieldTypeCodes.DURATION.code())).copy()));
            this.finishStage();
        }
    }

    /**
     * Code 57: ACTUAL_FINISH is stored for any date, including UNSET. Only a real date fills the
     * remaining dates, prepares the finish layout and sets the percent to 100, all inside a pushed
     * DelegatingStage.
     */
    protected void applyLayoutEnd(LayoutNode node, DateValue date) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.ACTUAL_FINISH.code(), date.toValue());
        if (DateValue.isDifferent(date, DateValue.UNSET)) {
            // The pushed stage wraps this task and is disposed in finally, so it ends even if a
            // step inside throws; the null check covers a push that returns nothing.
            ParagraphLayoutTask stage = this.getContext().pushStage(new DelegatingStage(this));

            try {
                // A finish without a recorded start takes START as its actual start, so a node
                // never ends up with ACTUAL_FINISH set while ACTUAL_START stays unset.
                if (DateValue.equalDates(node.getDate(FieldTypeCodes.ACTUAL_START), DateValue.UNSET)) {
                    node.setField(FieldTypeCodes.ACTUAL_START.code(), node.getDate(FieldTypeCodes.START).toValue());
                }

                node.setField(FieldTypeCodes.STOP.code(), date.toValue());
                node.setField(FieldTypeCodes.RESUME.code(), date.toValue());
                node.setField(FieldTypeCodes.FINISH.code(), date.toValue());
                node.finishLayoutPrepare();
                // Nodes with a single root or exactly one item also pass the date to the
                // onCellDateSet hook for their first item; both branches set the percent to 100.
                if (!node.isSingleRoot() && node.getItems().size() != 1) {
                    PageLayouter.applyPercent(node, 100.0);
                } else {
                    this.onCellDateSet(node.getItems().itemAt(0), date.toValue());
                    PageLayouter.applyPercent(node, 100.0);
                }
            } finally {
                if (stage != null) {
                    stage.dispose();
                }

            }

            this.finishStage();
        } else {
            this.finishStage();
        }
    }

    /**
     * Code 62: stores EXTRA_DIMENSION only.
     */
    protected void applyLayoutDimensionAlt(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.EXTRA_DIMENSION.code(), dim.copy());
        this.finishStage();
    }

    /**
     * Code 56: writing an equal ACTUAL_START is a no-op. A real date also realigns the node's
     * items, moves START, STOP and RESUME, re-attaches the node and refreshes the early and
     * snapshot dates; an UNSET date only resets the percent to 0.
     */
    protected void applyLayoutDateF(LayoutNode node, DateValue date) {
        this.getContext().enter();
        if (DateValue.equalDates(node.getDate(FieldTypeCodes.ACTUAL_START), date)) {
            this.finishStage();
        } else {
            node.setField(FieldTypeCodes.ACTUAL_START.code(), date.toValue());
            if (DateValue.isDifferent(date, DateValue.UNSET)) {
                LayoutNode2 helper = node.getLayoutHelper();
                this.updateOwnerAlignment(node);
                node.setField(FieldTypeCodes.START.code(), node.getDate(FieldTypeCodes.ACTUAL_START).toValue());
                node.setField(FieldTypeCodes.STOP.code(), date.toValue());
                // RESUME stays on the date itself unless the helper reports a visible span at that
                // date, in which case it moves to the helper's next hit.
                node.setField(FieldTypeCodes.RESUME.code(), (!helper.hasVisibleSpan(date.toValue()) ? date : helper.findNextHit(date.toValue())).toValue());
                // attachToParent runs before the EARLY_* and SNAPSHOT_START copies, so those
                // fields capture START and FINISH as they are after the re-attach.
                node.attachToParent();
                node.setField(FieldTypeCodes.EARLY_START.code(), node.getDate(FieldTypeCodes.START).toValue());
                node.setField(FieldTypeCodes.EARLY_FINISH.code(), node.getDate(FieldTypeCodes.FINISH).toValue());
                node.setField(FieldTypeCodes.SNAPSHOT_START.code(), node.getDate(FieldTypeCodes.START).toValue());
            } else {
                PageLayouter.applyPercent(node, 0.0);
            }

            this.finishStage();
        }
    }

    /**
     * Code 61: bounds are updated for any value, but layoutCenter and the percent update run only
     * when the new ACTUAL_WORK is above NONE and differs from the previous value captured before
     * the overwrite.
     */
    protected void applyLayoutDimensionE(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        Dimension2 previous = (node.readValue(FieldTypeCodes.ACTUAL_WORK.code())).copy();
        node.setField(FieldTypeCodes.ACTUAL_WORK.code(), dim.copy());
        (new BoundsUpdater()).setBounds(node, dim.copy());
        if (EnumValue.greaterThan(dim.getValue(), EnumValue.NONE) && EnumValue.notEqual(previous.getValue(), dim.getValue())) {
            (new TreeMeasurer()).layoutCenter(node);
            PageLayouter.applyPercent(node, CommonUtils.percentDiff((dim.copy()), (node.readValue(FieldTypeCodes.WORK.code())).copy()));
        }

        this.finishStage();
    }

    /**
     * Code 110: stores COMPUTED_DECIMAL, which computeSpanValue reads back for the root.
     */
    protected void applyLayoutDecimal(LayoutNode node, Decimal total) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.COMPUTED_DECIMAL.code(), total.copy());
        this.finishStage();
    }

    /**
     * Code 109: stores COMPUTED_DIMENSION, which findOwnerOption reads back for the root.
     */
    protected void setLayoutDimensionF(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.COMPUTED_DIMENSION.code(), dim.copy());
        this.finishStage();
    }

    /**
     * Layout setter switch. Codes 104 and 105 bypass isEnabled; all other codes return false on a
     * disabled task, and unknown codes return false on an enabled one.
     */
    public boolean setLayoutValue(LayoutNode node, int code, Object value) {
        switch (code) {
            case 104:
                this.setDisplayTextSource(node, (String) value);
                return true;
            case 105:
                this.setTextValueEnd(node, (String) value);
                return true;
            default:
                if (!this.isEnabled()) {
                    return false;
                } else {
                    switch (code) {
                        case 1:
                            this.applyLayoutLevel(node, TypeHelper.castTo(value, int.class).intValue());
                            return true;
                        case 3:
                            this.applyCount(node, (Integer) value);
                            return true;
                        case 10:
                            this.applyCountLimit(node, TypeHelper.castTo(value, int.class).intValue());
                            return true;
                        case 12:
                            this.applyLayoutDateE(node, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                            return true;
                        case 13:
                            this.applyLayoutDateI(node, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                            return true;
                        case 14:
                            this.applyPrimaryDimension(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 17:
                            this.applyOwnerDimension(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 18:
                            this.applyOwnerDate(node, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                            return true;
                        case 25:
                            this.setLayoutFlag(node, ((FlagPair) TypeHelper.castTo(value, FlagPair.class)).copy());
                            return true;
                        // offsets arrive as tenths
                        case 46:
                            // Direct Integer cast, so a non-Integer value throws
                            // ClassCastException. The value is divided by ten before storing: 25
                            // becomes 2.5, and codes 47 to 49 behave the same for their offsets.
                            node.setField(FieldTypeCodes.FIRST_OFFSET.code(), EnumValue.fromScaled((double) ((Integer) value) / (double) 10.0F).toValue());
                            return true;
                        case 47:
                            node.setField(FieldTypeCodes.SECOND_OFFSET.code(), EnumValue.fromScaled((double) ((Integer) value) / (double) 10.0F).toValue());
                            return true;
                        case 48:
                            node.setField(FieldTypeCodes.THIRD_OFFSET.code(), EnumValue.fromScaled((double) ((Integer) value) / (double) 10.0F).toValue());
                            return true;
                        case 49:
                            node.setField(FieldTypeCodes.FOURTH_OFFSET.code(), EnumValue.fromScaled((double) ((Integer) value) / (double) 10.0F).toValue());
                            return true;
                        case 50:
                            this.setScaleValue(node, TypeHelper.castTo(value, double.class).doubleValue());
                            return true;
                        case 52:
                            this.applyLayoutIndex(node, TypeHelper.castTo(value, int.class).intValue());
                            return true;
                        case 53:
                            this.applyLayoutCount(node, TypeHelper.castTo(value, int.class).intValue());
                            return true;
                        case 54:
                        // Codes 54 and 59 share one setter, so both overwrite TOTAL and AMOUNT in
                        // the same way.
                        case 59:
                            this.setDecimalValue(node, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                            return true;
                        case 55:
                            this.applyLayoutDecimalAlt(node, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                            return true;
                        case 56:
                            this.applyLayoutDateF(node, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                            return true;
                        case 57:
                            this.applyLayoutEnd(node, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                            return true;
                        case 58:
                            this.applyLayoutDimension(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 61:
                            this.applyLayoutDimensionE(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 62:
                            this.applyLayoutDimensionAlt(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 63:
                            this.applyLayoutDimensionF(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 65:
                            this.applyLayoutDimensionG(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 68:
                            this.applyLayoutDimensionH(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 69:
                            this.applyLayoutDecimalStore(node, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                            return true;
                        case 73:
                            this.applyDepth(node, (Integer) value);
                            return true;
                        case 74:
                            this.assignLayoutHelper(node, (LayoutNode2) value);
                            return true;
                        case 75:
                            this.applyLayoutDateG(node, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                            return true;
                        case 76:
                            this.applyLayoutDateH(node, ((DateValue) TypeHelper.castTo(value, DateValue.class)).toValue());
                            return true;
                        case 79:
                            this.applyLayoutDimensionI(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 84:
                            this.setDisplayText(node, (String) value);
                            return true;
                        case 109:
                            this.setLayoutDimensionF(node, ((Dimension2) TypeHelper.castTo(value, Dimension2.class)).copy());
                            return true;
                        case 110:
                            this.applyLayoutDecimal(node, ((Decimal) TypeHelper.castTo(value, Decimal.class)).copy());
                            return true;
                        case 113:
                            this.applyFlagDecimal(node, ((FlagPair) TypeHelper.castTo(value, FlagPair.class)).copy());
                            return true;
                        case 114:
                            this.setIdentifierText(node, (String) value);
                            return true;
                        case 115:
                            this.setFlagValueText(node, (String) value);
                            return true;
                        default:
                            return false;
                    }
                }
        }
    }

    /**
     * Code 74: a blank helper is rejected before the context is entered; otherwise HELPER is
     * replaced and the node's annotations are cleared.
     */
    protected void assignLayoutHelper(LayoutNode node, LayoutNode2 helper) {
        if (helper != null && helper.isBlank()) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            this.getContext().enter();
            node.setField(FieldTypeCodes.HELPER.code(), helper);
            (new AnnotationCleaner()).clearAnnotations(node);
            this.finishStage();
        }
    }

    /**
     * For non-group nodes whose START differs from their parent's, it pins START as a kind-4
     * constraint and lowers the context's tagKeyDate13 date when this START is earlier, so that
     * date tracks the earliest pinned start.
     */
    protected final void updateStartMarker(LayoutNode node) {
        if (!node.readValue(FieldTypeCodes.IS_GROUP.code()) && node.getParent() != null && DateValue.isDifferent(node.getDate(FieldTypeCodes.START), node.getParent().getDate(FieldTypeCodes.START))) {
            node.setField(FieldTypeCodes.CONSTRAINT_DATE.code(), node.getDate(FieldTypeCodes.START).toValue());
            node.setField(FieldTypeCodes.CONSTRAINT_KIND.code(), 4);
            if (DateValue.isEarlierThan(node.getDate(FieldTypeCodes.START), this.getContext().getDate(KeyTags.tagKeyDate13))) {
                this.getContext().setField(KeyTags.tagKeyDate13.code(), node.getDate(FieldTypeCodes.START).toValue());
            }
        }

    }

    /**
     * Code 75: CONSTRAINT_DATE is stored whether or not the node is eligible. Only eligible nodes
     * get the constraint applied through applyLayoutPosition and have OFFSET_DURATION reset to
     * zero in its existing unit.
     */
    protected void applyLayoutDateG(LayoutNode node, DateValue date) {
        node.getOwner().enter();
        node.setField(FieldTypeCodes.CONSTRAINT_DATE.code(), date.toValue());
        if (!this.isEligibleForUpdate(node, date.toValue())) {
            this.finishStage();
        } else {
            this.applyLayoutPosition(node, date.toValue());
            node.setField(FieldTypeCodes.OFFSET_DURATION.code(), this.getContext().makeDimension((double) 0.0F, node.readValue(FieldTypeCodes.OFFSET_DURATION.code()).getUnitCode()).copy());
            this.finishStage();
        }
    }

    /**
     * Code 73: the value is written as CONSTRAINT_KIND and then handed to DepthProcessor along
     * with the node.
     */
    protected void applyDepth(LayoutNode node, int depth) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.CONSTRAINT_KIND.code(), depth);
        (new DepthProcessor()).layoutDepth(node, depth);
        this.finishStage();
    }

    /**
     * Codes 54/59: a TOTAL equal to Decimal.MinValue counts as uninitialised and is reset first.
     * For a node that is not fully visible, AMOUNT becomes the difference from the old TOTAL: old
     * TOTAL 100 and new total 140 give AMOUNT 40.
     */
    protected void setDecimalValue(LayoutNode node, Decimal total) {
        this.getContext().enter();
        if (Decimal.equalsValue(node.readDecimal(FieldTypeCodes.TOTAL), Decimal.MinValue)) {
            node.setField(FieldTypeCodes.TOTAL.code(), (new Decimal(StringDecoder.decode(new byte[]{}))).copy());
        }

        if (node.isFullyVisible()) {
            node.setField(FieldTypeCodes.AMOUNT.code(), Double.valueOf(TypeHelper.toDouble(total, 15)));
        } else {
            // AMOUNT must be computed before TOTAL is overwritten on the next line, otherwise the
            // difference would be taken against the new value.
            node.setField(FieldTypeCodes.AMOUNT.code(), Double.valueOf(TypeHelper.toDouble(Decimal.subtractAlias(total, node.readDecimal(FieldTypeCodes.TOTAL)), 15)));
        }

        node.setField(FieldTypeCodes.TOTAL.code(), total.copy());
        this.updateTotals(node);
        this.finishStage();
    }

    /**
     * Code 76: stores MARK_DATE only.
     */
    protected void applyLayoutDateH(LayoutNode node, DateValue date) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.MARK_DATE.code(), date.toValue());
        this.finishStage();
    }

    /**
     * Code 14: sets DURATION, SNAPSHOT_DURATION and the unit, and re-lays out positive durations.
     * It then shifts the node from the previous duration to the new one and recalculates PERCENT
     * from ACTUAL_DURATION against the new duration.
     */
    protected void applyPrimaryDimension(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        // Captured before the overwrite because applyShift needs both the old and the new
        // duration.
        Dimension2 previous = (node.readValue(FieldTypeCodes.DURATION.code())).copy();
        node.setField(FieldTypeCodes.SNAPSHOT_DURATION.code(), dim.copy());
        node.setField(FieldTypeCodes.DURATION.code(), dim.copy());
        node.setField(FieldTypeCodes.DURATION_UNIT.code(), dim.getUnitCode());
        if (EnumValue.greaterThan(dim.getValue(), EnumValue.NONE)) {
            (new TreeMeasurer()).layoutRight(node);
            // The context's tagKeyALType12 option selects the attach direction: attachToParent
            // when set, attachAsChild otherwise.
            if (node.getOwner().lookup(KeyTags.tagKeyALType12.code()).getValue()) {
                node.attachToParent();
            } else {
                node.attachAsChild();
            }

            if (!node.readValue(FieldTypeCodes.IS_GROUP.code())) {
                (new PositionUpdater()).update(node);
                node.copyPositions();
                // Fractional durations on non-group nodes also pin a constraint through
                // updateFinishMarker.
                if (dim.hasFraction()) {
                    this.updateFinishMarker(node);
                }
            }
        }

        node.applyShift(previous.copy(), dim.copy());
        if (EnumValue.equal(dim.getValue(), EnumValue.NONE)) {
            if (node.readValue(FieldTypeCodes.PERCENT.code()) > 0) {
                node.setField(FieldTypeCodes.PERCENT.code(), 100);
            }

            node.setField(FieldTypeCodes.ACTUAL_DURATION.code(), this.getContext().zeroDimension().copy());
        }

        // PERCENT is derived from ACTUAL_DURATION against the new duration, rounded with
        // roundToEven and converted to int.
        node.setField(FieldTypeCodes.PERCENT.code(), TypeHelper.convertToInt(Double.valueOf(MathHelper.roundToEven(CommonUtils.percentDiff(node.readValue(FieldTypeCodes.ACTUAL_DURATION.code()).copy(), dim.copy()))), 14));
        this.finishStage();
    }

    /**
     * Code 13: a date whose value is NONE is first adjusted by the context's tagKeyDate24 value.
     * FINISH_TEXT is cleared, the node is attached as a child, and positions are updated and
     * copied.
     */
    protected void applyLayoutDateI(LayoutNode node, DateValue date) {
        this.getContext().enter();
        if (EnumValue.equal(date.getValue(), EnumValue.NONE)) {
            date.adjustBy((this.getContext().getDate(KeyTags.tagKeyDate24).getValue()).toValue()).assignFrom(date);
        }

        node.setField(FieldTypeCodes.FINISH.code(), date.toValue());
        node.setField(FieldTypeCodes.FINISH_TEXT.code(), (Object) null);
        node.attachAsChild();
        (new PositionUpdater()).update(node);
        node.copyPositions();
        this.finishStage();
    }

    /**
     * Constraint kind 6: FINISH is only ever moved later, never earlier. EARLY_FINISH becomes the
     * date and EARLY_START is derived backwards through the helper using the node's DURATION.
     */
    private void applyPlacementC(LayoutNode node, DateValue date, LayoutNode2 helper) {
        if (DateValue.isEarlierThan(node.getDate(FieldTypeCodes.FINISH), date)) {
            node.setField(FieldTypeCodes.FINISH.code(), date.toValue());
            node.attachAsChild();
        }

        node.setField(FieldTypeCodes.EARLY_FINISH.code(), date.toValue());
        node.setField(FieldTypeCodes.EARLY_START.code(), helper.transformFromWith(node, date.toValue(), (node.readValue(FieldTypeCodes.DURATION.code())).copy()).toValue());
    }

    /**
     * Constraint kind 7: a FINISH later than the date is pulled back to it and positions are
     * re-run. Otherwise only LATE_FINISH and LATE_START are recorded, with LATE_START derived
     * through the helper from DURATION.
     */
    private void applyPlacementD(LayoutNode node, DateValue date, LayoutNode2 helper) {
        if (DateValue.isLaterThan(node.getDate(FieldTypeCodes.FINISH), date)) {
            node.setField(FieldTypeCodes.FINISH.code(), date.toValue());
            node.attachAsChild();
            (new PositionUpdater()).update(node);
        } else {
            node.setField(FieldTypeCodes.LATE_FINISH.code(), date.toValue());
            node.setField(FieldTypeCodes.LATE_START.code(), helper.transformFromWith(node, date.toValue(), (node.readValue(FieldTypeCodes.DURATION.code())).copy()).toValue());
        }

    }

    /**
     * Code 115: stores FINISH_TEXT and, when it equals StringHelper.EMPTY, resets FINISH to UNSET
     * so readNameDate and the stored date agree.
     */
    protected void setFlagValueText(LayoutNode node, String text) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.FINISH_TEXT.code(), text);
        if (StringHelper.areEqual(text, StringHelper.EMPTY)) {
            node.setField(FieldTypeCodes.FINISH.code(), DateValue.UNSET.toValue());
        }

        this.finishStage();
    }

    /**
     * Code 50: a TOTAL equal to Decimal.MinValue is reset first, then the old AMOUNT is swapped
     * for the new one inside TOTAL. With TOTAL 100, AMOUNT 30 and scale 45, TOTAL goes 100 − 30 =
     * 70, AMOUNT becomes 45, and TOTAL becomes 115.
     */
    protected void setScaleValue(LayoutNode node, double scale) {
        this.getContext().enter();
        if (Decimal.equalsValue(node.readDecimal(FieldTypeCodes.TOTAL), Decimal.MinValue)) {
            node.setField(FieldTypeCodes.TOTAL.code(), (new Decimal(StringDecoder.decode(new byte[]{}))).copy());
        }

        // replace the previous amount in the total with the new one
        node.setField(FieldTypeCodes.TOTAL.code(), Decimal.subtractAlias(node.readDecimal(FieldTypeCodes.TOTAL), TypeHelper.toDecimal(node.readValue(FieldTypeCodes.AMOUNT.code()), 14)).copy());
        node.setField(FieldTypeCodes.AMOUNT.code(), Double.valueOf(scale));
        node.setField(FieldTypeCodes.TOTAL.code(), Decimal.addAlias(node.readDecimal(FieldTypeCodes.TOTAL), TypeHelper.toDecimal(Double.valueOf(scale), 14)).copy());
        // Runs after TOTAL holds its final value so GRAND_TOTAL is derived from 115, not from the
        // intermediate 70.
        this.updateTotals(node);
        this.finishStage();
    }

    /**
     * Code 84: LABEL follows each write, while INITIAL_LABEL is set only from the first non-null
     * text and is then kept.
     */
    protected void setDisplayText(LayoutNode node, String text) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.LABEL.code(), text);
        if (text != null && node.readValue(FieldTypeCodes.INITIAL_LABEL.code()) == null) {
            node.setField(FieldTypeCodes.INITIAL_LABEL.code(), text);
        }

        this.finishStage();
    }

    /**
     * Code 1 always throws, so the level cannot be set through setLayoutValue; applyCountLimit
     * (code 10) is the path that changes LEVEL.
     */
    protected void applyLayoutLevel(LayoutNode node, int level) {
        throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Code 79: stores OFFSET_DURATION; groups stop there. For other nodes the context's
     * tagKeyALType12 option chooses whether the offset is applied to START or to FINISH.
     */
    protected void applyLayoutDimensionI(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.OFFSET_DURATION.code(), dim.copy());
        if (node.readValue(FieldTypeCodes.IS_GROUP.code())) {
            this.finishStage();
        } else {
            if (this.getContext().lookup(KeyTags.tagKeyALType12.code()).getValue()) {
                this.applyLayoutPositionCheck(node, dim.copy());
            } else {
                this.applyLayoutIndexCheck(node, dim.copy());
            }

        }
    }

    /**
     * Finish-side offset: positive offsets are reset to zero in OFFSET_UNIT, as is any offset on a
     * node whose CONSTRAINT_KIND is neither 1 nor −1. Only a zero or negative offset on such a
     * node moves FINISH by the offset units and re-derives LATE_START and LATE_FINISH.
     */
    private void applyLayoutIndexCheck(LayoutNode node, Dimension2 dim) {
        if (dim.getPoints() > (double) 0.0F) {
            node.setField(FieldTypeCodes.OFFSET_DURATION.code(), this.getContext().makeDimension((double) 0.0F, node.readValue(FieldTypeCodes.OFFSET_UNIT.code())).copy());
            this.finishStage();
        } else if (node.readValue(FieldTypeCodes.CONSTRAINT_KIND.code()) != 1 && node.readValue(FieldTypeCodes.CONSTRAINT_KIND.code()) != -1) {
            node.setField(FieldTypeCodes.OFFSET_DURATION.code(), this.getContext().makeDimension((double) 0.0F, node.readValue(FieldTypeCodes.OFFSET_UNIT.code())).copy());
            this.finishStage();
        } else {
            node.setField(FieldTypeCodes.FINISH.code(), (node.getDate(FieldTypeCodes.FINISH)).addUnits(dim.getValue().totalValue()).toValue());
            node.attachAsChild();
            node.setField(FieldTypeCodes.LATE_START.code(), node.getDate(FieldTypeCodes.START).toValue());
            node.setField(FieldTypeCodes.LATE_FINISH.code(), node.getDate(FieldTypeCodes.FINISH).toValue());
        }
    }

    /**
     * Start-side mirror of applyLayoutIndexCheck: negative offsets and constraint kinds other than
     * 0 or −1 reset the offset to zero. Otherwise START moves by the offset units, the node is
     * attached to its parent, and EARLY_START and EARLY_FINISH are refreshed.
     */
    private void applyLayoutPositionCheck(LayoutNode node, Dimension2 dim) {
        if (dim.getPoints() < (double) 0.0F) {
            node.setField(FieldTypeCodes.OFFSET_DURATION.code(), this.getContext().makeDimension((double) 0.0F, node.readValue(FieldTypeCodes.OFFSET_UNIT.code())).copy());
            this.finishStage();
        } else if (node.readValue(FieldTypeCodes.CONSTRAINT_KIND.code()) != 0 && node.readValue(FieldTypeCodes.CONSTRAINT_KIND.code()) != -1) {
            node.setField(FieldTypeCodes.OFFSET_DURATION.code(), this.getContext().makeDimension((double) 0.0F, node.readValue(FieldTypeCodes.OFFSET_UNIT.code())).copy());
            this.finishStage();
        } else {
            node.setField(FieldTypeCodes.START.code(), (node.getDate(FieldTypeCodes.START)).addUnits(dim.getValue().totalValue()).toValue());
            node.attachToParent();
            node.setField(FieldTypeCodes.EARLY_START.code(), node.getDate(FieldTypeCodes.START).toValue());
            node.setField(FieldTypeCodes.EARLY_FINISH.code(), node.getDate(FieldTypeCodes.FINISH).toValue());
        }
    }

    /**
     * Code 105: writes through storeField with no enter/finishStage bracket and no isEnabled
     * check. RICH_TEXT keeps the text as given and PLAIN_TEXT gets its plain form; null clears
     * both.
     */
    protected void setTextValueEnd(LayoutNode node, String text) {
        if (text == null) {
            node.storeField(FieldTypeCodes.RICH_TEXT.code(), null);
            node.storeField(FieldTypeCodes.PLAIN_TEXT.code(), null);
        } else {
            node.storeField(FieldTypeCodes.RICH_TEXT.code(), text);
            String plain = RtfTextUtil.toPlainText(text);
            node.storeField(FieldTypeCodes.PLAIN_TEXT.code(), plain);
        }
    }

    /**
     * Code 104: the field roles are swapped compared with setTextValueEnd. PLAIN_TEXT receives the
     * given text and RICH_TEXT its RtfTextUtil.unescape result.
     */
    protected void setDisplayTextSource(LayoutNode node, String text) {
        if (text == null) {
            node.storeField(FieldTypeCodes.RICH_TEXT.code(), null);
            node.storeField(FieldTypeCodes.PLAIN_TEXT.code(), null);
        } else {
            String plain = RtfTextUtil.unescape(text);
            node.storeField(FieldTypeCodes.PLAIN_TEXT.code(), text);
            node.storeField(FieldTypeCodes.RICH_TEXT.code(), plain);
        }
    }

    /**
     * Code 10: sets LEVEL and moves the node in the tree to match. A value of zero or below only
     * re-derives LEVEL from the parent. A positive value finds the new parent with findAncestor
     * and moves the node there unless that is already its parent.
     */
    protected void applyCountLimit(LayoutNode node, int count) {
        // Taken before enter(), so the early-return path closes the task that was active at that
        // point.
        ParagraphLayoutTask activeTask = this.getContext().getActiveTask();
        this.getContext().enter();
        node.setField(FieldTypeCodes.LEVEL.code(), count);
        if (count <= 0) {
            if (node.getParent() != null) {
                // With no parent, the node keeps the requested count unchanged as its LEVEL.
                node.setField(FieldTypeCodes.LEVEL.code(), node.getParent().readValue(FieldTypeCodes.LEVEL.code()) + 1);
            }
        } else {
            LayoutNode target = this.findAncestor(node, count);
            LayoutNode parent = node.getParent();
            // Already under the right ancestor: LEVEL becomes that ancestor's LEVEL plus one, and
            // the tree is left as it is.
            if (target.sameIdentity(parent)) {
                node.setField(FieldTypeCodes.LEVEL.code(), target.readValue(FieldTypeCodes.LEVEL.code()) + 1);
                activeTask.finishStage();
                return;
            }

            // In the move case LEVEL keeps the requested count that was written at the top of the
            // method.
            parent.getChildren().remove(node);
            target.getChildren().add(node);
            // For non-groups, or when the old parent's LEVEL + 1 is at least count, later siblings
            // (higher INDEX) follow the node to the new parent. Otherwise the node's own children
            // are handed to the level count − 1 ancestor instead.
            if (!node.readValue(FieldTypeCodes.IS_GROUP.code()) || parent.readValue(FieldTypeCodes.LEVEL.code()) + 1 >= count) {
                // Siblings to move are collected first and removed from the old parent in a second
                // loop, so the parent's child list is not changed while it is being iterated.
                VersionedList moving = new VersionedList<>();
                Iterator iterator = parent.getChildren().iterator();

                try {
                    while (iterator.hasNext()) {
                        LayoutNode child = (LayoutNode) iterator.next();
                        if (child.readValue(FieldTypeCodes.INDEX.code()) > node.readValue(FieldTypeCodes.INDEX.code())) {
                            moving.addItem(child);
                            target.getChildren().add(child);
                        }
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                        ((CloseableIterator) iterator).dispose();
                    }

                }

                Iterator iterator1 = moving.getEnumerator();

                try {
                    while (iterator1.hasNext()) {
                        LayoutNode child = (LayoutNode) iterator1.next();
                        parent.getChildren().remove(child);
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(iterator1, CloseableIterator.class)) {
                        ((CloseableIterator) iterator1).dispose();
                    }

                }
            } else {
                // Group case: the children go to the ancestor found for count − 1, and the node is
                // left with a new, empty child collection.
                LayoutNode moved = this.findAncestor(node, count - 1);
                Iterator iterator = node.getChildren().iterator();

                try {
                    while (iterator.hasNext()) {
                        LayoutNode child = (LayoutNode) iterator.next();
                        moved.getChildren().add(child);
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                        ((CloseableIterator) iterator).dispose();
                    }

                }

                node.setChildren(new AppointmentCollection(node));
            }

            // Both run only after a real move, so row listeners and indices see the final tree;
            // the early-return path skips them.
            this.getContext().notifyRowChanged();
            this.getContext().refreshIndices();
        }

        this.finishStage();
    }

    /**
     * Code 55: stores EXTRA_AMOUNT only.
     */
    protected void applyLayoutDecimalAlt(LayoutNode node, Decimal total) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.EXTRA_AMOUNT.code(), total.copy());
        this.finishStage();
    }

    /**
     * Code 63: stores SECONDARY_WORK, which applyOwnerDimension reads to choose between
     * layoutStart and setting REMAINING_WORK.
     */
    protected void applyLayoutDimensionF(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.SECONDARY_WORK.code(), dim.copy());
        this.finishStage();
    }

    /**
     * Code 52: compares the value with the current PERCENT and calls PageLayouter.applyPercent
     * only when they differ.
     */
    protected void applyLayoutIndex(LayoutNode node, int index) {
        this.getContext().enter();
        if (node.readValue(FieldTypeCodes.PERCENT.code()) == index) {
            this.finishStage();
        } else {
            PageLayouter.applyPercent(node, index);
            this.finishStage();
        }
    }

    /**
     * Code 53: a value of exactly 100 also clears PENDING_FLAG; any value is passed to
     * PageLayouter.applyWorkPercent.
     */
    protected void applyLayoutCount(LayoutNode node, int count) {
        this.getContext().enter();
        if (count == 100) {
            node.setField(FieldTypeCodes.PENDING_FLAG.code(), (Object) new FlagPair(false));
        }

        PageLayouter.applyWorkPercent(node, count);
        this.finishStage();
    }

    /**
     * Code 65: stores REMAINING_DURATION and rebuilds DURATION from the remaining and actual
     * durations in the new unit. For a value below NONE, DURATION is instead converted from
     * REMAINING_DURATION and ACTUAL_WORK is reset to the context's NONE field.
     */
    protected void applyLayoutDimensionG(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.REMAINING_DURATION.code(), dim.copy());
        // REMAINING_DURATION is read back from the node after the write above, so the DURATION
        // combination uses the new value.
        node.setField(FieldTypeCodes.DURATION.code(), this.getContext().pushValue((EnumValue.extend(node.readValue(FieldTypeCodes.REMAINING_DURATION.code()).getValue(), node.readValue(FieldTypeCodes.ACTUAL_DURATION.code()).getValue())).toValue(), dim.getUnitCode()).copy());
        if (EnumValue.lessThan(dim.getValue(), EnumValue.NONE)) {
            node.setField(FieldTypeCodes.DURATION.code(), this.getContext().convertDimension(node.readValue(FieldTypeCodes.REMAINING_DURATION.code()).copy(), dim.getUnitCode()).copy());
            node.setField(FieldTypeCodes.ACTUAL_WORK.code(), this.getContext().getField(EnumValue.NONE.toValue()).copy());
        }

        this.finishStage();
    }

    /**
     * Code 69: stores EXTRA_DECIMAL only.
     */
    protected void applyLayoutDecimalStore(LayoutNode node, Decimal total) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.EXTRA_DECIMAL.code(), total.copy());
        this.finishStage();
    }

    /**
     * Code 68: stores LIMIT_DIMENSION only.
     */
    protected void applyLayoutDimensionH(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.LIMIT_DIMENSION.code(), dim.copy());
        this.finishStage();
    }

    /**
     * Code 12: start-side mirror of applyLayoutDateI. A NONE date is adjusted by the context's
     * tagKeyStartTime value, START_TEXT is cleared, the node is attached to its parent, and
     * positions are updated and copied.
     */
    protected void applyLayoutDateE(LayoutNode node, DateValue date) {
        this.getContext().enter();
        if (EnumValue.equal(date.getValue(), EnumValue.NONE)) {
            date.adjustBy((this.getContext().getDate(KeyTags.tagKeyStartTime).getValue()).toValue()).assignFrom(date);
        }

        node.setField(FieldTypeCodes.START.code(), date.toValue());
        node.setField(FieldTypeCodes.START_TEXT.code(), (Object) null);
        node.attachToParent();
        (new PositionUpdater()).update(node);
        node.copyPositions();
        this.finishStage();
    }

    /**
     * Constraint kind 4: START is only ever moved later; a date at or before the current START
     * changes nothing.
     */
    private void applyPlacementA(LayoutNode node, DateValue date) {
        if (DateValue.isEarlierThan(node.getDate(FieldTypeCodes.START), date)) {
            node.setField(FieldTypeCodes.START.code(), date.toValue());
            node.attachToParent();
        }

    }

    /**
     * Constraint kind 5: a START later than the date is pulled back and positions are re-run.
     * Otherwise LATE_START becomes the date and LATE_FINISH is computed by FinishCalculator from
     * it.
     */
    private void applyPlacementB(LayoutNode node, DateValue date) {
        if (DateValue.isLaterThan(node.getDate(FieldTypeCodes.START), date)) {
            node.setField(FieldTypeCodes.START.code(), date.toValue());
            node.attachToParent();
            (new PositionUpdater()).update(node);
        } else {
            node.setField(FieldTypeCodes.LATE_START.code(), date.toValue());
            node.setField(FieldTypeCodes.LATE_FINISH.code(), FinishCalculator.computeFinish(node, date.toValue()).toValue());
        }

    }

    /**
     * Code 114: stores START_TEXT and, when it equals StringHelper.EMPTY, resets START to UNSET,
     * matching what readAltDate reports.
     */
    protected void setIdentifierText(LayoutNode node, String text) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.START_TEXT.code(), text);
        if (StringHelper.areEqual(text, StringHelper.EMPTY)) {
            node.setField(FieldTypeCodes.START.code(), DateValue.UNSET.toValue());
        }

        this.finishStage();
    }

    /**
     * Code 18: a STOP before START is discarded as UNSET. Otherwise the span from START to STOP,
     * measured by the layout helper, is turned into a share of DURATION through
     * CommonUtils.percentOfSpan, rounded, converted to int and applied as the percent.
     */
    protected void applyOwnerDate(LayoutNode node, DateValue date) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.STOP.code(), date.toValue());
        if (DateValue.isEarlierThan(date, node.getDate(FieldTypeCodes.START))) {
            node.setField(FieldTypeCodes.STOP.code(), DateValue.UNSET.toValue());
        } else {
            PageLayouter.applyPercent(node, TypeHelper.convertToInt(Double.valueOf(MathHelper.roundToEven(CommonUtils.percentOfSpan(node.getLayoutHelper()
                    .spanBetween(node.getDate(FieldTypeCodes.START).toValue(), node.getDate(FieldTypeCodes.STOP).toValue()).getSpan().toValue().toValue(), node.readValue(FieldTypeCodes.DURATION.code()).getValue().toValue()))), 14));
        }

        this.finishStage();
    }

    /**
     * Code 3: the condition groups as (not read-only and not group) or count == 1, so a count of 1
     * is accepted even on read-only or group nodes and anything else on them throws. A count of 2
     * also sets KIND_FLAG to true.
     */
    protected void applyCount(LayoutNode node, int count) {
        if (!node.isReadOnly() && !node.readValue(FieldTypeCodes.IS_GROUP.code()) || count == 1) {
            this.getContext().enter();
            node.setField(FieldTypeCodes.KIND.code(), count);
            if (count == 2) {
                node.setField(FieldTypeCodes.KIND_FLAG.code(), (Object) new FlagPair(true));
            }

            this.finishStage();
            return;
        }

        throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Code 17: stores WORK and runs one TreeMeasurer through its steps. layoutCenter runs for
     * positive work; layoutStart runs when SECONDARY_WORK is positive, otherwise positive work is
     * copied into REMAINING_WORK; complete runs in every case.
     */
    protected void applyOwnerDimension(LayoutNode node, Dimension2 dim) {
        this.getContext().enter();
        node.setField(FieldTypeCodes.WORK.code(), dim.copy());
        TreeMeasurer measurer = new TreeMeasurer();
        if (EnumValue.greaterThan(dim.getValue(), EnumValue.NONE)) {
            measurer.layoutCenter(node);
        }

        if (EnumValue.greaterThan(node.readValue(FieldTypeCodes.SECONDARY_WORK.code()).getValue(), EnumValue.NONE)) {
            measurer.layoutStart(node);
        } else if (EnumValue.greaterThan(dim.getValue(), EnumValue.NONE)) {
            node.setField(FieldTypeCodes.REMAINING_WORK.code(), dim.copy());
        }

        measurer.complete(node);
        this.finishStage();
    }

    /**
     * Delegates to ShiftAdjuster.shiftByFlag, without an enter/finishStage bracket here.
     */
    protected final void adjustShift(LayoutNode node) {
        (new ShiftAdjuster()).shiftByFlag(node);
    }

    /**
     * Pins a constraint after a fractional duration change. With the tagKeyALType12 option on,
     * FINISH becomes a kind-6 constraint handled by applyPlacementC; otherwise START becomes a
     * kind-5 constraint handled by applyPlacementB. The context's tagKeyDate14 date is then raised
     * to FINISH if FINISH is later.
     */
    protected final void updateFinishMarker(LayoutNode node) {
        if (FlagPair.isTrue(this.getContext().lookup(KeyTags.tagKeyALType12.code()))) {
            node.setField(FieldTypeCodes.CONSTRAINT_DATE.code(), node.getDate(FieldTypeCodes.FINISH).toValue());
            node.setField(FieldTypeCodes.CONSTRAINT_KIND.code(), 6);
        } else {
            node.setField(FieldTypeCodes.CONSTRAINT_DATE.code(), node.getDate(FieldTypeCodes.START).toValue());
            node.setField(FieldTypeCodes.CONSTRAINT_KIND.code(), 5);
        }

        if (DateValue.isLaterThan(node.getDate(FieldTypeCodes.FINISH), this.getContext().getDate(KeyTags.tagKeyDate14))) {
            this.getContext().setField(KeyTags.tagKeyDate14.code(), node.getDate(FieldTypeCodes.FINISH).toValue());
        }

    }

    @Override
    public final void close() {
        // Lets try-with-resources end the task through the same guarded path as dispose.
        this.dispose();
    }

    /**
     * Walk listener used by applyFlagDecimal: each inserted node reported with an index above 0
     * takes a copy of its parent's INHERITABLE_FLAG. Nodes reported with index 0, which is the
     * start value that applyFlagDecimal passes to NodeWalker.walk, keep their own flag, as do null
     * nodes and nodes without a parent.
     */
    private static final class ParentValueCopier extends NoOpListener {
        public void applyChildIndex(LayoutNode node, int index) {
            if (node != null && node.getParent() != null) {
                if (index > 0) {
                    node.setField(FieldTypeCodes.INHERITABLE_FLAG.code(), (Object) node.getParent().readValue(FieldTypeCodes.INHERITABLE_FLAG.code()).copy());
                }

            }
        }

        @Override
        public void onInserted(Object item, int index) {
            // The item is cast to LayoutNode, so an item of another type reaching this listener
            // throws ClassCastException.
            this.applyChildIndex((LayoutNode) item, index);
        }
    }
}
