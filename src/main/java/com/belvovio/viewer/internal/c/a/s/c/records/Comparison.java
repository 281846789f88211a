package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Adds nothing to ArrayBase beyond a constructor that forwards its argument.
 */
public class Comparison extends ArrayBase {

    public Comparison(ArrayBase arrayBase) {
        super(arrayBase);
    }
}
