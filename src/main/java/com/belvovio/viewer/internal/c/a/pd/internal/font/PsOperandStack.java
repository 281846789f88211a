/*
 * Mixed-type operand stack for the PostScript interpreter. Ints and doubles sit in their own
 * growable arrays, while typeStack records each slot's type code (1 for int, 2 for double) and
 * indexStack records where its value sits in the typed array. top indexes the combined stack and
 * is -1 when the stack is empty. popInt and popDouble do not check the type, so callers must check
 * peekType first; popNumber does this check itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;

class PsOperandStack {
    private double[] doubleStack;
    private int[] intStack;
    private String[] stringStack = new String[10];
    private int[] typeStack;
    private byte[] indexStack;
    private int top;
    private int intTop;
    private int doubleTop;
    private int stringTop;

    public PsOperandStack() {
        this.doubleStack = new double[100];
        this.intStack = new int[100];
        this.typeStack = new int[100];
        this.indexStack = new byte[100];
        this.clear();
    }

    public int size() {
        // top starts at -1, so an empty stack has size 0.
        return top + 1;
    }

    public void clear() {
        // Only the counters are reset; old array contents stay and are overwritten by later
        // pushes.
        this.doubleTop = -1;
        this.intTop = -1;
        this.stringTop = -1;
        this.top = -1;
    }

    public void pushDouble(double value) {
        this.ensureDoubleCapacity();
        // The combined arrays grow on their own because ints and doubles together can exceed
        // either typed array, for example 60 ints and 60 doubles fill 120 slots.
        if (this.top + 1 >= this.typeStack.length) {
            this.ensureCapacity(this.typeStack.length * 2);
        }
        ++this.top;
        // Both counters advance before the store, so the new value sits at index top in the
        // combined view and at doubleTop in doubleStack.
        this.doubleStack[++this.doubleTop] = value;
        this.typeStack[this.top] = 2;
        this.indexStack[this.top] = (byte) this.doubleTop;
    }

    public void pushInt(int value) {
        this.ensureIntCapacity();
        if (this.top + 1 >= this.typeStack.length) {
            this.ensureCapacity(this.typeStack.length * 2);
        }
        ++this.top;
        this.intStack[++this.intTop] = value;
        this.typeStack[this.top] = 1;
        this.indexStack[this.top] = (byte) this.intTop;
    }

    public int peekType() {
        // On an empty stack top is -1, so the array access throws.
        return this.typeStack[this.top];
    }

    public int typeAt(int offset) {
        // offset counts down from the top, with 0 being the top slot; an offset past the bottom
        // throws IndexOutOfRangeException.
        if (this.top - offset >= 0) {
            return this.typeStack[this.top - offset];
        } else {
            throw new IndexOutOfRangeException();
        }
    }

    public double popNumber() {
        switch (this.peekType()) {
            case 1:
                return (double) this.popInt();
            case 2:
                return this.popDouble();
            default:
                throw new PsProgramException("Unexpected PS object type in PS program.");
        }
    }

    public int popInt() {
        --this.top;
        return this.intStack[this.intTop--];
    }

    public double popDouble() {
        --this.top;
        return this.doubleStack[this.doubleTop--];
    }

    public String popString() {
        --this.top;
        return this.stringStack[this.stringTop--];
    }

    public double valueAt(int offset) {
        // Reads without removing; offset 0 is the top and size() - 1 the bottom.
        int index = this.top - offset;
        int t = this.typeStack[index];
        byte stackIndex = this.indexStack[index];
        switch (t) {
            case 1:
                return (double) this.intStack[stackIndex];
            case 2:
                return this.doubleStack[stackIndex];
            default:
                throw new PsProgramException("Unexpected PS object type in PS program.");
        }
    }

    private void ensureDoubleCapacity() {
        // When full, the array doubles, for example from 100 to 200, and the type and index arrays
        // are grown to at least the same length.
        if (this.doubleTop + 1 >= this.doubleStack.length) {
            double[] numArray = new double[this.doubleStack.length * 2];

            for (int i = 0; i < this.doubleStack.length; ++i) {
                numArray[i] = this.doubleStack[i];
            }

            this.doubleStack = numArray;
            this.ensureCapacity(this.doubleStack.length);
        }
    }

    private void ensureIntCapacity() {
        if (this.intTop + 1 >= this.intStack.length) {
            int[] numArray = new int[this.intStack.length * 2];

            for (int i = 0; i < this.intStack.length; ++i) {
                numArray[i] = this.intStack[i];
            }

            this.intStack = numArray;
            this.ensureCapacity(this.intStack.length);
        }
    }

    private void ensureCapacity(int newCapacity) {
        // Only grows, never shrinks, and copies the existing entries into the new arrays.
        if (newCapacity > this.typeStack.length) {
            int[] numArray1 = new int[newCapacity];

            for (int i = 0; i < this.typeStack.length; ++i) {
                numArray1[i] = this.typeStack[i];
            }

            this.typeStack = numArray1;
            byte[] numArray2 = new byte[newCapacity];

            for (int i = 0; i < this.indexStack.length; ++i) {
                numArray2[i] = this.indexStack[i];
            }

            this.indexStack = numArray2;
        }
    }
}
