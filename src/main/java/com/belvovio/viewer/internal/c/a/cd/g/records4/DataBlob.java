/*
 * Carries a name and a byte payload on top of StyleElement, each stored as given by its setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class DataBlob extends StyleElement {
    private String name;
    private byte[] data;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}
