/*
 * Parses the named function DATA3 from the byte data starting at offset.
 */
package com.belvovio.viewer.internal.visio;

class Data3Function extends NamedFunction2 {
    public Data3Function(byte[] data, int offset) throws Exception {
        super(data, offset, "DATA3");
    }
}
