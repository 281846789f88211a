/*
 * Pairs a name with a byte array for use as a ShapeKey. It starts with an empty array, and
 * sourceName is set to the same name as name.
 */
package com.belvovio.viewer.internal.shapes3;

class NamedContent implements ShapeKey {
    private byte[] data;
    private String name;
    private String sourceName;

    public final String getName() {
        return name;
    }

    final byte[] getData() {
        return data;
    }

    public NamedContent(String name) {
        sourceName = name;
        this.name = name;
        data = new byte[0];
    }
}
