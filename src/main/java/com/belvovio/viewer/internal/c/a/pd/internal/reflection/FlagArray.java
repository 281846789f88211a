package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

/**
 * A fixed-size array of flags.
 */
public class FlagArray {
    /**
     * The underlying storage.
     */
    private boolean[] values;

    /**
     * Creates a new instance with the specified length.
     */
    public FlagArray(int count) {
        // Zero and negative lengths are both rejected.
        if (count <= 0) {
            throw new ArgumentException3("Must specify one or more parameters.");
        }

        this.values = new boolean[count];
    }

    /**
     * Gets a flag at the specified index.
     */
    public boolean get(int index) {
        return this.values[index];
    }

    /**
     * Sets a flag at the specified index.
     */
    public void set(int index, boolean value) {
        this.values[index] = value;
    }

    /**
     * Copies the array to the specified destination.
     */
    public void copyTo(FlagArray other) {
        // This replaces other's storage with a copy. Other takes on this length, and later writes
        // to either array stay separate.
        other.values = values.clone();
    }
}
