/*
 * Supplies an integer kind code; GradientFill reports 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

public interface Kinded {
    int getType();
}
