/*
 * Record holding an int array, a length that setValues keeps in step with the array, and a count
 * that is set separately.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class IntArrayRecord extends AbstractRecord {

    private int count;
    private int length;
    private int[] values;

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    /**
     * For example, setValues(new int[4]) sets length to 4; a null argument is stored and then
     * throws NullPointerException.
     */
    public final void setValues(int[] value) {
        this.values = value;
        this.length = this.values.length;
    }
}
