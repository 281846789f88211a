/*
 * Mutable name and value string pair on a layout base, with plain accessors and no checks.
 */
package com.belvovio.viewer.internal.shapes3;

class LabelPair extends LayoutBase {
    private String name;
    private String value;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
