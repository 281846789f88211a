/*
 * Formula function that applies a LayoutNode2 helper's transformBy to a date argument and to an
 * amount argument converted to Dimension2. The helper is the source LayoutNode's helper, or for a
 * Cell4 its reference-type entry with the context category as a fallback. A registry helper named
 * in an optional third argument overrides both.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class LookupFunction extends ValueToken {
    public LookupFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public FormulaValue copyValue() {
        return new LookupFunction();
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
                if (cellHelper == null) {
                    cellHelper = context.get(KeyTags.tagKeyCategory.getTag());
                }
                helper = cellHelper;
            }
            DateValue date = this.asReference(new FormulaEvaluator(getChildren().get(0).getToken()).evaluate(source)).unwrap();
            // Only values whose kind is tagKeyDate are adjusted, using the kind code of the
            // context's start date.
            if (EnumValue.isEqual(date.getKind(), EnumValue.tagKeyDate)) {
                date.setValue((context.find(KeyTags.tagKeyStartDate).getKind().getCode())).assign(date);
            }

            // The second argument is evaluated before the optional third, and it is converted
            // against the owner context.
            Dimension2 dimension2 = this.convertValue(context, new FormulaEvaluator(this.getChildren().get(1).getToken()).evaluate(source)).copy();
            if (getChildren().size() > 2) {
                helper = context.getRegistry().resolve(TypeHelper.coerce(new FormulaEvaluator(getChildren().get(2).getToken()).evaluate(source), String.class));
            }

            if (helper == null) {
                throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
            }

            return helper.transformBy(date.unwrap(), dimension2.copy());
        } catch (RuntimeException ex) {
            throw new FormulaException(this.getName());
        }
    }

    /**
     * count 3 and minCount 2 match the children that resolveValue reads: date, amount, and an
     * optional helper name.
     */
    @Override
    protected int count() {
        return 3;
    }

    @Override
    public int minCount() {
        return 2;
    }
}
