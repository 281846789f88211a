/*
 * Formula function that evaluates its first argument to a date and formats it with
 * DateFormatter.formatFieldWith in the current culture, using an integer field index. The index
 * comes from the owner context's tagKeyInteger entry unless a second argument supplies one.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ColorIndexFunction extends ValueToken {
    public ColorIndexFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public FormulaValue copyValue() {
        return new ColorIndexFunction();
    }

    /**
     * Any RuntimeException, including a failed cast of source, is rethrown as a FormulaException
     * that carries the function's name.
     */
    @Override
    public Object resolveValue(Object source) {
        try {
            DateValue dateTime = this.asReference(new FormulaEvaluator(getChildren().get(0).getToken()).evaluate(source)).unwrap();
            int tagKeyInteger = this.computeIndex(source);
            return DateFormatter.formatFieldWith(dateTime.unwrap(), tagKeyInteger, null, CultureData.getCurrent());
        } catch (RuntimeException ex) {
            throw new FormulaException(this.getName());
        }
    }

    private int computeIndex(Object source) {
        com.belvovio.viewer.internal.layout6.LayoutNode layoutNode = TypeHelper.coerce(source, com.belvovio.viewer.internal.layout6.LayoutNode.class);
        // A source that is not a LayoutNode must be a Cell4; either way, the owner context
        // supplies the default index.
        com.belvovio.viewer.internal.layout6.Context context = layoutNode != null ? layoutNode.getOwner() : ((com.belvovio.viewer.internal.layout6.Cell4) source).getOwner();
        int tagKeyInteger = context.get(KeyTags.tagKeyInteger.getTag()).intValue();
        if (getChildren().size() > 1) {
            Object argument = new FormulaEvaluator(getChildren().get(1).getToken()).evaluate(source);
            String text = CommonUtils.formatNumber((argument));
            int parsed = 0;
            int[] tuple = new int[] {0};
            boolean parsedOk = IntFormatter.parseSuffix(text, tuple);
            int parsedValue = tuple[0];
            // A parsed value is reduced to 0..20 by abs(value) % 21, except when value % 256 is
            // 255, which keeps the default. So 47 gives 5, -3 gives 3, and 255 keeps the default.
            if (parsedOk) {
                tagKeyInteger = (parsedValue % 256 != 255) ? MathHelper.abs(parsedValue) % 21 : tagKeyInteger;
            } else {
                // If the text does not parse, the second argument's first token is read as a
                // ConstantToken that resolves to an Integer.
                tagKeyInteger = (Integer) ((ConstantToken) getChildren().get(1).getToken().get(0)).resolve();
            }
        }

        return tagKeyInteger;
    }

    /**
     * count 2 and minCount 1 match the children that resolveValue reads: index 0 always, and index
     * 1 only when it is present.
     */
    @Override
    protected int count() {
        return 2;
    }

    @Override
    public int minCount() {
        return 1;
    }
}
