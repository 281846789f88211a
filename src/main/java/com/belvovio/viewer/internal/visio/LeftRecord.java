package com.belvovio.viewer.internal.visio;

class LeftRecord extends NamedFunction2 {

    /**
     * @param data16      Data.
     * @param initialSize Initial size.
     * @throws Exception when something goes wrong in work with Binary Formulas
     */
    public LeftRecord(byte[] data16, int initialSize) throws Exception {
        // Data and size pass through unchanged; only the name LEFT is fixed.
        super(data16, initialSize, "LEFT");
    }
}
