/*
 * Pairs a name and an index with the ChunkedStream they belong to; only the name and the owner can
 * be read back.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

public class NamedValue {
    private String name;
    private int index;
    private ChunkedStream owner;

    public NamedValue(String name, int index, ChunkedStream owner) {
        this.owner = owner;
        this.index = index;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ChunkedStream getOwner() {
        return owner;
    }
}
