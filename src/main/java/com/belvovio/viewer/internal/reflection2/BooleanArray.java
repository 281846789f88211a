/*
 * Fixed-length set of boolean flags addressed by zero-based index. The constructor rejects a
 * length of zero or less with ArgumentException, and get and set rely on the Java array's own
 * bounds check.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentException;

public class BooleanArray {
    private boolean[] bits;

    public BooleanArray(int length) {
        if (length <= 0) {
            throw new ArgumentException("Must specify one or more parameters.");
        }
        this.bits = new boolean[length];
    }

    public boolean get(int index) {
        return this.bits[index];
    }

    public void set(int index, boolean value) {
        this.bits[index] = value;
    }

    public void copyTo(BooleanArray array) {
        // Gives the target its own clone, so the target takes on this length and later writes on
        // either side don't reach the other.
        array.bits = (boolean[]) this.bits.clone();
    }
}
