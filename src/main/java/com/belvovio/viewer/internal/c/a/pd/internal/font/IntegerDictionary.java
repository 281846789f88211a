/*
 * An Integer-to-Integer Dictionary3 that behaves as a set of ints: addPair maps a value to itself,
 * hasKey tests membership and getCount counts keys. The readOnly flag is set and cleared by the
 * package-private make methods and reported by isReadOnly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

class IntegerDictionary extends Dictionary3<Integer, Integer> {
    private boolean readOnly;

    public IntegerDictionary() {
    }

    public void addPair(int value) {
        super.addItem(value, value);
    }

    public boolean hasKey(int key) {
        return super.containsKey(key);
    }

    public int getCount() {
        return super.getKeys().size();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    void makeWritable() {
        readOnly = false;
    }

    void makeReadOnly() {
        readOnly = true;
    }

}
