/*
 * Pairs a name with a float array that is created with three entries.
 */
package com.belvovio.viewer.internal.model;

public class NamedFloatBuffer {

    public NamedFloatBuffer() {
        this.setValues(new float[this.getDefaultLength()]);
    }

    public final int getDefaultLength() {
        return 3;
    }

    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    private float[] values;

    public final float[] getValues() {
        return this.values;
    }

    /**
     * Package-private, so outside code can change elements through getValues but cannot swap the
     * array.
     */
    void setValues(float[] value) {
        this.values = value;
    }

}
