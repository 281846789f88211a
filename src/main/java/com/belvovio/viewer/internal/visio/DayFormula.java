/*
 * Formula for the DAY function, built from the data at offset.
 */
package com.belvovio.viewer.internal.visio;

class DayFormula extends NamedFunction2 {
    public DayFormula(byte[] data, int offset) throws Exception {
        super(data, offset, "DAY");
    }
}
