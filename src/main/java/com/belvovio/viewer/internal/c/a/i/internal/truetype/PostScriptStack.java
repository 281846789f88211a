/*
 * Keeps a mixed operand stack of ints and doubles without boxing, with each kind in its own array.
 * types and indices, indexed by the overall position top, record each entry's kind and its slot in
 * that kind's array. Push methods grow the arrays by doubling before writing. A pop moves top and
 * the kind's own top together, so it must match the kind on top. reset empties the stack by
 * setting all tops to -1.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.base.impl.internal.Exceptions.IndexOutOfRangeException;

class PostScriptStack {
    private double[] values = new double[100];
    private int[] ints = new int[100];
    private String[] strings = new String[10];
    private int doubleTop;
    private int intTop;
    private int stringTop;
    private int top;
    // Kind of each entry: 1 for an int, 2 for a double.
    private int[] types = new int[100];
    private byte[] indices = new byte[100];

    public PostScriptStack() {
        reset();
    }

    /**
     * top is -1 when the stack is empty, so size is then 0.
     */
    public int size() {
        return top + 1;
    }

    public void reset() {
        doubleTop = -1;
        intTop = doubleTop;
        stringTop = intTop;
        top = stringTop;
    }

    public void push(double value) {
        growDoubles();
        // types and indices track every entry, so they must outgrow top even when the kind's own
        // array still has room.
        if (top + 1 >= types.length) {
            growTypes(types.length * 2);
        }
        top++;
        doubleTop++;
        values[doubleTop] = value;
        types[top] = 2;
        indices[top] = (byte) doubleTop;
    }

    public void push(int value) {
        growInts();
        if (top + 1 >= types.length) {
            growTypes(types.length * 2);
        }
        top++;
        intTop++;
        ints[intTop] = value;
        types[top] = 1;
        indices[top] = (byte) intTop;
    }

    public int getTopType() {
        return types[top];
    }

    /**
     * i counts down from the top, with 0 being the top entry; asking for a position below the
     * bottom throws.
     */
    public int typeAt(int i) {
        if (top - i >= 0) {
            return types[top - i];
        } else {
            throw new IndexOutOfRangeException();
        }
    }

    /**
     * Example: after push(3), push(2.5) and push(7), types is [1, 2, 1] and indices is [0, 0, 1].
     * popNumber then returns 7 from ints, after which peekNumber(0) returns 2.5 from values.
     */
    public double popNumber() {
        switch (getTopType()) {
            case 1:
                return popInt();
            case 2:
                return popDouble();
            default:
                throw new EventListener("Unexpected PS object type in PS program.");
        }
    }

    /**
     * There is no type check here: the caller must know an int is on top, or intTop and doubleTop
     * fall out of step with types.
     */
    public int popInt() {
        top--;
        return ints[intTop--];
    }

    public double popDouble() {
        top--;
        return values[doubleTop--];
    }

    public String popString() {
        top--;
        return strings[stringTop--];
    }

    /**
     * id counts down from the top, as in typeAt, but the value is read without being removed and
     * without a range check.
     */
    public double peekNumber(int id) {
        int t = types[top - id];
        int index = indices[top - id];
        switch (t) {
            case 1:
                return ints[index];
            case 2:
                return values[index];
            default:
                throw new EventListener("Unexpected PS object type in PS program.");
        }
    }

    private void growDoubles() {
        if (doubleTop + 1 >= values.length) {
            double[] newValues = new double[values.length * 2];
            for (int i = 0; i < values.length; i++) {
                newValues[i] = values[i];
            }
            values = newValues;
            // Keeps types and indices at least as long as the grown array.
            growTypes(values.length);
        }
    }

    private void growInts() {
        if (intTop + 1 >= ints.length) {
            int[] newInts = new int[ints.length * 2];
            for (int i = 0; i < ints.length; i++) {
                newInts[i] = ints[i];
            }
            ints = newInts;
            growTypes(ints.length);
        }
    }

    private void growTypes(int newSize) {
        if (newSize > types.length) {
            int[] newTypes = new int[newSize];
            for (int i = 0; i < types.length; i++) {
                newTypes[i] = types[i];
            }
            types = newTypes;
            byte[] newIndices = new byte[newSize];
            for (int i = 0; i < indices.length; i++) {
                newIndices[i] = indices[i];
            }
            indices = newIndices;
        }
    }
}
