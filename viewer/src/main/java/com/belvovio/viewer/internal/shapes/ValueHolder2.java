/*
 * Pairs an object array with a ready flag that starts false.
 */
package com.belvovio.viewer.internal.shapes;

class ValueHolder2 {
    Object[] values;
    boolean ready;

    ValueHolder2(Object[] v) {
        this.values = v;
    }
}
