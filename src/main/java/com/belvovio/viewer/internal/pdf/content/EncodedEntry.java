/*
 * Immutable holder for a name, a ScaledRectangle and a byte array; the array is stored and
 * returned as the same reference, so anyone holding it can change the entry's data.
 */
package com.belvovio.viewer.internal.pdf.content;

public class EncodedEntry {

    private final String name;
    private final ScaledRectangle type;
    private final byte[] data;

    public EncodedEntry(String name, ScaledRectangle type, byte[] data) {
        this.name = name;
        this.type = type;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public ScaledRectangle getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

}
