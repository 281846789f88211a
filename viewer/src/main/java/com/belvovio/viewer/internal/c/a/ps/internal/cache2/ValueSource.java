package com.belvovio.viewer.internal.c.a.ps.internal.cache2;

/**
 * Abstract class referring computed values.
 */
public abstract class ValueSource {

    /**
     * Abstract method to calculate double value.
     *
     * @return Double computed value.
     */
    public abstract double compute();
}
