/*
 * Pairs a name with raw bytes. Both start null, and setData keeps the array it is given without
 * copying it.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

public class PsString {
    private String name;
    private byte[] data;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }
}
