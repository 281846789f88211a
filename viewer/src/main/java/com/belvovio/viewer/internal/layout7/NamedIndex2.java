/*
 * Pairs a name with an integer index. Both are set in the constructor, and only getters are
 * exposed, so neither value changes afterwards.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedIndex2 {
    private String name;
    private int index;

    NamedIndex2(String name, int idx) {
        this.name = name;
        index = idx;
    }

    final String getName() {
        return name;
    }

    final int getIndex() {
        return index;
    }
}
