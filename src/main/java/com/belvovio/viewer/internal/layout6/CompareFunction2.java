/*
 * Formula function that returns the signed size of the span between two date arguments, measured
 * by a LayoutNode2 helper's buildSegment. The helper comes from the source's LayoutNode, or for a
 * Cell4 from its reference-type entry with the context category as a fallback. An optional third
 * argument names a registry helper that overrides both. Dates whose kind is tagKeyDate first take
 * the kind code of the context's start or end date.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class CompareFunction2 extends ValueToken {
    public CompareFunction2() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public FormulaValue copyValue() {
        return new CompareFunction2();
    }

    @Override
    public Object resolveValue(Object source) {
        try {
            com.belvovio.viewer.internal.layout6.LayoutNode layoutNode = TypeHelper.coerce(source, com.belvovio.viewer.internal.layout6.LayoutNode.class);
            com.belvovio.viewer.internal.layout6.Context context;
            com.belvovio.viewer.internal.layout6.LayoutNode2 helper;
            if (layoutNode != null) {
                context = layoutNode.getOwner();
                helper = layoutNode.getLayoutHelper();
            } else {
                com.belvovio.viewer.internal.layout6.Cell4 cell = (com.belvovio.viewer.internal.layout6.Cell4) source;
                context = cell.getOwner();
                com.belvovio.viewer.internal.layout6.LayoutNode2 cellHelper = cell.get(CellTypes.ReferenceType.getTag());
                // The context's category entry is used only when the cell has no reference-type
                // entry.
                if (cellHelper == null) {
                    cellHelper = context.get(KeyTags.tagKeyCategory.getTag());
                }
                helper = cellHelper;
            }
            DateValue first = this.evaluateArgument(0, source, context).unwrap();
            DateValue second = this.evaluateArgument(1, source, context).unwrap();
            // The helper named by the third argument replaces the one chosen above.
            if (getChildren().size() > 2) {
                helper = context.getRegistry().resolve(TypeHelper.coerce(new FormulaEvaluator(getChildren().get(2).getToken()).evaluate(source), String.class));
            }

            if (helper == null) {
                throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
            }

            // The segment is always built from the earlier date to the later one. The result is
            // negated when the first argument is not earlier, so a value of 3 becomes -3 when the
            // dates are swapped, and equal dates take the negated branch.
            return DateValue.lessThan(first, second) ? helper.buildSegment(first.unwrap(), second.unwrap()).getResult().getValue() : -helper.buildSegment(second.unwrap(), first.unwrap()).getResult().getValue();
        } catch (RuntimeException ex) {
            throw new FormulaException(this.getName());
        }
    }

    /**
     * When the value's kind is tagKeyDate, index 0 is rebuilt with the context's start-date kind
     * code and any other index with the end-date kind code. Other kinds are returned unchanged.
     */
    private DateValue evaluateArgument(int index, Object source, com.belvovio.viewer.internal.layout6.Context context) {
        DateValue date = this.asReference(new FormulaEvaluator(getChildren().get(index).getToken()).evaluate(source)).unwrap();
        if (EnumValue.isEqual(date.getKind(), EnumValue.tagKeyDate)) {
            {
                EnumValue v = (index == 0 ? context.find(KeyTags.tagKeyStartDate).getKind() : context.find(KeyTags.tagKeyEndDate).getKind());
                date = date.setValue((v.getCode())).unwrap();
            }
        }

        return date;
    }

    @Override
    protected int count() {
        return 3;
    }

    @Override
    public int minCount() {
        return 2;
    }
}
