/*
 * Parses the named function EVALCELL from the byte data starting at offset.
 */
package com.belvovio.viewer.internal.visio;

class EvalCellFunction extends NamedFunction2 {
    public EvalCellFunction(byte[] data, int offset) throws Exception {
        super(data, offset, "EVALCELL");
    }
}
