/*
 * Class with no state that exposes one shared static instance.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public class Sentinel {
    public static final Sentinel instance = new Sentinel();
}
