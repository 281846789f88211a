/*
 * Reads a DATA2 record by handing data and offset to NamedFunction2.
 */
package com.belvovio.viewer.internal.visio;

class Data2Part extends NamedFunction2 {
    public Data2Part(byte[] data, int position) throws Exception {
        super(data, position, "DATA2");
    }
}
