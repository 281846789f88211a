/*
 * Reads a formula record at offset in formulaArray under the function name GRAVITY.
 */
package com.belvovio.viewer.internal.visio;

class GravityRecord extends NamedFunction2 {
    public GravityRecord(byte[] formulaArray, int offset) throws Exception {
        super(formulaArray, offset, "GRAVITY");
    }
}
