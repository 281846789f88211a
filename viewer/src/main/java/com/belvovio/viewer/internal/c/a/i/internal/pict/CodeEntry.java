/*
 * Pairs a name, a kind and a count with an int value array. The constructor stores the array as
 * given, of any length or null, while setValues leaves a 12-element array behind for null or
 * shorter input.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class CodeEntry {
    private String name;
    private int kind;
    private int count;
    private int[] values;

    /**
     * Initializes new instance of {@link CodeEntry}
     */
    public CodeEntry(String name, int kind, int count, int[] values) {
        this.name = name;
        this.kind = kind;
        this.count = count;
        this.values = values;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int value) {
        this.kind = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int[] getValues() {
        return this.values;
    }

    // Always keeps a 12-element array, copying shorter input into a fresh one.
    public void setValues(int[] value) {
        if (value == null) {
            this.values = new int[12];
        } else if (value.length == 12) {
            // An array of exactly 12 is shared rather than copied, so the caller's later writes
            // show through getValues.
            this.values = value;
        } else {
            // A 5-element input fills slots 0 to 4 and leaves 5 to 11 at 0; input longer than 12
            // makes arraycopy throw IndexOutOfBoundsException after values has already become a
            // zeroed 12-element array.
            this.values = new int[12];
            System.arraycopy(value, 0, this.values, 0, value.length);
        }
    }
}
