/*
 * Holds a name and a byte array that are set once in the constructor; the getters return the same
 * references they were given.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

/**
 * Defines appropriate name for array of bytes.
 */
public class NamedBytes {

    private final String name;
    private final byte[] data;

    public NamedBytes(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public final String getName() {
        return name;
    }

    public final byte[] getData() {
        return data;
    }
}
