/*
 * Formula function that takes a date reference, a value and an optional lookup name. It resolves a
 * LayoutNode2 lookup and adjusts a date of unspecified kind by the tagKeyDate24 offset. It then
 * returns lookup.transformTo applied to the date, the value and the lookup. Every runtime failure,
 * a missing lookup included, is reported as a FormulaException naming this function.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

class ValueLookupFunction extends ElementBase2 {
    public ValueLookupFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new ValueLookupFunction();
    }

    @Override
    public Object resolveValue(Object rawArg) {
        try {
            LayoutNode elem = com.belvovio.viewer.internal.reflection4.TypeHelper.coerce(rawArg, LayoutNode.class);
            Context context;
            LayoutNode2 lookup;
            // The lookup comes from the LayoutNode's layout helper, or for an ExpressionField from
            // its ReferenceType21 attribute, falling back to the context's tagKeyCategory21 value.
            if (elem != null) {
                context = elem.getOwner();
                lookup = elem.getLayoutHelper();
            } else {
                ExpressionField expr = (ExpressionField) rawArg;
                context = expr.getOwner();
                lookup = expr.getAttribute(CellTypes.ReferenceType21.getKey());
                if (lookup == null) {
                    lookup = context.getValue(KeyTags.tagKeyCategory21.getKey());
                }
            }
            DateValue amount = asReference(new FormulaEvaluator(getChildren().childAt(0).getToken()).evaluate(rawArg)).getValue();
            // A date of unspecified kind is shifted by the offset of the kind of the date under
            // tagKeyDate24 before use.
            if (EnumValue.isSameKind(amount.getKind(), EnumValue.UNSPECIFIED)) {
                amount = amount.add(context.getRaw(KeyTags.tagKeyDate24).getKind().getOffset()).getValue();
            }
            Dimension2 val = convertValue(context, new FormulaEvaluator(getChildren().childAt(1).getToken()).evaluate(rawArg)).copy();
            // A third argument replaces the lookup by name through the context's lookup table,
            // even when one was already found; the name is coerced to String first.
            if (getChildren().size() > 2) {
                lookup = context.getLookup().find(com.belvovio.viewer.internal.reflection4.TypeHelper.coerce(new FormulaEvaluator(getChildren().childAt(2).getToken()).evaluate(rawArg), String.class));
            }
            // A lookup that is still null here raises InvalidOperationException2, which the catch
            // below turns into FormulaException.
            if (lookup == null) {
                throw new com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2(StringDecoder.decode(new byte[] {}));
            }
            // The lookup is passed both as the target of transformTo and as its third argument.
            return lookup.transformTo(amount.getValue(), val.copy(), lookup);
        } catch (RuntimeException e) {
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count() {
        return 3;
    }

    @Override
    public int size37() {
        return 2;
    }
}
