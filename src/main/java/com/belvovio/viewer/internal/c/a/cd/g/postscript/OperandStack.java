/*
 * Keeps a PostScript operand stack as parallel arrays: types records each slot's kind as 1 for Int
 * or 2 for Double, while doubles and ints hold the values, each with its own top index. Pushing
 * advances both the shared top and the matching value top. Popping lowers both. popNumber reads
 * the top slot's type to choose which array to pop from. clear sets every top to -1, and the
 * default constructor calls it so the stack starts empty.
 */
package com.belvovio.viewer.internal.c.a.cd.g.postscript;

import com.belvovio.viewer.internal.c.a.cd.g.errors.ViewerBaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Implements PostScript operand stack.
 */
public class OperandStack {
    private String[] strings;
    private double[] doubles;
    private int[] ints;
    private int[] types;
    /**
     * Index of the topmost slot in types; -1 means empty, so size() returns 0 then.
     */
    private int top;
    private int doubleTop;
    private int intTop;
    private int stringTop;

    public OperandStack() {
        strings = new String[10];
        doubles = new double[100];
        ints = new int[100];
        types = new int[100];
        clear();
    }

    /**
     * Clones each array so later pushes or pops on either stack leave the other unchanged; all top
     * indices are copied as they stand.
     */
    public OperandStack(OperandStack prototype) {
        doubles = TypeHelper.cast(prototype.doubles.clone(), double[].class);
        doubleTop = prototype.doubleTop;
        ints = TypeHelper.cast(prototype.ints.clone(), int[].class);
        intTop = prototype.intTop;
        strings = TypeHelper.cast(prototype.strings.clone(), String[].class);
        stringTop = prototype.stringTop;
        types = TypeHelper.cast(prototype.types.clone(), int[].class);
        top = prototype.top;
    }

    /**
     * Get the number of elements on the operand stack.
     */
    public final int size() {
        return top + 1;
    }


    /**
     * Clear the operand stack.
     */
    public final void clear() {
        doubleTop = -1;
        intTop = -1;
        stringTop = -1;
        top = -1;
    }

    /**
     * Grows storage first so that doubleTop + 1 is a valid index; on an empty stack top and
     * doubleTop both go from -1 to 0.
     */
    public final void pushDouble(double value) {
        growDoubles();
        top++;
        doubleTop++;
        doubles[doubleTop] = value;
        types[top] = 2 /*Double*/;
    }

    public final int topType() {
        return types[top];
    }

    /**
     * An Int slot is widened to double; any other type tag raises ViewerBaseException.
     */
    public final double popNumber() {
        switch (topType()) {
            case 1 /* Int */:
                return popInt();
            case 2 /* Double */:
                return popDouble();
            default:
                throw new ViewerBaseException("Unexpected PS object type in PS program.");
        }
    }

    /**
     * The array is chosen by the top slot's type, and offset counts down from that array's top
     * entry; offset 0 returns the top value without popping.
     */
    public final double peekNumber(int offset) {
        switch (topType()) {
            case 1 /* Int */:
                return ints[intTop - offset];
            case 2 /* Double */:
                return doubles[doubleTop - offset];
            default:
                throw new ViewerBaseException("Unexpected PS object type in PS program.");

        }
    }

    /**
     * Copies count doubles from index top - offset to index top - index, both measured from the
     * shared top.
     */
    public final void copyElements(int index, int offset, int count) {
        ArrayUtils2.copyRange(doubles, top - offset, doubles, top - index, count);
    }

    /**
     * Overwrites the double index places below doubleTop and tags the slot index places below top
     * as Double.
     */
    public final void setNumber(int index, double value) {
        doubles[doubleTop - index] = value;
        types[top - index] = 2 /* Double */;
    }

    /**
     * The type tag is not checked here; popNumber checks it before calling.
     */
    public final int popInt() {
        top--;
        return ints[intTop--];
    }

    public final double popDouble() {
        top--;
        return doubles[doubleTop--];
    }

    /**
     * When the next push would pass the end, capacity doubles, for example from 100 to 200, and
     * types is grown to the same length.
     */
    private void growDoubles() {
        if (doubleTop + 1 >= doubles.length) {
            double[] temp = new double[doubles.length * 2];
            for (int i = 0; i < doubles.length; i++) {
                temp[i] = doubles[i];
            }

            doubles = temp;
            growTypes(doubles.length);
        }
    }

    /**
     * Only enlarges and keeps the existing tags; a smaller or equal length leaves the array
     * unchanged.
     */
    private void growTypes(int newLength) {
        if (newLength > types.length) {
            int[] temp = new int[newLength];
            for (int i = 0; i < types.length; i++) {
                temp[i] = types[i];
            }

            types = temp;
        }
    }
}
