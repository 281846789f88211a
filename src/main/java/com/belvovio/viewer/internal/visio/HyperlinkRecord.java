/*
 * Reads a formula record at offset in formulaArray under the function name HYPERLINK.
 */
package com.belvovio.viewer.internal.visio;

class HyperlinkRecord extends NamedFunction2 {
    public HyperlinkRecord(byte[] formulaArray, int offset) throws Exception {
        super(formulaArray, offset, "HYPERLINK");
    }
}
