/*
 * Evaluator for MAX built from a byte buffer at a given position; all parsing and evaluation live
 * in NamedFunction2.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Represents MAX(x,y) function evaluator.
 */
class MaxValueType extends NamedFunction2 {
    public MaxValueType(byte[] data, int pos) throws Exception {
        super(data, pos, "MAX");
    }
}
