/*
 * Exposes a shared Empty instance as a constant; it carries no state.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

public class Empty {

    public static final Empty INSTANCE = new Empty();
}
