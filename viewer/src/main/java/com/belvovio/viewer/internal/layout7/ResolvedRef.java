/*
 * Holds a resolved node with its index, block flag and level, all set once in the constructor and
 * exposed through getters only.
 */
package com.belvovio.viewer.internal.layout7;

final class ResolvedRef {
    private Field2 node;
    private int index;
    private boolean isBlock;
    private int level;

    /**
     * Shared instance with a null node, zero index and level, and isBlock false.
     */
    static ResolvedRef EMPTY = new ResolvedRef(null, 0, false, 0);

    ResolvedRef(Field2 node, int index, boolean isBlock, int level) {
        this.node = node;
        this.index = index;
        this.isBlock = isBlock;
        this.level = level;
    }

    final Field2 getNode() {
        return node;
    }

    final int getIndex() {
        return index;
    }

    final boolean isBlock() {
        return isBlock;
    }

    final int getLevel() {
        return level;
    }
}
