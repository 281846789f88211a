/*
 * Represents an expression node and renders it as text. When flags is zero, toString treats the
 * node as a composite and writes each operand, joining them with a separator built from the
 * precedence. Otherwise it writes the kind and flags as enum names, then the values, each
 * formatted according to the kind.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class Expression {
    private final VersionedList<Expression> operands = new VersionedList<Expression>();
    private int kind;

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    private int precedence;

    public final int getPrecedence() {
        return precedence;
    }

    public final void setPrecedence(int value) {
        precedence = value;
    }

    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * Starts with two empty slots, and appendValues reads a non-null second slot as the cue to
     * enclose the values. getValues returns this array itself, so writing through it changes the
     * node.
     */
    private Object[] values = new Object[2];

    public final Object[] getValues() {
        return values;
    }

    final void setValues(Object[] value) {
        values = value;
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        builder.appendString(StringDecoder.decode(new byte[]{}));
        if (getFlags() == 0) {
            int count = 0;
            Iterator lt = getOperands().getEnumerator();
            try {
                while (lt.hasNext()) {
                    Expression operand = (Expression) lt.next();
                    builder.appendObject(operand);
                    // The pre-increment compares operands written so far with the total, so no
                    // separator follows the last one; with three operands, separators follow only
                    // the first and second.
                    if (++count < getOperands().size()) {
                        builder.appendFormat(StringDecoder.decode(new byte[]{}),
                                EnumFormatter.formatEnum(IntegerKind.class, getPrecedence()));
                    }
                }
            } finally {
                // Runs even if appending an operand throws, disposing the enumerator when it is a
                // CloseableIterator.
                if (TypeHelper.isSpecialIterator(lt, CloseableIterator.class)) ((CloseableIterator) lt).dispose();
            }
        } else {
            builder.appendString(EnumFormatter.formatEnum(FontResource.class, getKind()));
            builder.appendString(StringDecoder.decode(new byte[]{}));
            builder.appendString(EnumFormatter.formatEnum(SmallIdTable.class, getFlags()));
            builder.appendString(StringDecoder.decode(new byte[]{}));
            appendValues(builder);
        }
        builder.appendString(StringDecoder.decode(new byte[]{}));
        return builder.toString();
    }

    /**
     * Skips null slots and puts a decoded separator before any value past index zero. When the
     * second slot is non-null, the whole list sits between two further decoded strings, so values
     * {a, null} give only a's text with no enclosure.
     */
    private void appendValues(TextBuilder builder) {
        if (getValues().length > 1 && getValues()[1] != null) {
            builder.appendString(StringDecoder.decode(new byte[]{}));
        }
        for (int index = 0; index < getValues().length; index++) {
            Object anyValue = getValues()[index];
            if (anyValue != null) {
                if (index > 0) {
                    builder.appendString(StringDecoder.decode(new byte[]{}));
                }
                builder.appendString(formatValue(getKind(), anyValue));
            }
        }
        if (getValues().length > 1 && getValues()[1] != null) {
            builder.appendString(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * The kind is mapped through CodeRangeTable; codes 9, 10, 13 and 15 cast the value to Integer
     * and name it from an enum type, so any other value type throws ClassCastException there.
     */
    private static String formatValue(int kind, Object value) {
        if (value == null) {
            return StringHelper.EMPTY;
        }
        switch (CodeRangeTable.mapCode(kind)) {
            case 9:
                return EnumFormatter.formatEnum(NegativeRangeValues.class, ((Integer) value).intValue());
            case 10:
                return EnumFormatter.formatEnum(IntegerRegistry.class, ((Integer) value).intValue());
            case 13:
                return EnumFormatter.formatEnum(LinkDirection.class, ((Integer) value).intValue());
            case 15:
                return EnumFormatter.formatEnum(IntegerCodeTable.class, ((Integer) value).intValue());
            default:
                return ValueConverter.toStr(value);
        }
    }

    VersionedList<Expression> getOperands() {
        return operands;
    }
}
