/*
 * Holds a byte array together with a Charsets value; the one-argument constructor takes the
 * charset from Charsets.getDefault(), and getData returns the stored array itself.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.encoding2.Charsets;

public class BinaryData {
    private byte[] data;
    private Charsets source;

    public BinaryData(byte[] data) {
        this(data, Charsets.getDefault());
        this.data = data;
    }

    public BinaryData(byte[] data, Charsets source) {
        this.data = data;
        this.source = source;
    }

    public byte[] getData() {
        return data;
    }
}
