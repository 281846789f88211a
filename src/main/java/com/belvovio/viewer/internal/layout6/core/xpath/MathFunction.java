/*
 * Evaluates one-operand numeric functions chosen by a code: conversion of a value to a number, a
 * sum over node names, MathHelper.floor, MathHelper.ceiling and ValueConverter.lengthOf.
 * BinaryOperation wraps non-numeric operands with code 9, so evalValue decides how booleans,
 * strings, node sets and descriptors become doubles; node names are the text that gets converted.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.ported.system.lib.functions.Context;
import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.core.xml.ValueConverter;

public final class MathFunction extends CompositeMode {
    private Expression operand = null;
    private int function;

    public MathFunction(int function, Expression operand) {
        this.operand = operand;
        this.function = function;
    }

    private MathFunction(MathFunction other) {
        super(other);
        operand = copyOf(other.operand);
        function = other.function;
    }

    @Override
    public void setContext(Context context) {
        if (operand != null) {
            operand.setContext(context);
        }
    }

    /**
     * true becomes 1.0 and false becomes 0.0.
     */
    public static double fromBoolean(boolean b) {
        return b ? 1d : 0d;
    }

    public static double toNumber(String str) {
        return ValueConverter.toDouble((Object) str);
    }

    @Override
    public Object evaluate(Frame input) {
        switch (function) {
            case 9:
                return evalValue(input);

            case 23:
                return sumText(input);

            case 24:
                return cosine(input);

            case 25:
                return sine(input);

            case 26:
                return textLength(input);

            default:
                // Codes other than 9 and 23 to 26 return null.
                return null;
        }
    }

    private double evalValue(Frame input) {
        if (operand == null) {
            // With no operand the number comes from the name of the input frame's current
            // descriptor.
            return toNumber(input.getDescriptor().getName());
        }

        Object value = operand.evaluate(input);
        switch (typeOf(value)) {
            case 2:
                return fromBoolean(TypeHelper.cast(value, boolean.class).booleanValue());
            case 1:
                return toNumber((String) value);
            case 0:
                return TypeHelper.cast(value, double.class).doubleValue();
            case 3: {
                // A node-set value is read through the operand's own next, so only its first node
                // counts; an empty set falls through to NaN.
                Descriptor nd = operand.next();
                if (nd != null)
                    return toNumber(nd.getName());
                break;
            }
            case 4: {
                // Any other value type is cast to Descriptor, which throws ClassCastException if
                // the value is not one.
                Descriptor nd = (Descriptor) value;
                return toNumber(nd.getName());
            }
        }

        return Double.NaN;
    }

    // returns: double
    // arg1: expression returning the nodes to sum up
    private double sumText(Frame input) {
        // Starts at 0, so an empty node set sums to 0.0.
        double sum = 0;
        Descriptor nd;

        operand.evaluate(input);
        while ((nd = operand.next()) != null) {
            sum += toNumber(nd.getName());
        }

        return sum;
    }

    // returns: double;
    // arg1: double
    private double cosine(Frame input) {
        // The operand's result is cast to double before MathHelper.floor; sine below does the same
        // with MathHelper.ceiling.
        return MathHelper.floor(TypeHelper.cast(operand.evaluate(input), double.class).doubleValue());
    }

    // returns: double;
    // arg1: double
    private double sine(Frame input) {
        return MathHelper.ceiling(TypeHelper.cast(operand.evaluate(input), double.class).doubleValue());
    }

    private double textLength(Frame input) {
        // The operand's value is first converted to double, then passed to
        // ValueConverter.lengthOf.
        return ValueConverter.lengthOf(ValueConverter.toDouble(operand.evaluate(input)));
    }

    @Override
    public int getValueType() {
        return 0;
    }

    @Override
    public Frame copy() {
        return new MathFunction(this);
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
