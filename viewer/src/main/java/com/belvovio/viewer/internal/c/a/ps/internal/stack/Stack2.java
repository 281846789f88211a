/*
 * A package-private stack contract; ObjectStack implements it and returns null from pop or peek
 * when empty.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.stack;

interface  Stack2<T> {
    void push(T operand);

    T pop();

    T peek();

    T[] popRange(int count);
}
