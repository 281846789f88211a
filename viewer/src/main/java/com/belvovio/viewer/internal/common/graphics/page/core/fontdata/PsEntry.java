/*
 * Name, arbitrary value and integer kind, kept as plain fields with no checks. TrackKernBlock sets
 * value and kind 0 and leaves the name null.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

public class PsEntry {
    private String name;
    private Object value;
    private int kind;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }
}
