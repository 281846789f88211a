/*
 * Font properties extended with a parent cell style and a byte level. The level stays -1 until it
 * is set.
 */
package com.belvovio.viewer.internal.layout7;

class ElementState extends FontProperties {
    private CellStyle parent;
    private byte level;

    ElementState() {
        this.level = -1;
    }

    final CellStyle getParent() {
        return this.parent;
    }

    final void setParent(CellStyle value) {
        this.parent = value;
    }

    final byte getLevel() {
        return this.level;
    }

    final void setLevel(byte value) {
        this.level = value;
    }
}
