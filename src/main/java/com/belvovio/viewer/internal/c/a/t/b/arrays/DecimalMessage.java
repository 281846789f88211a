/*
 * A subclass of Uri2 whose string constructor only assigns the inherited scheme field.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

class DecimalMessage extends Uri2 {
    public DecimalMessage() {
        super();
    }

    public DecimalMessage(String s) {
        scheme = s;
    }
}
