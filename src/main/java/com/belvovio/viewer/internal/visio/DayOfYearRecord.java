/*
 * Supplies the name DAYOFYEAR to a NamedFunction2 record built from a byte array and an offset.
 */
package com.belvovio.viewer.internal.visio;

class DayOfYearRecord extends NamedFunction2 {
    public DayOfYearRecord(byte[] bytes, int i) throws Exception {
        super(bytes, i, "DAYOFYEAR");
    }
}
