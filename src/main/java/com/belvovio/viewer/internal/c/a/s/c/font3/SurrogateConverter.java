package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * A typed stack of PostScript operands.
 */
class SurrogateConverter {
    /**
     * The double values.
     */
    private double[] values;

    /**
     * The value top.
     */
    private int valueTop;

    /**
     * The int values.
     */
    private int[] ints;

    /**
     * The int top.
     */
    private int intTop;

    /**
     * The name values.
     */
    private String[] names = new String[10];

    /**
     * The name top.
     */
    private int nameTop;

    /**
     * The types.
     */
    private int[] types;

    /**
     * The top.
     */
    private int top;

    /**
     * Initializes a new instance of the {@link SurrogateConverter}.
     */
    public SurrogateConverter() {
        // Ints and reals live in separate arrays. types records the kind of each slot in push
        // order, 1 for int and 2 for real, and top indexes it.
        values = new double[100];
        ints = new int[100];
        types = new int[100];
        reset();
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public final int size() {
        // This is 0 right after construction or reset.
        return top + 1;
    }

    /**
     * Resets this instance.
     */
    public final void reset() {
        // Only the top indices move; stored values stay until overwritten.
        nameTop = -1;
        valueTop = -1;
        intTop = -1;
        top = -1;
    }

    /**
     * Pushes the real.
     *
     * @param value The real.
     */
    public final void pushReal(double value) {
        // Capacity is checked before the indices move.
        ensureValueCapacity();
        valueTop++;
        top++;
        values[valueTop] = value;
        types[top] = 2;
    }

    /**
     * Reads the top.
     *
     * @return The gets the top type.
     */
    public final int topType() {
        // Must not be called on an empty stack, where top is -1.
        return types[top];
    }

    /**
     * Reads the number.
     *
     * @return The gets the number.
     */
    public final double popNumber() {
        // An int operand is widened to double.
        switch (topType()) {
            case 1:
                return popInt();
            case 2:
                return popReal();
            default:
                throw new FontFormatException3("Unexpected PS object type in PS program.");
        }
    }

    /**
     * Peeks element at the specified index without removing it
     *
     * @param index The index.
     * @return The double value.
     */
    public final double peek(int index) {
        // index counts down from the top within the array of the top slot's kind, where 0 is the
        // top. Nothing is removed.
        switch (topType()) {
            case 1:
                return ints[intTop - index];
            case 2:
                return values[valueTop - index];
            default:
                throw new FontFormatException3("Unexpected PS object type in PS program.");
        }
    }

    /**
     * Reads the integer.
     *
     * @return The integer.
     */
    public final int popInt() {
        top--;
        return ints[intTop--];
    }

    /**
     * Reads the real.
     *
     * @return The real.
     */
    public final double popReal() {
        top--;
        return values[valueTop--];
    }

    /**
     * Ensures the value capacity.
     */
    private void ensureValueCapacity() {
        // Doubles only when the array is full: valueTop 99 with length 100 gives a 200-long array.
        if (valueTop + 1 < values.length) {
            return;
        }

        double[] temp = new double[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            temp[i] = values[i];
        }

        values = temp;
        // types grows to at least the new value length and never shrinks.
        ensureTypeCapacity(values.length);
    }

    /**
     * Ensures the type capacity.
     *
     * @param capacity The capacity.
     */
    private void ensureTypeCapacity(int capacity) {
        if (capacity <= types.length) {
            return;
        }

        int[] temp = new int[capacity];
        for (int i = 0; i < types.length; i++) {
            temp[i] = types[i];
        }

        types = temp;
    }
}
