/*
 * Binds a name to another value slot; its length is always 7, and its value is the target slot
 * itself.
 */
package com.belvovio.viewer.internal.shapes;

class NamedValue4 extends ValueSlot {
    ValueSlot target;
    String name;

    NamedValue4(String name, ValueSlot target) {
        this.name = name;
        this.target = target;
    }

    @Override
    int getLength() {
        return 7;
    }

    @Override
    Object getValue() {
        return target;
    }
}
