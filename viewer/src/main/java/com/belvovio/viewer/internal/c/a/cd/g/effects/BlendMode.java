/*
 * The two transform modes read by MergeEffect: Replace discards the current transform and applies
 * the new one, Multiply combines the two.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

public enum BlendMode {
    Replace, Multiply;

    public static BlendMode[] copyValues() {
        // The result is a new array, so writing into it does not affect other callers or the enum.
        return (BlendMode[]) values().clone();
    }
}
