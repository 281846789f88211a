/*
 * Holds a byte array, stored and returned as given; it is null until setBytes runs.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

public class PsBytesHolder {
    private byte[] bytes;

    public final byte[] getBytes() {
        return bytes;
    }

    public final void setBytes(byte[] value) {
        bytes = value;
    }

}
