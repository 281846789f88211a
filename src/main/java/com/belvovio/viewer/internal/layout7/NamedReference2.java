/*
 * Pairs a changeable name with a font descriptor target. The target is fixed by the constructor,
 * and only the name can be reassigned.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedReference2 {
    private FontDescriptor target;
    private String name;

    NamedReference2(String name, FontDescriptor target) {
        this.name = name;
        this.target = target;
    }

    final FontDescriptor getTarget() {
        return target;
    }

    final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }
}
