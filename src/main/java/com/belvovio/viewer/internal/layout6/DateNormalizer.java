/*
 * Rewrites every date held by a layout context so its year becomes 2000 while month, day and time
 * stay, leaving the MIN_VALUE sentinel as it is. A caller hands the context in through accept or
 * setContext and then calls reset. reset walks the context-level keys, then the layout node tree
 * from its root, then every Cell5 and Cell4 item. Attribute dates go through fixAttribute, while
 * formula points, dimension bounds and span start times are rewritten in place through normalize.
 * Each iterator opened on the way is disposed in a finally block when it is a CloseableIterator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Date;
import java.util.Iterator;

class DateNormalizer implements Sink {
    /**
     * Set by setContext or accept; reset dereferences it at once, so it must be non-null before
     * reset runs.
     */
    private Context context;

    @Override
    public final void reset() {
        // The whole pass runs inside a scope whose stage wraps the context's current stage, and
        // try-with-resources closes that scope even when a fix step throws.
        try (Scope scope = this.context.enterStage(new DelegatingStage(
                this.context.getStage()))) {
            this.fixContextKeys();
            // The layout tree is walked recursively from the root, so nested nodes are covered
            // without a separate list.
            this.fixLayoutNode(this.context.getRootNode());
            for (Cell5 item : this.context.getCell5Items())
                this.fixCell5(item);
            for (Cell4 item : this.context.getCell4Items())
                this.fixCell4(item);
        }
    }

    // Moves the date into the year 2000, keeping the other fields.
    private DateValue normalize(DateValue date) {
        // MIN_VALUE marks an unset date and is returned untouched. Any other value, e.g. 15 March
        // 2017 10:30:00.250, becomes 15 March 2000 10:30:00.250. A date already in 2000 comes back
        // with the same fields, so normalizing twice changes nothing.
        return DateValue.areEqual(date, DateValue.MIN_VALUE) ? date
                : new DateValue(2000, date.getMonth(), date.getDay(), date.getHour(),
                date.getMinute(), date.getSecond(), date.getMillisecond());
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    private void fixCell5(Cell5 cel) {
        // Each key is passed as a fresh copy from copy() rather than as the CellKey constant
        // itself.
        this.fixAttribute(cel, CellKey.DATE_KEY_1.copy());
        this.fixAttribute(cel, CellKey.DATE_KEY_2.copy());
        this.fixAttribute(cel, CellKey.DATE_KEY_3.copy());
        this.fixAttribute(cel, CellKey.DATE_KEY_4.copy());
        this.fixAttribute(cel, CellKey.DATE_KEY_5.copy());
        this.fixAttribute(cel, CellKey.DATE_KEY_6.copy());
        this.fixAttribute(cel, CellKey.DATE_KEY_7.copy());
        Iterator<PathShape> enumerator = cel.getFormulas().iterator();
        try {
            while (enumerator.hasNext()) {
                PathShape formula = enumerator.next();
                // Start and end points are optional: an empty Nullable is left empty, and only a
                // present value is cloned, normalized and wrapped in a new Nullable.
                if (formula.getEndPoints().hasValue())
                    formula.setEndPoints(new Nullable<DateValue>(this
                            .normalize(
                                    formula.getEndPoints().getValue()
                                            .cloneValue()).cloneValue()));
                if (formula.getStartPoints().hasValue())
                    formula.setStartPoints(new Nullable<DateValue>(this
                            .normalize(
                                    formula.getStartPoints()
                                            .getValue().cloneValue()).cloneValue()));
                // Each formula is also a Placement, so its line and style spans are normalized
                // too.
                this.fixPlacement(formula);
            }
        } finally {
            // Runs even when a fix step throws, so a closeable enumerator is released on every
            // exit path.
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
    }

    private void fixPlacement(Placement dock) {
        // Either span may be absent; a null one is skipped instead of being passed to fixSpan.
        if (dock.getLineInfo() != null)
            this.fixSpan(dock.getLineInfo());
        if (dock.getStyleData() != null)
            this.fixSpan(dock.getStyleData());
    }

    private void fixContextKeys() {
        // Context-wide dates are read and written through the same attribute path as cells and
        // nodes.
        this.fixAttribute(this.context, KeyTags.tagKeyDate13.copy());
        this.fixAttribute(this.context, KeyTags.tagKeyDate14.copy());
        this.fixAttribute(this.context, KeyTags.tagKeyDate9.copy());
        this.fixAttribute(this.context, KeyTags.tagKeyDate65.copy());
        this.fixAttribute(this.context, KeyTags.tagKeyDate66.copy());
    }

    private void fixCell4(Cell4 cel) {
        this.fixAttribute(cel, CellTypes.DateType76.copy());
        this.fixAttribute(cel, CellTypes.DateType39.copy());
        this.fixAttribute(cel, CellTypes.DateType12.copy());
        this.fixAttribute(cel, CellTypes.DateType13.copy());
        this.fixAttribute(cel, CellTypes.DateType30.copy());
        // After its five keyed dates, each placement of the cell has its spans normalized.
        Iterator<Placement> enumerator = cel.getPlacements().iterator();
        try {
            while (enumerator.hasNext())
                this.fixPlacement(enumerator.next());
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
    }

    private void fixDimension3(Dimension3 indic) {
        // Both bounds are normalized without a presence check, so getFinish and getStart must
        // return non-null values; a MIN_VALUE bound passes through unchanged.
        indic.setFinish(this.normalize(indic.getFinish().cloneValue()).cloneValue());
        indic.setStart(this.normalize(indic.getStart().cloneValue()).cloneValue());
        // The dimension is then handled as a Placement so its spans are covered as well.
        this.fixPlacement(indic);
    }

    private void fixLayoutNode(LayoutNode slide) {
        // Nineteen date-typed fields on the node are normalized before its layout state and its
        // children.
        this.fixAttribute(slide, FieldTypeCodes.TYPE_12_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_13_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_56_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_57_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_18_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_19_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_5_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_38_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_39_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_40_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_41_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_75_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_76_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_81_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_82_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_98_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_99_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_106_DATE.copy());
        this.fixAttribute(slide, FieldTypeCodes.TYPE_107_DATE.copy());
        // Layout-state entries are Dimension3 values, whose start, finish and spans are
        // normalized.
        Iterator<Dimension3> enumerator = slide.getLayoutState()
                .iterator();
        try {
            while (enumerator.hasNext())
                this.fixDimension3(enumerator.next());
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        Iterator<LayoutNode> enumerator1 = slide.getChildren6()
                .iterator();
        try {
            // Recurses into each child, so recursion depth matches the depth of the node tree.
            while (enumerator1.hasNext())
                this.fixLayoutNode(enumerator1.next());
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator1, CloseableIterator.class)) {
                ((CloseableIterator) enumerator1).dispose();
            }
        }
    }

    private <T extends SpanBase> void fixSpan(SpanSeries<T> span) {
        // The last element is normalized separately from items 0 to getCount-1. If it is also one
        // of those items, the second pass leaves it as it is, because normalize keeps a year-2000
        // date unchanged.
        span.getLast().setStartTime(
                this.normalize(span.getLast().getStartTime().cloneValue())
                        .cloneValue());
        for (int i = 0; i < span.getCount(); i++) {
            T date = span.getItems().getAt(i);
            date.setStartTime(this.normalize(date.getStartTime().cloneValue())
                    .cloneValue());
        }
    }

    private <K, C extends AttributeAccessor<K>> void fixAttribute(
            C attributeCollection, ConvertibleKey<Date, K> key) {
        // The key is turned into the table key used both to read and to write the attribute.
        TypeMapping dateTableKey = key.createDateTable();
        DateValue inputDate = ((DateValue) attributeCollection.getValue(dateTableKey));
        // The stored value must be non-null, since cloneValue is called on it before any check;
        // the clone is what gets normalized and written back.
        inputDate = inputDate.cloneValue();
        // A MIN_VALUE attribute is not written at all, so unset dates keep their stored object.
        if (DateValue.areNotEqual(inputDate, DateValue.MIN_VALUE)) {
            attributeCollection.setValue(dateTableKey,
                    this.normalize((DateValue) inputDate));
        }
    }

    @Override
    public void accept(Object item) {
        // The item must be a Context or the cast throws ClassCastException; this only stores the
        // context, and reset does the work.
        this.setContext((Context) item);
    }
}
