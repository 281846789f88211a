/*
 * Int table contract offering a count, all values, and lookup by position or by value.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

public interface IndexTable {
    int count();
    int[] values();
    int get(int index);
    int find(int value);
}
