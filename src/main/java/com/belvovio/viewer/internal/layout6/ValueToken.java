package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class ValueToken extends Token {
    private BoundedArgumentList children;
    private char separator;

    protected ValueToken(String text) {
        super(29, text);
    }

    static double toDouble(Object obj) {
        if (obj == null) {
            return 0.0d;
        }
        if (TypeHelper.isInstanceOf(obj, Double.class)) {
            return TypeHelper.requireNonNull(obj, Double.TYPE).doubleValue();
        }
        DateValue date = TypeHelper.coerce(obj, DateValue.class);
        if (date != null) {
            return dateToDouble(date);
        }
        String str = ValueConverter.toStr(obj);
        if (StringHelper.areEqual(str, StringHelper.EMPTY)) {
            return 0.0d;
        }
        if (ChartDocument.isPercent(str)) {
            return ChartDocument.fromPercent(ChartDocument.stripPercent(str));
        }
        return DoubleUtils.parse(str);
    }

    /**
     * Counts days from 1900-01-01 and adds 2, so 1900-01-01 gives 2.0 and 1900-01-31 gives 32.0.
     */
    protected static double dateToDouble(DateValue dateValue) {
        return DateValue.subtract(dateValue, new DateValue(1900, 1, 1)).getTotalDays() + 2.0d;
    }

    @Override
    public Token copyValue() {
        return new ValueToken(getText());
    }

    public Object resolveValue(Object obj) {
        return null;
    }

    /**
     * Created on the first call with room for count() entries; format prints children only after
     * this has run once.
     */
    public final BoundedArgumentList getChildren() {
        BoundedArgumentList result = children;
        if (result == null) {
            BoundedArgumentList boundedArgumentList = new BoundedArgumentList(count());
            result = boundedArgumentList;
            children = boundedArgumentList;
        }
        return result;
    }

    public final char getSeparator() {
        return separator;
    }

    public final void setSeparator(char value) {
        separator = value;
    }

    protected final String getName() {
        return StringHelper.concatStrings(new String[]{});
    }

    /**
     * Decoded opening and closing pieces surround the children, and the separator goes only
     * between them, so three children give two separators.
     */
    public final String format() {
        TextBuilder sb = new TextBuilder();
        sb.appendString(getText());
        sb.appendString(StringDecoder.decode(new byte[]{-37}));
        // Null when getChildren was never called; only the text and the two pieces are written
        // then.
        if (children != null) {
            int count = 0;
            Iterator<ArgumentList> iterator = children.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    sb.appendObject(iterator.next());
                    count++;
                    if (count < children.size()) {
                        sb.appendChar(getSeparator());
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
        }
        sb.appendString(StringDecoder.decode(new byte[]{-38}));
        return sb.toString();
    }

    protected int count() {
        return 0;
    }

    public int getCount() {
        return count();
    }

    protected final double computeNumber(Object obj) {
        return toDouble(new FormulaEvaluator(getChildren().get(0).getArgs()).evaluate(obj));
    }
}
