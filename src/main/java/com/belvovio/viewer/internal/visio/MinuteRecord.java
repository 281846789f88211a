/*
 * Builds a NamedFunction2 named MINUTE from data at the given offset.
 */
package com.belvovio.viewer.internal.visio;

class MinuteRecord extends NamedFunction2 {
    public MinuteRecord(byte[] data, int offset) throws Exception {
        super(data, offset, "MINUTE");
    }
}
